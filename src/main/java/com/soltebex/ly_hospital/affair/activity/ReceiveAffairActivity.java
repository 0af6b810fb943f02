/*
 * Shows received notices under a toolbar by adding one ReceivedAffairFragment to the container
 * view.
 */
package com.soltebex.ly_hospital.affair.activity;

import android.content.Intent;

import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.fragment.ReceivedAffairFragment;
import com.soltebex.ly_hospital.common.activity.BaseToolBarActivity;

public class ReceiveAffairActivity extends BaseToolBarActivity{
    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_affair;
    }

    @Override
    public void initViews() {
        // The fragment is added once, when the views are set up, and fills the whole container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container,new ReceivedAffairFragment())
                .commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public String getTitleText() {
        return "收到通知";
    }

    /**
     * Storing the new intent makes later getIntent calls return it when this activity is brought
     * back instead of created anew.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
