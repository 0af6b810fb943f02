/*
 * Checks how the app reacts to push-service broadcasts. A shown notification sets the stored
 * notice flag and the home badge, and a clicked one opens the affair list for the logged-in role.
 * push sends an ACTION_PUSH broadcast to the app's own package and idles the main looper so the
 * receiver runs. It then returns the first started activity that is not the login screen, or null
 * when nothing was opened.
 */
package com.soltebex.ly_hospital.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.activity.DirectorAffairActivity;
import com.soltebex.ly_hospital.affair.activity.ReceiveAffairActivity;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.main.activity.LoginActivity;
import com.soltebex.txutils.util.PreferenceUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CustomMessageReceiverTest extends AppTestCase {

    /**
     * A push event as the push service delivers it to the app; answers the screen it opened. The login
     * screen is passed over: a request left from an earlier test may answer with an expired token.
     */
    static Intent push(String type, long actionType) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first means that only activities started by this broadcast are read back.
        shadowOf(app).clearNextStartedActivities();
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, actionType));
        // The receiver runs on the main looper; idling it lets its work finish before the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened;
        // Any number of login screens are skipped; the loop stops at the first other activity or
        // at null.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && opened.getComponent().getClassName().equals(LoginActivity.class.getName()));
        return opened;
    }

    /** A shown push sets the notice flag and the home badge; a click opens the affairs of the user's role. */
    @Test
    public void pushNoticeShownThenClicked() throws Exception {
        login(STAFF, STAFF_PWD);
        IndexActivity home = start(IndexActivity.class);
        BGABadgeTextView post = (BGABadgeTextView) home.findViewById(R.id.tv_post);
        assertFalse(post.getBadgeViewHelper().isShowBadge());

        // A shown notification opens nothing, yet it sets the flag and the badge.
        assertNull(push(XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED, 0));
        assertTrue((Boolean) PreferenceUtil.get(home, "spkey_has_notice", false));
        assertTrue(post.getBadgeViewHelper().isShowBadge());

        Intent opened = push(XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED, 0);
        assertEquals(ReceiveAffairActivity.class.getName(), opened.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the one a receiver gets.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A director goes to the director's affairs; other actions on the notification and text messages open nothing. */
    @Test
    public void clickRoutesByRole() throws Exception {
        login(DIRECTOR, DIRECTOR_PWD);
        assertEquals(DirectorAffairActivity.class.getName(),
                push(XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED, 0).getComponent().getClassName());
        // Action type 2 on a clicked notification opens nothing, and neither does a text message.
        assertNull(push(XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED, 2));
        assertNull(push(XGPushBaseReceiver.TYPE_TEXT_MESSAGE, 0));
        // None of these pushes was a shown notification, so the flag stays false.
        assertFalse((Boolean) PreferenceUtil.get(RuntimeEnvironment.getApplication(), "spkey_has_notice", false));
    }
}
