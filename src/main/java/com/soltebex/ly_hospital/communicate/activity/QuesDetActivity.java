/*
 * Shows one question in a details screen. The question is drawn in a ListView header, and below it
 * the list shows either replies or praises; the header's two tabs switch between them by swapping
 * the ListView adapter. The question arrives as a parcelable extra, and replies and praises are
 * fetched from QuestionApi when the views are built, with each tab's text carrying its count.
 * Tapping praise updates the list, count and checkbox at once, then sends the create or cancel
 * request and rolls the display back if that fails. On success the changed question is posted on
 * EventBus, and new replies come back from the comment screen through onActivityResult.
 */
package com.soltebex.ly_hospital.communicate.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.QuestionApi;
import com.soltebex.ly_hospital.event.QuestionUpdateEvent;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.common.util.CircleCrop;
import com.soltebex.ly_hospital.common.util.TimeFormatter;
import com.soltebex.ly_hospital.common.widget.MyGridView;
import com.soltebex.ly_hospital.communicate.adapter.PictureGridAdapter;
import com.soltebex.ly_hospital.communicate.adapter.PraiseAdapter;
import com.soltebex.ly_hospital.communicate.adapter.ReplyAdapter;
import com.soltebex.ly_hospital.model.PResult;
import com.soltebex.ly_hospital.model.Praise;
import com.soltebex.ly_hospital.model.PraiseResult;
import com.soltebex.ly_hospital.model.Question;
import com.soltebex.ly_hospital.model.Reply;
import com.soltebex.ly_hospital.model.ReplyResult;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuesDetActivity extends BaseToolBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Holds the question header, plus whichever of the two adapters the selected tab chose.
     */
    private ListView listView;
    private View headerView;
    /**
     * Arrives under key1. Its is_loved, love and loved_id fields are changed in place after each
     * successful praise request and then broadcast.
     */
    private Question question;
    /**
     * commentTab and praiseTab live in the header, so they are set only once bindQuestionHeader
     * has run. The load callbacks write counts into them.
     */
    private RadioButton commentTab;
    private RadioButton praiseTab;
    /**
     * Mirrors whether the current user has praised; onClick reads it to choose between create and
     * cancel.
     */
    private CheckBox praiseCheck;
    //回复
    private List<Reply> replies = new ArrayList<>();
    private ReplyAdapter replyAdapter;
    /**
     * Current account, used for the reply query and for the user's own entry in the praise list.
     */
    private User user;
    private QuestionApi api;
    //赞
    private List<Praise> praises = new ArrayList<>();
    private PraiseAdapter praiseAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    public void initViews() {
        // The service, user and question are read first because every later step, including the
        // header, depends on them.
        api = ServiceFactory.createService(QuestionApi.class);
        user = AccountManager.getUserAs(User.class);
        listView = (ListView) findViewById(R.id.lv_reply);
        praiseCheck = (CheckBox) findViewById(R.id.cb_praise);
        question = getIntent().getParcelableExtra("key1");
        // An is_loved of 0 means not praised; any other value checks the box.
        praiseCheck.setChecked(question.getIs_loved() != 0);
        // Inflated with the ListView as parent but not attached, so it gets list layout params and
        // is attached later by addHeaderView.
        headerView = getLayoutInflater().inflate(R.layout.head_quest, listView, false);
        // Must run before loadReplies and loadPraises, because their callbacks write into
        // commentTab and praiseTab, which are found here.
        bindQuestionHeader();
        // The header is added before setAdapter, which older platform versions require. It stays
        // in place when onCheckedChanged swaps adapters.
        listView.addHeaderView(headerView);
        replyAdapter = new ReplyAdapter(this, replies);
        // Replies are shown first; the praise adapter is attached only when its tab is checked.
        listView.setAdapter(replyAdapter);
        //赞
        praiseAdapter = new PraiseAdapter(this, praises);
        loadReplies();
        loadPraises();
    }

    @Override
    public void initData() {

    }

    /**
     * Replaces the praise list with the server's list for this question and writes its size into
     * the praise tab; for example, three entries give "赞\t3". Errors are ignored, leaving the list
     * as it was.
     */
    private void loadPraises() {
        api.loveQuestion(question.getId())
                .enqueue(new ErrorHandlingCallback<PraiseResult>() {
                    @Override
                    public void onSuccess(PraiseResult data) {
                        List<Praise> result = data.getLove();
                        praises.clear();
                        praises.addAll(result);
                        praiseAdapter.notifyDataSetChanged();
                        praiseTab.setText("赞\t" + result.size());
                    }

                    @Override
                    public void onError(TxException e) {
                    }
                });
    }

    /**
     * Fetches replies for the question as seen by the current user, hands them to replyAdapter and
     * sets the comment tab count. Errors leave the list unchanged.
     */
    public void loadReplies() {
        api.getReply(question.getId(), user.getUid())
                .enqueue(new ErrorHandlingCallback<ReplyResult>(QuesDetActivity.this, false) {
                    @Override
                    public void onSuccess(ReplyResult data) {
                        List<Reply> result = data.getReplies();
                        replyAdapter.refresh(result);
                        commentTab.setText("评论\t" + result.size());
                    }

                    @Override
                    public void onError(TxException e) {
                    }
                });
    }

    /**
     * Finds the header views and keeps the two tab buttons for later count updates. Then fills in
     * the author, time, title, HTML body and any pictures.
     */
    private void bindQuestionHeader() {
        ImageView avatar = (ImageView) headerView.findViewById(R.id.iv_image);
        TextView name = (TextView) headerView.findViewById(R.id.tv_name);
        TextView time = (TextView) headerView.findViewById(R.id.tv_time);
        TextView title = (TextView) headerView.findViewById(R.id.tv_title);
        WebView content = (WebView) headerView.findViewById(R.id.tv_content);
        RadioGroup rg = (RadioGroup) headerView.findViewById(R.id.rg_indicator);
        commentTab = (RadioButton) headerView.findViewById(R.id.rb_comment);
        praiseTab = (RadioButton) headerView.findViewById(R.id.rb_praise);
        // The activity listens for tab changes so it can swap the list's adapter.
        rg.setOnCheckedChangeListener(this);
        rg.setVisibility(View.VISIBLE);

        // Crops the avatar to a circle, with the default avatar shown while loading and when the
        // load fails.
        Glide.with(this).load(question.getAvatar())
                .transform(new CircleCrop(this))
                .placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar)
                .into(avatar);

        name.setText(question.getName());
        time.setText(TimeFormatter.formatDateTime(question.getCreate_time()));
        title.setText(question.getTitle());

        // The body is HTML. The prepended style lets long link text wrap inside the WebView
        // instead of widening the page.
        content.loadDataWithBaseURL(null, "<style>a{word-break:break-all}</style>" + question.getContent(), "text/html", "utf-8", null);
        // The picture grid keeps its layout state unless the question has at least one image;
        // tapping a picture goes to onItemClick.
        if (question.getImgs() != null && question.getImgs().size() > 0) {
            MyGridView grid = (MyGridView) headerView.findViewById(R.id.gv_picture);
            grid.setVisibility(View.VISIBLE);
            grid.setAdapter(new PictureGridAdapter(this, question.getImgs()));
            grid.setOnItemClickListener(this);
        }
    }


    @Override
    public String getTitleText() {
        return getString(R.string.question_detail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_comment://评论
                // The comment screen gets the question id and is started with request code 14,
                // which onActivityResult matches.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("key1", question.getId());
                startActivityForResult(intent, 14);
                break;
            case R.id.ll_praise:
                // The check state is read before any request: checked means the user has already
                // praised, so this tap cancels.
                if (praiseCheck.isChecked()) {
                    //取消赞
                    cancelPraise();
                } else {
                    addPraise();
                }
                // The display flips at once without waiting for the server. For example, unchecked
                // with two praises becomes checked with the user first and "赞\t3"; the request's
                // onError flips it back.
                showPraised(!praiseCheck.isChecked());
                break;
        }
    }

    /** Puts the user first in the praise list or takes them out, with the count and the check. */
    private void showPraised(boolean praised) {
        // Adding puts the user at index 0. Removing drops only the first entry whose name equals
        // the user's name, and does nothing if none matches.
        if (praised) {
            praises.add(0, new Praise(user.getAvatar(), user.getName()));
        } else {
            String user_name = user.getName();
            for (int i = 0; i < praises.size(); i++) {
                if (praises.get(i).getName().equals(user_name)) {
                    praises.remove(i);
                    break;
                }
            }
        }
        // Count, checkbox and list are all set in the same call so they stay in step.
        praiseTab.setText("赞\t" + praises.size());
        praiseCheck.setChecked(praised);
        praiseAdapter.notifyDataSetChanged();
    }

    //取消赞
    private void cancelPraise() {
        // Cancels by the stored loved_id, which addPraise saved from the create response.
        api.cancelOperate(question.getLoved_id())
                .enqueue(new ErrorHandlingCallback<PResult>() {
                    @Override
                    public void onSuccess(PResult data) {
                        // The response id replaces loved_id and the love count drops by one,
                        // before the change is posted for the timeline to copy.
                        question.setLoved_id(Long.parseLong(data.getId()));
                        question.setLove(question.getLove() - 1);
                        question.setIs_loved(0);
                        EventBus.getDefault().post(new QuestionUpdateEvent(question));
                    }

                    @Override
                    public void onError(TxException e) {
                        // The praise stays: the user goes back into the list.
                        showPraised(true);
                    }
                });
    }

    //点赞
    private void addPraise() {
        // On success the response id is kept as loved_id, so a later cancel can name this praise.
        api.createOperate(question.getId(), 2, 3)
                .enqueue(new ErrorHandlingCallback<PResult>(false) {
                    @Override
                    public void onSuccess(PResult data) {
                        question.setLoved_id(Long.parseLong(data.getId()));
                        question.setLove(question.getLove() + 1);
                        question.setIs_loved(1);
                        EventBus.getDefault().post(new QuestionUpdateEvent(question));
                    }

                    @Override
                    public void onError(TxException e) {
                        // The praise did not go through, so the user is taken back out of the list
                        // and the box is unchecked.
                        showPraised(false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the comment screen started with 14 and returning 15; its data carries the
        // full reply list under key1.
        if (requestCode == 14 && resultCode == 15) {
            ArrayList<Reply> replies = data.getParcelableArrayListExtra("key1");
            replyAdapter.refresh(replies);
            // The selection uses the field list's size, not the local list that shadows it.
            listView.setSelection(this.replies.size() - 1);
            commentTab.setText("评论\t" + replies.size());
        }
    }

    //查看大图
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the image browser with all the question's picture addresses and the tapped grid
        // position as key2.
        Intent intent = new Intent(this, BrowseImgActivity.class);
        intent.putStringArrayListExtra("key1", question.getImgs());
        intent.putExtra("key2", position);
        startActivity(intent);
    }

    //TAB切换
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Swapping the adapter changes which list shows under the same header. Each adapter keeps
        // its own data, so switching back needs no reload.
        switch (checkedId) {
            case R.id.rb_comment:
                listView.setAdapter(replyAdapter);
                break;
            case R.id.rb_praise:
                listView.setAdapter(praiseAdapter);
                break;
        }
    }
}
