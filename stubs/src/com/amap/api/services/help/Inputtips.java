// Stand-in for the AMap search SDK's Inputtips (a server): suggests gazetteer places whose name or street contains
// the typed text, places in the query's city first; answers on the main looper with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Tip> inCity = new ArrayList<>();
            List<Tip> elsewhere = new ArrayList<>();
            if (!query.keyword.isEmpty()) {
                for (Gazetteer.Place p : Gazetteer.places()) {
                    if (p.name.contains(query.keyword) || p.street.contains(query.keyword)) {
                        Gazetteer.Area area = p.area();
                        Tip tip = new Tip(p.name, area.district + p.street, new LatLonPoint(p.lat, p.lon));
                        (area.isIn(query.city) ? inCity : elsewhere).add(tip);
                    }
                }
            }
            inCity.addAll(elsewhere);
            if (listener != null) {
                listener.onGetInputtips(inCity, 1000);
            }
        });
    }
}
