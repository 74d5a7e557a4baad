package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Base of the SDK's own activities. onCreate runs the hooks in order: getExtraParams,
 * loadViewLayout (calls setContentView), findViewById, processLogic, setListener. Layouts and
 * ids are given by resource name.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        getExtraParams();
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(String layoutName) {
        super.setContentView(ResourceUtil.getLayoutId(this, layoutName));
    }

    public View findViewById(String idName) {
        return super.findViewById(ResourceUtil.getId(this, idName));
    }

    /** Reads the intent extras. */
    protected abstract void getExtraParams();

    /** Sets the content view. */
    protected abstract void loadViewLayout();

    /** Finds the views. */
    protected abstract void findViewById();

    /** Fills the views and starts the page's work. */
    protected abstract void processLogic();

    /** Attaches the listeners. */
    protected abstract void setListener();
}
