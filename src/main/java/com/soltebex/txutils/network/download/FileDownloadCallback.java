/*
 * Passes the target directory and file name to FileCallBack unchanged; subclasses supply its
 * progress and result methods.
 */
package com.soltebex.txutils.network.download;

import com.zhy.http.okhttp.callback.FileCallBack;

/**
 * 下载文件到指定目录和文件名的回调
 */
public abstract class FileDownloadCallback extends FileCallBack {

    public FileDownloadCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }
}
