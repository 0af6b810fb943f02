/*
 * Listener for one file download: progress updates, then either the saved File or a TxException.
 */
package com.soltebex.txutils.network.callback;

import com.soltebex.txutils.network.exception.TxException;

import java.io.File;

/**
 * 文件下载回调
 */
public interface DownloadCallback {

    /**
     * @param progress 进度百分比 0-100
     * @param total    总字节数
     */
    void onProgress(int progress, long total);

    void onSuccess(File file);

    void onError(TxException e);
}
