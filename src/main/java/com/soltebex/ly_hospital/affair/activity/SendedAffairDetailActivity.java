/*
 * Shows an affair the user has sent, passed as a SendedAffair under "affair", with its title, send
 * time and content. For category 0 the status header and list are hidden and no status is fetched.
 * For other categories, initData requests per-recipient status through AffairApi and refreshes the
 * RecyclerView adapter in place. statusList backs the adapter, so it is cleared and refilled
 * rather than replaced.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.adapter.AffairStatusAdapter;
import com.soltebex.ly_hospital.api.AffairApi;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.model.AffairStatus;
import com.soltebex.ly_hospital.model.SendedAffair;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.activity.recyclerview.RecyclerViewDivider;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class SendedAffairDetailActivity extends BaseToolBarActivity {

    @BindView(R.id.tv_affair_title)
    TextView tvAffairTitle;
    @BindView(R.id.tv_send_time)
    TextView tvSendTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rcv_affair_status)
    RecyclerView rcvAffairStatus;
    @BindView(R.id.ll_title_bar)
    LinearLayout titleBar;

    /**
     * The same list instance is given to the adapter in initViews; assigning a new list to this
     * field would leave the adapter showing the old one.
     */
    List<AffairStatus> statusList = new ArrayList<>();
    AffairStatusAdapter statusAdapter;
    SendedAffair affair;
    AffairApi affairApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sended_affair_detail;
    }

    @Override
    public void initViews() {
        affairApi = ServiceFactory.createService(AffairApi.class);
        affair = (SendedAffair) getIntent().getSerializableExtra("affair");
        tvAffairTitle.setText(affair.getTitle());
        // The send time is shown as received, without the date and am/pm reformatting the
        // received-affair screen applies.
        tvSendTime.setText(affair.getSend_time());
        tvContent.setText(affair.getContent());
        // Category 0 is the no-confirmation type that SendAffairActivity sends, so there are no
        // confirmation statuses to list.
        if (affair.getCategory() == 0) {
            titleBar.setVisibility(View.GONE);
            rcvAffairStatus.setVisibility(View.GONE);
        }
        // The list is configured even when hidden, so statusAdapter always exists before
        // initData's callback uses it.
        rcvAffairStatus.setLayoutManager(new LinearLayoutManager(this));
        rcvAffairStatus.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        statusAdapter = new AffairStatusAdapter(R.layout.item_affair_status, statusList);
        rcvAffairStatus.setAdapter(statusAdapter);
    }

    @Override
    public void initData() {
        // Mirrors the category check in initViews, so the request is made only when the list is
        // visible.
        if (affair != null && affair.getCategory() != 0)
            affairApi.getAffairStatus(affair.getId())
                    .enqueue(new ErrorHandlingCallback<HttpResult<List<AffairStatus>>>() {
                        @Override
                        public void onSuccess(HttpResult<List<AffairStatus>> result) {
                            // Clearing and refilling the existing list, followed by
                            // notifyDataSetChanged, keeps the adapter and the data in step.
                            statusList.clear();
                            statusList.addAll(result.getData());
                            statusAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(TxException exception) {
                            showError(exception);
                        }
                    });
    }

    @Override
    public String getTitleText() {
        return getString(R.string.affair_detail);
    }
}
