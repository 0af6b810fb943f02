package com.soltebex.ly_hospital.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.EMListener;
import com.hyphenate.util.DensityUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.addressbook.activity.DeptListActivity;
import com.soltebex.ly_hospital.affair.activity.DirectorAffairActivity;
import com.soltebex.ly_hospital.affair.activity.ReceiveAffairActivity;
import com.soltebex.ly_hospital.api.ContactApi;
import com.soltebex.ly_hospital.api.FriendApi;
import com.soltebex.ly_hospital.api.GroupApi;
import com.soltebex.ly_hospital.api.NewsApi;
import com.soltebex.ly_hospital.event.MessageEvent;
import com.soltebex.ly_hospital.event.NewNoticeEvent;
import com.soltebex.ly_hospital.event.PostNewsEvent;
import com.soltebex.ly_hospital.event.UnreadMessageEvent;
import com.soltebex.ly_hospital.chatcontact.ChatManager;
import com.soltebex.ly_hospital.chatcontact.activity.GroupsActivity;
import com.soltebex.ly_hospital.chatcontact.activity.MsgActivity;
import com.soltebex.ly_hospital.chatcontact.db.ContactGroupSaver;
import com.soltebex.ly_hospital.chatcontact.db.InviteMessageDao;
import com.soltebex.ly_hospital.common.activity.BaseActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.communicate.activity.TimeLineActivity;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.ContactWithDept;
import com.soltebex.ly_hospital.model.DeptGroup;
import com.soltebex.ly_hospital.model.Friend;
import com.soltebex.ly_hospital.model.Group;
import com.soltebex.ly_hospital.model.GroupData;
import com.soltebex.ly_hospital.model.News;
import com.soltebex.ly_hospital.model.NewsResult;
import com.soltebex.ly_hospital.news.activity.NewsDetailActivity;
import com.soltebex.ly_hospital.news.activity.PostNewsActivity;
import com.soltebex.ly_hospital.news.adapter.NewsListAdapter;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.StatusBarUtils;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.network.callback.ContextTask;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.permissions.PermissionManager;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.util.PreferenceUtil;
import com.soltebex.txutils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//首页
public class IndexActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.rcv_news)
    RecyclerView rcvNews;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_case)
    BGABadgeTextView tvCase;
    @BindView(R.id.tv_msg)
    BGABadgeTextView tvMsg;

    @BindView(R.id.tv_post)
    BGABadgeTextView tvPost;


    PopupWindow postPopup, personalPopup;
    User user;

    FriendApi friendApi;
    ContactApi contactApi;
    NewsApi newsApi;

    NewsListAdapter newsAdapter;
    List<News> newsList = new ArrayList<>();

    TextView publishView;
    BGABadgeTextView affairView;

    TextView learningView;
    private View emptyView;
    private InviteMessageDao unreadCounter;
    TextView wageView, contactView, settingsView;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the new one before ChatManager
        // reads it.
        setIntent(intent);
        ChatManager.getInstance().handleIntent(this, LoginActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chat callbacks update the message badge and rebroadcast through EventBus so other
        // subscribed screens can react.
        ChatManager.getInstance().init(this, LoginActivity.class, savedInstanceState, new EMListener() {

            @Override
            public void updateUnreadMessage(int unreadMsgCount) {
                // The DAO is created on the first callback and reused afterwards.
                if (unreadCounter == null) {
                    unreadCounter = new InviteMessageDao(IndexActivity.this);
                }

                // Badge priority: a numeric unread-chat count wins, then a plain dot if the DAO
                // reports unread entries, otherwise hidden. For example, 3 unread messages show
                // "3", and 0 unread with one unread entry shows a dot.
                if (unreadMsgCount > 0) {
                    tvMsg.showTextBadge(unreadMsgCount + "");
                } else if (unreadCounter.getUnreadCount() > 0) {
                    tvMsg.showCirclePointBadge();
                } else {
                    tvMsg.hiddenBadge();
                }


                // Posted for every count, including 0, so subscribers can clear their own badges
                // too.
                EventBus.getDefault().post(new UnreadMessageEvent(unreadMsgCount));
            }

            @Override
            public void refreshUIMessage(List<EMMessage> messages) {
                EventBus.getDefault().post(new MessageEvent());
            }

            @Override
            public void logout() {
                logoutAccount();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    @Override
    public void initViews() {
        // The status bar helper may be absent, in which case the color step is skipped.
        if (statusBarHelper != null) {
            statusBarHelper.setStatusBarTintColor(Color.parseColor("#63B8FF"));
        }

        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        rcvNews.setLayoutManager(new LinearLayoutManager(this));
        rcvNews.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        // The adapter is built on newsList itself, so the refresh path clears and refills that
        // same list and then notifies.
        newsAdapter = new NewsListAdapter(R.layout.item_news, newsList);

        newsAdapter.setOnItemClickListener(new AdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                News news = newsAdapter.getItem(position);
                Intent intent = new Intent(IndexActivity.this, NewsDetailActivity.class);
                intent.putExtra("news_id", news.getNews_id());
                startActivity(intent);
            }
        });

        newsAdapter.setOnItemLongClickListener(new AdapterHelper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                final int id = newsAdapter.getItem(position).getId();
                // Only an item whose author equals the current user's name offers the delete
                // dialog. The handler returns false whether or not the dialog is shown.
                if (newsAdapter.getItem(position).getAuthor().equals(AccountManager.getUserAs(User.class).getName())) {
                    new AlertDialog.Builder(IndexActivity.this).setTitle("提示")
                            .setMessage("确认要删除该公告吗？").setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The id is captured at long-click time; the row is found by it
                                    // again when the server answers.
                                    deleteNotice(id);
                                }
                            }).show();
                }

                return false;
            }
        });

        // Page size 20 must match the "< 20" last-page test in loadNews.
        newsAdapter.setPageSize(20, true);
        newsAdapter.setOnLoadMoreListener(new AdapterHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNews(false);
            }
        });
        rcvNews.setAdapter(newsAdapter);

        // Inflated with the list's parent for layout params but not attached. It is handed to the
        // adapter when a refresh finishes.
        emptyView = getLayoutInflater().inflate(R.layout.base_empty, (ViewGroup) rcvNews.getParent(), false);

        // Popups are built from the logged-in user's data, and the API services are created
        // afterwards.
        initPopups();
        friendApi = ServiceFactory.createService(FriendApi.class);
        contactApi = ServiceFactory.createService(ContactApi.class);
        newsApi = ServiceFactory.createService(NewsApi.class);
        loadGroups();

    }

    private void loadGroups() {
        // Only groups flagged members-only are kept and saved. "lyyy" is passed as it stands.
        ServiceFactory.createService(GroupApi.class).queryGroup("lyyy").enqueue(new ErrorHandlingCallback<HttpResult<Group>>() {

            @Override
            public void onSuccess(final HttpResult<Group> result) {
                Group group = result.getData();
                List<GroupData> datas = new ArrayList<GroupData>();
                for (int i = 0; i < group.getData().size(); i++) {
                    GroupData data = group.getData().get(i);
                    if (data.isMembersonly()) {
                        datas.add(data);
                    }
                }
                new ContactGroupSaver().save(datas);
            }

            @Override
            public void onError(TxException e) {
                showError(e);
            }
        });

    }

    /**
     * The row is removed from the adapter only after the server reports success.
     */
    private void deleteNotice(final int id) {
        newsApi.destroyNews(id).enqueue(new ErrorHandlingCallback<HttpResult>(this) {

            @Override
            public void onSuccess(HttpResult result) {
                ToastUtils.show("公告删除成功");
                for (int i = 0; i < newsList.size(); i++) {
                    if (newsList.get(i).getId() == id) {
                        newsAdapter.remove(i);
                        break;
                    }
                }
            }

            @Override
            public void onError(TxException e) {
                showError(e);
            }
        });

    }


    @Override
    public void initData() {
        StatusBarUtils.setLightMode(this, false);

        // Push registration, and with it the first news refresh, happen only when a user is logged
        // in.
        user = AccountManager.getUserAs(User.class);
        if (user != null) {
            registerPush();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to PermissionManager only. The superclass method is not called.
        PermissionManager.getInstance().onRequestResult(permissions, grantResults);
    }

    private void initPopups() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Built once. With no logged-in user this returns before the personal popup is built, so
        // both popups stay null.
        if (postPopup == null) {
            User user = AccountManager.getUserAs(User.class);
            if (user == null) {
                return;
            }
            // A director value of "1" shows the publish entry, uses the taller popup and routes
            // affairs to the director screen. Null or any other value does none of these.
            final String director = user.getDirector();
            View popupView = inflater.inflate(R.layout.post_pop, null);
            publishView = (TextView) popupView.findViewById(R.id.tv_publish);
            affairView = (BGABadgeTextView) popupView.findViewById(R.id.tv_affair);
            learningView = (TextView) popupView.findViewById(R.id.tv_learning);

            if (director != null && director.equals("1")) {
                publishView.setVisibility(View.VISIBLE);
                publishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postPopup.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(IndexActivity.this, PostNewsActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                publishView.setVisibility(View.GONE);

            }
            // The affair destination is chosen at click time from the director value captured when
            // the popup was built.
            affairView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postPopup.dismiss();
                    Intent intent = new Intent();
                    if (director != null && director.equals("1")) {
                        intent.setClass(IndexActivity.this, DirectorAffairActivity.class);
                    } else {
                        intent.setClass(IndexActivity.this, ReceiveAffairActivity.class);
                    }
                    startActivity(intent);
                }
            });


            learningView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    postPopup.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(IndexActivity.this, TimeLineActivity.class);
                    // TimeLineActivity receives "from" = 1.
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            });

            // An explicit dp height is set because showPopup subtracts getHeight() to place the
            // popup above its anchor.
            if (director != null && director.equals("1")) {
                postPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 140));
            } else {
                postPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 94));

            }
        }
        // Outside the null check, so window flags are reapplied on every call.
        setupPopup(postPopup);

        if (personalPopup == null) {
            View popupView = inflater.inflate(R.layout.personal_pop, null);
            wageView = (TextView) popupView.findViewById(R.id.tv_wage);
            contactView = (TextView) popupView.findViewById(R.id.tv_contact);
            settingsView = (TextView) popupView.findViewById(R.id.tv_settings);

            wageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personalPopup.dismiss();
                    // Final because the dialog's confirm callback reuses this intent.
                    final Intent intent = new Intent();
                    final String cardnumber = AccountManager.getUserAs(User.class).getCard_number();
                    // A card number that is null or shorter than 15 characters counts as unbound,
                    // and the user is offered the binding screen. An 18-character number goes
                    // straight to the wage screen.
                    if (cardnumber == null || cardnumber.length() < 15) {
                        new AlertDialog.Builder(IndexActivity.this).setTitle("提示")
                                .setMessage("您未绑定身份证，无法查询薪资信息，是否立即绑定？").setNegativeButton("取消", null)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        intent.setClass(IndexActivity.this, PersonalActivity.class);
                                        startActivity(intent);
                                    }
                                }).show();
                    } else {
                        intent.setClass(IndexActivity.this, WageActivity.class);
                        startActivity(intent);
                    }

                }
            });

            contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personalPopup.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(IndexActivity.this, DeptListActivity.class);
                    startActivity(intent);
                }
            });
            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personalPopup.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(IndexActivity.this, PersonalActivity.class);
                    startActivity(intent);
                }
            });
            // Fixed at 140dp for the same reason as the post popup: showPopup offsets by this
            // height.
            personalPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 140));
        }
        setupPopup(personalPopup);
    }

    /**
     * Focusable and outside-touchable with a background drawable, so a tap outside or the back key
     * dismisses it on older platform versions too.
     */
    private void setupPopup(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    // Shows the popup directly above the anchor view
    private void showPopup(PopupWindow popupWindow, View v) {

        // Screen coordinates of the anchor. For example, with the anchor top at y=1800 and a 140dp
        // height at 3x density (420px), the popup's top sits at y=1380.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());

    }

    private void syncFriends() {
        // Starts only after a successful news refresh. Errors are ignored, and a friends failure
        // also skips the contacts sync.
        friendApi.searchUsers().enqueue(new ErrorHandlingCallback<HttpResult<List<Friend>>>() {

            @Override
            public void onSuccess(final HttpResult<List<Friend>> result) {
                // Contacts sync starts before the friend list is cached. The two then run
                // independently.
                syncContacts();
                // Caching runs on a background thread. `result` is final so the thread can read
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CacheManager.getInstance().put(CacheKey.FRIENDS, result.getData());
                        CacheManager.getInstance().saveFriends(result.getData());
                    }
                }).start();
            }

            @Override
            public void onError(TxException e) {
            }
        });
    }

    private void syncContacts() {
        contactApi.getContactsWithDept().enqueue(new ErrorHandlingCallback<ContactWithDept>() {

            @Override
            public void onSuccess(ContactWithDept result) {
                Map<String, List<Contact>> hashMap = result.getContacts();
                List<DeptGroup> groups = new ArrayList<>();
                groups.clear();
                // One DeptGroup per department key, in the map's iteration order. An empty map
                // caches an empty list.
                for (Map.Entry<String, List<Contact>> entry : hashMap.entrySet()) {
                    DeptGroup group = new DeptGroup();
                    group.setDept_name(entry.getKey());
                    group.setChild(entry.getValue());
                    groups.add(group);
                }
                CacheManager.getInstance().put(CacheKey.GROUPS, groups);
            }

            @Override
            public void onError(TxException e) {
            }
        });
    }

    private void registerPush() {
        // The uid, as a string, is the push account. The outcome is only logged.
        XGPushManager.registerPush(getApplicationContext(), "" + user.getUid(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("XGPushManager", flag + " code");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("XGPushManager", errCode + " code" + msg);
            }
        });

        // Posted so the spinner is set after layout. It then triggers the first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    private void loadNews(final boolean isRefresh) {
        if (isRefresh) {
            // A cursor of 0 requests the first page. The 2 is passed as it stands.
            newsApi.getNews(2, 0).enqueue(new ErrorHandlingCallback<NewsResult>(false) {

                @Override
                public void onSuccess(NewsResult result) {
                    // A refresh replaces the list wholesale rather than merging.
                    newsList.clear();
                    newsList.addAll(result.getNews());
                    newsAdapter.notifyDataSetChanged();
                    // The friend and contact sync is chained only to a successful refresh.
                    syncFriends();
                }

                @Override
                public void onError(TxException e) {
                }

                @Override
                public void dismissDialog() {
                    // Stops the spinner and attaches the empty view once the refresh request is
                    // finished.
                    swipeRefreshLayout.setRefreshing(false);
                    newsAdapter.setEmptyView(emptyView);
                }
            });
        } else {
            // The load-more cursor is the id of the last item currently in the list.
            int lastId = newsList.get(newsList.size() - 1).getId();
            newsApi.getNews(2, lastId).enqueue(new ErrorHandlingCallback<NewsResult>(false) {

                @Override
                public void onSuccess(NewsResult result) {
                    // Fewer than 20 items marks the last page, so false is passed to stop further
                    // load-more. For example, 13 items passes false and 20 passes true.
                    if (result.getNews().size() < 20) {
                        newsAdapter.addData(result.getNews(), false);
                    } else {
                        newsAdapter.addData(result.getNews(), true);
                    }
                }

                @Override
                public void onError(TxException e) {
                    // Ends the pending page, so the next scroll to the end asks again.
                    newsAdapter.setPageSize(20, true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNoticeBadge();
        ChatManager.getInstance().resume();
        // The chat message listener is added again on every resume.
        EMClient.getInstance().chatManager().addMessageListener(ChatManager.getInstance().getMessageListener());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These flags go into the bundle that ChatManager.init receives on recreation.
        outState.putBoolean("isConflict", ChatManager.getInstance().isConflict);
        outState.putBoolean("account_removed", ChatManager.getInstance().isAccountRemoved());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        loadNews(true);
        // Restores the page size after a refresh, after a short page may have ended load-more.
        newsAdapter.setPageSize(20, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatManager.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches the adapter and the spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostNewsEvent(PostNewsEvent event) {
        loadNews(true);
    }

    @Subscribe
    public void onNewNoticeEvent(NewNoticeEvent event) {
        // Declared without a thread mode, so it runs on whichever thread posts the event.
        refreshNoticeBadge();
    }

    private void refreshNoticeBadge() {
        // A stored preference flag decides the dot on both the post tab and the affair entry.
        if ((Boolean) PreferenceUtil.get(this, "spkey_has_notice", false)) {
            if (tvPost != null) {
                tvPost.showCirclePointBadge();
            }
            if (affairView != null) {
                affairView.showCirclePointBadge();
            }
        } else {
            if (tvPost != null) {
                tvPost.hiddenBadge();
            }
            if (affairView != null) {
                affairView.hiddenBadge();
            }
        }
    }

    private void logoutAccount() {
        // Logs out with an empty follow-up task.
        AccountManager.logout(new ContextTask(this) {

            @Override
            public void execute() {

            }
        });
    }


    /**
     * Message and case open screens, while post and personal show their popups above the tapped
     * view.
     */
    @OnClick({R.id.tv_msg, R.id.tv_case, R.id.tv_post, R.id.tv_personal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_msg:
                startActivity(new Intent(this, MsgActivity.class));
                break;
            case R.id.tv_case:
                startActivity(new Intent(this, GroupsActivity.class));
                break;
            case R.id.tv_post:
                showPopup(postPopup, view);
                break;

            case R.id.tv_personal:
                showPopup(personalPopup, view);
                break;

        }
    }
}
