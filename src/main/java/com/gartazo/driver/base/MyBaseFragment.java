/*
 * Base for fragments whose layout comes from layoutId(): onCreateView inflates it, stores the host
 * activity in mContext and registers the fragment with the default EventBus, and onDestroyView
 * unregisters it. onViewCreated then calls initView. A shared progress popup is shown through
 * showDialog and hidden by dismissDialog and onPause. The dialogWanted flag decides whether a show
 * that was posted earlier still runs.
 */
package com.gartazo.driver.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.sinata.xldutils.fragment.BaseFragment;

import com.gartazo.driver.R;
import com.gartazo.driver.ui.DialogUtil;
import com.gartazo.driver.utils.EasePopup.EasyPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MyBaseFragment extends BaseFragment {
    protected final int PAGE_SIZE = 10;
    public FragmentActivity mContext;
    protected int pageNumber = 1;
    public EasyPopup easyPopup;
    /**
     * True between showDialog and dismissDialog. The runnable posted by showDialog checks it, so a
     * dismiss that lands before the post runs keeps the popup hidden.
     */
    private boolean dialogWanted = false;

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates layoutId() instead of using getContentViewLayoutID, which returns 0 here.
        // mContext is set only at this point, so startActivity(Class) needs the view to be created
        // first.
        View view = LayoutInflater.from(getActivity()).inflate(layoutId(), container, false);
        mContext = getActivity();


        // EventBus rejects a registered class that has no @Subscribe method, and onEventMainThread
        // provides one.
        EventBus.getDefault().register(this);

        return view;
    }

    public abstract int layoutId();

    public abstract void initView();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    protected void onFirstVisibleToUser() {

    }

    @Override
    protected void onVisibleToUser() {

    }

    @Override
    protected void onInvisibleToUser() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the inflated view exists, so initView can look up its children.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void startActivity(Class tClass) {
        startActivity(new Intent(mContext, tClass));
    }

    @Override
    public void showDialog() {
        dialogWanted = true;
        if (easyPopup == null) {
            easyPopup = DialogUtil.INSTANCE.getPopupwindow(getActivity(), R.layout.progress_dialog_main);
        }
        if(easyPopup.isShowing()){
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity!= null&&getActivity().getWindow() != null) {
            try {
                // Posted to the decor view so the popup is shown once the window can host it, unless
                // dismissDialog came first or the fragment was detached; any exception from posting
                // is swallowed.
                activity.getWindow().getDecorView().post(() -> {
                    if (dialogWanted && isAdded()) easyPopup.showCenter(activity.getWindow().getDecorView());
                });
            }catch (Exception e){

            }

        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing hides a showing popup but leaves dialogWanted as it was.
        if (easyPopup != null&&easyPopup.isShowing()) {
            easyPopup.dismiss();
        }

    }

    @Override
    public void dismissDialog() {
        dialogWanted = false;
        // The popup is created lazily here too, so even a dismiss leaves easyPopup non-null for
        // later showDialog calls.
        if (easyPopup == null) {
            easyPopup = DialogUtil.INSTANCE.getPopupwindow(getActivity(), R.layout.progress_dialog_main);
        }
        easyPopup.dismiss();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }
}
