/*
 * Shows a slider captcha. onCreate wires the views and calls loadCaptcha, which fetches the
 * picture and the piece, stores the token, key and both widths, and scales the piece to the
 * displayed picture. Dragging the SeekBar moves the piece through moveBlock, and releasing it
 * calls checkCaptcha with the progress, which is already in picture pixels. A passed check reports
 * to the listener and closes the dialog after a second, while a failed one loads a fresh captcha
 * after a second. token doubles as the flag that a captcha is loaded and may be checked.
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.verificationcode.model.CaptchaCheckIt;
import com.cs.verificationcode.model.CaptchaGetIt;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slider captcha: the user drags the piece along the slider into the gap of the picture. The
 * piece's left edge, in picture pixels, is sent as point_json {"x","y"} (AES with the captcha's key)
 * with the token; on success the listener gets JSON {token, point_json, captcha_type "1"}.
 */
public class BlockPuzzleDialog extends Dialog {

    private final Context mContext;
    /**
     * Delays both the close and the reload by 1000 ms after a check.
     */
    private final Handler handler = new Handler();
    private TextView tvDelete;
    private ImageView tvRefresh;
    private ImageView ivCover;
    private ImageView ivBlock;
    private SeekBar seekBar;
    private TextView tvTips;
    /**
     * Null while no captcha is loaded; loadCaptcha clears it first, so releasing the slider during
     * loading sends nothing.
     */
    private String token;
    /**
     * The server's AES key for point_json; when it is null or empty, AESUtil sends the point as
     * plain text.
     */
    private String key;
    /**
     * These widths are in bitmap pixels, not view pixels, and are the scale base for moveBlock and
     * for sizing the piece.
     */
    private int imageWidth;
    private int blockWidth;
    private OnResultsListener mOnResultsListener;

    public BlockPuzzleDialog(Context context) {
        // The style and layout are looked up by name; a resource that is not found yields id 0.
        super(context, ResourceUtil.getStyleId(context, "dialog"));
        mContext = context;
        setContentView(ResourceUtil.getLayoutId(context, "dialog_block_puzzle"));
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
        // Views are found by resource name, because ids are resolved at run time through
        // ResourceUtil.
        tvDelete = (TextView) findViewById("tv_delete");
        tvRefresh = (ImageView) findViewById("tv_refresh");
        ivCover = (ImageView) findViewById("drag_iv_cover");
        ivBlock = (ImageView) findViewById("drag_iv_block");
        seekBar = (SeekBar) findViewById("drag_sb");
        tvTips = (TextView) findViewById("bottomTitle");
        // A bundled placeholder is shown until the first captcha arrives.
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
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Also fires for changes made in code, so resetSlider's setProgress(0) moves the
                // piece back too.
                moveBlock(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Releasing the thumb before a captcha has loaded sends no check.
                if (token != null) {
                    checkCaptcha(bar.getProgress());
                }
            }
        });
        loadCaptcha();
    }

    private View findViewById(String id) {
        return findViewById(ResourceUtil.getId(mContext, id));
    }

    /** Places the piece over the picture at the given picture x. */
    private void moveBlock(int x) {
        // Before layout the view width is 0, and before a load imageWidth is 0; returning here
        // avoids dividing by zero.
        if (imageWidth <= 0 || ivCover.getWidth() <= 0) {
            return;
        }
        // Scales picture x to view pixels: with a 310-pixel picture shown 620 pixels wide,
        // progress 100 becomes an offset of 200.
        ivBlock.setTranslationX((float) x * ivCover.getWidth() / imageWidth);
    }

    private void resetSlider() {
        seekBar.setProgress(0);
        moveBlock(0);
        tvTips.setText("向右拖动滑块填充拼图");
        tvTips.setTextColor(Color.BLACK);
    }

    /**
     * 请求验证码
     */
    private void loadCaptcha() {
        // Clearing token and disabling the slider keep the old captcha from being checked while
        // the new one loads.
        token = null;
        seekBar.setEnabled(false);
        // The create request sends an empty JSON object as its body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject().toString());
        RetrofitUtils.getServerApi().getAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<CaptchaGetIt>(mContext, true) {
                    @Override
                    public void onSuccess(CaptchaGetIt data) {
                        Bitmap cover = data == null ? null : ImageUtil.base64ToBitmap(data.getOriginal_image());
                        Bitmap block = data == null ? null : ImageUtil.base64ToBitmap(data.getJigsaw_image());
                        // Both images are required; if either is missing, this takes the same
                        // failure path as a server error, and token stays null with the slider
                        // disabled.
                        if (cover == null || block == null) {
                            onFailure(new IllegalStateException("no images"), "验证码加载失败");
                            return;
                        }
                        token = data.getToken();
                        key = data.getSecret_key();
                        imageWidth = cover.getWidth();
                        blockWidth = block.getWidth();
                        ivCover.setImageBitmap(cover);
                        ivBlock.setImageBitmap(block);
                        // The slider range is the piece's travel in picture pixels, so progress is
                        // the piece's left edge directly: a 310-wide picture and a 50-wide piece
                        // give 0..260. Math.max keeps the maximum at least 1 when the piece is as
                        // wide as the picture.
                        seekBar.setMax(Math.max(1, imageWidth - blockWidth));
                        // Posted so it runs after layout, once ivCover has its displayed size. The
                        // piece is then drawn at the same scale, for example 50 × 620 / 310 = 100
                        // view pixels wide, and the slider is reset at the final width.
                        ivCover.post(new Runnable() {
                            @Override
                            public void run() {
                                // The piece is drawn at the same scale as the picture.
                                ViewGroup.LayoutParams lp = ivBlock.getLayoutParams();
                                if (ivCover.getWidth() > 0) {
                                    lp.width = blockWidth * ivCover.getWidth() / imageWidth;
                                    lp.height = ivCover.getHeight();
                                    ivBlock.setLayoutParams(lp);
                                }
                                resetSlider();
                            }
                        });
                        // Also reset right away, so the tip and zero progress show before the
                        // posted resize runs.
                        resetSlider();
                        seekBar.setEnabled(true);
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
     * @param x the piece's left edge in picture pixels
     */
    private void checkCaptcha(int x) {
        String point;
        try {
            // Only x comes from the slider; y is sent as a fixed value.
            point = new JSONObject().put("x", x).put("y", 5).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("point_json", AESUtil.encode(point, key));
        // Disabled so that a second release cannot send another check; after a failure, it is
        // enabled again only when the reloaded captcha arrives.
        seekBar.setEnabled(false);
        String json = new JSONObject(params).toString();
        Log.i("captcha_log", "body:" + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitUtils.getServerApi().checkAsync(body)
                .compose(RxHelper.observableIO2Main(mContext))
                .subscribe(new BaseObserver<CaptchaCheckIt>(mContext, false) {
                    @Override
                    public void onSuccess(CaptchaCheckIt data) {
                        tvTips.setText("验证成功");
                        tvTips.setTextColor(Color.GREEN);
                        if (mOnResultsListener != null) {
                            // captcha_type is added after the check body was built, so it appears
                            // in the listener's JSON but not in the request.
                            params.put("captcha_type", "1");
                            mOnResultsListener.onResultsClick(new Gson().toJson(params));
                        }
                        // The one-second delay keeps the success tip visible before the dialog
                        // closes.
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
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each failed check is followed by a fresh captcha; the old token
                                // is not tried again.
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
