/*
 * Reacts to push-service callbacks from the Tencent XG push library. Registration, tag and
 * text-message callbacks are ignored or only logged, so only notification display and click change
 * app state. A click opens one of two affair screens, chosen by the signed-in user's director
 * flag, and posts an AffairSentEvent on the default EventBus. A displayed notification stores a
 * has-notice preference and posts a NewNoticeEvent so subscribers can refresh.
 */
package com.soltebex.ly_hospital.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.soltebex.ly_hospital.affair.activity.DirectorAffairActivity;
import com.soltebex.ly_hospital.affair.activity.ReceiveAffairActivity;
import com.soltebex.ly_hospital.common.model.User;
import com.soltebex.ly_hospital.event.AffairSentEvent;
import com.soltebex.ly_hospital.event.NewNoticeEvent;
import com.soltebex.txutils.AccountManager;
import com.soltebex.txutils.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

public class CustomMessageReceiver extends XGPushBaseReceiver {
    private static String TAG = "CustomMessageReceiver";

    private Intent newNotificationIntent = new Intent("com.eeesys.platform_patient.New_Notification");

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.d(TAG, "onSetTagResult");
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.d(TAG, "onDeleteTagResult");
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.d(TAG, "onTextMessage");
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.d(TAG, "onNotifactionClickedResult");
        if (context == null || message == null) {
            return;
        }
        // Only action type 0 opens a screen; any other action type ends the click handling with
        // nothing done.
        if (message.getActionType() == 0L) {//通知在通知栏被点击
            Intent intent = new Intent();
            // The user comes from AccountManager at click time, so the screen choice follows
            // whoever is signed in now.
            User user = AccountManager.getUserAs(User.class);
            String director = user.getDirector();
            // Posted on every handled click, before the activity starts and whichever screen is
            // chosen.
            EventBus.getDefault().post(new AffairSentEvent());
            // Only the exact string "1" selects the director screen; null, "0" or any other value
            // goes to the affair-center screen.
            if (director != null && director.equals("1")) {//院长办公
                intent.setClass(context, DirectorAffairActivity.class);
            } else {//事务中心
                intent.setClass(context, ReceiveAffairActivity.class);
            }
            // A receiver's context is not an Activity, so Android requires NEW_TASK to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Writing the flag before posting means a subscriber that reads the preference when the
        // event arrives already sees true.
        PreferenceUtil.put(context, "spkey_has_notice", true);
        EventBus.getDefault().post(new NewNoticeEvent());
    }
}
