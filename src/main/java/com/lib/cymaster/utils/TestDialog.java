/*
 * Builds a non-cancellable test menu dialog with three rows: one shows the stored call snapshots,
 * one re-registers the switch-account callback, and one runs the platform quit flow. The
 * constructor creates the layout params and colors first, because createTextView and createDivider
 * read those fields. The records row reads snapshots through SharedPreferencesUtil.getSaveData for
 * counts 1 to CYMasterApplication.count. It shows them in a second AlertDialog whose content sits
 * in the scrollView field. Instances come only from createDialog, which calls the private
 * constructor.
 */
package com.lib.cymaster.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetix.master.callback.CYMasterQuitCallBack;
import com.rentetix.master.entity.user.CYMasterGotUserInfo;
import com.rentetix.master.utils.ConfigUtil;
import com.lib.cymaster.sdk.CYMasterApplication;
import com.lib.cymaster.sdk.CYMasterSDK;

public class TestDialog extends AlertDialog {
	private Context context;
	private LinearLayout.LayoutParams llParams;
	private ViewGroup.LayoutParams vgParams;
	private int black, gray;private ScrollView scrollView;
	private int white;
	/**
	 * The info argument is passed on to the constructor, which does not read it.
	 */
	public static TestDialog createDialog(Context context,
			CYMasterGotUserInfo info) {

		return new TestDialog(context, info);
	}

	// 工厂模式一定要私有化构造函数
	private TestDialog(final Context context, CYMasterGotUserInfo info) {
		super(context);
		this.context = context;
		// Every row built by createTextView shares this one params object, giving each row full
		// width and a 45dp height.
		vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(context, 45));

		llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollView=new ScrollView(context);
		// Colors are resolved once here, before the first createTextView call, which reads black.
		black = context.getResources().getColor(android.R.color.black);
		gray = context.getResources().getColor(android.R.color.darker_gray);
		white = context.getResources().getColor(android.R.color.white);
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(white);
		layout.setLayoutParams(llParams);
		TextView testView = createTextView();
		testView.setText("测试记录");
		testView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The menu closes before the records dialog is built and shown.
				dismiss();

				Builder dialog = new AlertDialog.Builder(context);
				final TextView textView=new TextView(context);
				scrollView.addView(textView);
				textView.setBackgroundColor(Color.WHITE);
				textView.setTextColor(Color.BLACK);
				textView.setPadding(30,20,0,10);
				textView.setTextSize(11);
				StringBuilder builder=new StringBuilder();
				// One block per recorded call: with count 2 the loop reads the files
				// submitUserInfo1 and submitUserInfo2, and with count 0 the text stays empty.
				for (int i = 0; i <CYMasterApplication.count ; i++) {
					// getSaveData returns null only for an empty name, which this built name never
					// is, so data is used without a null check.
					CYMasterSaveData data =SharedPreferencesUtil.getSaveData(context, "submitUserInfo"+(i+1));
					builder.append("GameId: "+ ConfigUtil.getAppgameAppId(context)).append("\n");
					builder.append("接口:"+data.getMethod()).append("\n");
					builder.append("调用次数:第"+(i+1)+"次").append("\n");
					// Both flags default to true when the file lacks them, so an unwritten
					// snapshot shows the first label of each pair.
					if (data.isScreen()){
						builder.append("屏幕状态：横屏").append("\n");
					}else{
						builder.append("屏幕状态：竖屏").append("\n");
					}
					if (data.isDebug()){
						builder.append("当前环境：正式环境").append("\n");
					}else{
						builder.append("当前环境：测试环境").append("\n");
					}
					builder.append("zoneName:"+data.getZoneName()).append("\n");
					builder.append("profession:"+data.getProfession()).append("\n");
					builder.append("action:"+data.getAction()).append("\n");
					builder.append("friend:"+data.getFriend()).append("\n");
					builder.append("gameLevel:"+data.getGameLevel()).append("\n");
					builder.append("gender:"+data.getGender()).append("\n");
					builder.append("guildName:"+data.getGuildName()).append("\n");
					builder.append("guildTitleName:"+data.getGuildTitleName()).append("\n");
					builder.append("roleId:"+data.getRoleId()).append("\n");
					builder.append("roleName:"+data.getRoleName()).append("\n");
					builder.append("userName:"+data.getUserName()).append("\n");
					builder.append("vipLevel:"+data.getVipLevel()).append("\n");
					builder.append("guildId:"+data.getGuildId()).append("\n");
					builder.append("guildTitleId:"+data.getGuildTitleId()).append("\n");
					builder.append("professionId:"+data.getProfessionId()).append("\n");
					builder.append("roleCTime:"+data.getRoleCTime()).append("\n");
					builder.append("zoneId:"+data.getZoneId()).append("\n");
					builder.append("------------------------------------------------------------------------").append("\n");
				}
				textView.setText(builder);
				dialog.setView(scrollView);
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.create().show();
			}
		});


		TextView changeText = createTextView();
		changeText.setText("切换账号");
		changeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				// With a stored switch callback, that same callback is passed back to
				// setFloatViewSwitchAccountListener; otherwise a toast asks the game to call that
				// method first.
				if (CYMasterSDK.getInstance().switchCallback != null) {
					CYMasterSDK.getInstance()
							.setFloatViewSwitchAccountListener(context,
									CYMasterSDK.getInstance().switchCallback);
				} else {
					Toast.makeText(context, "请调用setFloatViewSwitchAccountListener接口",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		TextView exitText = createTextView();
		exitText.setText("退出账号");
		exitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				// The platform quit UI is used only when the SDK reports one; otherwise a toast
				// says the game's own exit UI applies and nothing else happens.
				if (CYMasterSDK.getInstance().hadPlatformQuitUI()) {
					CYMasterSDK.getInstance().quit(context,
							new CYMasterQuitCallBack() {

								@Override
								public void quit() {
									// Confirming quit tears down the SDK and then ends the
									// process, while cancel leaves the game running.
									CYMasterSDK.getInstance().destroySDK(context);
									System.exit(0);
								}

								@Override
								public void cancel() {
								}
							});
				} else {
					Toast.makeText(context, "使用游戏退出UI", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// getIdentifier looks up each id by name in the host package and returns 0 when it is not
		// defined, leaving that view with id 0.
		testView.setId(context.getResources().getIdentifier("cy_test_records", "id", context.getPackageName()));
		changeText.setId(context.getResources().getIdentifier("cy_test_switch", "id", context.getPackageName()));
		exitText.setId(context.getResources().getIdentifier("cy_test_quit", "id", context.getPackageName()));
		View divider1 = createDivider();
		View divider2 = createDivider();
		layout.addView(testView);
		layout.addView(divider1);
		layout.addView(changeText);
		layout.addView(divider2);
		layout.addView(exitText);
		
		setView(layout);
		// The back key and outside touches do not close the menu; each row dismisses it itself.
		setCancelable(false);
	}

	private TextView createTextView() {
		TextView textView = new TextView(context);
		textView.setLayoutParams(vgParams);
		textView.setTextColor(black);
		textView.setPadding(20, 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		return textView;
	}
	
	/**
	 * Builds a full-width 1dp gray line that is placed between rows.
	 */
	private View createDivider(){
		View view = new View(context);
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1));
		view.setLayoutParams(viewParams);
		view.setBackgroundColor(gray);
		return view;
	}
	/**
	 * Registers the listener like setOnDismissListener but returns this dialog, so calls can be
	 * chained.
	 */
	public TestDialog setOnDismissListener2(
			final OnDismissListener mOnDismissListener) {
		super.setOnDismissListener(mOnDismissListener);
		return this;
	}

}
