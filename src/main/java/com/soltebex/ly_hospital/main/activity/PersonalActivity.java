/*
 * Shows the stored User and lets the user change the avatar or bind an ID card, with links to
 * other screens and a log out. Each change follows one path: a server call, and only on success
 * the field is set on the user object, saved with AccountManager.saveUser, and redrawn by
 * showUser. The screen therefore never shows a value the server has not accepted. The avatar flow
 * starts in chooseAvatar and returns through BasePhotoActivity to onImagesPicked.
 */
package com.soltebex.ly_hospital.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.UserApi;
import com.soltebex.ly_hospital.common.activity.BasePhotoActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.common.util.CircleCrop;
import com.soltebex.ly_hospital.communicate.activity.TimeLineActivity;
import com.soltebex.ly_hospital.main.pwd.ChangePasswordActivity;
import com.soltebex.ly_hospital.model.Friend;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ContextTask;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.callback.HttpResultCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.network.model.TxFile;
import com.soltebex.txutils.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * Personal center: the user's avatar, name, department and ID card number, with avatar change,
 * card binding, password change, my posts, about us and log out.
 */
public class PersonalActivity extends BasePhotoActivity implements View.OnClickListener {

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvDept;
    private TextView tvCardNumber;
    /**
     * Read once in initData and edited in place after each successful change; it is the object
     * saved back every time.
     */
    private User user;

    @Override
    public String getTitleText() {
        return getString(R.string.personal_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    public void initViews() {
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDept = (TextView) findViewById(R.id.tv_dept);
        tvCardNumber = (TextView) findViewById(R.id.tv_card_number);
        findViewById(R.id.ll_avatar).setOnClickListener(this);
        findViewById(R.id.ll_card_number).setOnClickListener(this);
        findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_my_posts).setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Reading the stored account as User gives access to the department and card number
        // fields.
        user = AccountManager.getUserAs(User.class);
        showUser();
    }

    /**
     * Redraws every field from user, so each change path calls it after saving instead of updating
     * single views.
     */
    private void showUser() {
        tvName.setText(user.getName());
        tvDept.setText(user.getDept_name());
        // TextUtils.isEmpty covers both null and "", so either one shows the unbound text.
        tvCardNumber.setText(TextUtils.isEmpty(user.getCard_number())
                ? getString(R.string.personal_card_unbound) : user.getCard_number());
        // The avatar is cropped to a circle; the default avatar shows while loading and when
        // loading fails.
        Glide.with(this).load(user.getAvatar())
                .bitmapTransform(new CircleCrop(this))
                .placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar)
                .into(ivAvatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar:
                chooseAvatar();
                break;
            case R.id.ll_card_number:
                inputCardNumber();
                break;
            case R.id.tv_change_pwd:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.tv_my_posts:
                Intent intent = new Intent(this, TimeLineActivity.class);
                // 0 lists the user's own posts.
                intent.putExtra("from", 0);
                startActivity(intent);
                break;
            case R.id.tv_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.btn_logout:
                confirmLogout();
                break;
        }
    }

    /**
     * Both sources go through the crop screen (request 400); the cropped picture arrives in
     * onImagesPicked.
     */
    private void chooseAvatar() {
        // The dialog lists two fixed entries; picking one starts the capture or pick flow of
        // BasePhotoActivity.
        new AlertDialog.Builder(this).setTitle(R.string.personal_change_avatar)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first entry, the camera; index 1 is the album.
                        if (which == 0) {
                            openCamera(true);
                        } else {
                            openAlbum(true);
                        }
                    }
                }).show();
    }

    @Override
    protected void onImagesPicked(List<String> pathList) {
        // Only the first path is used, since the crop yields one avatar picture.
        AccountManager.uploadAvatar(Uri.fromFile(new File(pathList.get(0))), new HttpResultCallback<TxFile>(this) {
            @Override
            public void onSuccess(TxFile file) {
                // The picture address from the server replaces the avatar, and the user is saved
                // at once so other screens read the new value.
                user.setAvatar(file.getImg());
                AccountManager.saveUser(user);
                // The cached friend entry of the user takes the new avatar for the chat screens.
                Friend self = new Friend();
                // This entry carries only the id and the new avatar; its name and department stay
                // unset.
                self.setId(user.getUid());
                self.setAvatar(file.getImg());
                CacheManager.getInstance().updateCached(CacheKey.FRIENDS, self);
                showUser();
                ToastUtils.show(PersonalActivity.this, "头像修改成功");
            }

            @Override
            public void onError(TxException exception) {
                // A failed upload leaves the user object and the screen unchanged.
                showError(exception);
            }
        });
    }

    @Override
    protected void onImagesSelected(List<String> images) {
    }

    @Override
    protected void onSelectCanceled() {
    }

    private void inputCardNumber() {
        final EditText etCardNumber = new EditText(this);
        etCardNumber.setHint(R.string.personal_card_hint);
        etCardNumber.setSingleLine(true);
        // The field opens with the current number, so an edit starts from it.
        etCardNumber.setText(user.getCard_number());
        new AlertDialog.Builder(this).setTitle(R.string.personal_bind_card)
                .setView(etCardNumber)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed before the length check, so spaces around a number
                        // do not count.
                        bindCardNumber(etCardNumber.getText().toString().trim());
                    }
                }).show();
    }

    private void bindCardNumber(final String cardNumber) {
        // The home screen counts a number shorter than 15 characters as unbound; an empty one is
        // left to the server's own message.
        if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() < 15) {
            // Example: "12345" has length 5, below 15, so only the hint shows and no request is
            // sent; an 18-character number goes on to the request, which is kept in the inherited
            // httpCall field.
            ToastUtils.show(this, R.string.personal_card_hint);
            return;
        }
        httpCall = ServiceFactory.createService(UserApi.class).modifyCardNumber(cardNumber);
        httpCall.enqueue(new ErrorHandlingCallback<HttpResult>(this) {
            @Override
            public void onSuccess(HttpResult result) {
                // The local number changes only after the server has accepted it, so a failed
                // request leaves the saved user as it was.
                user.setCard_number(cardNumber);
                AccountManager.saveUser(user);
                // The redraw replaces the unbound text with the new number.
                showUser();
                ToastUtils.show(PersonalActivity.this, "身份证绑定成功");
            }

            @Override
            public void onError(TxException exception) {
                showError(exception);
            }
        });
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出登录吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
    }

    private void logout() {
        // The chat logout, the switch to the login screen and finish all run inside the task
        // handed to AccountManager.logout.
        AccountManager.logout(new ContextTask(this) {
            @Override
            public void execute() {
                // The chat session ends with the account's, as ChatManager ends it for the server.
                EMClient.getInstance().logout(true);
                // A new task with only the login screen: the home screen and this one close.
                Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
