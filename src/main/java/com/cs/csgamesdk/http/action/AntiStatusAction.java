/*
 * Checks the account's anti-addiction real-name status with the server and shows a certification
 * dialog when the server asks for one. getAntiStatus returns at once when the "is_real_name"
 * preference is "1". Otherwise it builds or reuses the single dialog held by this singleton and
 * posts the status request. The response either shows that dialog or stores "1" in the preference,
 * and the stored "1" makes later calls skip the request. The dialog and the context it was built
 * with are kept between calls.
 */
package com.cs.csgamesdk.http.action;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamesdk.dialog.CertificationDialog;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that keeps one certification dialog and reuses it while callers pass the same context.
 */
public class AntiStatusAction {
    /**
     * Dialog kept across calls; the response callback sets its parameters and shows it.
     */
    CertificationDialog certf = null;
    /**
     * Context used to build certf, compared by reference to decide whether to rebuild it.
     */
    private Context certfContext = null;
    private static AntiStatusAction instance;

    private AntiStatusAction() {

    }

    /**
     * Creates the instance on first use; the second null check inside the lock keeps two racing
     * threads from each building one.
     */
    public static AntiStatusAction getInstance() {
        if (instance == null) {
            synchronized (AntiStatusAction.class) {
                if (instance == null) {
                    instance = new AntiStatusAction();
                }
            }
        }
        return instance;
    }

    public void getAntiStatus(final Context context) {
        String is_real_name = (String) SharedPreferenceUtil.getPreference(context, "is_real_name", "");
        // "1" is written only by the response handler below, when the server reports status 1.
        if ("1".equals(is_real_name)) {
            return;
        }
        // The dialog is built with the context of the call, and is rebuilt when a later call
        // passes another context while it is not visible.
        if (null == certf || (certfContext != context && !certf.isShowing())) {
            certf = CertificationDialog.getInstance(context, 0f, "");
            certfContext = context;
        }
        // While the dialog is on screen no new request is sent, so a dialog is never stacked on
        // itself.
        if (certf.isShowing()) {
            return;
        }
        Map<String, Object> parmas1 = new HashMap<String, Object>();
        parmas1.put("action", "1");
        parmas1.put("client", "1");
        parmas1.put("platform", "3");
        parmas1.put("game_id", CSGameSDK.mGameParams.getGameId());
        parmas1.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.ANTI_ADDICTION_STATUS, parmas1, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any code other than 1 is logged with the raw response and otherwise ignored.
                    if (1 != jsonObject.optInt("code")) {
                        Log.d("Addic_statis", response);
                        return;
                    }
                    int status = jsonObject.optJSONObject("data").optInt("status");
                    int is_open = jsonObject.optJSONObject("data").optInt("is_open");
                    int is_force = jsonObject.optJSONObject("data").optInt("is_force");
                    String tip = jsonObject.optJSONObject("data").optString("tip");
                    // The dialog shows only when both values match: is_open 1 with status 2 shows
                    // it, and is_force 1 passes true as the second argument; is_open 0 shows
                    // nothing whatever the status.
                    if ((1 == is_open) && (2 == status)) {
                        if (!TextUtils.isEmpty(tip)) {
                            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                        }
                        certf.setParams(-1, 1 == is_force, 1);
                        certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                            }
                        });
                        certf.show();
                    }
                    // This check is separate from the one above, so status 1 is remembered even
                    // when is_open is 0.
                    if (1 == status) {
                        SharedPreferenceUtil.savePreference(context, "is_real_name", "1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
