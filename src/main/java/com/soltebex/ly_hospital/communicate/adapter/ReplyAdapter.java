/*
 * Binds the replies to a question: avatar, name, time, text, an optional picture grid and a like
 * area with its count. The adapter is the item listener of each grid, opening BrowseImgActivity at
 * the tapped picture. It is also the click listener of each row's like layout, whose tag holds the
 * Reply. likeReply and unlikeReply keep loved_id in step with the server and call
 * notifyDataSetChanged, so convert redraws each row from its Reply's state.
 */
package com.soltebex.ly_hospital.communicate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.QuestionApi;
import com.soltebex.ly_hospital.common.util.CircleCrop;
import com.soltebex.ly_hospital.common.util.TimeFormatter;
import com.soltebex.ly_hospital.common.widget.ListBaseAdapter;
import com.soltebex.ly_hospital.common.widget.ViewHolder;
import com.soltebex.ly_hospital.communicate.activity.BrowseImgActivity;
import com.soltebex.ly_hospital.model.PResult;
import com.soltebex.ly_hospital.model.Reply;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends ListBaseAdapter<Reply> implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private QuestionApi api;

    public ReplyAdapter(Context context, List<Reply> list) {
        super(context, list);
        // One service instance per adapter serves all like and unlike requests.
        api = ServiceFactory.createService(QuestionApi.class);
    }

    @Override
    public void convert(ViewHolder holder, final Reply item, int position) {
        Glide.with(context)
                .load(item.getAvatar())
                .bitmapTransform(new Transformation[]{new CircleCrop(context)})
                .placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar)
                .into(holder.image);
        holder.name.setText(item.getName());
        holder.time.setText(TimeFormatter.formatDateTime(item.getCreate_time()));
        holder.mainText.setText(item.getContent());
        List<String> list = item.getImgs();
        if (list != null && list.size() != 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            // A single picture gets a two-column grid, so its cell is wider than the third of the
            // width used when there are two or more pictures.
            if (list.size() == 1) holder.gridView.setNumColumns(2);
            else holder.gridView.setNumColumns(3);
            PictureGridAdapter adapter = new PictureGridAdapter(context, item.getImgs());
            holder.gridView.setAdapter(adapter);
            holder.gridView.setTag(list);
            holder.gridView.setOnItemClickListener(this);
        } else {
            holder.gridView.setVisibility(View.GONE);
        }

        // is_loved equal to 1 gives the liked icon and a red count; any other value gives the
        // unliked icon and a grey count.
        if (item.getIs_loved() == 1) {
            holder.icon.setImageResource(R.mipmap.timeline_icon_like);
            holder.subText.setTextColor(Color.parseColor("#DF4023"));
        } else {
            holder.icon.setImageResource(R.mipmap.timeline_icon_unlike);
            holder.subText.setTextColor(Color.parseColor("#989898"));
        }

        // A count of 0 leaves the text empty instead of showing "0"; a count of 3 shows "3".
        if (item.getLove() == 0) {
            holder.subText.setText("");
        } else {
            holder.subText.setText("" + item.getLove());
        }

        // The tag and listener go on the whole like layout, so the icon and the number act as one
        // button; onClick finds both inside it.
        holder.loveLayout.setTag(item);
        holder.loveLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_reply;
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        holder.image = (ImageView) view.findViewById(R.id.iv_head);
        holder.name = (TextView) view.findViewById(R.id.tv_name);
        holder.time = (TextView) view.findViewById(R.id.tv_time);
        holder.mainText = (TextView) view.findViewById(R.id.tv_content);
        holder.gridView = (GridView) view.findViewById(R.id.gv_picture);
        holder.icon = (ImageView) view.findViewById(R.id.iv_love);
        holder.subText = (TextView) view.findViewById(R.id.tv_love_number);
        holder.loveLayout = (LinearLayout) view.findViewById(R.id.ll_love);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast needs getImgs to hold an ArrayList at runtime; the viewer receives the full
        // list and the tapped index.
        ArrayList<String> list = (ArrayList<String>) parent.getTag();
        Intent intent = new Intent(context, BrowseImgActivity.class);
        intent.putStringArrayListExtra("key1", list);
        intent.putExtra("key2", position);
        context.startActivity(intent);
    }

    private void likeReply(final View view, final Reply reply) {
        // The layout stays disabled until either callback runs, so a second tap cannot send
        // another request for the same reply meanwhile.
        view.setEnabled(false);
        api.createOperate(reply.getId(), 4, 3).enqueue(new ErrorHandlingCallback<PResult>() {
            @Override
            public void onSuccess(PResult response) {
                view.setEnabled(true);
                // The returned id is kept as loved_id so a later unlike can cancel this like;
                // response.getId() must parse as a long.
                reply.setLoved_id(Long.parseLong(response.getId()));
                reply.setIs_loved(1);
                notifyDataSetChanged();
            }

            @Override
            public void onError(TxException e) {
                // Undoes what onClick did before the call: a count shown as 5 after the tap goes
                // back to 4, and the row turns unliked again.
                view.setEnabled(true);
                reply.setIs_loved(0);
                reply.setLove(reply.getLove() - 1);
                notifyDataSetChanged();
            }
        });
    }

    private void unlikeReply(final View view, final Reply reply) {
        view.setEnabled(false);
        api.cancelOperate(reply.getLoved_id()).enqueue(new ErrorHandlingCallback<PResult>() {
            @Override
            public void onSuccess(PResult response) {
                view.setEnabled(true);
                reply.setLoved_id(Long.parseLong(response.getId()));
                reply.setIs_loved(0);
                notifyDataSetChanged();
            }

            @Override
            public void onError(TxException e) {
                // Reverses the unlike made in onClick: the flag returns to 1 and the count goes
                // back up by one.
                view.setEnabled(true);
                reply.setIs_loved(1);
                reply.setLove(reply.getLove() + 1);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Always replaces every reply with response, then redraws once; an empty response empties the
     * list.
     */
    public void refresh(List<Reply> response) {
        items.clear();
        items.addAll(response);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        final Reply reply = (Reply) view.getTag();
        // findViewById searches the clicked layout's own children, so these are the icon and count
        // of the tapped row, not of another row.
        ImageView loveIcon = (ImageView) view.findViewById(R.id.iv_love);
        TextView loveNumber = (TextView) view.findViewById(R.id.tv_love_number);
        switch (view.getId()) {
            case R.id.ll_love:
                // The flag, count, icon and colour change before the request. likeReply or
                // unlikeReply then keeps the layout disabled until the server answers, and puts
                // the flag and count back if the request fails.
                if (reply.getIs_loved() == 1) {
                    reply.setIs_loved(0);
                    reply.setLove(reply.getLove() - 1);
                    loveIcon.setImageResource(R.mipmap.timeline_icon_unlike);
                    loveIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.love_anim));
                    // After the decrement a zero count shows as empty text, matching what convert
                    // shows.
                    loveNumber.setText(reply.getLove() == 0 ? "" : ("" + reply.getLove()));
                    loveNumber.setTextColor(Color.parseColor("#989898"));
                    unlikeReply(view, reply);
                } else {
                    reply.setIs_loved(1);
                    reply.setLove(reply.getLove() + 1);
                    loveIcon.setImageResource(R.mipmap.timeline_icon_like);
                    loveIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.love_anim));
                    loveNumber.setText("" + reply.getLove());
                    loveNumber.setTextColor(Color.parseColor("#DF4023"));
                    likeReply(view, reply);
                }
                break;
            default:
                break;
        }
    }
}
