package com.cs.csgamesdk.ui;

/**
 * Base of the pay result activities; the same template as BaseActivity.
 */
public abstract class PayBaseActivity extends BaseActivity {
}
