/*
 * Binds a feed of questions and handles the actions on each row. convert fills the avatar, name,
 * time, title, HTML content turned into plain text, browse count, a picture grid and the like
 * icon; when mode is 0 it also wires the delete icon. The adapter is the click listener for the
 * comment, like and delete icons and the item listener of each grid, and onClick routes by view
 * id. Likes show at once and are then confirmed through QuestionApi, deletions remove the row only
 * after the server succeeds, and refresh replaces or appends data.
 */
package com.soltebex.ly_hospital.communicate.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.QuestionApi;
import com.soltebex.ly_hospital.common.util.CircleCrop;
import com.soltebex.ly_hospital.common.util.TimeFormatter;
import com.soltebex.ly_hospital.common.widget.ListBaseAdapter;
import com.soltebex.ly_hospital.common.widget.MyGridView;
import com.soltebex.ly_hospital.common.widget.ViewHolder;
import com.soltebex.ly_hospital.communicate.activity.BrowseImgActivity;
import com.soltebex.ly_hospital.communicate.activity.CommentActivity;
import com.soltebex.ly_hospital.model.PResult;
import com.soltebex.ly_hospital.model.Question;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends ListBaseAdapter<Question> implements View.OnClickListener,
        AdapterView.OnItemClickListener, MyGridView.OnTouchInvalidPositionListener {

    private Context context;
    private QuestionApi api;
    /**
     * Selects row features; only the value 0 shows and wires the delete icon in convert.
     */
    private int mode;

    public QuestionAdapter(Context context, List<Question> list, int mode) {
        super(context, list);
        this.context = context;
        this.mode = mode;
        // One QuestionApi service is created per adapter and reused for every like, unlike and
        // delete request.
        api = ServiceFactory.createService(QuestionApi.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_question;
    }

    @Override
    public void convert(ViewHolder holder, Question item, int position) {
        Glide.with(context)
                .load(item.getAvatar())
                .bitmapTransform(new Transformation[]{new CircleCrop(context)})
                .placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar)
                .into(holder.image);
        holder.icon.setVisibility(View.VISIBLE);
        // The tag lets onClick recover the Question for this row, since a single listener serves
        // every row.
        holder.icon.setTag(item);
        holder.icon.setOnClickListener(this);
        holder.name.setText(item.getName());
        holder.time.setText(TimeFormatter.formatDateTime(item.getCreate_time()));
        holder.mainText.setText(item.getTitle());
        holder.subText.setText(formatContent(item.getContent()));
        // Shows the view count in Chinese; 12 views gives "浏览12次".
        String browse = "浏览" + item.getBrowse() + "次";
        holder.browseText.setText(browse);
        List<String> list = item.getImgs();
        // A null or empty image list hides the grid and clears its adapter, so a recycled row does
        // not keep showing another question's pictures.
        if (list != null && list.size() != 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            PictureGridAdapter adapter = new PictureGridAdapter(context, item.getImgs());
            holder.gridView.setAdapter(adapter);
            // The URL list is stored on the grid as a tag; onItemClick reads it back from the
            // parent to open the viewer.
            holder.gridView.setTag(list);
            holder.gridView.setOnItemClickListener(this);
            ((MyGridView) holder.gridView).setOnTouchInvalidPositionListener(this);
        } else {
            holder.gridView.setVisibility(View.GONE);
            holder.gridView.setAdapter(null);
        }
        holder.praiseIcon.setVisibility(View.VISIBLE);
        // Only is_loved equal to 1 counts as liked; any other value shows the unliked icon.
        if (item.getIs_loved() == 1) {
            holder.praiseIcon.setImageResource(R.mipmap.timeline_icon_like);
        } else {
            holder.praiseIcon.setImageResource(R.mipmap.timeline_icon_unlike);
        }
        holder.praiseIcon.setTag(item);
        holder.praiseIcon.setOnClickListener(this);
        if (mode == 0) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setTag(item);
            holder.deleteIcon.setOnClickListener(this);
        }
    }

    /**
     * Converts HTML to plain text. "<p ...>" tags with attributes and any <br>, <br/> or <br />
     * become CRLF, other tags are dropped, and &nbsp; becomes a space. For example, "<p
     * class=a>Hi<br/>you</p>" gives "\r\nHi\r\nyou". A bare "<p>" is only dropped. content must be
     * non-null.
     */
    public String formatContent(String content) {
        return content.replaceAll("<p .*?>", "\r\n")
                .replaceAll("<br\\s*/?>", "\r\n")
                .replaceAll("\\<.*?>", "")
                .replaceAll("&nbsp;", " ");
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        holder.name = (TextView) view.findViewById(R.id.tv_name);
        holder.time = (TextView) view.findViewById(R.id.tv_time);
        holder.mainText = (TextView) view.findViewById(R.id.tv_title);
        holder.subText = (TextView) view.findViewById(R.id.tv_content);
        holder.browseText = (TextView) view.findViewById(R.id.tv_browse_num);
        holder.image = (ImageView) view.findViewById(R.id.iv_image);
        holder.icon = (ImageView) view.findViewById(R.id.iv_comment);
        holder.gridView = (MyGridView) view.findViewById(R.id.gv_picture);
        holder.praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
        holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is cast to ArrayList because the intent extra needs one, so getImgs must hold an
        // ArrayList at runtime. The viewer gets the whole list and the tapped index, so it can
        // start at that picture and page through the rest.
        ArrayList<String> list = (ArrayList<String>) parent.getTag();
        Intent intent = new Intent(context, BrowseImgActivity.class);
        intent.putStringArrayListExtra("key1", list);
        intent.putExtra("key2", position);
        context.startActivity(intent);
    }

    @Override
    public boolean onTouchInvalidPosition(int position) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this listener is an ImageView tagged with a Question, so both casts
        // hold for each case below.
        final Question question = (Question) view.getTag();
        ImageView imageView = (ImageView) view;
        switch (view.getId()) {
            case R.id.iv_comment:
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("key1", question.getId()); // question id
                context.startActivity(intent);
                break;
            case R.id.iv_praise:
                // The icon and flag flip before the request so the tap responds at once. The love
                // count changes only in the success callbacks, and a failed request sets the flag
                // back and rebinds the list to restore the icon.
                if (question.getIs_loved() == 1) {
                    imageView.setImageResource(R.mipmap.timeline_icon_unlike);
                    imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.love_anim));
                    question.setIs_loved(0);
                    unlikeQuestion(question);
                } else {
                    imageView.setImageResource(R.mipmap.timeline_icon_like);
                    imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.love_anim));
                    question.setIs_loved(1);
                    likeQuestion(question);
                }
                break;
            case R.id.iv_delete:
                // The dialog asks whether to delete this entry. Cancel only dismisses it, and only
                // OK sends the delete request.
                new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要删除此条信息吗？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteQuestion(question);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * The row is removed only after the server reports success; on error nothing changes and the
     * row stays in the list.
     */
    private void deleteQuestion(final Question question) {
        long id = question.getId();
        api.deleteQuestion(id).enqueue(new ErrorHandlingCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult response) {
                ToastUtils.show("删除成功");
                items.remove(question);
                notifyDataSetChanged();
            }

            @Override
            public void onError(TxException e) {

            }
        });
    }

    private void unlikeQuestion(final Question question) {
        api.cancelOperate(question.getLoved_id()).enqueue(new ErrorHandlingCallback<PResult>() {
            @Override
            public void onSuccess(PResult response) {
                // The id returned by the server becomes the new loved_id, and the count drops by
                // one. response.getId() must parse as a long, or parseLong throws.
                question.setLoved_id(Long.parseLong(response.getId()));
                question.setLove(question.getLove() - 1);
                question.setIs_loved(0);
            }

            @Override
            public void onError(TxException e) {
                question.setIs_loved(1);
                notifyDataSetChanged();
            }
        });
    }

    private void likeQuestion(final Question question) {
        api.createOperate(question.getId(), 2, 3).enqueue(new ErrorHandlingCallback<PResult>() {
            @Override
            public void onSuccess(PResult response) {
                // The returned id is stored as loved_id, which a later unlike passes to
                // cancelOperate to undo this like.
                question.setLoved_id(Long.parseLong(response.getId()));
                question.setLove(question.getLove() + 1);
                question.setIs_loved(1);
            }

            @Override
            public void onError(TxException e) {
                question.setIs_loved(0);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * With shouldClear true the list is replaced by response; with false the response is appended,
     * so 10 items plus 5 gives 15. Either way the view is redrawn once.
     */
    public void refresh(List<Question> response, boolean shouldClear) {
        if (shouldClear) {
            items.clear();
        }
        items.addAll(response);
        notifyDataSetChanged();
    }
}
