package com.cs.csgamesdk.dialog.menu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

/**
 * "Real name already verified" page, shown by SetFragment once is_real_name is "1" and by
 * RenameFragment after a successful verification.
 */
@Content("cs_fragment_rename_succ")
public class RenameSuccFragment extends AbsFragment {

    @ViewField("cs_tv_menu_title")
    TextView title;
    @ViewField("tv_id_card")
    TextView tv_id_card;

    @Override
    protected void initViews() {
        title.setText("实名认证");
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        String idCard = data == null ? null : data.getId_card();
        if (tv_id_card != null && !TextUtils.isEmpty(idCard)) {
            // Only the first and last characters stay visible.
            tv_id_card.setText(idCard.length() > 8
                    ? idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4)
                    : idCard);
        }
    }

    @Click("iv_back")
    private void back(View view) {
        // RenameFragment adds this page without a back-stack entry, so it is removed explicitly;
        // the pop then returns from the rename page (or this page) to the settings page.
        getFragmentManager().beginTransaction().remove(this).commit();
        getFragmentManager().popBackStack();
    }
}
