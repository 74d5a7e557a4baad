/*
 * Lists games with an icon, name, type and a progress button that drives each game's APK download,
 * install and launch. getView reads the saved state for the game's download URL from FileService.
 * It then sets the button's text, progress and DownloadService listener to match. The button text
 * itself acts as the state that DownloadClickListener branches on. DownloadProgress takes size
 * updates from DownloadService, fills the button, and starts installing once the downloaded size
 * equals the file size. The download button's tag holds the URL the row was last bound to.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.download.DownloadProgressListener;
import com.cs.csgamesdk.download.dao.FileService;
import com.cs.csgamesdk.download.service.DownloadService;
import com.cs.csgamesdk.http.response.GameInfo;
import com.cs.csgamesdk.imageloader.ImageLoader;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.ButtonProgress;

import java.util.List;

public class MoreGameAdapter extends ArrayAdapter<GameInfo> {

	/**
	 * Icon URLs are built as this prefix plus the game alias plus ".png", so an alias "foo" gives
	 * the prefix followed by "foo.png".
	 */
	public static final String ICON_URL_HEAD = "http://resource.example/images/2014/game/icon-big/";

	private ImageLoader mLoader;

	private FileService mFileService;

	/**
	 * Shared with the caller; listeners are registered here per URL, and downloads are started and
	 * stopped through it.
	 */
	private DownloadService mDownloadService;

	public MoreGameAdapter(Context context, List<GameInfo> objects, DownloadService downloadService) {

		super(context, 0, objects);

		mLoader = new ImageLoader(context);
		mFileService = new FileService(context);
		mDownloadService = downloadService;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					ResourceUtil.getLayoutId(getContext(), "cs_adapter_more_game"), parent, false);
			holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),
					"img_moregame_icon"));
			holder.name = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),
					"txt_moregame_name"));
			holder.type = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),
					"txt_moregame_type"));
			holder.download = (ButtonProgress) convertView.findViewById(ResourceUtil.getId(
					getContext(), "btn_moregame_download"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read before the tag is overwritten below. It is the URL this recycled row was last bound
		// to, or null for a new row. It is used to detach that earlier item's progress listener so
		// old updates stop reaching this button.
		String listenerKey = (String) holder.download.getTag();

		GameInfo gameInfo = getItem(position);
		if (gameInfo != null) {
			holder.name.setText(gameInfo.getName());
			holder.type.setText(gameInfo.getType());
			String url = gameInfo.getConfig().getDownLoadUrl();
			String iconUrl = ICON_URL_HEAD.concat(gameInfo.getAlias()).concat(".png");

			mLoader.displayImage(iconUrl, holder.icon);
			holder.download.setTag(url);
			// -1 is handled as having no saved state, which resets the button to the plain
			// download label.
			int downLoadState = mFileService.getDownLoadState(url);
			if (downLoadState != -1) {
				switch (downLoadState) {
				// download stopped
				case 1002: {
					mDownloadService.removeDownloadProgressListener(listenerKey);
					// The pair is read as downloaded length then total length, which set the
					// button's progress and max.
					int[] progress = mFileService.getDownloadLength(url);
					holder.download.setMax(progress[1]);
					holder.download.setProgress(progress[0]);
					holder.download.setText("继续");
				}
					break;
				// download complete
				case 1003: {
					mDownloadService.removeDownloadProgressListener(listenerKey);
					holder.download.reset();
					holder.download.setProgressColor(Color.parseColor("#00ff66"));
					// The package name is read from the saved APK so the label can choose between
					// opening the installed game and installing it.
					String packname = CommonUtil.getApkPackageName(getContext(),
							mFileService.getSavePath(url));
					boolean isInstall = CommonUtil.isInstallApk(getContext(), packname);
					holder.download.setText(isInstall ? "打开" : "安装");
				}
					break;
				// download in progress
				case 1004: {
					// The old row's listener is dropped before a listener for this URL is
					// attached, so updates for the running download reach the button now showing
					// it.
					holder.download.showPercentage();
					int[] progress = mFileService.getDownloadLength(url);
					holder.download.setMax(progress[1]);
					holder.download.setProgress(progress[0]);
					mDownloadService.removeDownloadProgressListener(listenerKey);
					mDownloadService.setDownloadProgressListener(url, new DownloadProgress(
							holder.download, url));
				}
					break;
				default:
					break;
				}
			} else {
				mDownloadService.removeDownloadProgressListener(listenerKey);
				holder.download.reset();
				holder.download.setText("下载");
			}
			// A new click listener is bound on every call so it captures this row's current URL
			// and button rather than a recycled row's.
			holder.download.setOnClickListener(new DownloadClickListener(url, holder.download));
		}
		return convertView;
	}
	
	private void installApk(String url) {
		// Does nothing when FileService has no save path for the URL.
		String savePath = mFileService.getSavePath(url);
		if (savePath != null) {
			CommonUtil.installApk(getContext(), savePath);
		}
	}

	private class ViewHolder {
		public ButtonProgress download;
		public ImageView icon;
		public TextView name;
		public TextView type;
	}

	private class DownloadClickListener implements View.OnClickListener {

		private ButtonProgress progress;
		private String downloadUrl;

		public DownloadClickListener(String downLoadUrl, ButtonProgress progress) {
			this.downloadUrl = downLoadUrl;
			this.progress = progress;
		}

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(downloadUrl)) {
				CommonUtil.showMessage(getContext(), "下载地址不存在");
				return;
			}
			// Branches on the label: download or continue start the download with percentage
			// shown, install runs the installer, and open launches the package read from the saved
			// file. Any other text, such as the percentage shown while downloading, stops the
			// download and switches the label to continue.
			String text = progress.getText();
			if (text.equals("下载") || text.equals("继续")) {
				progress.showPercentage();
				if (mDownloadService != null) {
					// One listener instance is registered for the URL and a second is passed to
					// download; both update the same button.
					mDownloadService.setDownloadProgressListener(downloadUrl, new DownloadProgress(
							progress, downloadUrl));
					mDownloadService.download(downloadUrl, new DownloadProgress(progress,
							downloadUrl), null);
				}
			} else if (text.equals("安装")) {
				installApk(downloadUrl);
			} else if (text.equals("打开")) {
				String temp = mFileService.getSavePath(downloadUrl);
				String packname = CommonUtil.getApkPackageName(getContext(), temp);
				CommonUtil.launchIntentFromPackageName(getContext(), packname);
			} else {
				mDownloadService.stopDownload(downloadUrl);
				mDownloadService.removeDownloadProgressListener(downloadUrl);
				progress.setText("继续");
			}
		}
	}

	/**
	 * Mirrors size updates for one URL onto the button it was created with.
	 */
	private class DownloadProgress implements DownloadProgressListener {

		private ButtonProgress progress;
		private String downloadUrl;

		public DownloadProgress(ButtonProgress progress, String downloadUrl) {
			this.progress = progress;
			this.downloadUrl = downloadUrl;
		}

		@Override
		public void onDownloadSize(int fileSize, int downloadSize) {
			progress.setMax(fileSize);
			progress.setProgress(downloadSize);
			// Completion is detected by equal sizes, e.g. 5000 of 5000 bytes. The label then
			// becomes install and installation starts straight away.
			if (fileSize == downloadSize) {
				progress.setText("安装");
				progress.setProgressColor(Color.parseColor("#00ff66"));
				// 安装apk
				installApk(downloadUrl);
			}
		}
	}

}
