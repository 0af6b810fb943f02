/*
 * Lets the user search contacts by keyword and text or call the matches. initViews creates the
 * ContactApi service, wires the back icon, the search icon and the keyboard search action, and
 * sets up SearchContactAdapter over the results list with an empty view. search() rejects a blank
 * keyword, hides the keyboard and replaces the results with the server's answer. initData loads
 * nothing, so the list starts empty. Row clicks follow the same id dispatch as the department
 * contact list: the icons open SMS or the dialer, and the number text asks before calling.
 */
package com.soltebex.ly_hospital.addressbook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.addressbook.adapter.SearchContactAdapter;
import com.soltebex.ly_hospital.api.ContactApi;
import com.soltebex.ly_hospital.common.activity.BaseActivity;
import com.soltebex.ly_hospital.model.SearchContact;
import com.soltebex.ly_hospital.model.SearchContactResult;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.util.KeyboardUtils;
import com.soltebex.txutils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rcv_contacts)
    RecyclerView rcvContacts;

    List<SearchContact> results = new ArrayList<>();
    SearchContactAdapter searchAdapter;

    /**
     * Created once in initViews and reused for every search, so search() depends on initViews
     * having run.
     */
    ContactApi apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_contact;
    }

    @Override
    public void initViews() {
        apiService = ServiceFactory.createService(ContactApi.class);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the icon path and the keyboard path trim the text, so leading or trailing
                // spaces never reach the request.
                search(etSearch.getText().toString().trim());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event can be null for plain IME actions, hence the null check before reading its
                // key code; either the search action or a hardware Enter starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(etSearch.getText().toString().trim());
                    // Returning true consumes the action; any other action falls through to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        rcvContacts.setLayoutManager(new LinearLayoutManager(this));
        rcvContacts.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        searchAdapter = new SearchContactAdapter(R.layout.item_search_contact, results);
        searchAdapter.setOnItemChildClickListener(new AdapterHelper.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(AdapterHelper adapter, View view, int position) {
                if (view.getId() == R.id.iv_message) {
                    Uri uri = Uri.parse("smsto:" + searchAdapter.getItem(position).getMobile_phone());
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    smsIntent.putExtra("exit_on_sent", true);
                    startActivityForResult(smsIntent, 0);
                } else if (view.getId() == R.id.iv_message_short) {
                    Uri uri = Uri.parse("smsto:" + searchAdapter.getItem(position).getShort_yd());
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    smsIntent.putExtra("exit_on_sent", true);
                    startActivityForResult(smsIntent, 0);
                } else if (view.getId() == R.id.iv_phone) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + searchAdapter.getItem(position).getMobile_phone());
                    intent.setData(data);
                    startActivity(intent);
                } else if (view.getId() == R.id.iv_phone_short) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + searchAdapter.getItem(position).getShort_yd());
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    TextView textView = (TextView) view;
                    confirmCall(textView.getText().toString().trim());
                }
            }
        });
        // Inflated against rcvContacts for its layout params without being attached (false); the
        // adapter decides where it is placed.
        searchAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_view, rcvContacts, false));
        rcvContacts.setAdapter(searchAdapter);
    }

    /**
     * Nothing is fetched up front; results fill only through search().
     */
    @Override
    public void initData() {

    }

    private void confirmCall(String phoneNumber) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定拨打电话吗")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dial(phoneNumber);
                    }
                }).create().show();

    }

    private void dial(String phoneNumber) {
        Intent intent = new Intent();
        // ACTION_CALL places the call without the dialer step; it is reached only through the
        // confirmation dialog.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    private void search(final String keyword) {
        // TextUtils.isEmpty covers both null and "", so a keyword of only spaces, trimmed to "",
        // shows a toast and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, "请输入搜索内容");
            return;
        }
        // The keyboard is hidden only once a request will actually be sent.
        KeyboardUtils.hideKeyboard(ivSearch, this);
        apiService.searchContact(keyword).enqueue(new ErrorHandlingCallback<SearchContactResult>(this) {
            @Override
            public void onSuccess(SearchContactResult result) {
                // Each successful search replaces the previous matches instead of adding to them;
                // a failed search leaves them in place and shows the error.
                results.clear();
                results.addAll(result.getContacts());
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TxException e) {
                showError(e);
            }
        });
    }
}
