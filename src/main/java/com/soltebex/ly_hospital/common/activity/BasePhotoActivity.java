/*
 * Drives picking, cropping, compressing and uploading of images. Each open method starts the Album
 * picker with a request code, and onActivityResult routes by that code. Code 400 results go
 * through Durban cropping, which returns as 500; the others go straight to onImagesSelected or
 * onImagesPicked, and onSelectCanceled is called on cancel. compressImages runs Luban over a list
 * and, once every file is compressed, uploads the set through FileHelper and hands the server's
 * list to an ImageResultCallback.
 */
package com.soltebex.ly_hospital.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.common.util.StorageUtil;
import com.soltebex.txutils.FileHelper;
import com.soltebex.txutils.network.callback.UploadCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.TxMultiFile;
import com.soltebex.txutils.util.ToastUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;
import com.yanzhenjie.mediascanner.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class BasePhotoActivity extends BaseToolBarActivity {
    private static final String TAG = BasePhotoActivity.class.getName();

    private int statusBarColor;
    private int toolBarColor;
    private int navigationBarColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These colours are cached after super.onCreate and reused by every Album and Durban
        // screen this class starts. Because initViews and initData run inside super.onCreate
        // before these fields are set, pickers opened from those hooks get zero colours.
        statusBarColor = ContextCompat.getColor(this,R.color.colorPrimaryDark);
        toolBarColor = ContextCompat.getColor(this,R.color.colorPrimary);
        navigationBarColor = ActivityCompat.getColor(this,R.color.colorAccent);
    }

    public void openCamera(boolean fromCameraOnly){
        // Camera-only uses code 400, so the photo goes to the square crop; otherwise code 100
        // hands the shot to onImagesSelected uncropped.
        if(fromCameraOnly){
            Album.camera(this).start(400);
        }else {
            Album.camera(this).start(100);
        }
    }

    public void openAlbum(boolean single){
        // Both branches open the single-choice albumRadio picker and differ only in request code:
        // 400 sends the pick to cropping, while 200 passes it to onImagesPicked as is.
        if(single){
            Album.albumRadio(this)
                    .toolBarColor(toolBarColor)
                    .statusBarColor(statusBarColor)
                    .navigationBarColor(navigationBarColor)
                    .title("图库")
                    .columnCount(3)
                    .camera(true)
                    .start(400);
        }else {
            Album.albumRadio(this)
                    .toolBarColor(toolBarColor)
                    .statusBarColor(statusBarColor)
                    .navigationBarColor(navigationBarColor)
                    .title("图库")
                    .columnCount(3)
                    .camera(true)
                    .start(200);
        }
    }

    public void openAlbumWithChecked(boolean single, ArrayList<String> checkList, int maxCount){
        // When single is true, code 400 sends the result to cropping; otherwise code 300 delivers
        // it to onImagesPicked. maxCount limits the selection and checkList preselects those
        // paths.
        if(single){
            Album.album(this)
                    .toolBarColor(toolBarColor)
                    .statusBarColor(statusBarColor)
                    .navigationBarColor(navigationBarColor)
                    .title("图库")
                    .selectCount(maxCount)
                    .columnCount(3)
                    .camera(true)
                    .checkedList(checkList) // 已选中的数据。
                    .start(400);
        }else {
            Album.album(this)
                    .toolBarColor(toolBarColor)
                    .statusBarColor(statusBarColor)
                    .navigationBarColor(navigationBarColor)
                    .title("图库")
                    .selectCount(maxCount)
                    .columnCount(3)
                    .camera(true)
                    .checkedList(checkList) // 已选中的数据。
                    .start(300);
        }
    }

    private void cropImages(ArrayList<String> images){
        // Crops every input path to a 1:1 ratio capped at 500x500 and saves each as JPEG quality
        // 80 in the app storage directory. With the controller bar disabled, only pinch scaling is
        // offered. The result returns under request code 500.
        Durban.with(this)
                .title("图片裁剪")
                .toolBarColor(toolBarColor)
                .statusBarColor(statusBarColor)
                .navigationBarColor(navigationBarColor)
                .inputImagePaths(images)
                .outputDirectory(StorageUtil.getStorageDir(this))
                .maxWidthHeight(500, 500)
                .aspectRatio(1.0F, 1.0F)
                .compressFormat(Durban.COMPRESS_JPEG)
                .compressQuality(80)
                .gesture(Durban.GESTURE_SCALE)
                .controller(Controller.newBuilder()
                        .enable(false)
                        .rotation(false)
                        .rotationTitle(false)
                        .scale(false)
                        .scaleTitle(false)
                        .build())
                .requestCode(500)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 100, 200, 300 and 500 forward only a non-empty result list, so an OK result with
        // no paths does nothing. RESULT_CANCELED calls onSelectCanceled for every code except 600,
        // and other result codes are ignored.
        switch (requestCode){
            case 100:
                if (resultCode == RESULT_OK) {
                    List<String> pathList = Album.parseResult(data);
                    if (pathList.size() > 0) {
                        onImagesSelected(pathList);
                    }
                }else if (resultCode == RESULT_CANCELED){
                    onSelectCanceled();
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> strings = Album.parseResult(data);
                    if(strings.size()>0){
                        onImagesPicked(strings);
                    }
                }else if (resultCode == RESULT_CANCELED){
                    onSelectCanceled();
                }
                break;
            case 300:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> list = Album.parseResult(data);
                    if(list.size()>0){
                        onImagesPicked(list);
                    }
                }else if (resultCode == RESULT_CANCELED){
                    onSelectCanceled();
                }
                break;
            case 400:
                if (resultCode == RESULT_OK) {
                    cropImages(Album.parseResult(data));
                }else if (resultCode == RESULT_CANCELED){
                    onSelectCanceled();
                }
                break;
            case 500:
                if(resultCode == RESULT_OK){
                    ArrayList<String> resultPathList = Durban.parseResult(data);
                    // Scans the cropped files so the media store and gallery see them before they
                    // are passed on.
                    new MediaScanner(this).scan(resultPathList);
                    if(resultPathList.size()>0){
                        onImagesPicked(resultPathList);
                    }
                }else if (resultCode == RESULT_CANCELED){
                    onSelectCanceled();
                }
                break;
            case 600:
                if(resultCode == RESULT_OK){
                    // Code 600 forwards the parsed list with no size check and no cancel handling.
                    onImagesPicked(Album.parseResult(data));
                }
                break;
        }
    }

    /**
     * Receives photos taken through openCamera(false) under code 100.
     */
    protected abstract void onImagesSelected(List<String> images);

    protected void compressImages(List<String> images, final ImageResultCallback callback){
        // The dialog is not cancelable by the user; it stays up until compression fails or the
        // upload ends.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "加载中...", false, false);
        final List<String> result = new ArrayList<>();
        // ignoreBy(100) lets files under Luban's size threshold skip compression, and outputs are
        // written to the app storage directory.
        Luban.with(this)
                .load(images)
                .ignoreBy(100)
                .setTargetDir(StorageUtil.getStorageDir(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        result.add(file.getAbsolutePath());
                        // The upload starts only when the success count matches the input count;
                        // with three images, the third onSuccess triggers uploadImages. Paths are
                        // appended in the order the callbacks arrive.
                        if(result.size() == images.size()){
                            uploadImages(progressDialog,result,callback);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error, callback is never invoked; the user is told.
                        progressDialog.dismiss();
                        ToastUtils.show("图片压缩失败，请重试");
                    }
                })
                .launch();
    }

    private void uploadImages(final ProgressDialog dialog, final List<String> images, final ImageResultCallback callback){
        // Both outcomes dismiss the shared dialog. On success the callback receives the list from
        // the upload result; on failure the user sees a network toast and the callback is not
        // called.
        FileHelper.uploadFiles(this, images, new UploadCallback() {
            @Override
            public void onSuccess(TxMultiFile result) {
                dialog.dismiss();
                callback.onImagesReady(result.getResult());
            }

            @Override
            public void onProgress(int progress, long total) {

            }

            @Override
            public void onError(TxException e) {
                dialog.dismiss();
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

    /**
     * Receives results from codes 200, 300, 500 and 600.
     */
    protected abstract void onImagesPicked(List<String> pathList);

    protected abstract void onSelectCanceled();

    /**
     * Implemented by callers of compressImages to receive the list produced by the upload.
     */
    public interface ImageResultCallback{
        void onImagesReady(List<String> images);
    }

}
