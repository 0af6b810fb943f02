/*
 * Tests the affair lists from both sides. The staff user confirms a received affair and sees the
 * row change before and after a refresh. The detail screen is checked for each confirm state and
 * time label. The director sees sent affairs, opens both kinds of detail and deletes one with a
 * long press. Screens are built from the intents the screen before recorded.
 */
package com.soltebex.ly_hospital.affair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.activity.DirectorAffairActivity;
import com.soltebex.ly_hospital.affair.activity.ReceiveAffairActivity;
import com.soltebex.ly_hospital.affair.activity.ReceivedAffairDetailActivity;
import com.soltebex.ly_hospital.affair.activity.SendedAffairDetailActivity;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.model.ReceivedAffair;
import com.soltebex.ly_hospital.news.NoticeFeedTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AffairListsTest extends AppTestCase {

    /**
     * Unlike the address book helper it does not scroll; it only passes 100 ms of looper time, so
     * the position must already be on screen.
     */
    static View row(RecyclerView list, int position) {
        SendAffairTest.idleFrames();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds the activity from the oldest intent that from started and that has not been read yet.
     */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Calls the first fragment's refresh listener directly, as a pull on the swipe layout would.
     * It throws ClassCastException if that fragment does not implement OnRefreshListener.
     */
    static void refresh(FragmentActivity activity) {
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
    }

    @Test
    public void staffConfirmsReceivedAffairAndListShowsItConfirmed() throws Exception {
        login(STAFF, STAFF_PWD);
        IndexActivity home = start(IndexActivity.class);
        home.findViewById(R.id.tv_post).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_affair).performClick();
        final ReceiveAffairActivity received = open(ReceiveAffairActivity.class, home);
        final RecyclerView list = (RecyclerView) received.findViewById(R.id.rcv_received_affairs);
        // Two rows, the first of view type 0. The first is already confirmed, so its label is
        // empty; the second still offers confirmation.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(0) == 0);
        assertEquals("停车场施工提醒", text(row(list, 0), R.id.tv_title));
        assertEquals("", text(row(list, 0), R.id.tv_confirm));
        assertEquals("确认通知", text(row(list, 1), R.id.tv_confirm));

        row(list, 1).performClick();
        final ReceivedAffairDetailActivity detail = open(ReceivedAffairDetailActivity.class, received);
        TextView confirm = (TextView) detail.findViewById(R.id.tv_confirm);
        // Unconfirmed, so the confirm button is shown and enabled.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertTrue(confirm.isEnabled());
        assertEquals("王建国  发至  我", text(detail.getWindow().getDecorView(), R.id.tv_who));
        confirm.performClick();
        // Confirming finishes the detail screen, and the list row changes with no reload.
        waitFor(() -> detail.isFinishing());
        assertEquals("已确认", text(row(list, 1), R.id.tv_confirm));

        // The row must still read confirmed after a refresh, so the confirmation has reached the
        // server.
        refresh(received);
        waitFor(() -> !((SwipeRefreshLayout) received.findViewById(R.id.swipe_layout)).isRefreshing());
        assertEquals("已确认", text(row(list, 1), R.id.tv_confirm));
    }

    @Test
    public void receivedDetailConfirmStateAndTimeLabel() throws Exception {
        login(STAFF, STAFF_PWD);
        // Each case is fed to Gson as JSON, and the expected visibility is the View constant
        // written as a string. Case one: is_confirmed "0" gives an enabled button, and 09:15 shows
        // as "09:15 am". With an empty is_confirmed the button is GONE and its text is not
        // checked. Seconds are dropped, so 12:00:59 shows as "12:00 pm".
        String[][] cases = {
                // is_confirmed, send_time, visibility, enabled, button, date, time
                {"0", "2024-05-08 09:15:00", "" + View.VISIBLE, "true", "确认", "2024年05月08日", "09:15 am"},
                {"1", "2024-05-09 14:30:00", "" + View.VISIBLE, "false", "已确认", "2024年05月09日", "14:30 pm"},
                {"", "2024-12-31 12:00:59", "" + View.GONE, "true", null, "2024年12月31日", "12:00 pm"},
        };
        // Each case starts a new detail activity from an explicit intent that carries the affair
        // as an extra, without going through the list.
        for (String[] c : cases) {
            ReceivedAffair affair = new Gson().fromJson("{\"id\":1,\"title\":\"t\",\"content\":\"c\",\"sender\":\"王建国\","
                    + "\"send_time\":\"" + c[1] + "\",\"is_confirmed\":\"" + c[0] + "\"}", ReceivedAffair.class);
            Activity detail = start(ReceivedAffairDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ReceivedAffairDetailActivity.class).putExtra("affair", affair));
            View root = detail.getWindow().getDecorView();
            TextView confirm = (TextView) detail.findViewById(R.id.tv_confirm);
            assertEquals(Integer.parseInt(c[2]), confirm.getVisibility());
            assertEquals(Boolean.parseBoolean(c[3]), confirm.isEnabled());
            if (c[4] != null) assertEquals(c[4], confirm.getText().toString());
            assertEquals(c[5], text(root, R.id.tv_send_date));
            assertEquals(c[6], text(root, R.id.tv_time));
        }
    }

    @Test
    public void directorSeesSentAffairsStatusByCategoryAndDeletesOne() throws Exception {
        login(DIRECTOR, DIRECTOR_PWD);
        DirectorAffairActivity affairs = start(DirectorAffairActivity.class);
        ((ViewGroup) affairs.findViewById(R.id.tab_affair)).getChildAt(1).performClick();
        // Tapping child 1 of the tab bar shows the sent list.
        final RecyclerView list = (RecyclerView) affairs.findViewById(R.id.rcv_sended_affairs);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(0) == 0);
        assertEquals("停车场施工提醒", text(row(list, 0), R.id.tv_title));
        // The first row's confirm label is disabled and the second's enabled, matching the two
        // categories whose details are opened below.
        assertFalse(row(list, 0).findViewById(R.id.tv_confirm).isEnabled());
        assertTrue(row(list, 1).findViewById(R.id.tv_confirm).isEnabled());

        // Category 1 lists each receiver's status; only a confirmed one has a date.
        row(list, 1).performClick();
        SendedAffairDetailActivity detail = open(SendedAffairDetailActivity.class, affairs);
        final RecyclerView status = (RecyclerView) detail.findViewById(R.id.rcv_affair_status);
        waitFor(() -> status.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_title_bar).getVisibility());
        assertEquals("李晓红", text(row(status, 0), R.id.tv_receiver));
        assertEquals("未确认", text(row(status, 0), R.id.tv_status));
        assertEquals("", text(row(status, 0), R.id.tv_confirm_time));
        assertEquals("已确认", text(row(status, 1), R.id.tv_status));
        // A confirmed receiver's time shows only the date part.
        assertEquals("2024-05-08", text(row(status, 1), R.id.tv_confirm_time));

        // Category 0 asks no confirmation: no status list.
        row(list, 0).performClick();
        // A second detail is built from the newer intent, the one for the category 0 row.
        detail = open(SendedAffairDetailActivity.class, affairs);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_title_bar).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rcv_affair_status).getVisibility());

        // A long press must open no detail. It shows a dialog, and its positive button deletes the
        // row, so the list shrinks to one and the other affair moves to position 0.
        longPress(row(list, 0));
        // Both detail intents were already read, so null here means the long press started
        // nothing.
        assertNull(shadowOf(affairs).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("通知删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("科室月度总结提交", text(row(list, 0), R.id.tv_title));
    }
}
