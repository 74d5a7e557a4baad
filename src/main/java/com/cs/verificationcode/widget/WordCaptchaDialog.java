/*
 * Shows a click-word captcha. loadCaptcha fetches the picture and the word list and clears earlier
 * taps. The touch listener turns each finger lift into a tap, which onTap converts to picture
 * pixels and marks with its number, and when the tap count reaches the word count it calls
 * checkCaptcha. points and marks grow together and are emptied together by clearTaps. A passed
 * check reports to the listener and closes the dialog after a second, while a failure loads a
 * fresh captcha after a second, which also removes the marks.
 */
package com.cs.verificationcode.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.verificationcode.model.CaptchaCheckIt;
import com.cs.verificationcode.model.WordCaptchaGetIt;
import com.cs.verificationcode.network.BaseObserver;
import com.cs.verificationcode.network.RetrofitUtils;
import com.cs.verificationcode.network.RxHelper;
import com.cs.verificationcode.utils.AESUtil;
import com.cs.verificationcode.utils.DisplayUtil;
import com.cs.verificationcode.utils.ImageUtil;
import com.cs.verificationcode.utils.ResourceUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click-word captcha: the user taps the listed words in the picture in order. Each tap is marked
 * with its number; once every word is tapped, the taps in picture pixels are sent as point_json
 * [{"x","y"},...] (AES with the captcha's key) with the token. On success the listener gets JSON
 * {token, point_json, captcha_type "2"}.
 */
public class WordCaptchaDialog extends Dialog {

    private final Context mContext;
    private final Handler handler = new Handler();
    private TextView tvDelete;
    private ImageView tvRefresh;
    private FrameLayout flContent;
    private ImageView ivCover;
    private TextView tvTips;
    /**
     * Null while no captcha is loaded, which makes onTap ignore every tap.
     */
    private String token;
    private String key;
    /**
     * Starts empty, so the points.size() >= words.size() guard ignores every tap until a list
     * loads; each loaded list replaces it.
     */
    private List<String> words = new ArrayList<>();
    /**
     * Taps in picture pixels, kept in tap order, which becomes the order of point_json.
     */
    private final List<int[]> points = new ArrayList<>();
    /**
     * The numbered mark views added to flContent, one for each entry in points.
     */
    private final List<View> marks = new ArrayList<>();
    /**
     * The decoded picture; its size sets the scale between view and picture coordinates.
     */
    private Bitmap cover;
    private OnResultsListener mOnResultsListener;

    public WordCaptchaDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "dialog"));
        mContext = context;
        setContentView(ResourceUtil.getLayoutId(context, "dialog_word_captcha"));
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
    }

    public void setOnResultsListener(OnResultsListener mOnResultsListener) {
        this.mOnResultsListener = mOnResultsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvDelete = (TextView) findViewById("tv_delete");
        tvRefresh = (ImageView) findViewById("tv_refresh");
        flContent = (FrameLayout) findViewById("word_fl_content");
        ivCover = (ImageView) findViewById("word_iv_cover");
        tvTips = (TextView) findViewById("bottomTitle");
        ivCover.setImageBitmap(ImageUtil.getBitmap(mContext, ResourceUtil.getDrawableId(mContext, "bg_default")));
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        ivCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift counts, so a drag registers once, at its end point.
                // Returning true claims the whole gesture, which is what lets ACTION_UP reach this
                // listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            }
        });
        loadCaptcha();
    }

    private View findViewById(String id) {
        return findViewById(ResourceUtil.getId(mContext, id));
    }

    /** Records a tap at view coordinates (x, y) and checks once every word is tapped. */
    private void onTap(float x, float y) {
        // Ignores the tap when no captcha is loaded, the view has no size yet, or every word is
        // already tapped; the last case also blocks extra taps while the check runs.
        if (token == null || cover == null || ivCover.getWidth() <= 0 || ivCover.getHeight() <= 0
                || points.size() >= words.size()) {
            return;
        }
        // Converts view to picture pixels: a tap at x 200 in a 620-wide view over a 310-wide
        // picture becomes 100.
        int px = Math.round(x * cover.getWidth() / ivCover.getWidth());
        int py = Math.round(y * cover.getHeight() / ivCover.getHeight());
        points.add(new int[]{px, py});

        // Each mark is a 20 dp square numbered 1, 2, ... in tap order.
        int size = DisplayUtil.dip2px(mContext, 20);
        TextView mark = new TextView(mContext);
        mark.setText(String.valueOf(points.size()));
        mark.setTextColor(Color.WHITE);
        mark.setGravity(Gravity.CENTER);
        mark.setBackgroundColor(0xcc2cc0e0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        // Margins are in flContent coordinates: the tap point plus ivCover's offset inside
        // flContent, minus half the mark size so the mark is centred on the tap.
        lp.leftMargin = (int) (ivCover.getLeft() + x - size / 2f);
        lp.topMargin = (int) (ivCover.getTop() + y - size / 2f);
        flContent.addView(mark, lp);
        marks.add(mark);

        // Reaching the word count sends the check at once, with no confirm step.
        if (points.size() == words.size()) {
            checkCaptcha();
        }
    }

    private void clearTaps() {
        // Emptying both lists together keeps the mark numbers in step with the next taps.
        points.clear();
        for (View m : marks) {
            flContent.removeView(m);
        }
        marks.clear();
    }

    /**
     * 请求验证码
     */
    private void loadCaptcha() {
        // The token is cleared and the taps removed before the request, so old taps and marks
        // never mix with the new picture.
        token = null;
        clearTaps();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject().toString());
        RetrofitUtils.getServerApi().getWordCaptchaAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<WordCaptchaGetIt>(mContext, true) {
                    @Override
                    public void onSuccess(WordCaptchaGetIt data) {
                        Bitmap image = data == null ? null : ImageUtil.base64ToBitmap(data.getOriginal_image());
                        // A missing image or an empty word list fails like a server error; token
                        // stays null, so taps stay ignored.
                        if (image == null || data.getWord_list() == null || data.getWord_list().isEmpty()) {
                            onFailure(new IllegalStateException("no image or words"), "验证码加载失败");
                            return;
                        }
                        cover = image;
                        words = data.getWord_list();
                        token = data.getToken();
                        key = data.getSecret_key();
                        ivCover.setImageBitmap(image);
                        // The tip lists the words in the order they must be tapped, joined by
                        // commas.
                        tvTips.setText("请依次点击【" + TextUtils.join(",", words) + "】");
                        tvTips.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 校验验证码
     */
    private void checkCaptcha() {
        // point_json is an array of {x, y} in tap order, for example
        // [{"x":100,"y":40},{"x":210,"y":95}].
        JSONArray array = new JSONArray();
        try {
            for (int[] p : points) {
                array.put(new JSONObject().put("x", p[0]).put("y", p[1]));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        // With an empty key, AESUtil returns the array text unchanged.
        params.put("point_json", AESUtil.encode(array.toString(), key));
        String json = new JSONObject(params).toString();
        Log.i("captcha_log", "body:" + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitUtils.getServerApi().checkwordAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<CaptchaCheckIt>(mContext, false) {
                    @Override
                    public void onSuccess(CaptchaCheckIt data) {
                        tvTips.setText("验证成功");
                        tvTips.setTextColor(Color.GREEN);
                        if (mOnResultsListener != null) {
                            // Added after the body was sent, so captcha_type reaches only the
                            // listener's JSON.
                            params.put("captcha_type", "2");
                            mOnResultsListener.onResultsClick(new Gson().toJson(params));
                        }
                        // Closing after a second keeps the success tip visible first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        tvTips.setText("验证失败");
                        tvTips.setTextColor(Color.RED);
                        // After a failure, points stays full, so further taps are ignored until
                        // loadCaptcha clears them a second later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadCaptcha();
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Receives token, the encrypted point_json and captcha_type as one JSON string after a passed
     * check.
     */
    public interface OnResultsListener {
        /**
         * 验证结果json串
         */
        void onResultsClick(String msg);
    }
}
