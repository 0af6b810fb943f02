/*
 * Composes a new question with a title, a rich-text HTML body and up to nine images, and posts it
 * through QuestionApi.createQuestion. The publish text, insert-link icon and add-picture icon all
 * go to one onClick switch. Add-picture opens an action sheet, and onItemClick maps the chosen
 * item to the camera or the album. validateAndPublish checks the title and body and compresses any
 * attached images; publish then sends the request and posts a PublishEvent on the default EventBus
 * before finishing. Leaving asks for confirmation unless the title, body and pictures are all
 * empty.
 */
package com.soltebex.ly_hospital.communicate.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aihook.alertview.library.AlertView;
import com.aihook.alertview.library.OnItemClickListener;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.QuestionApi;
import com.soltebex.ly_hospital.common.activity.BasePhotoActivity;
import com.soltebex.ly_hospital.common.widget.NoScrollGridView;
import com.soltebex.ly_hospital.communicate.adapter.PictureDeleteAdapter;
import com.soltebex.ly_hospital.event.PublishEvent;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.CipherUtil;
import com.soltebex.txutils.util.JsonUtils;
import com.soltebex.txutils.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 发表
 */

public class PublishActivity extends BasePhotoActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * These fields are assigned by PublishActivity_ViewBinding, so they cannot be private.
     */
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    RichEditor etContent;
    @BindView(R.id.action_insert_link)
    ImageView actionInsertLink;
    @BindView(R.id.iv_add_pic)
    ImageView ivAddPic;
    @BindView(R.id.gv_picture)
    NoScrollGridView gvPicture;

    private QuestionApi communicateApi;
    private PictureDeleteAdapter pictureAdapter;
    /**
     * Read by the nine-image limit, the exit check and compression, and shown by pictureAdapter.
     */
    private ArrayList<String> pictures = new ArrayList<>();

    @Override
    public String getTitleText() {
        return getString(R.string.learning);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // Hides the base toolbar's right button and uses the bound tvRight instead, routed to this
        // activity's onClick.
        rightButton.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getText(R.string.publish));
        tvRight.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        actionInsertLink.setOnClickListener(this);
        ivAddPic.setOnClickListener(this);
        pictureAdapter = new PictureDeleteAdapter(this, pictures);
        gvPicture.setAdapter(pictureAdapter);
        // The placeholder states the 3 to 1200 range that validateAndPublish enforces on the body.
        etContent.setEditorHeight(100);
        etContent.setEditorFontSize(18);
        etContent.setPadding(16, 16, 16, 16);
        etContent.setPlaceholder("内容（3~1200个字）");
        communicateApi = ServiceFactory.createService(QuestionApi.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leads to the same exit confirmation as onBackClicked and the system back key.
            case R.id.back:
                confirmExit();
                break;
            case R.id.action_insert_link:
                showInsertLinkDialog();
                break;
            case R.id.iv_add_pic:
                hideSoftInput();
                // At nine pictures the sheet is not shown; below nine it opens, and the album path
                // also caps the selection at 9.
                if (pictures.size() >= 9) {
                    ToastUtils.show(this, R.string.max_img_9);
                    return;
                }
                // Sheet items are index 0 for the camera and 1 for the album, which onItemClick
                // maps back; this activity serves as both the context and the item listener.
                new AlertView("添加图片", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, this)
                        .show();
                break;
            case R.id.tvRight:
                validateAndPublish();
                break;
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Toolbar back and system back both end here, so unsaved edits bring up a dialog instead
        // of closing at once.
        confirmExit();
    }

    /**
     * Finishes at once only when the trimmed title is empty, the editor HTML is empty and no
     * picture is attached; otherwise only the dialog's positive button finishes. The HTML is not
     * stripped here, so leftover markup such as "<br>" counts as an edit.
     */
    private void confirmExit() {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getHtml();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && pictures.size() <= 0) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.leave_edit)
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    /**
     * Checks run in order: title present, title at least 3 characters, body has text once tags are
     * removed, raw HTML length from 3 to 1200. The length limits count tags, so "<b>ab</b>" has
     * length 9 and passes although only 2 characters are visible.
     */
    private void validateAndPublish() {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getHtml();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, "请输入标题");
            return;
        }
        if (title.length() < 3) {
            ToastUtils.show(this, "标题的至少3个字符");
            return;
        }
        // Markup alone does not count as content. For example, "<br>&nbsp;" becomes "\r\n " and
        // trims to empty.
        if (TextUtils.isEmpty(htmlToText(content).trim())) {//去除html标签后判断
            ToastUtils.show(this, "请输入内容");
            return;
        }
        if (content.length() < 3) {
            ToastUtils.show(this, "内容的至少3个字符");
            return;
        }
        if (content.length() > 1200) {
            ToastUtils.show(this, "内容的最多1200个字符");
            return;
        }
        // With pictures, publishing waits for the compression callback; the return skips the
        // direct publish(null).
        if (pictures.size() > 0) {
            compressImages(pictures, new ImageResultCallback() {
                @Override
                public void onImagesReady(List<String> images) {
                    publish(images);
                }
            });
            return;
        }
        publish(null);
    }

    /**
     * Null yields "". "<p" tags with attributes and any "<br>", "<br/>" or "<br />" become CRLF
     * before all remaining tags are stripped; "&nbsp;" becomes a space last. For example, "<p
     * class=x>a<br/>b</p>" becomes "\r\na\r\nb". A bare "<p>" is only stripped. Other entities are
     * left as they are.
     */
    public static String htmlToText(String html) {
        return html == null ? "" :
                html.replaceAll("<p .*?>", "\r\n")
                        .replaceAll("<br\\s*/?>", "\r\n")
                        .replaceAll("\\<.*?>", "")
                        .replaceAll("&nbsp;", " ");
    }

    private void publish(List<String> images) {
        // The publish button stays disabled until the callback's dismissDialog override re-enables
        // it, so repeated taps cannot start a second request meanwhile.
        tvRight.setEnabled(false);
        hideSoftInput();
        String title = etTitle.getText().toString().trim();
        String content = etContent.getHtml();
        String pics = images != null ? CipherUtil.encode(JsonUtils.toJson(images)) : null;

        // Double quotes in the HTML become single quotes before sending, so <a href="x"> is sent
        // as <a href='x'>.
        communicateApi.createQuestion(title, content.replaceAll("\"", "'"), pics)
                .enqueue(new ErrorHandlingCallback<HttpResult>(this) {
                    @Override
                    public void onSuccess(HttpResult data) {
                        ToastUtils.show(PublishActivity.this, "发表成功");
                        // Lets EventBus subscribers react to a successful publish before this
                        // screen closes.
                        EventBus.getDefault().post(new PublishEvent());
                        finish();
                    }

                    @Override
                    public void onError(TxException e) {
                        showError(e);
                    }

                    @Override
                    public void dismissDialog() {
                        super.dismissDialog();
                        tvRight.setEnabled(true);
                    }
                });
    }

    public void showInsertLinkDialog() {
        etContent.focusEditor();
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_insert_link, null);
        final EditText nameEdit = (EditText) layoutView.findViewById(R.id.et_name);
        final EditText urlEdit = (EditText) layoutView.findViewById(R.id.et_url);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("插入链接")
                .setView(layoutView)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create();
        dialog.show();

        // set after show() so that invalid input keeps the dialog open
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String url = urlEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(PublishActivity.this, "请输入链接标题");
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(PublishActivity.this, "请输入链接地址");
                    return;
                }
                if (url.startsWith("http")) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        etContent.insertLink(url, name);
                        dialog.dismiss();
                    } else {
                        ToastUtils.show(PublishActivity.this, "链接地址不正确，请确保是以 http:// 或 https:// 开头");
                    }
                } else {
                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = "http://" + url;
                    }
                    etContent.insertLink(url, name);
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Positions follow the action sheet's item order; any other position does nothing.
        if (position == 0) {
            openCamera(false);//拍照
        } else if (position == 1) {
            // Opens the album with the current pictures checked and a limit of 9.
            openAlbumWithChecked(false, pictures, 9);//从相册选取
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
