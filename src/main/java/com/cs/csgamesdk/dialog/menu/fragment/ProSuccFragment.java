package com.cs.csgamesdk.dialog.menu.fragment;

import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * "Security question already set" page, shown instead of ProFragment once a question is bound.
 */
@Content("cs_fragment_pro_succ")
public class ProSuccFragment extends AbsFragment {

    @ViewField("cs_tv_menu_title")
    TextView title;

    @Override
    protected void initViews() {
        title.setText("密保设置");
    }

    @Click("iv_back")
    private void back(View view) {
        // Opened from SetFragment (named back-stack entry) or from ProFragment after saving; both
        // went through the back stack, so popping returns to the settings page.
        if (!getFragmentManager().popBackStackImmediate("pro", android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            getFragmentManager().popBackStack();
        }
    }
}
