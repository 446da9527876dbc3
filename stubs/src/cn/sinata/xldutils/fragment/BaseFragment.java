// Stand-in for xldutils' BaseFragment: a lifecycle-aware (RxLifecycle) fragment that inflates its layout id, reports when it becomes visible or hidden, and shows a progress dialog.
package cn.sinata.xldutils.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {
    protected Context context;
    private boolean firstVisible = true;
    private boolean visibleToUser = false;
    private ProgressDialog progressDialog;

    protected abstract int getContentViewLayoutID();

    protected abstract void onFirstVisibleToUser();

    protected abstract void onVisibleToUser();

    protected abstract void onInvisibleToUser();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutID();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            becomeVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        becomeInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            becomeInvisible();
        } else if (isResumed()) {
            becomeVisible();
        }
    }

    private void becomeVisible() {
        if (visibleToUser) {
            return;
        }
        visibleToUser = true;
        if (firstVisible) {
            firstVisible = false;
            onFirstVisibleToUser();
        }
        onVisibleToUser();
    }

    private void becomeInvisible() {
        if (!visibleToUser) {
            return;
        }
        visibleToUser = false;
        onInvisibleToUser();
    }

    public void showDialog() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
