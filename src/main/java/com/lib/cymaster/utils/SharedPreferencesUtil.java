/*
 * Persists one snapshot of an SDK call and its role data into a private preferences file, and
 * reads such a snapshot back into a CYMasterSaveData object. saveDate names the file by appending
 * the call count to the method name. getSaveData opens the name it is given unchanged, so a reader
 * must pass that combined name, for example "submitUserInfo" plus 2 giving "submitUserInfo2". Each
 * call writes or reads one whole file, and no state is kept between calls.
 */
package com.lib.cymaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentetix.master.contacts.CYMasterGameAction;
import com.rentetix.master.entity.CYMasterConfig;
import com.rentetix.master.entity.user.CYMasterPlatformSubUserInfo;
import com.rentetix.master.utils.LogUtil;

public class SharedPreferencesUtil {
	/**
	 * 存入接口数据
	 * 
	 * @param context
	 * @param methodName
	 *            方法名
	 * @param count
	 *            调用次数
	 * @param action
	 * @param userInfo
	 */
	public static void saveDate(Context context, String methodName, int count,
			CYMasterGameAction action, CYMasterPlatformSubUserInfo userInfo) {

		// An empty or null method name shows a toast and returns before any file is opened.
		if (TextUtils.isEmpty(methodName)) {
			Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// The file name is methodName followed by count, so "submitUserInfo" and 3 give
		// "submitUserInfo3"; saving again with the same pair overwrites that snapshot's keys.
		SharedPreferences preferences = context.getSharedPreferences(methodName
				+ count, android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("method", methodName);
		// action here and userInfo below are dereferenced, so both must be non-null.
		editor.putString("action", action.toString());
		editor.putInt("count", count);

		editor.putInt("professionId", userInfo.getProfessionId());
		editor.putString("profession", userInfo.getProfession());
		editor.putString("guildName", userInfo.getGuildName());
		editor.putInt("guildId", userInfo.getGuildId());
		editor.putInt("guildTitleId", userInfo.getGuildTitleId());
		editor.putString("guildTitleName", userInfo.getGuildTitleName());

		editor.putString("gender", userInfo.getGender());
		editor.putString("userName", userInfo.getUserName());
		editor.putString("roleName", userInfo.getRoleName());
		editor.putString("roleId", userInfo.getRoleId());
		editor.putString("gameLevel", userInfo.getGameLevel());
		editor.putString("zoneId", userInfo.getZoneId());
		editor.putString("zoneName", userInfo.getZoneName());
		editor.putLong("roleCTime", userInfo.getRoleCTime());
		editor.putString("vipLevel", userInfo.getVipLevel());
		editor.putString("friend", userInfo.buildQihoo360FriendList());

		// Screen orientation and the debug flag come from fresh CYMasterConfig instances, not from
		// the arguments.
		editor.putBoolean("screen", new CYMasterConfig().isLandscape());
		editor.putBoolean("debug", new CYMasterConfig().isDebug());

		editor.commit();
		// The logged result comes from a second commit of the same editor, made after the first
		// commit has already written the values.
		LogUtil.e("提交数据成功：" + editor.commit());
	}

	/**
	 * 取出SharedPreferences中的数据
	 * 
	 * @param context
	 * @param methodName
	 * @return 返回数据类对象
	 */
	public static CYMasterSaveData getSaveData(Context context,
			String methodName) {
		// Same empty-name guard as saveDate, but here the caller gets null instead of data.
		if (TextUtils.isEmpty(methodName)) {
			Toast.makeText(context, "方法名不能为空", Toast.LENGTH_LONG).show();
			return null;
		}
		CYMasterSaveData data = new CYMasterSaveData();
		// The name is used as given, so it must already carry the count suffix that saveDate
		// appended.
		SharedPreferences preferences = context.getSharedPreferences(methodName,
				android.content.Context.MODE_PRIVATE);
		data.setAction(preferences.getString("action", null));
		// Missing keys fall back to -1 for numbers, null for strings and true for both flags, so a
		// file that was never written still yields an object holding these defaults rather than
		// null.
		data.setCount(preferences.getInt("count", -1));
		data.setProfessionId(preferences.getInt("professionId", -1));
		data.setProfession(preferences.getString("profession", null));
		data.setGuildName(preferences.getString("guildName", null));
		data.setGuildId(preferences.getInt("guildId", -1));
		data.setGuildTitleId(preferences.getInt("guildTitleId", -1));
		data.setGuildTitleName(preferences.getString("guildTitleName", null));
		data.setGender(preferences.getString("gender", null));
		data.setUserName(preferences.getString("userName", null));
		data.setRoleName(preferences.getString("roleName", null));
		data.setRoleCTime(preferences.getLong("roleCTime", -1));
		data.setRoleId(preferences.getString("roleId", null));
		data.setGameLevel(preferences.getString("gameLevel", null));
		data.setZoneId(preferences.getString("zoneId", null));
		data.setZoneName(preferences.getString("zoneName", null));
		data.setVipLevel(preferences.getString("vipLevel", null));
		data.setFriend(preferences.getString("friend", null));
		data.setMethod(preferences.getString("method", null));
		data.setScreen(preferences.getBoolean("screen", true));
		data.setDebug(preferences.getBoolean("debug", true));
		LogUtil.e("提取数据：" + data.toString());
		return data;
	}
}
