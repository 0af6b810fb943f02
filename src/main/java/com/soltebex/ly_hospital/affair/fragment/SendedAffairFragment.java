/*
 * Shows the affairs the current user has sent, requested from the server with the "my" argument,
 * in a pull-to-refresh list. A tap opens the detail activity. A long press asks for confirmation
 * and then deletes the affair on the server through deleteAffair. When that succeeds, the row with
 * the same id is removed from the local list, and the list is not reloaded. An AffairSentEvent
 * reloads the list. The `affairs` list is the one the adapter holds, and events are received from
 * onCreateView until onDestroyView.
 */
package com.soltebex.ly_hospital.affair.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.adapter.SendedAffairAdapter;
import com.soltebex.ly_hospital.affair.activity.SendedAffairDetailActivity;
import com.soltebex.ly_hospital.api.AffairApi;
import com.soltebex.ly_hospital.event.AffairSentEvent;
import com.soltebex.ly_hospital.common.fragment.BaseFragment;
import com.soltebex.ly_hospital.model.SendedAffair;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendedAffairFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rcv_sended_affairs)
    RecyclerView rcvSendedAffairs;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    /**
     * The adapter holds this same list. Loads change it in place and deletions remove rows through
     * the adapter.
     */
    List<SendedAffair> affairs;
    SendedAffairAdapter adapter;
    AffairApi affairService;
    private View emptyView;

    public SendedAffairFragment() {
        affairs = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sended_affair, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initRecyclerView();
        // loadAffairs does not turn the spinner on itself, so every caller except the pull gesture
        // does it first. The pull gesture shows its own indicator.
        swipeLayout.setRefreshing(true);
        loadAffairs();
        return view;
    }

    @Subscribe
    public void onSendAffairEvent(AffairSentEvent event) {
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public void initRecyclerView() {
        // The API service is created here, so initRecyclerView has to run before loadAffairs or
        // deleteAffair.
        affairService = ServiceFactory.createService(AffairApi.class);
        swipeLayout.setOnRefreshListener(this);
        // Inflated against the list's parent only for layout parameters and not attached. It is
        // given to the adapter after each load.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.base_empty, (ViewGroup) rcvSendedAffairs.getParent(), false);
        rcvSendedAffairs.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvSendedAffairs.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL));
        adapter = new SendedAffairAdapter(R.layout.item_sended_affair, affairs);
        adapter.setOnItemClickListener(new AdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), SendedAffairDetailActivity.class);
                intent.putExtra("affair", affairs.get(position));
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new AdapterHelper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                // The id is read from the adapter's item at the pressed position. The delete
                // request and the later local removal both use this id.
                final int id = adapter.getItem(position).getId();
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("确认要删除该通知吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id is captured at the long press; the row is found by it
                                // again when the server answers.
                                deleteAffair(id);
                            }
                        })
                        .show();

                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        rcvSendedAffairs.setAdapter(adapter);
    }

    /**
     * On success only the row with this id is removed locally. The list is not reloaded.
     */
    private void deleteAffair(final int id) {
        // The request is sent only after the user confirms in the dialog.
        affairService.destroyAffair(id)
                .enqueue(new ErrorHandlingCallback<HttpResult>(getActivity()) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        ToastUtils.show("通知删除成功");
                        // Example: with ids [5, 9, 12], deleting 9 removes the row at index 1. If
                        // the list was reloaded in the meantime and 9 is gone, no row is removed.
                        for (int i = 0; i < affairs.size(); i++) {
                            if (affairs.get(i).getId() == id) {
                                adapter.remove(i);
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


    public void loadAffairs() {
        // The "my" argument limits the request to the current user's sent affairs.
        affairService.getSendedAffairs("my")
                .enqueue(new ErrorHandlingCallback<HttpResult<List<SendedAffair>>>(false) {
                    @Override
                    public void onSuccess(HttpResult<List<SendedAffair>> result) {
                        // Each successful load replaces the whole list, and an empty result leaves
                        // it empty.
                        affairs.clear();
                        affairs.addAll(result.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(TxException e) {
                        showError(e);
                    }

                    @Override
                    public void dismissDialog() {
                        // If the fragment has already left its activity, the spinner and empty
                        // view are left alone.
                        if (getActivity() != null) {
                            swipeLayout.setRefreshing(false);
                            adapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadAffairs();
    }
}
