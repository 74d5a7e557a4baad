/*
 * Shows an arithmetic captcha dialog. On creation it fetches a challenge image and stores the
 * token and secret key that come with it. The user types an answer, which is AES-encrypted with
 * that key and posted with the token for checking. On success the listener receives the token, the
 * encrypted answer and captcha_type "3", and the dialog closes after a second. Every reload
 * replaces the token and key, so a check always uses the values from the most recent successful
 * fetch.
 */
package com.cs.verificationcode.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.verificationcode.model.CaptchaCheckIt;
import com.cs.verificationcode.model.MathCaptchaGetIt;
import com.cs.verificationcode.network.BaseObserver;
import com.cs.verificationcode.network.RetrofitUtils;
import com.cs.verificationcode.network.RxHelper;
import com.cs.verificationcode.utils.AESUtil;
import com.cs.verificationcode.utils.ImageUtil;
import com.cs.verificationcode.utils.ResourceUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MathDialog extends Dialog {

    private TextView tvDelete;
    private ImageView tvRefresh;
    private ImageView imageView;
    private EditText editResult;
    private String baseImageBase64;//验证码大图base64
    private TextView check;
    /**
     * Token from the latest successful fetch, sent back with the answer. It stays null until the
     * first fetch succeeds.
     */
    private String token;
    /**
     * AES key from the latest fetch, used to encrypt the typed answer. It is replaced together
     * with the token and image on each reload.
     */
    private String key;
    /**
     * Bound to the looper of the thread that builds the dialog. It runs the 1000 ms delayed reset
     * or dismiss after a check.
     */
    private Handler handler = new Handler();
    private Context mContext;

    /**
     * Optional listener; when it is null, a successful check only updates the label and closes the
     * dialog.
     */
    public void setOnResultsListener(OnResultsListener mOnResultsListener) {
        this.mOnResultsListener = mOnResultsListener;
    }

    private OnResultsListener mOnResultsListener;

    /**
     * The style and layout are looked up by name at runtime. The content view is set here, so the
     * views already exist when onCreate runs.
     */
    public MathDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"dialog"));
        mContext = context;
        setContentView(ResourceUtil.getLayoutId(context, "dialog_math"));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final ViewGroup.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes((WindowManager.LayoutParams) lp);
        // Touches outside the dialog do not cancel it, so the user closes it with the delete
        // button or waits for a successful check to close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before loadCaptcha, because the fetch callback writes into imageView.
        initView();
        loadCaptcha();
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Refresh starts a new fetch, which replaces the token, key and image. Any text already
        // typed stays in the field.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    private void initView() {
        tvDelete = (TextView) findViewById("tv_delete");
        tvRefresh = (ImageView) findViewById("tv_refresh");
        editResult = (EditText) findViewById("edit_result");
        check = (TextView) findViewById("check");
        imageView = (ImageView) findViewById("imageView");
        // This placeholder image stays visible until the first fetch returns or if that fetch
        // fails.
        Bitmap b = ImageUtil.getBitmap(getContext(), ResourceUtil.getDrawableId(mContext, "bg_default"));
        imageView.setImageBitmap(b);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer = editResult.getText().toString();
                // An empty answer shows a toast and sends no request. Whitespace-only input is
                // sent as typed.
                if (answer.equals("")){
                    Toast.makeText(mContext, "请输入答案", Toast.LENGTH_SHORT).show();
                }else {
                    checkCaptcha(answer);
                }

            }
        });
    }

    /**
     * 根据id在对话框中找控件
     */
    private View findViewById(String id) {
        // Maps the view name to a numeric id through ResourceUtil, then delegates to the Dialog
        // lookup by int id.
        return findViewById(ResourceUtil.getId(mContext, id));
    }

    /**
     * 请求验证码
     */
    private void loadCaptcha() {
        Map<String, Object> params = new HashMap<>();
        // An empty map serialises to "{}", so the fetch request carries no parameters.
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha_log", "body:" + jsonObject);
        RetrofitUtils.getServerApi().getMath(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<MathCaptchaGetIt>(mContext, true) {
                    @Override
                    public void onSuccess(MathCaptchaGetIt data) {
                        // The base64 image is decoded into a bitmap below. The token and key are
                        // kept for checkCaptcha.
                        baseImageBase64 = data.getOriginal_image();
                        token = data.getToken();
                        key = data.getSecret_key();
                        imageView.setImageBitmap(ImageUtil.base64ToBitmap(baseImageBase64));
                        initEvent();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 校验验证码
     *
     * @param cryptedStr 用户输入的答案
     */
    private void checkCaptcha(final String cryptedStr) {
        // This map is final because the success callback adds captcha_type to it and hands it to
        // the listener.
        final Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        // Only the ciphertext of the typed answer is sent, together with the token, never the
        // plain answer.
        String answer = AESUtil.encode(cryptedStr, key);
        params.put("answer", answer);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Log.i("captcha_log", "body:" + jsonObject);
        RetrofitUtils.getServerApi().checkMath(body).compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<CaptchaCheckIt>(mContext, false) {
                    @Override
                    public void onSuccess(CaptchaCheckIt data) {
                        check.setText("验证成功");
                        check.setTextColor(Color.GREEN);
                        // The close is delayed by 1000 ms so the green result stays visible. A new
                        // challenge is loaded first, so reopening the dialog shows a fresh image.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadCaptcha();
                                dismiss();
                            }
                        }, 1000);
                        // The listener is called right away, before the delayed close. It receives
                        // JSON with token, answer (encrypted) and captcha_type "3"; key order
                        // follows HashMap iteration and is not fixed.
                        if (mOnResultsListener != null) {
                            params.put("captcha_type", "3");
                            mOnResultsListener.onResultsClick(new Gson().toJson(params));
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        check.setText("验证失败");
                        check.setTextColor(Color.RED);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                check.setText("验证");
                                check.setTextColor(Color.BLACK);
                                loadCaptcha();
                            }
                        }, 1000);

                    }
                });
    }

    private void initEvent() {

    }

    /**
     * Receives the JSON string of the token, encrypted answer and captcha type after a successful
     * check.
     */
    public interface OnResultsListener {
        /**
         * 验证结果json串
         *
         * @param msg
         */
        void onResultsClick(String msg);
    }

}
