/*
 * Shows a two-tab screen for received and sent notice lists, with a back button that closes it and
 * a send button that opens SendAffairActivity. Both fragments are created once in initViews and
 * passed to SegmentTabLayout in the same order as tabTitles. SegmentTabLayout then swaps them into
 * the vp_affair container.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.flyco.tablayout.SegmentTabLayout;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.fragment.ReceivedAffairFragment;
import com.soltebex.ly_hospital.affair.fragment.SendedAffairFragment;
import com.soltebex.ly_hospital.common.activity.BaseActivity;

import java.util.ArrayList;

public class DirectorAffairActivity extends BaseActivity {
    @BindView(R.id.tab_affair)
    SegmentTabLayout tabAffair;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.send)
    ImageView send;


    /**
     * Titles pair with fragments by index: the first is received notices, the second sent ones.
     */
    String[] tabTitles = new String[]{"收到通知", "发送通知"};
    ReceivedAffairFragment receivedFragment;
    SendedAffairFragment sendedFragment;
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_affair;
    }

    @Override
    public void initViews() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DirectorAffairActivity.this, SendAffairActivity.class));
            }
        });

        receivedFragment = new ReceivedAffairFragment();
        sendedFragment = new SendedAffairFragment();
        fragments.add(receivedFragment);
        fragments.add(sendedFragment);
        // The titles array and the fragment list must match in length and order, or tabs show the
        // wrong list.
        tabAffair.setTabData(tabTitles, this, R.id.vp_affair, fragments);

    }

    @Override
    public void initData() {

    }

    /**
     * Storing the new intent makes later getIntent calls return it when this activity is reused
     * instead of recreated.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
