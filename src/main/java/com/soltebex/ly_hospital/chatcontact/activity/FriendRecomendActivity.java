/*
 * Lets the user find colleagues grouped by department and send them friend requests through the
 * Hyphenate chat client. initViews sets up two lists: an expandable department list and a flat
 * search list. They swap visibility as the query box changes. initData fills the shared deptGroups
 * list from the cache under CacheKey.GROUPS, or from ContactApi, in which case the fetched groups
 * are put back into the cache. Search filters that same deptGroups list, so it finds contacts only
 * after initData has filled it. Both click paths reject the current user, confirm with a dialog
 * and then call addFriend, which disables the row's add button once the request is sent.
 */
package com.soltebex.ly_hospital.chatcontact.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import butterknife.BindView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.exceptions.HyphenateException;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.adapter.ContactExpandableAdapter;
import com.soltebex.ly_hospital.affair.adapter.ContactExpandableAdapter.ContactClickListener;
import com.soltebex.ly_hospital.api.ContactApi;
import com.soltebex.ly_hospital.chatcontact.adapter.ContactChildAdapter;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.ContactWithDept;
import com.soltebex.ly_hospital.model.DeptGroup;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.log.Logger;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendRecomendActivity extends BaseToolBarActivity implements ContactClickListener {
  private static final String CLASS_NAME = FriendRecomendActivity.class.getName();

  /**
   * These four are set from the layout by FriendRecomendActivity_ViewBinding, and unbind sets them
   * back to null.
   */
  @BindView(R.id.elv_friends) ExpandableListView elvFriends;
  @BindView(R.id.rcv_search) RecyclerView rcvSearch;
  @BindView(R.id.query) EditText query;
  @BindView(R.id.search_clear) ImageButton searchClear;

  /**
   * initData clears and refills this instance rather than assigning a new list, so it stays the
   * list handed to groupAdapter in initViews.
   */
  List<DeptGroup> deptGroups = new ArrayList<>();
  ContactExpandableAdapter groupAdapter;
  ContactChildAdapter searchAdapter;
  ContactApi contactService;
  /**
   * This is the backing list of searchAdapter, cleared and refilled in place on every non-blank
   * query; row clicks index into it by adapter position.
   */
  List<Contact> searchResults = new ArrayList<>();

  @Override
  public int getLayoutId() {
    return R.layout.activity_friend_recomend;
  }

  @Override
  public void initViews() {
    groupAdapter = new ContactExpandableAdapter(this, deptGroups, 2);
    // Registering this activity is how taps on department children reach onChildClicked below,
    // while the list's own child-click events go to the adapter.
    groupAdapter.setChildClickListener(this);
    elvFriends.setAdapter(groupAdapter);
    elvFriends.setOnChildClickListener(groupAdapter);

    rcvSearch.setLayoutManager(new LinearLayoutManager(this));
    rcvSearch.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
    searchAdapter = new ContactChildAdapter(R.layout.friend_child_item, searchResults);
    //点击查看
    searchAdapter.setOnItemClickListener(new AdapterHelper.OnItemClickListener() {
      @Override
      public void onItemClick(final View view, final int position) {
        // Appending "" turns the account uid into text so equals can compare it with the contact's
        // uid string.
        if(searchResults.get(position).getUid().equals(AccountManager.getUser().getUid()+"")){
          ToastUtils.show("不能添加自己为好友");
        }else {
          if (!searchResults.get(position).isMyFriend()) {
            // tv_add is disabled once a request is sent, so this check stops the dialog from
            // opening again for that row.
            if (view.findViewById(R.id.tv_add).isEnabled()) {
              new AlertDialog.Builder(FriendRecomendActivity.this)
                      .setMessage(R.string.sure_to_add)
                      .setNegativeButton(R.string.cancel, null)
                      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          addFriend(searchResults.get(position).getUid(), new Runnable() {
                            @Override
                            public void run() {
                              // Disabling tv_add marks this row as requested, and the isEnabled
                              // check above then keeps a second dialog from opening for it.
                              view.findViewById(R.id.tv_add).setEnabled(false);
                            }
                          });
                        }
                      }).show();
            }
          } else {
            // 弹出提示dialog
            new EaseAlertDialog(FriendRecomendActivity.this, R.string.This_user_is_already_your_friend)
                    .show();
          }
        }
      }
    });
    rcvSearch.setAdapter(searchAdapter);

    contactService = ServiceFactory.createService(ContactApi.class);

    query.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The trimmed text decides the mode. Non-blank text reruns search over all departments and
        // shows only the results, while blank or whitespace-only text brings back the department
        // list. For example, typing "zs " searches for "zs".
        if (!TextUtils.isEmpty(s.toString().trim())) {
          searchClear.setVisibility(View.VISIBLE);
          searchResults.clear();
          searchResults.addAll(search(s.toString().trim()));
          searchAdapter.notifyDataSetChanged();
          rcvSearch.setVisibility(View.VISIBLE);
          elvFriends.setVisibility(View.GONE);
        } else {
          rcvSearch.setVisibility(View.GONE);
          elvFriends.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    searchClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Setting empty text fires onTextChanged with a blank string, which switches back to the
        // department list.
        query.setText("");
      }
    });
  }

  @Override
  public void initData() {
    // The cast assumes the entry is the list stored by put below. A null or empty entry counts as
    // a miss, so the groups are fetched from the server.
    List<DeptGroup> cachedGroups = (List<DeptGroup>) CacheManager.getInstance().get(CacheKey.GROUPS);
    if (cachedGroups != null && cachedGroups.size() > 0) {
      deptGroups.clear();
      deptGroups.addAll(cachedGroups);
      groupAdapter.notifyDataSetChanged();
    } else {
      contactService.getContactsWithDept().enqueue(new ErrorHandlingCallback<ContactWithDept>(this) {
        @Override
        public void onSuccess(ContactWithDept contactWithDept) {
          Map<String, List<Contact>> contactsMap = contactWithDept.getContacts();
          deptGroups.clear();
          // Each map key becomes one DeptGroup, with the key as department name and its contact
          // list as children. Group order follows the iteration order of the map returned by
          // getContacts.
          for (Map.Entry<String, List<Contact>> entry : contactsMap.entrySet()) {
            DeptGroup group = new DeptGroup();
            group.setDept_name(entry.getKey());
            group.setChild(entry.getValue());
            deptGroups.add(group);
          }
          // Because initData checks this key first, a later opening of this screen loads the
          // groups from here instead of calling the server.
          CacheManager.getInstance().put(CacheKey.GROUPS, deptGroups);
          groupAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(TxException e) {
          showError(e);
        }
      });
    }
  }

  @Override
  public String getTitleText() {
    return "添加好友";
  }

  /**
   * 添加好友. The request is sent off the UI thread; onAdded runs on the UI thread once it is sent.
   */
  private void addFriend(final String uName, final Runnable onAdded) {
    // uName must not be null. An empty uid or the text "null" gets the failure toast before any
    // thread starts.
    if (uName.isEmpty() || "null".equals(uName)) {
      ToastUtils.show(this, R.string.text_addfriend_fail);
      return;
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // This runs on the worker thread, and the second argument is the reason text sent with
          // the request. A HyphenateException from it skips the success path below.
          EMClient.getInstance().contactManager().addContact(uName, "我想加您为好友！");
          // The toast and onAdded touch views, so they are posted back to the UI thread.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ToastUtils.show(FriendRecomendActivity.this, R.string.text_addfriend_ok);
              onAdded.run();
            }
          });
        } catch (HyphenateException e) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ToastUtils.show(FriendRecomendActivity.this, R.string.text_addfriend_fail);
            }
          });
          Logger.error(CLASS_NAME, e.getDescription());
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * A contact matches when its pinyin initials contain the query as typed, or when its username
   * with all spaces removed contains the query with spaces removed. Matching is case-sensitive.
   * Example: query "i s" matches username "li si", because they become "is" and "lisi". The local
   * list is built fresh each time, and the caller copies it into the field.
   */
  private List<Contact> search(CharSequence query) {
    List<Contact> searchResults = new ArrayList<>();
    for (DeptGroup group : deptGroups) {
      for (Contact contact : group.getChild()) {
        if (contact.getName_pinyin_headchar().contains(query) || contact.getUsername().replaceAll(" ", "").contains(query.toString().replaceAll(" ", ""))) {
          searchResults.add(contact);
        }
      }
    }
    return searchResults;
  }

  @Override
  public void onChildClicked(DeptGroup dept, final Contact child, final View groupView) {
    // This is the same self check as in the search list: a user cannot add their own uid.
    if(child.getUid().equals(AccountManager.getUser().getUid()+"")){
      ToastUtils.show("不能添加自己为好友");
    }else {
      // A contact already flagged as a friend gets no dialog and no message on this path.
      if (!child.isMyFriend()) {
        new AlertDialog.Builder(FriendRecomendActivity.this)
                .setMessage(R.string.sure_to_add)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    addFriend(child.getUid(), new Runnable() {
                      @Override
                      public void run() {
                        groupView.findViewById(R.id.tv_add).setEnabled(false);
                        // The contact is flagged as a friend as soon as the request is sent, and
                        // the changed contact is passed to the cache under the groups key. A later
                        // visit that loads from the cache then sees the flag.
                        child.setMyFriend(true);
                        CacheManager.getInstance().updateCached(CacheKey.GROUPS, child);
                      }
                    });
                  }
                }).show();

      }
    }
  }
}
