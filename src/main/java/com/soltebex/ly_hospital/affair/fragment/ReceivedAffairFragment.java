/*
 * Shows the current user's received affairs in a pull-to-refresh list and keeps it in step with
 * the detail screen and other screens through EventBus events. onCreateView binds the views,
 * creates the API service, registers for events, builds the list and starts the first load.
 * loadAffairs fills the `affairs` list, which the adapter also holds. A tap opens the detail
 * activity and records the row's position. A later AffairConfirmEvent marks that row confirmed,
 * and an AffairSentEvent reloads the whole list. The fragment receives events only from
 * onCreateView until onDestroyView.
 */
package com.soltebex.ly_hospital.affair.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.adapter.ReceivedAffairAdapter;
import com.soltebex.ly_hospital.affair.activity.ReceivedAffairDetailActivity;
import com.soltebex.ly_hospital.api.AffairApi;
import com.soltebex.ly_hospital.event.AffairConfirmEvent;
import com.soltebex.ly_hospital.event.AffairSentEvent;
import com.soltebex.ly_hospital.common.fragment.BaseFragment;
import com.soltebex.ly_hospital.model.ReceivedAffair;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.recycler.holder.AdapterHelper;
import com.soltebex.txutils.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReceivedAffairFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rcv_received_affairs)
    RecyclerView rcvReceivedAffairs;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    /**
     * The adapter is given this same instance, so loads change it in place with clear and addAll
     * and then notify the adapter. Assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<ReceivedAffair> affairs;
    private ReceivedAffairAdapter adapter;
    private AffairApi affairService;
    // Position of the affair opened in the detail screen; marked confirmed when the confirm event arrives
    private int confirmingPosition;
    private View emptyView;

    public ReceivedAffairFragment() {
        affairs = new ArrayList<>();
        // -1 means no detail screen is waiting for confirmation. onAffairConfirmEvent acts only
        // when the value is 0 or more.
        confirmingPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_received_affair, container, false);
        // Binding has to come before initRecyclerView and loadAffairs, because both use the bound
        // views.
        ButterKnife.bind(this, view);
        // The service must exist before loadAffairs runs two lines below, because that method
        // calls it straight away.
        affairService = ServiceFactory.createService(AffairApi.class);
        // This registration is paired with the unregister in onDestroyView, so events reach the
        // fragment only while its views exist.
        EventBus.getDefault().register(this);
        initRecyclerView();
        loadAffairs();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored notice flag is cleared each time the fragment resumes.
        PreferenceUtil.put(getActivity(), "spkey_has_notice", false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is also cleared on every visibility change, both when the fragment is hidden
        // and when it is shown again.
        PreferenceUtil.put(getActivity(), "spkey_has_notice", false);
    }

    @Subscribe
    public void onAffairConfirmEvent(AffairConfirmEvent event) {
        // Example: tapping row 2 stores 2. The event then sets row 2 to "1", redraws the list and
        // resets the value to -1, so a second event changes nothing.
        if (confirmingPosition >= 0) {
            affairs.get(confirmingPosition).setIs_confirmed("1");
            adapter.notifyDataSetChanged();
            confirmingPosition = -1;
        }
    }

    @Subscribe
    public void onSendAffairEvent(AffairSentEvent event) {
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void initRecyclerView() {
        rcvReceivedAffairs.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeLayout.setOnRefreshListener(this);
        rcvReceivedAffairs.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL));
        // The adapter gets the same `affairs` list that loadAffairs fills, so the two always hold
        // the same rows.
        adapter = new ReceivedAffairAdapter(R.layout.item_received_affair, affairs);
        adapter.setOnItemClickListener(new AdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ReceivedAffairDetailActivity.class);
                intent.putExtra("affair", affairs.get(position));
                getActivity().startActivity(intent);
                // The index is stored when the row is tapped. The confirm event later uses it as
                // an index into `affairs`.
                confirmingPosition = position;
            }
        });
        // The parent is passed only to get layout parameters, and attachToRoot is false. The view
        // is handed to the adapter after each load.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.base_empty, (ViewGroup) rcvReceivedAffairs.getParent(), false);
        rcvReceivedAffairs.setAdapter(adapter);
    }

    public void loadAffairs() {
        // The spinner stays on until dismissDialog turns it off when the request finishes.
        swipeLayout.setRefreshing(true);
        affairService
                .getReceivedAffairs()
                .enqueue(new ErrorHandlingCallback<HttpResult<List<ReceivedAffair>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<ReceivedAffair>> result) {
                        // Each successful load replaces the whole list. If the server returns no
                        // data, the list ends up empty.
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
                        // The callback can arrive after the fragment has left its activity. The
                        // null check keeps it from touching views then.
                        if (getActivity() != null) {
                            swipeLayout.setRefreshing(false);
                            adapter.setEmptyView(emptyView);
                        }
                    }

                });
    }

    @Override
    public void onRefresh() {
        // Both the pull gesture and AffairSentEvent end up here, so every refresh is a full
        // reload.
        loadAffairs();
    }
}
