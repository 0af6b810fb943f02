/*
 * Lets the user write a text reply to a question, attach up to three images and send it through
 * QuestionApi.replyQuestion. Picked images collect in the pictures list, which
 * PictureDeleteAdapter shows in the grid. Tapping the toolbar's send text checks the input,
 * compresses any images through BasePhotoActivity, then sends the request. On success the returned
 * replies go into the result Intent with result code 15 and the activity finishes. The question id
 * comes from the launching Intent's long extra "key1", defaulting to 0.
 */
package com.soltebex.ly_hospital.communicate.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.OnClick;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.QuestionApi;
import com.soltebex.ly_hospital.common.activity.BasePhotoActivity;
import com.soltebex.ly_hospital.common.widget.NoScrollGridView;
import com.soltebex.ly_hospital.communicate.adapter.PictureDeleteAdapter;
import com.soltebex.ly_hospital.model.Reply;
import com.soltebex.ly_hospital.model.ReplyResult;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.util.CipherUtil;
import com.soltebex.txutils.util.JsonUtils;
import com.soltebex.txutils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */

public class CommentActivity extends BasePhotoActivity {

    private QuestionApi communicateApi;
    private PictureDeleteAdapter pictureAdapter;
    /**
     * Passed to pictureAdapter; every change to it is followed by notifyDataSetChanged so the grid
     * redraws.
     */
    private ArrayList<String> pictures = new ArrayList<>();

    private EditText etContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initViews() {
        communicateApi = ServiceFactory.createService(QuestionApi.class);
        etContent = (EditText) findViewById(R.id.et_content);
        NoScrollGridView gvPicture = (NoScrollGridView) findViewById(R.id.gv_picture);
        pictureAdapter = new PictureDeleteAdapter(this, pictures);
        gvPicture.setAdapter(pictureAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // Shows the toolbar's right text view and labels it with the send string.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getText(R.string.send));
    }

    /**
     * Receives compressed image paths, or null when nothing is attached. The trimmed content must
     * be non-empty and at least 3 characters long, so "ab" is rejected with a toast and nothing is
     * sent.
     */
    private void submitComment(List<String> paths) {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入内容");
            return;
        }
        if (content.length() < 3) {
            ToastUtils.show(this, "评论不能小于三个字符");
            return;
        }
        // The path list is turned into JSON and then passed through CipherUtil.encode; with no
        // images the pics argument is null.
        String pics = paths != null ? CipherUtil.encode(JsonUtils.toJson(paths)) : null;
        communicateApi.replyQuestion(getIntent().getLongExtra("key1", 0), content, pics)
                .enqueue(new ErrorHandlingCallback<ReplyResult>(this) {
                    @Override
                    public void onSuccess(ReplyResult data) {
                        ToastUtils.show(CommentActivity.this, "评论成功");
                        // getReplies returns an ArrayList, the only type
                        // putParcelableArrayListExtra takes.
                        ArrayList<Reply> list = data.getReplies();
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("key1", list);
                        // The caller receives result code 15, with the replies under the same
                        // "key1" name used for the incoming question id.
                        setResult(15, intent);
                        finish();

                    }

                    @Override
                    public void onError(TxException e) {
                        showError(e);
                    }
                });
    }

    @Override
    public String getTitleText() {
        return getString(R.string.comment);
    }

    @OnClick(R.id.tvRight)
    public void onClick() {
        // Rejects empty or whitespace-only input before the keyboard is hidden or any compression
        // starts.
        if (etContent.getText().toString().trim().equals("")) {
            ToastUtils.show(this, "请输入内容！");
            return;
        }
        hideSoftInput();
        // With attachments, sending waits until compressImages reports the compressed paths
        // through its callback.
        if (pictures.size() > 0) {
            compressImages(pictures, new BasePhotoActivity.ImageResultCallback() {
                @Override
                public void onImagesReady(List<String> images) {
                    submitComment(images);
                }
            });
        } else {
            submitComment(null);
        }
    }

    @OnClick({R.id.iv_camera, R.id.iv_album})
    public void onClick(View view) {
        // The limit is checked before a picker opens. With two images the camera still opens and
        // can bring the count to three, and the album gets the current list and a maximum of 3.
        if (pictures.size() < 3) {
            switch (view.getId()) {
                case R.id.iv_camera:
                    openCamera(false);
                    break;
                case R.id.iv_album:
                    openAlbumWithChecked(false, pictures, 3);
                    break;
            }
        } else {
            ToastUtils.show(this, "最多可上传三张图片");
        }
    }

    @Override
    protected void onSelectCanceled() {

    }

    @Override
    protected void onImagesSelected(List<String> images) {
        // Appends the new images to the current selection.
        pictures.addAll(images);
        pictureAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onImagesPicked(List<String> images) {
        // Replaces the whole selection with the given list instead of appending.
        pictures.clear();
        pictures.addAll(images);
        pictureAdapter.notifyDataSetChanged();
    }
}
