/*
 * Base for the floating-menu dialogs, with the same four-hook build order and window sizing as
 * BaseDialog but without the square default or the fractional overrides. onCreate requests no
 * title bar and fullscreen. initView then runs loadLayout, findViewById, processLogic and
 * setListener before the window is sized from the match-parent flag or mScale. Cancelling clears
 * the SDK's float-dialog flag and shows the float menu again. setHeadPortrait loads the stored
 * user icon into an image view for subclasses.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public abstract class BaseFloatDialog extends Dialog implements View.OnClickListener{
	/**是否铺满，优先级高于mScale*/
	private boolean mMatchParent;
	/**缩放比例*/
	private float mScale;
	/**
	 * Kept for cancel() and setHeadPortrait, which pass it to FloatMenuManager and Glide.
	 */
	private Context mContext;

	public BaseFloatDialog(Context context, boolean matchParent) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mMatchParent = matchParent;
		this.mContext = context;
	}

	public BaseFloatDialog(Context context, float widthScale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = widthScale;
		this.mContext = context;
	}

	public BaseFloatDialog(Context context, float widthScale,String theme) {
		super(context, ResourceUtil.getStyleId(context, theme));
		mScale = widthScale;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		initView();

		Window window = getWindow(); // 得到对话框
		window.setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景
		// 调整dialog背景大小
		WindowManager.LayoutParams params = window.getAttributes();
		// With matchParent false, the size is always computed from mScale, with no special default
		// for 0 as BaseDialog has.
		if(mMatchParent){
			params.width = CommonUtil.getWidthMetrics(getContext()); // 宽度为屏幕宽度
			params.height = CommonUtil.getHeightMetrics(getContext()); // 高度为屏幕高度
		}else {
			if(CommonUtil.getScreenDirection(getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				int screenWidth = CommonUtil.getScreenWidth(getContext());
				// Portrait width is mScale times 420 dp from a 720 screen width, times 380 dp from
				// 480, and otherwise 90% of the width metric; height is width times 1.0666667
				// times mScale, e.g. 900 px and 1f give 960.
				if(screenWidth >= 720){
					params.width = CommonUtil.dip2px(getContext(),mScale * 420);
				}else if(screenWidth >= 480){
					params.width = CommonUtil.dip2px(getContext(),mScale * 380);
				}else {
					params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				params.height = (int)(params.width * 1.0666667F*mScale);
			} else {
				int screenHeight = CommonUtil.getScreenHeight(getContext());
				// Landscape height steps the same way on screen height, using 88% of the height
				// times mScale below 480; width is 9/17 of the width metric, e.g. 1700 px gives
				// 900.
				if(screenHeight >= 720){
					params.height =  CommonUtil.dip2px(getContext(),mScale * 420);
				}else if(screenHeight >= 480){
					params.height = CommonUtil.dip2px(getContext(),mScale * 380);
				}else {
					params.height = (int)(CommonUtil.getHeightMetrics(getContext()) * 0.88F*mScale);
				}
				params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 17;
			}
		}

		params.gravity = Gravity.CENTER; // 设置重力
		window.setAttributes(params);
		//设置是否可以触摸外部关闭
		setCanceledOnTouchOutside(false);
	}

	/**
	 * The layout must exist before views are looked up, and logic runs before listeners are set.
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}


	public void setContentView(String layoutResID) {
		int layoutID = ResourceUtil.getLayoutId(getContext(), layoutResID);
		super.setContentView(layoutID);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * 布局加载
	 */
	protected abstract void loadLayout();

	/**
	 * 寻找控件
	 */
	protected abstract void findViewById();

	/**
	 * 逻辑处理
	 */
	protected abstract void processLogic();

	/**
	 * 设置监听事件
	 */
	protected abstract void setListener();


	/**
	 * 寻找控件
	 * @param resID
	 */
	public View findViewById(String resID) {
		return super.findViewById(ResourceUtil.getId(getContext(), resID));
	}

	@Override
	public void cancel() {
		// Dialog.dismiss() does not call cancel(), so the flag reset and the float menu's return
		// happen only on a cancel, such as the back key or an explicit cancel() call.
		super.cancel();
		CSGameSDK.isCSFloatDialogShowing = false;
		FloatMenuManager.getInstance().showFloatMenu(mContext);
	}

	protected void setHeadPortrait(ImageView cs_circle_imageview) {
		// An empty stored icon shows the bundled default drawable; otherwise the stored value is
		// loaded with memory and disk caching turned off, so every call fetches it again.
		if (TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(getContext(), "cs_user_icon", ""))) {
			Glide.with(mContext).load(Integer.valueOf(ResourceUtil.getDrawableId(mContext, "cs_user_default_icon"))).into(cs_circle_imageview);
		} else {
			Glide.with(mContext).load(SharedPreferenceUtil.getPreference(mContext, "cs_user_icon", "")).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(cs_circle_imageview);
		}
	}
}
