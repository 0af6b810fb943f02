/*
 * Composes and sends a new affair. The user types a title and content, sets a switch for whether
 * recipients must confirm, and picks recipients in ChooseContactActivity; the picker's result
 * fills the receiver fields and the summary text. The toolbar's right text view calls sendAffair,
 * which validates the input, encrypts the uid string with CipherUtil, and posts a form map through
 * AffairApi. Success posts an AffairSentEvent and finishes. Back asks before discarding typed
 * text, and onDestroy unchecks every group and contact in the shared cache.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.AffairApi;
import com.soltebex.ly_hospital.event.AffairSentEvent;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.DeptGroup;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.CipherUtil;
import com.soltebex.txutils.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendAffairActivity extends BaseToolBarActivity implements View.OnClickListener {

    @BindView(R.id.tv_receivers)
    TextView tvReceivers;
    @BindView(R.id.sbtn_confirm)
    Switch sbtnConfirm;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;

    private User currentUser;
    /**
     * Starts at 0 and changes only through the switch listener set in initViews.
     */
    private int category;// 事项类别，0-无需确认，1-确认回复
    /**
     * receiverUids stays null until a picker result arrives, and sendAffair refuses to send while
     * it is null. rawReceiverNames keeps the names exactly as returned so they can be handed back
     * to the picker, while receiverNames is the stripped copy used for display.
     */
    String receiverUids, receiverNames, rawReceiverNames;
    /**
     * The count reported by the picker. It is passed back as "havaSelected" and decides whether
     * the summary is shortened.
     */
    int receiverCount;
    AffairApi affairApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_affair;
    }

    @Override
    public void initViews() {
        tvReceivers.setOnClickListener(this);
        sbtnConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                category = isChecked ? 1 : 0;
            }
        });
        affairApi = ServiceFactory.createService(AffairApi.class);
    }

    @Override
    public void initData() {
        // Read once here; sendAffair later dereferences it for the uid and name.
        currentUser = AccountManager.getUserAs(User.class);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // The back button and the right text view both go to onClick below, which dispatches on
        // R.id.back and R.id.tvRight.
        backButton.setOnClickListener(this);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getText(R.string.send));
        rightTextView.setOnClickListener(this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.send_affair);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackClick();
                break;
            case R.id.tv_receivers:
                chooseReceivers();
                break;
            case R.id.tvRight:
                sendAffair();
                break;
        }
    }

    private void onBackClick() {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        // Closes at once only when both fields are blank after trimming. Otherwise a dialog opens
        // where "离开" finishes and "取消" just closes the dialog.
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
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }
    }

    private void sendAffair() {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        // Checks run in order: both fields non-empty, title at most 20 characters, recipients
        // chosen. The first failure shows a toast and returns before any network call, so a
        // 21-character title is rejected even when recipients are set.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请完善通知信息");
            return;
        }
        if (title.length() > 20) {
            ToastUtils.show(this, "主题不能超过20个字");
            return;
        }
        if (receiverUids == null) {
            ToastUtils.show(this, "请选择收件人");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Only the uid list is encrypted; the title, content, sender fields and category go as
        // plain strings.
        String uids = CipherUtil.encrypt(receiverUids);
        map.put("title", title);
        map.put("content", content);
        map.put("sender", currentUser.getUid() + "");
        map.put("sender_name", currentUser.getName());
        map.put("category", category + "");
        map.put("uids", uids);

        affairApi.pushAffair(map)
                .enqueue(new ErrorHandlingCallback<HttpResult>(this) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        ToastUtils.show(SendAffairActivity.this, "发送成功");
                        EventBus.getDefault().post(new AffairSentEvent());
                        finish();
                    }

                    @Override
                    public void onError(TxException exception) {
                        showError(exception);
                    }
                });
    }

    private void chooseReceivers() {
        Intent intent = new Intent();
        intent.setClass(this, ChooseContactActivity.class);
        // Hands the current selection back to the picker; before the first result these are 0,
        // null and null.
        intent.putExtra("havaSelected", receiverCount);
        intent.putExtra("toUids", receiverUids);
        intent.putExtra("toNames", rawReceiverNames);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 is handled and the request code is not checked. Any other result,
        // such as a cancel, keeps the previous selection.
        if (resultCode == 100) {
            receiverUids = data.getStringExtra("uids");
            receiverNames = data.getStringExtra("names");
            rawReceiverNames = data.getStringExtra("names");
            receiverCount = data.getIntExtra("num", 0);
            // Removes square brackets and double quotes, so a names value of ["A","B"] displays as
            // A,B.
            if (receiverNames != null) {
                receiverNames = receiverNames.replaceAll("\\[", "");
                receiverNames = receiverNames.replaceAll("\\]", "");
                receiverNames = receiverNames.replaceAll("\"", "");
            }
            // Up to four recipients are shown as the name list alone. With more, a count suffix is
            // added: six recipients show the names followed by "等6人".
            if (receiverCount <= 4) {
                tvReceivers.setText(receiverNames);
            } else {
                tvReceivers.setText(receiverNames + "等" + receiverCount + "人");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除缓存中科室和联系人的选中状态
        List<DeptGroup> groups = (List<DeptGroup>) CacheManager.getInstance().get(CacheKey.GROUPS);
        // Assumes the cache holds a List<DeptGroup> under GROUPS. toggle runs only on checked
        // items, so every group and contact ends unchecked and the next picker starts with nothing
        // selected.
        for (DeptGroup group : groups) {
            if (group.isChecked())
                group.toggle();
            for (Contact contact : group.getChild()) {
                if (contact.isChecked())
                    contact.toggle();
            }
        }
    }
}
