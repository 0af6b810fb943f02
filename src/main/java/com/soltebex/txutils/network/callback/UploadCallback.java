/*
 * Listener for a file upload: progress updates, then either the TxMultiFile result or a
 * TxException.
 */
package com.soltebex.txutils.network.callback;

import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.TxMultiFile;

/**
 * 文件上传回调
 */
public interface UploadCallback {

    /**
     * @param progress 进度百分比 0-100
     * @param total    总字节数
     */
    void onProgress(int progress, long total);

    void onSuccess(TxMultiFile result);

    void onError(TxException e);
}
