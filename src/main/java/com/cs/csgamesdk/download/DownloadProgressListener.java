package com.cs.csgamesdk.download;

/**
 * Progress of a file download, in bytes.
 */
public interface DownloadProgressListener {

    void onDownloadSize(int fileSize, int downloadSize);
}
