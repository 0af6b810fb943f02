/*
 * Screen for writing and publishing a news post with a rich-text body and up to nine pictures. The
 * toolbar's right text acts as the publish button. It checks the title (non-empty, at most 20
 * chars) and the body's plain text from stripHtml (at least 3 chars). If pictures are chosen, it
 * first compresses them through the photo base class and posts the compressed paths; otherwise it
 * posts with no images. Pictures come from an action sheet whose positions open the camera or the
 * album, and the results land in imagePaths, which is shared with the grid adapter. A successful
 * post fires PostNewsEvent and closes the screen.
 */
package com.soltebex.ly_hospital.news.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.aihook.alertview.library.AlertView;
import com.aihook.alertview.library.OnItemClickListener;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.NewsApi;
import com.soltebex.ly_hospital.event.PostNewsEvent;
import com.soltebex.ly_hospital.common.activity.BasePhotoActivity;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.common.widget.NoScrollGridView;
import com.soltebex.ly_hospital.communicate.adapter.PictureDeleteAdapter;
import com.soltebex.txutils.AccountManager;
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

public class PostNewsActivity extends BasePhotoActivity implements View.OnClickListener, OnItemClickListener {
    @BindView(R.id.et_title)
    EditText etTitle;

    @BindView(R.id.et_content)
    RichEditor etContent;
    @BindView(R.id.gv_picture)
    NoScrollGridView gvPicture;
    @BindView(R.id.iv_add_pic)
    ImageView ivAddPic;

