/*
 * Builds a fragment's view through five hooks that onCreateView calls in a fixed order. The
 * inflater and container it receives are kept in fields so that setContentView, called from
 * loadViewLayout, can inflate the named layout. findViewById(String) looks ids up only inside that
 * inflated view.
 */
package com.cs.csgamesdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Fragment counterpart of BaseActivity: onCreateView runs getExtraParams, loadViewLayout (calls
 * setContentView), findViewById, processLogic and setListener, then returns the inflated view.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        getExtraParams();
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
        // Whatever setContentView last stored; null if loadViewLayout never called it, leaving the
        // fragment without a view.
        return mContentView;
    }

    /**
     * Inflates against the container for its layout params but does not attach, since the fragment
     * manager attaches the returned view; before onCreateView runs, mInflater is null.
     */
    public void setContentView(String layoutName) {
        mContentView = mInflater.inflate(ResourceUtil.getLayoutId(mInflater.getContext(), layoutName), mContainer, false);
    }

    /**
     * Returns null until setContentView has run, so lookups made in getExtraParams come back
     * empty.
     */
    public View findViewById(String idName) {
        if (mContentView == null) {
            return null;
        }
        return mContentView.findViewById(ResourceUtil.getId(mContentView.getContext(), idName));
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();
}
