/*
 * Multi-file upload reply with its own success flag, separate from HttpResult, and the list of
 * returned strings.
 */
package com.soltebex.txutils.network.model;

import java.util.List;

/**
 * 多文件上传的结果，result为上传后的文件列表
 */
public class TxMultiFile {
    private boolean success;
    private List<String> result;

    public boolean isSuccess() {
        return success;
    }

    public List<String> getResult() {
        return result;
    }
}
