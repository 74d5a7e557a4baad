/*
 * Base for the SDK's dialogs: it applies a named style, builds the content through four subclass
 * hooks and sizes the window from the screen. onCreate requests no title bar and fullscreen.
 * initView then calls loadLayout, findViewById, processLogic and setListener in that order, so a
 * subclass's views exist before its logic runs, and listeners come last. The window size is then
 * chosen from the match-parent flag, the screen orientation and the scale fields set by the
 * constructors. Layouts, views and styles are looked up by resource name through ResourceUtil.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener{
	/**是否铺满，优先级高于mScale*/
	private boolean mMatchParent;
	/**缩放比例*/
	private float mScale;
	/**缩放比例*/
	private float mHeightScale;
	/**
	 * mHeightScale and mWidthScale are fractions of screen height and width, set only by the
	 * four-argument constructor; when nonzero they replace the computed size, and 0 leaves it as
	 * computed.
	 */
	private float mWidthScale;

	public BaseDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
	}
	
	public BaseDialog(Context context, boolean matchParent) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mMatchParent = matchParent;
	}
	
	public BaseDialog(Context context, float widthScale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = widthScale;
	}

	public BaseDialog(Context context, float widthScale,String theme) {
		super(context, ResourceUtil.getStyleId(context, theme));
		mScale = widthScale;
	}

	public BaseDialog(Context context, boolean matchParent,float widthScale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		// Only one value is stored: true gives a full-screen size, while false keeps widthScale as
		// mScale.
		if(matchParent) {
			mMatchParent = matchParent;
		}else{
			mScale = widthScale;
		}
	}

public BaseDialog(Context context, float scaleFactors,float widthScale ,float heightScale) {
	super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mHeightScale =heightScale;
		mWidthScale = widthScale;
	mScale = scaleFactors;
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// initView sets the content view, so it must follow requestWindowFeature, which Android
		// rejects once content exists.
		initView();

		Window window = getWindow(); // 得到对话框
		window.setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景
		// 调整dialog背景大小
		WindowManager.LayoutParams params = window.getAttributes();
		// A full-screen flag wins over every scale field.
		if(mMatchParent){
			params.width = CommonUtil.getWidthMetrics(getContext()); // 宽度为屏幕宽度
			params.height = CommonUtil.getHeightMetrics(getContext()); // 高度为屏幕高度
		}else {
			if(CommonUtil.getScreenDirection(getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				// With no scale, the portrait dialog is a square 77% of the screen width on each
				// side, e.g. 1080 px wide gives 831 by 831.
				if(mScale==0){
					params.width = CommonUtil.getWidthMetrics(getContext())*77/100;
					params.height = CommonUtil.getWidthMetrics(getContext())*77/100;
				}else{
					int screenWidth = CommonUtil.getScreenWidth(getContext());
					// Width steps on the screen width: from 720 it is mScale times 420 dp (0.9
					// gives 378 dp), from 480 it is mScale times 380 dp, and below that it is 90%
					// of the width metric.
					if(screenWidth >= 720){
						params.width = CommonUtil.dip2px(getContext(),mScale * 420);
					}else if(screenWidth >= 480){
						params.width = CommonUtil.dip2px(getContext(),mScale * 380);
					}else {
						params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
					}
					// Height follows width, e.g. a width of 900 px with mScale 1f gives (int)(900
					// * 1.0666667) = 960.
					params.height = (int)(params.width * 1.0666667F*mScale);
				}
				// Nonzero override fractions replace the computed values, e.g. mHeightScale 0.5 on
				// a 1920 px height gives 960.
				if(mHeightScale != 0){
					params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * mHeightScale);
				}
				if(mWidthScale != 0){
					params.width = (int) (CommonUtil.getWidthMetrics(getContext()) * mWidthScale);
				}

			} else {
				if(mScale==0){
					// In landscape with no scale, the dialog takes 45% of the width and 70% of the
					// height.
					params.width = CommonUtil.getWidthMetrics(getContext())*45/100;
					params.height = CommonUtil.getHeightMetrics(getContext())*70/100;
				}else{
					int screenHeight = CommonUtil.getScreenHeight(getContext());
					// Height steps on the screen height like the portrait width does; the width is
					// then 9/17 of the width metric, multiplied before the integer division, so
					// 2040 px gives 1080.
					if(screenHeight >= 720){
						params.height =  CommonUtil.dip2px(getContext(),mScale * 420);
					}else if(screenHeight >= 480){
						params.height = CommonUtil.dip2px(getContext(),mScale * 380);
					}else {
						params.height = (int)(CommonUtil.getHeightMetrics(getContext()) * 0.88F*mScale);
					}
					params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 17;
				}
				if(mHeightScale != 0){
					params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * mHeightScale);
				}
				if(mWidthScale != 0){
					params.width = (int) (CommonUtil.getWidthMetrics(getContext()) * mWidthScale);
				}

			}
		}

		// The window is centred, and outside touches do not cancel it.
		params.gravity = Gravity.CENTER; // 设置重力
		window.setAttributes(params);
		//设置是否可以触摸外部关闭
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}


	/**
	 * Resolves a layout name to its id, since subclasses pass names from loadLayout.
	 */
	public void setContentView(String layoutResID) {
		int layoutID = ResourceUtil.getLayoutId(getContext(), layoutResID);
		super.setContentView(layoutID);
	}
	
	@Override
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
		// Resolves the name through ResourceUtil; this overload is separate from the abstract
		// no-argument findViewById hook.
		return super.findViewById(ResourceUtil.getId(getContext(), resID));
	}
}