    /**
     * Shared by reference with PictureDeleteAdapter, so every change here is followed by
     * notifyDataSetChanged. It is also passed to the album as the pre-checked set.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private List<String> uploadedPaths = new ArrayList<>();
    private PictureDeleteAdapter imageAdapter;
    private NewsApi apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void initViews() {
        // The activity is the click listener for this view and the toolbar buttons; onClick
        // dispatches on the view id.
        ivAddPic.setOnClickListener(this);
        imageAdapter = new PictureDeleteAdapter(this, imagePaths);
        gvPicture.setAdapter(imageAdapter);
        apiService = ServiceFactory.createService(NewsApi.class);
        etTitle.setHint("标题(最多可输入20个字)");
        etContent.setEditorHeight(120);
        etContent.setEditorFontSize(18);
        etContent.setPadding(16, 16, 16, 16);
        etContent.setPlaceholder("内容(至少输入3个字)");
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // backButton and rightTextView come from the toolbar base. Routing them here makes back go
        // through showLeaveDialog and makes the right text publish.
        backButton.setOnClickListener(this);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("发布");
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }


    @Override
    public String getTitleText() {
        return getString(R.string.publish_anontion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                showLeaveDialog();
                break;
            case R.id.tvRight:
                // Declared final so the compression callback can still read these values after
                // onClick has returned.
                final String title = etTitle.getText().toString().trim();
                final String content = etContent.getHtml();
                // The body checks use stripHtml's text, not the raw HTML, so markup alone such as
                // <br> counts as empty. For example, <p>ab</p> strips to ab, length 2, and is
                // rejected. A null body becomes "" and is stopped here, and postNews depends on
                // that because it calls replaceAll on content. Title length counts chars of the
                // trimmed title, so 21 chars is refused.
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(this, "请输入标题");
                } else if (title.length() > 20) {
                    ToastUtils.show(this, "标题长度最多支持20个字");
                } else if (TextUtils.isEmpty(stripHtml(content).trim())) {
                    ToastUtils.show(this, "请输入内容");
                } else if (stripHtml(content).trim().length() < 3) {
                    ToastUtils.show(this, "内容的长度不合法");
                } else {
                    hideSoftInput();
                    // With no pictures, compression is skipped and images goes to postNews as
                    // null.
                    if (imagePaths.size() > 0) {
                        // The post is sent only from inside onImagesReady, with the compressed
                        // paths rather than the originals.
                        compressImages(imagePaths, new ImageResultCallback() {
                            @Override
                            public void onImagesReady(List<String> compressedImages) {
                                uploadedPaths.clear();
                                uploadedPaths.addAll(compressedImages);
                                postNews(title, content, compressedImages);
                            }
                        });
                    } else {
                        postNews(title, content, null);
                    }
                }
                break;
            case R.id.iv_add_pic:
                hideSoftInput();
                // The limit of nine matches the maximum passed to openAlbumWithChecked.
                if (imagePaths.size() >= 9) {
                    ToastUtils.show(this, R.string.max_img_9);
                } else {
                    // This activity is the item listener; the two entries of the option array
                    // arrive as positions 0 and 1 in onItemClick.
                    new AlertView("添加图片", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, this).show();
                }
                break;
        }
    }

    private void showLeaveDialog() {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getHtml();
        // The raw HTML is tested here, not stripped text, so a body holding only markup still
        // brings up the confirm dialog. Only an empty title together with null or empty HTML
        // closes at once.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.leave_edit)
                    .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", null).create().show();
        }
    }


    private void postNews(String title, String content, List<String> images) {
        // Images are sent as a JSON array of paths passed through CipherUtil.encode. With no
        // images the parameter stays null.
        String imageString = null;
        if (images != null) {
            imageString = JsonUtils.toJson(images);
            imageString = CipherUtil.encode(imageString);
        }
        // Double quotes in the HTML become single quotes before sending; for example <a href="x">
        // becomes <a href='x'>.
        String replace = content.replaceAll("\"", "'");
        // The author name and department both come from the stored account user.
        apiService.createNews(title, replace, AccountManager.getUserAs(User.class).getName(), imageString, AccountManager.getUserAs(User.class).getDept_name())
                .enqueue(new ErrorHandlingCallback<HttpResult>(this) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        ToastUtils.show(PostNewsActivity.this, "发布成功");
                        // Posted on the default EventBus before finish, so any subscriber can
                        // react to the new post.
                        EventBus.getDefault().post(new PostNewsEvent());
                        finish();
                    }

                    @Override
                    public void onError(TxException e) {
                        PostNewsActivity.this.showError(e);
                    }
                });
    }


    @OnClick({R.id.action_insert_link})
    public void insertLink() {
        etContent.focusEditor();
        View dialogRootView = getLayoutInflater().inflate(R.layout.dialog_insert_link, null);

        final EditText nameEdit = (EditText) dialogRootView.findViewById(R.id.et_name);
        final EditText urlEdit = (EditText) dialogRootView.findViewById(R.id.et_url);
        // The positive button gets a null listener here and is wired after show(). The default
        // handler would dismiss the dialog even when a field is empty.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("插入链接")
                .setView(dialogRootView)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null).setCancelable(false).create();
        dialog.show();

        // getButton only returns the button once the dialog is shown, which is why this runs after
        // show(). The dialog stays open until both fields are filled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(PostNewsActivity.this, "请输入链接标题", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(url)) {
                    Toast.makeText(PostNewsActivity.this, "请输入链接地址", Toast.LENGTH_SHORT).show();
                } else {
                    if (!url.startsWith("https://") && !url.startsWith("http://"))
                        url = "http://" + url;

                    etContent.insertLink(url, name);
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Turns the editor's HTML into plain text for the length checks. Paragraph tags with
     * attributes and <br> become line breaks, other tags are removed and &nbsp; becomes a space,
     * e.g. "<p>a<br>b</p>" gives "a\r\nb", length 4. A null input gives "".
     */
    public String stripHtml(String content) {
        if (content == null) {
            return "";
        }
        // The line-break replacements must run before the generic tag removal, which would
        // otherwise delete those tags without leaving a break.
        return content.replaceAll("<p .*?>", "\r\n").replaceAll("<br\\s*/?>", "\r\n").replaceAll("\\<.*?>", "").replaceAll("&nbsp;", " ");
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Positions follow the option array built in onClick: 0 opens the camera and 1 the album,
        // with imagePaths pre-checked and at most nine pictures.
        if (position == 0) {
            openCamera(false);
        } else if (position == 1) {
            openAlbumWithChecked(false, imagePaths, 9);
        }
    }

    @Override
    protected void onImagesSelected(List<String> resultList) {
        // Appends to the current set, unlike onImagesPicked, which replaces it. Both refresh the
        // grid afterwards.
        imagePaths.addAll(resultList);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onImagesPicked(List<String> images) {
        // Clears first so the returned list becomes the whole set.
        imagePaths.clear();
        imagePaths.addAll(images);
        imageAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onSelectCanceled() {

    }
}
