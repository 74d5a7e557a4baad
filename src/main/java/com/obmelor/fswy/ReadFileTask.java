/*
 * Unpacks one packed asset into separate files under a writable directory on a background thread
 * and reports each file to Unity. doInBackground first reads a header: a 4-byte entry count, then
 * for each entry its id, start offset, size and path length as 4-byte values, followed by the
 * UTF-8 path. It then copies each entry's bytes in turn from the same stream. Each finished file
 * triggers publishProgress, which onProgressUpdate forwards to the Unity object "MainCamera", and
 * a normal finish sends a completion message from onPostExecute.
 */
package com.obmelor.fswy;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadFileTask extends AsyncTask<Void, String, Void> {
	/**
	 * Header record for one packed file; data is never filled by this task, which streams bytes
	 * straight to disk.
	 */
	class OneFileInfo
	{
		public int id        = 0;
		public int startPos  = 0;
		public int size      = 0;
		public int pathLength =0;
		public String path    = "";

		public byte[] data = null;
	};


	public ReadFileTask(Context ctx, String persistentDataPath, String packFileName)
	{
		this.persistentDataPath = persistentDataPath;
		// Ensures the path ends with a slash so entry paths can be appended directly, e.g.
		// "/files" becomes "/files/".
		if (!this.persistentDataPath.endsWith("/"))
			this.persistentDataPath += "/";
		this.packFileName = packFileName;
		this.ctx = ctx;
	}

    @Override
    protected void onPreExecute() {

    }

    @Override
	protected Void doInBackground(Void... params) {
		InputStream asset = null;
		FileOutputStream outputStream = null;
		try
		{
			SparseArray<OneFileInfo> allFile = new SparseArray<OneFileInfo>();
			StringBuilder builder = new StringBuilder();
			asset = this.ctx.getResources().getAssets().open(packFileName);
			BufferedInputStream fileReader = new BufferedInputStream(asset);

			byte[] countData = new byte[4];
			fileReader.read(countData, 0, 4);

			int allCount = BitConverter.toInt(countData, 0);
			for (int i = 0; i < allCount; ++i)
			{
				byte[] idData = new byte[4];
				fileReader.read(idData, 0, 4);
				int Id = BitConverter.toInt(idData, 0);

				byte[] startPos = new byte[4];
				fileReader.read(startPos, 0, 4);
				int start = BitConverter.toInt(startPos, 0);

				byte[] sizeData = new byte[4];
				fileReader.read(sizeData, 0, 4);
				int size = BitConverter.toInt(sizeData, 0);

				byte[] pathLengthData = new byte[4];
				fileReader.read(pathLengthData, 0, 4);
				int pathLength = BitConverter.toInt(pathLengthData, 0);

				byte[] pathData = new byte[pathLength];
				fileReader.read(pathData, 0, pathLength);
				String path = new String(pathData, "utf-8");

				OneFileInfo temp= new OneFileInfo();
				temp.id = Id;
				temp.size = size;
				temp.pathLength = pathLength;
				temp.path = path;
				temp.startPos = start;

				// Entries are keyed by id, so a repeated id replaces its earlier entry. The copy
				// loop below visits entries in ascending id order, and that order must match the
				// order in which their bytes follow in the pack.
				allFile.put(Id, temp);
			}

			int sizeInt = allFile.size();
			int readAt = 0;
			for (int i = 0; i < allFile.size(); ++i)
			{
				OneFileInfo temp = allFile.get(allFile.keyAt(i));
				int startPos = temp.startPos;
				int size     = temp.size;
				String fromPack = temp.path;

				String toPath = persistentDataPath + fromPack;
				File file = new File(toPath);
				// An existing file is removed before being rewritten, so each extraction replaces
				// earlier output.
				if (file.exists())
					file.delete();
				outputStream = new FileOutputStream(toPath, false);

				for (int count = 0; count < size; )
				{
					// Copies in chunks of at most 1024 bytes, advancing by the count actually
					// read; a 2500-byte entry takes reads of 1024, 1024 and 452 when each read is
					// filled.
					int ramaining = size - count;
					byte[] arrangeFile = null;
					if (ramaining < 1024)
					{
						arrangeFile = new byte[ramaining];
					}
					else
					{
						arrangeFile = new byte[1024];
					}
					int n = fileReader.read(arrangeFile, 0, arrangeFile.length);
					if (n < 0)
						throw new EOFException();
					outputStream.write(arrangeFile, 0, n);
					count += n;
				}

				outputStream.flush();
				outputStream.close();
        		readAt++;
                // Progress text is "done,total,path", e.g. "3,10,ui/a.png" after the third of ten
                // files.
                builder.delete(0, builder.length());
                builder.append(readAt);
                builder.append(",");
                builder.append(sizeInt);
                builder.append(",");
                builder.append(fromPack);
                publishProgress(builder.toString());
			}

			fileReader.close();
		}
		catch(Exception e)
		{
			// Any exception stops extraction early; the task is cancelled, so onPostExecute does not
			// report completion.
			e.printStackTrace();
			cancel(false);
		}
		finally
		{
			// Closes the current output stream if an exception left it open, and always closes the
			// asset stream.
			try { if (outputStream != null) outputStream.close(); } catch (IOException ignored) {}
			try { if (asset != null) asset.close(); } catch (IOException ignored) {}
		}
        return null;
	}

    /**
     * 这里的String参数对应AsyncTask中的第二个参数
     * 在doInBackground方法当中，每次调用publishProgress方法都会触发onProgressUpdate执行
     * onProgressUpdate是在UI线程中执行，所有可以对UI空间进行操作
     */
    @Override
    protected void onProgressUpdate(String... values) {
		UnityPlayer.UnitySendMessage("MainCamera", "UpdateUPKProgress",values[0]);
    }

    /**
     * 当AsyncTask结束时触发这个方法
     * 和onPreExecute一样，都是在UI线程中执行，具有更新UI的操作权限
     */
    @Override
    protected void onPostExecute(Void result) {
		UnityPlayer.UnitySendMessage("MainCamera", "AfterExtraUPKSucess","");
    }

	private String packFileName="";
	private Context ctx=null;
	private String persistentDataPath="";
}
