package com.welverex.majiabao.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab and page fragments: a subclass inflates and finds its views in initView, wires
 * them in initData and may set up pages in bindView. The root view is built once per fragment
 * instance and reused if the view is created again (for example by a pager).
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    protected abstract View initView();

    /**
     * Runs after initView, so the views it wires are already found.
     */
    protected abstract void initData();

    public void bindView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = initView();
            initData();
            bindView();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
}
