/*
 * Shows a pull-to-refresh list of questions with paging, in one of two modes chosen by the from
 * extra. A from of 1 lists questions for the learning screen and adds a button to publish a new
 * question; any other value lists the current user's own posts. A refresh loads from lastId 0, and
 * a load-more passes the id of the last item held, so each page follows the previous one. An empty
 * page marks the end of the data until the next refresh. EventBus keeps the list current: a
 * question update from the details screen is copied into the item that was opened, and a publish
 * event triggers a refresh.
 */
package com.soltebex.ly_hospital.communicate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.QuestionApi;
import com.soltebex.ly_hospital.event.PublishEvent;
import com.soltebex.ly_hospital.event.QuestionUpdateEvent;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.widget.MySwipeRefreshLayout;
import com.soltebex.ly_hospital.communicate.adapter.QuestionAdapter;
import com.soltebex.ly_hospital.model.Question;
import com.soltebex.ly_hospital.model.QuestionResult;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * from=1，学习界面
 * 其他，个人界面
 * 共用一个界面
 */

public class TimeLineActivity extends BaseToolBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, MySwipeRefreshLayout.OnLoadListener {
    @BindView(R.id.swipe_refresh)
    MySwipeRefreshLayout swipeRefresh;
    @BindView(R.id.lv_question)
    ListView lvQuestion;
    private QuestionAdapter adapter;
    private List<Question> questions = new ArrayList<>();
    private long lastId; // 分页查询 上一页数据的最后一个元素ID
    private QuestionApi api;
    private int from;// 1表示从学习页跳入
    private int selectedPosition; //选中的item
    /**
     * Set when a page comes back empty; onLoadMore then stops at once, and onRefresh clears it.
     */
    private boolean noMoreData = false;
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so from is already set if base creation calls getTitleText or
        // initViews, which both read it.
        from = getIntent().getIntExtra("from", 0);
        super.onCreate(savedInstanceState);
        // rightButton is used only after super.onCreate, and only the learning mode shows it.
        if (from == 1) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.mipmap.ask_question);
            rightButton.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_line;
    }

    @Override
    public void initViews() {
        api = ServiceFactory.createService(QuestionApi.class);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setOnLoadListener(this);
        adapter = new QuestionAdapter(this, questions, from);
        lvQuestion.setOnItemClickListener(this);
        lvQuestion.setAdapter(adapter);
        lvQuestion.setEmptyView(tvEmpty);
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // The spinner is turned on by hand because calling onRefresh directly does not go through
        // the swipe gesture.
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    public String getTitleText() {
        return from == 1 ? getString(R.string.learning) : getString(R.string.my_posts);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadQuestions(true);
        // Clears noMoreData so load-more works again once a refresh has reloaded the first page.
        noMoreData = false;
    }

    @Override
    public void onLoadMore() {
        // A list shorter than 20 items, or one whose last page came back empty, has nothing more
        // to load. The loading indicator is cleared and no request is sent.
        if (questions.size() < 20 || noMoreData) {
            swipeRefresh.setLoading(false);
            return;
        }
        loadQuestions(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                startActivity(new Intent(this, PublishActivity.class));
                break;
        }
    }

    //查看详情
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Kept so onPraiseEvent knows which item the details screen was opened for.
        selectedPosition = position;
        Question item = (Question) adapterView.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(this, QuesDetActivity.class);
        intent.putExtra("key1", item);
        startActivity(intent);
    }

    /**
     * Loads one page. A refresh asks from lastId 0 and paging asks from the last held item's id;
     * for example, with 20 items whose last id is 57, the next request passes 57. Both modes share
     * the same callback logic and differ only in the API method.
     */
    private void loadQuestions(final boolean refresh) {
        if (!refresh) {
            // The list is never empty here: onLoadMore reaches this only with at least 20 items.
            lastId = questions.get(questions.size() - 1).getId();
        } else {
            lastId = 0;
        }
        if (from == 1) {  //学习页面跳入
            api.getQuestions(AccountManager.getUser().getUid(), lastId)
                    .enqueue(new ErrorHandlingCallback<QuestionResult>() {
                        @Override
                        public void onSuccess(QuestionResult data) {
                            // An empty page sets noMoreData and leaves the list untouched.
                            // Otherwise the page goes to the adapter together with the refresh
                            // flag.
                            if (data.getQuests().size() == 0) {
                                noMoreData = true;
                            } else {
                                adapter.refresh(data.getQuests(), refresh);
                            }
                        }

                        @Override
                        public void onError(TxException e) {
                            showError(e);
                        }

                        @Override
                        public void dismissDialog() {
                            lvQuestion.setEmptyView(tvEmpty);
                            if (refresh) {
                                swipeRefresh.setRefreshing(false);
                            } else {
                                swipeRefresh.setLoading(false);
                            }
                        }
                    });
        } else {     //个人页面跳入
            // Same paging and end-of-data rules as above, but for the user's own questions.
            api.getMyQuestions(AccountManager.getUser().getUid(), lastId)
                    .enqueue(new ErrorHandlingCallback<QuestionResult>() {
                        @Override
                        public void onSuccess(QuestionResult data) {
                            if (data.getQuests().size() == 0) {
                                noMoreData = true;
                            } else {
                                adapter.refresh(data.getQuests(), refresh);
                            }
                        }

                        @Override
                        public void onError(TxException e) {
                            showError(e);
                        }

                        @Override
                        public void dismissDialog() {
                            lvQuestion.setEmptyView(tvEmpty);
                            if (refresh) {
                                swipeRefresh.setRefreshing(false);
                            } else {
                                swipeRefresh.setLoading(false);
                            }
                        }
                    });
        }
    }

    @Subscribe
    public void onPraiseEvent(QuestionUpdateEvent event) {
        Question updatedQuestion = event.getQuestion();
        questions.get(selectedPosition).setIs_loved(updatedQuestion.getIs_loved());
        questions.get(selectedPosition).setLoved_id(updatedQuestion.getLoved_id());
        questions.get(selectedPosition).setLove(updatedQuestion.getLove());
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onPublishEvent(PublishEvent event) {
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }
}
