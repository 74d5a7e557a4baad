package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.csgamesdk.util.annotations.FragmentKnife;

/**
 * Base of the float-menu pages. The default onCreateView inflates the @Content layout and binds
 * the annotated views and handlers, sets mActivity, then runs initViews.
 */
public abstract class AbsFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentKnife.inject(this, inflater, container, savedInstanceState);
        mActivity = getActivity();
        initViews();
        return FragmentKnife.contentView();
    }

    protected abstract void initViews();
}
