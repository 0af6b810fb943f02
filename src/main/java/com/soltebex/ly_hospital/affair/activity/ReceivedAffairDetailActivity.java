/*
 * Shows one received affair, passed in the launching Intent under "affair", and lets the user
 * confirm it. initViews reads the ReceivedAffair, fills the bound text views, and sets the confirm
 * view's state from the is_confirmed string; initData does nothing. Tapping the confirm view sends
 * the affair id to AffairApi.confirmAffair. On success it posts an AffairConfirmEvent on the
 * default EventBus and then finishes, so subscribers elsewhere learn of the change before this
 * screen closes.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.AffairApi;
import com.soltebex.ly_hospital.event.AffairConfirmEvent;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;
import com.soltebex.ly_hospital.model.ReceivedAffair;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;

import org.greenrobot.eventbus.EventBus;

public class ReceivedAffairDetailActivity extends BaseToolBarActivity {

    @BindView(R.id.tv_affair_title)
    TextView tvTitle;
    @BindView(R.id.tv_send_date)
    TextView tvSendDate;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_who)
    TextView tvWho;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Set in initViews from the Intent extra and read again by the click handler for its id, so
     * confirming depends on initViews having run first.
     */
    ReceivedAffair affair;
    AffairApi affairApi;

    @Override
    public String getTitleText() {
        return getString(R.string.affair_detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_received_affair_detail;
    }

    @Override
    public void initViews() {
        affairApi = ServiceFactory.createService(AffairApi.class);
        // The cast assumes the extra is a ReceivedAffair; if the extra is absent, affair is null
        // and the next line throws.
        affair = (ReceivedAffair) getIntent().getSerializableExtra("affair");
        tvTitle.setText(affair.getTitle());
        showSendTime(affair.getSend_time());
        tvContent.setText(affair.getContent());
        tvWho.setText(affair.getSender() + "  发至  我");
        // A null or empty is_confirmed hides the button entirely, "0" shows it enabled as "确认",
        // and any other value disables it and labels it "已确认".
        if (TextUtils.isEmpty(affair.getIs_confirmed()))
            tvConfirm.setVisibility(View.GONE);
        else {
            tvConfirm.setVisibility(View.VISIBLE);
            if (affair.getIs_confirmed().equals("0"))
                tvConfirm.setText("确认");
            else {
                tvConfirm.setEnabled(false);
                tvConfirm.setText("已确认");
            }
        }
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.tv_confirm)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The callback receives this activity, and both outcomes run back here: success
                // notifies and closes, and failure shows the error and leaves the screen open.
                affairApi.confirmAffair(affair.getId())
                        .enqueue(new ErrorHandlingCallback<HttpResult>(this) {
                            @Override
                            public void onSuccess(HttpResult result) {
                                EventBus.getDefault().post(new AffairConfirmEvent());
                                finish();
                            }

                            @Override
                            public void onError(TxException exception) {
                                showError(exception);
                            }
                        });
                break;
        }
    }

    /**
     * Expects a date and a time separated by a space, with the date in Y-M-D form; fewer parts on
     * either split throws an index error. The date is rebuilt as Y年M月D日.
     */
    private void showSendTime(String time) {
        String[] dateAndTime = time.split(" ");
        String date = dateAndTime[0];
        String fullTime = dateAndTime[1];
        String[] dateParts = date.split("-");
        tvSendDate.setText(dateParts[0] + "年" + dateParts[1] + "月" + dateParts[2] + "日");

        // The hour only chooses the suffix; the first five characters are kept as they are. For
        // example, "14:05:30" gives hour 14 and shows "14:05 pm", and "09:30:00" shows "09:30 am".
        int hour = Integer.parseInt(fullTime.split(":")[0]);
        if (hour < 12) {
            //上午
            tvTime.setText(fullTime.substring(0, 5) + " am");
        } else {
            tvTime.setText(fullTime.substring(0, 5) + " pm");
        }
    }
}
