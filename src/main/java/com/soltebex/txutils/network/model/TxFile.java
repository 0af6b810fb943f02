/*
 * Upload reply: the common envelope fields plus the image address.
 */
package com.soltebex.txutils.network.model;

/**
 * 单个文件上传的结果，img为上传后的图片地址
 */
public class TxFile extends HttpResult<Object> {
    private String img;

    public String getImg() {
        return img;
    }
}
