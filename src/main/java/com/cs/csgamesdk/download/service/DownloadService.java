/*
 * A bound service that runs at most one FileDownloader per URL. Clients bind, reach the service
 * through DownloadBinder, and call download, which stores the progress listener and queues a
 * DownloadTask on ThreadPoolManager. The task creates the save directory, registers the loader,
 * signals start, and forwards progress to whichever listener is stored for the URL at that moment.
 * stopDownload ends and unregisters a loader, and the listener methods swap the progress target
 * without touching the download. Both maps are used from the caller's thread and from pool
 * threads.
 */
package com.cs.csgamesdk.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.cs.csgamesdk.download.DownloadProgressListener;
import com.cs.csgamesdk.download.FileDownloader;
import com.cs.csgamesdk.util.CommonUtil;

import java.io.File;
import java.util.HashMap;

public class DownloadService extends Service {

	public static final String TAG = "DownloadService";

	/**
	 * Keyed by URL; an entry exists from the moment a task starts its loader until stopDownload
	 * removes it or the download throws.
	 */
	private HashMap<String, FileDownloader> mFileDownloadMap = new HashMap<String, FileDownloader>();
	/**
	 * Consulted on every progress update, so a listener replaced or removed mid-download takes
	 * effect at the next update.
	 */
	private HashMap<String,DownloadProgressListener> mDownloadSizeCallbackMap = new HashMap<String,DownloadProgressListener>();

	@Override
	public IBinder onBind(Intent arg0) {
		return new DownloadBinder();
	}

	public class DownloadBinder extends Binder {

		public DownloadService getService() {
			return DownloadService.this;
		}

	}

	/**
	 * 监听该service是否启动下载
	 */
	public interface OnStartDownLoadListener {
		void onStartDownload();
	}

	/**
	 * 下载的任务
	 */
	private class DownloadTask implements Runnable {
		private String url;
		private OnStartDownLoadListener startListener;

		public DownloadTask(String url, OnStartDownLoadListener startListener) {
			super();
			this.url = url;
			this.startListener = startListener;
		}

		@Override
		public void run() {
			// If the directory cannot be created, the task ends without calling the start
			// listener.
			File saveDir = CommonUtil.createDir("CY93SDK1.0");
			if (saveDir != null) {
				FileDownloader loader = mFileDownloadMap.get(url);
				if(loader == null){
					loader = new FileDownloader(getApplicationContext(), url, saveDir, 3);
					// The loader is registered before downloading begins, so later download calls
					// for this URL are ignored until stopDownload removes it or the download fails.
					mFileDownloadMap.put(url, loader);
					if (startListener != null) {
						startListener.onStartDownload();
					}
					try {
						loader.download(new DownloadProgressListener() {
							@Override
							public void onDownloadSize(int fileSize, int downloadSize) {
								DownloadProgressListener listener = mDownloadSizeCallbackMap.get(url);
								if(listener !=null){
									listener.onDownloadSize(fileSize, downloadSize);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// Removes the entry only if it still maps to this loader, so a newer
						// loader registered for the same URL is left alone.
						if (mFileDownloadMap.get(url) == loader) {
							mFileDownloadMap.remove(url);
						}
					}
				}			
			}
		}
	}

	public void download(String url, DownloadProgressListener downloadSizeCallback,
			OnStartDownLoadListener startListener) {
		// The map is filled later, on a pool thread, so calls made before that point each queue a
		// task; any task that then finds a loader already registered does nothing.
		FileDownloader loader = mFileDownloadMap.get(url);
		if(loader == null){
			mDownloadSizeCallbackMap.put(url, downloadSizeCallback);
			DownloadTask task = new DownloadTask(url, startListener);
			ThreadPoolManager.getInstance().execute(task);
			return;
		}
	}

	public void stopDownload(String url) {
		FileDownloader loader = mFileDownloadMap.get(url);
		if(loader != null){
			// exit() is called on the loader before its map entry is removed.
			loader.exit();
			mFileDownloadMap.remove(url);
		}
	}

	/**
	 * 设置下载监听
	 * @param url 下载地址
	 * @param downloadSizeCallback 监听
	 */
	public void setDownloadProgressListener(String url,DownloadProgressListener downloadSizeCallback){
		// Keeps an existing listener for the URL; to replace it, call
		// removeDownloadProgressListener first.
		if(mDownloadSizeCallbackMap != null && !mDownloadSizeCallbackMap.containsKey(url)){
			mDownloadSizeCallbackMap.put(url,downloadSizeCallback);
		}
	}

	/**
	 * 移除下载监听
	 * @param url 下载地址
	 */
	public void removeDownloadProgressListener(String url){
		if(mDownloadSizeCallbackMap != null){
			mDownloadSizeCallbackMap.remove(url);
		}
	}
	
}
