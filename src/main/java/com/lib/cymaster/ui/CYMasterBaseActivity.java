/*
 * Base activity that fixes the setup order. It hides the title, then calls onCreateByBase,
 * initViews, setMyListener and operate, each once per onCreate.
 */
package com.lib.cymaster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 模拟SDK管理界面的基类
 */
public abstract class CYMasterBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which subclasses call inside
        // initViews below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        onCreateByBase(savedInstanceState);
        initViews();
        setMyListener();
        operate();
    }
    
    /**
     * 初始化view的地方
     */
    abstract void initViews();

    /**
     * 设置各种监听事件
     */
    abstract void setMyListener();

    abstract void operate();
    
    abstract void onCreateByBase(Bundle savedInstanceState);
}
