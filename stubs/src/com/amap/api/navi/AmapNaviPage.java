// Stand-in for the AMap navigation SDK's AmapNaviPage (the navigation screen is outside this app): records each
// navigation request instead of opening the SDK's page.
package com.amap.api.navi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private final List<AmapNaviParams> shown = new ArrayList<>();

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) {
        shown.add(params);
    }

    /**
     * Only this stub has this accessor to the recorded requests; AMap's page has no such method.
     */
    public List<AmapNaviParams> getShownParams() {
        return shown;
    }
}
