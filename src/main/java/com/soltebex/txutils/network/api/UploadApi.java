/*
 * Retrofit multipart upload of one image. The file travels as a form part, while its name and key
 * go in the query string, and the reply is a TxFile holding the uploaded image address.
 */
package com.soltebex.txutils.network.api;

import com.soltebex.txutils.network.MainThreadCall;
import com.soltebex.txutils.network.model.TxFile;

import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 文件上传接口
 */
public interface UploadApi {

    @Multipart
    @POST("upload/image")
    MainThreadCall<TxFile> upload(@Query("file_name") String fileName, @Query("file_key") String fileKey, @Part MultipartBody.Part file);
}
