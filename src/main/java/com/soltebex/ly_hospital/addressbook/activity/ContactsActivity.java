/*
 * Shows the contacts of one department, which arrives through intent extras, and lets the user
 * text or call each contact. initViews reads the department name for the toolbar title and wires
 * the RecyclerView to ContactAdapter over the shared contacts list. initData reads the department
 * id, fetches that department's contacts and replaces the list contents in place, so the adapter,
 * which holds the same list, only needs a refresh. Row clicks are told apart by view id: the
 * message and phone icons open the SMS composer or the dialer with the mobile or short number, and
 * a tap on the number text asks for confirmation before calling.
 */
package com.soltebex.ly_hospital.addressbook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.addressbook.adapter.ContactAdapter;
import com.soltebex.ly_hospital.api.ContactApi;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.ContactResult;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.recycler.holder.AdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseToolBarActivity {

    @BindView(R.id.rcv_contacts)
    RecyclerView rcvContacts;

    /**
     * Backing list handed to ContactAdapter; it is cleared and refilled but never reassigned, so
     * the adapter always sees the current data.
     */
    List<Contact> contacts = new ArrayList<>();
    ContactAdapter contactAdapter;

    String deptId;
    String deptName;


    @Override
    public String getTitleText() {
        // Null until initViews has read the "dept_name" extra.
        return deptName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    public void initViews() {
        deptName = getIntent().getStringExtra("dept_name");

        rcvContacts.setLayoutManager(new LinearLayoutManager(this));
        rcvContacts.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        contactAdapter = new ContactAdapter(R.layout.item_contact, contacts);
        contactAdapter.setOnItemChildClickListener(new AdapterHelper.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(AdapterHelper adapter, View view, int position) {
                // Branches on the ids that ContactAdapter registers click listeners for; each icon
                // pair is visible only when its number is non-empty.
                if (view.getId() == R.id.iv_message) {
                    Uri uri = Uri.parse("smsto:" + contactAdapter.getItem(position).getMobile_phone());
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    smsIntent.putExtra("exit_on_sent", true);
                    startActivityForResult(smsIntent, 0);
                } else if (view.getId() == R.id.iv_message_short) {
                    Uri uri = Uri.parse("smsto:" + contactAdapter.getItem(position).getShort_yd());
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    smsIntent.putExtra("exit_on_sent", true);
                    startActivityForResult(smsIntent, 0);
                } else if (view.getId() == R.id.iv_phone) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + contactAdapter.getItem(position).getMobile_phone());
                    intent.setData(data);
                    startActivity(intent);
                } else if (view.getId() == R.id.iv_phone_short) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + contactAdapter.getItem(position).getShort_yd());
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    TextView textView = (TextView) view;
                    confirmCall(textView.getText().toString().trim());
                }
            }
        });
        rcvContacts.setAdapter(contactAdapter);
    }

    @Override
    public void initData() {
        deptId = getIntent().getStringExtra("dept_id");
        ServiceFactory.createService(ContactApi.class).getContacts(deptId).enqueue(new ErrorHandlingCallback<ContactResult>(this) {
            @Override
            public void onSuccess(ContactResult result) {
                // Clearing before adding makes a repeated load replace the old rows rather than
                // append to them.
                contacts.clear();
                contacts.addAll(result.getContacts());
                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TxException e) {
                showError(e);
            }
        });
    }

    /**
     * Shows a two-button dialog; only the positive button goes on to dial, and the negative one
     * just closes it.
     */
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
        // ACTION_CALL starts the call right away, unlike the ACTION_DIAL used for the icons, which
        // only prefills the dialer.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; the SMS request code 0 is not inspected here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
