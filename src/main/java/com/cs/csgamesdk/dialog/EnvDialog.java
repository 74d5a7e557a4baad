/*
 * Lets a user pick the server environment, stored in preferences under "cur_env" as 0 for
 * production, 1 for test or 3 for a custom host kept under "cur_env_custom_host". initViews checks
 * the radio button that matches the stored value. The jump button saves the new choice, closes the
 * dialog and ends the process.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content("cs_dialog_env")
public class EnvDialog extends AbsDialog {

    private final Context mContext;

    private String url;

    @ViewField("tv_title")
    TextView textView;
    @ViewField("et_custom_host")
    EditText et_custom_host;
    @ViewField("radio_group")
    RadioGroup radio_group;

    @ViewField("radio_prod")
    RadioButton radio_prod;
    @ViewField("radio_test")
    RadioButton radio_test;
    @ViewField("radio_custom")
    RadioButton radio_custom;


    public EnvDialog(Context context, String url) {
        super(context, 1.4300f, 0.79444444f);
        mContext = context;
        this.url = url;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        textView.setText("环境切换");
        // Defaults to 0 when nothing is stored; any value other than 1 or 3 shows production.
        int env = (int) SharedPreferenceUtil.getPreference(mContext, "cur_env", 0);
        if (env == 1) {
            radio_test.setChecked(true);
            et_custom_host.setText("");
        } else if (env == 3) {
            radio_custom.setChecked(true);
            String customHost = (String) SharedPreferenceUtil.getPreference(mContext, "cur_env_custom_host", "");
            // Only the custom choice restores the saved host; the other branches clear the field.
            et_custom_host.setText(customHost);
        } else {
            radio_prod.setChecked(true);
            et_custom_host.setText("");
        }
    }

    @Click("bt_jump_cancel")
    private void cancel(View view) {
        dismiss();
    }

    @Click("iv_clean")
    private void clean(View view) {
        et_custom_host.setText("");
    }

    @Click("bt_go_to_jump")
    private void jump(View view) {
        // This is -1 when no button is checked, which matches no branch, so nothing is saved but
        // the dialog still closes and the process exits.
        int radioBtnId = radio_group.getCheckedRadioButtonId();
        if (radioBtnId == radio_prod.getId()) {
            Log.e("browser", "选择了正式环境");
            SharedPreferenceUtil.savePreference(mContext, "cur_env", 0);
        } else if (radioBtnId == radio_test.getId()) {
            Log.e("browser", "选择了测试环境");
            SharedPreferenceUtil.savePreference(mContext, "cur_env", 1);

        } else if (radioBtnId == radio_custom.getId()) {
            Log.e("browser", "选择了自定义环境");
            String customHost = et_custom_host.getText().toString();
            if (TextUtils.isEmpty(customHost) || (!customHost.startsWith("http"))) {
                Toast.makeText(mContext, "请输入自定义域名地址", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferenceUtil.savePreference(mContext, "cur_env", 3);
            SharedPreferenceUtil.savePreference(mContext, "cur_env_custom_host", customHost);
        }
        dismiss();
        // Ends the whole process right after saving; the in-memory state is dropped and only the
        // saved preferences remain.
        System.exit(0);
    }

}
