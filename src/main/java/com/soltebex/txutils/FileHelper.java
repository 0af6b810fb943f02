/*
 * Moves files to and from the server over two HTTP stacks. Multi-file upload and download use
 * OkHttpUtils request builders, with callback adapters that turn the library's fractional progress
 * into a whole percent and wrap failures in TxException. Single-image upload goes through a
 * Retrofit UploadApi that ServiceFactory builds on a long-timeout client. When a URI's path is not
 * a real file, the path is looked up through MediaStore, and uploaded image names get a timestamp
 * prefix.
 */
package com.soltebex.txutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.soltebex.txutils.log.Logger;
import com.soltebex.txutils.network.api.UploadApi;
import com.soltebex.txutils.network.callback.DownloadCallback;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.callback.UploadCallback;
import com.soltebex.txutils.network.download.FileDownloadCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.TxFile;
import com.soltebex.txutils.network.model.TxMultiFile;
import com.soltebex.txutils.util.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class FileHelper {

    private static final String TAG = FileHelper.class.getSimpleName();

    /**
     * Every path is checked before any request is built; the first missing file reports an error
     * through the callback and nothing is sent. The server URL comes from the ly.server system
     * property, falling back to a built-in default. An empty list skips the loop and still posts a
     * request that carries only the act field.
     */
    public static void uploadFiles(Context context, List<String> filePathList, final UploadCallback callback) {
        //上传的路径
        String url = System.getProperty("ly.server", "http://cloud.hospital-app.example") + "/pu/upload.php";
        //参数
        Map<String, String> params = new HashMap<>();
        // Sent as an ordinary form field next to the file parts.
        params.put("act", "multi");
        //把文件添加到容器
        PostFormBuilder post = OkHttpUtils.post();
        for (int i = 0, size = filePathList.size(); i < size; i++) {
            String filePath = filePathList.get(i);
            File file = new File(filePath);
            if (!file.exists()) {
                Logger.log(context.getString(R.string.file_not_exist));
                callback.onError(new TxException(context.getString(R.string.file_not_exist)));
                return;
            }
            // All parts share the field name "file[]", so the server receives them as one array;
            // each part keeps the file's own name, with no timestamp prefix.
            post.addFile("file[]", file.getName(), file);
        }

        //开始上传
        post.url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress arrives as a fraction and is truncated, not rounded: 0.456
                        // becomes 45.
                        int percent = (int) (progress * 100);
                        callback.onProgress(percent, total);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // A reply that does not parse, or whose isSuccess is false, is reported as
                        // an error that carries the raw response text.
                        TxMultiFile file = JsonUtils.fromJson(response, TxMultiFile.class);
                        if (file != null && file.isSuccess()) {
                            callback.onSuccess(file);
                        } else {
                            callback.onError(new TxException(response));
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(new TxException(e.getMessage()));
                    }
                });
    }

    /**
     * Tries the URI's path as a plain file path first and asks MediaStore only when no file exists
     * there. An unresolved path reports through onFailure without any network call.
     */
    public static void uploadImage(Uri uri, ErrorHandlingCallback<TxFile> callback) {
        String filePath = uri.getPath();
        File file = new File(filePath);
        if (!file.exists()) {
            filePath = getRealPathFromUri(uri);
        }
        if (filePath == null) {
            callback.onFailure(new TxException(TxFramework.getInstance().getContext().getString(R.string.file_not_exist)));
            return;
        }

        // A separate client with 300-second connect and read timeouts. createServiceWithClient
        // adds the header interceptor to a copy of it and does not cache the resulting service.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        UploadApi uploadApi = ServiceFactory.createServiceWithClient(UploadApi.class, client);

        // The name becomes the 14-digit yyyyMMddHHmmss time followed by the original name, so
        // "a.jpg" turns into those digits plus "a.jpg".
        String fileName = prependTimestamp(new File(filePath).getName());
        file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);

        // The same timestamped name goes both as a call argument and as the part's filename; the
        // Retrofit result goes straight to the caller's callback.
        uploadApi.upload(fileName, "file", body)
                .enqueue(callback);
    }

    /**
     * Tagging with the URL lets the request be found or cancelled later through OkHttpUtils by
     * that same URL.
     */
    public static void downloadFile(String url, String dest, String fileName, final DownloadCallback callback) {
        OkHttpUtils.get()
                .url(url)
                .tag(url)
                .build()
                .execute(new FileDownloadCallback(dest, fileName) {

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        int percent = (int) (progress * 100);
                        callback.onProgress(percent, total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(new TxException(e.getMessage()));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Returns null when the query gives no cursor or no rows. getColumnIndexOrThrow throws if the
     * cursor has no DATA column.
     */
    public static String getRealPathFromUri(Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = TxFramework.getInstance().getContext().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path;
    }

    public static String prependTimestamp(String fileName) {
        // The fixed locale keeps the digits Western; the device's default time zone decides the
        // hour, and resolution is one second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String date = dateFormat.format(new Date());
        return TextUtils.concat(date, fileName).toString();
    }

}
