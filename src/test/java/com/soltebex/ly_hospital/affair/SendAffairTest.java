/*
 * Drives sending an affair as the director. It covers the send screen's validation toasts, the
 * receiver chooser built from the intent the send screen started for a result, and the lists that
 * show the new affair. finishChooser hands the chooser's result code and intent back to the send
 * screen, so the tests can check the chosen receivers.
 */
package com.soltebex.ly_hospital.affair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.activity.ChooseContactActivity;
import com.soltebex.ly_hospital.affair.activity.DirectorAffairActivity;
import com.soltebex.ly_hospital.affair.activity.SendAffairActivity;
import com.soltebex.ly_hospital.affair.activity.SendedAffairDetailActivity;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.DeptGroup;
import com.soltebex.ly_hospital.news.NoticeFeedTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

public class SendAffairTest extends AppTestCase {

    /**
     * Gives the main looper 100 ms of Robolectric time so posted layout and adapter work runs;
     * AffairListsTest.row uses it too.
     */
    static void idleFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast, which is how validation failures show. If the tap shows no toast,
     * an older toast would be returned.
     */
    static String send(Activity activity) {
        activity.findViewById(R.id.tvRight).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the receiver chooser from the send screen. */
    static ShadowActivity.IntentForResult openChooser(Activity send) {
        send.findViewById(R.id.tv_receivers).performClick();
        // The chooser is started for a result; the returned record keeps the request intent that
        // receiveResult needs later.
        return shadowOf(send).getNextStartedActivityForResult();
    }

    /** Taps "done" in the chooser and hands its result back to the send screen. */
    static void finishChooser(Activity send, ShadowActivity.IntentForResult request, Activity chooser) {
        chooser.findViewById(R.id.tvRight).performClick();
        // Passes the chooser's result code and intent, set when done was tapped, to the send
        // screen together with the first request.
        shadowOf(send).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    static void tapGroupBox(ExpandableListView list, int group) {
        idleFrames();
        // Flat positions count groups plus their expanded children, and getChildAt counts from the
        // first visible row, so the flat position is shifted before the row is looked up. With
        // group 0 collapsed, group 1 is flat position 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(R.id.cb_select_group).performClick();
    }

    static void tapChild(ExpandableListView list, int group, int child) {
        // Expanding first gives the child a flat position. performItemClick takes the list's
        // child-click path, with the child index passed as the id.
        list.expandGroup(group);
        idleFrames();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, child);
    }

    static DeptGroup group(ExpandableListView list, int group) {
        return (DeptGroup) list.getExpandableListAdapter().getGroup(group);
    }

    @Test
    public void directorSendsAffairToChosenDepartmentsAndBothListsShowIt() throws Exception {
        // Empties the cached groups; the wait below holds until the home screen has filled the
        // cache again.
        CacheManager.getInstance().put(CacheKey.GROUPS, null);
        login(DIRECTOR, DIRECTOR_PWD);
        IndexActivity home = start(IndexActivity.class);
        waitFor(() -> CacheManager.getInstance().get(CacheKey.GROUPS) != null);
        home.findViewById(R.id.tv_post).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_affair).performClick();
        DirectorAffairActivity affairs = Robolectric.buildActivity(DirectorAffairActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView received = (RecyclerView) affairs.findViewById(R.id.rcv_received_affairs);
        final RecyclerView sent = (RecyclerView) affairs.findViewById(R.id.rcv_sended_affairs);
        // Two sent affairs exist before this one is sent.
        waitFor(() -> sent.getAdapter().getItemCount() == 2);

        affairs.findViewById(R.id.send).performClick();
        final SendAffairActivity send = Robolectric.buildActivity(SendAffairActivity.class,
                shadowOf(affairs).getNextStartedActivity()).setup().get();
        // The toasts show the order of the checks: empty fields first, then a title over 20
        // characters (21 here), then no receivers.
        assertEquals("请完善通知信息", send(send));
        ((EditText) send.findViewById(R.id.et_title)).setText("一二三四五六七八九十一二三四五六七八九十一");
        ((EditText) send.findViewById(R.id.et_content)).setText("本周六上午九点在三楼会议室开会。");
        assertEquals("主题不能超过20个字", send(send));
        ((EditText) send.findViewById(R.id.et_title)).setText("科室例会");
        assertEquals("请选择收件人", send(send));

        ShadowActivity.IntentForResult request = openChooser(send);
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, request.intent).setup().get();
        ExpandableListView list = (ExpandableListView) chooser.findViewById(R.id.elv_contact);
        assertEquals("院办", group(list, 0).getDept_name());
        assertEquals("内科", group(list, 1).getDept_name());
        // Ticking both group boxes selects every contact in them, three in all, and the done label
        // counts them.
        tapGroupBox(list, 0);
        tapGroupBox(list, 1);
        assertEquals("完成(3)", text(chooser, R.id.tvRight));
        finishChooser(send, request, chooser);
        // Compared as sets because the label's order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("王建国", "李晓红", "刘芳")),
                new HashSet<>(Arrays.asList(text(send, R.id.tv_receivers).split(","))));

        ((Switch) send.findViewById(R.id.sbtn_confirm)).setChecked(true);
        // With the confirm switch on, the received copy at the top of the received list offers
        // confirmation.
        send.findViewById(R.id.tvRight).performClick();
        waitFor(() -> send.isFinishing());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Both lists reload after sending; the sent list grows to three.
        waitFor(() -> sent.getAdapter().getItemCount() == 3 && received.getAdapter().getItemViewType(0) == 0);
        idleFrames();
        TextView confirm = (TextView) received.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_confirm);
        assertEquals("确认通知", confirm.getText().toString());

        ((ViewGroup) affairs.findViewById(R.id.tab_affair)).getChildAt(1).performClick();
        // After switching to the sent tab, idling lays its rows out so that position 0, the new
        // affair, has a holder.
        idleFrames();
        sent.findViewHolderForAdapterPosition(0).itemView.performClick();
        SendedAffairDetailActivity detail = Robolectric.buildActivity(SendedAffairDetailActivity.class,
                shadowOf(affairs).getNextStartedActivity()).setup().get();
        final RecyclerView status = (RecyclerView) detail.findViewById(R.id.rcv_affair_status);
        // Three status rows, one for each chosen receiver.
        waitFor(() -> status.getAdapter().getItemCount() == 3);
        assertEquals("科室例会", text(detail, R.id.tv_affair_title));
    }

    @Test
    public void chooserKeepsGroupAndSelectAllInStepAndLabelCountsPastFour() throws Exception {
        CacheManager.getInstance().put(CacheKey.GROUPS, null);
        login(DIRECTOR, DIRECTOR_PWD);
        Activity send = start(SendAffairActivity.class);
        ShadowActivity.IntentForResult request = openChooser(send);
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, request.intent).setup().get();
        final ExpandableListView list = (ExpandableListView) chooser.findViewById(R.id.elv_contact);
        // Four groups of sizes 1, 2, 1 and 1, as the counts below show: group 1 gives 2, group 2's
        // one contact makes 3, group 0 makes 4, group 3 makes 5.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        CheckBox all = (CheckBox) chooser.findViewById(R.id.cb_select_all);
        assertEquals("完成(0)", text(chooser, R.id.tvRight));

        // 内科 by its box: both its contacts follow.
        tapGroupBox(list, 1);
        assertEquals("完成(2)", text(chooser, R.id.tvRight));
        for (Contact c : group(list, 1).getChild()) assertTrue(c.isChecked());
        // 外科 by its only contact: the group follows.
        tapChild(list, 2, 0);
        assertTrue(group(list, 2).isChecked());
        // After group 0 is ticked, group 3 is still empty, so select-all stays off until group 3
        // is ticked too.
        tapGroupBox(list, 0);
        assertFalse(all.isChecked());
        tapGroupBox(list, 3);
        assertTrue(all.isChecked());
        assertEquals("完成(5)", text(chooser, R.id.tvRight));
        // Dropping one contact clears its group and select-all.
        tapChild(list, 2, 0);
        // Unticking group 2's only contact unchecks its group and select-all and drops the count
        // to 4.
        assertFalse(group(list, 2).isChecked());
        assertFalse(all.isChecked());
        assertEquals("完成(4)", text(chooser, R.id.tvRight));

        // The select-all row ticks every contact again, back to five.
        chooser.findViewById(R.id.rl_select_all).performClick();
        assertTrue(all.isChecked());
        assertEquals("完成(5)", text(chooser, R.id.tvRight));
        finishChooser(send, request, chooser);
        String label = text(send, R.id.tv_receivers);
        // With more than four receivers the label ends in a count suffix, yet before it all five
        // names are still listed, separated by commas.
        assertTrue(label, label.endsWith("等5人"));
        assertEquals(5, label.replace("等5人", "").split(",").length);

        // Opened again, the chooser shows the selection it handed back.
        request = openChooser(send);
        // The new chooser opens with the five chosen earlier already ticked.
        chooser = Robolectric.buildActivity(ChooseContactActivity.class, request.intent).setup().get();
        assertEquals("完成(5)", text(chooser, R.id.tvRight));
        assertTrue(((CheckBox) chooser.findViewById(R.id.cb_select_all)).isChecked());
        // Tapping select-all while everything is ticked clears every group.
        chooser.findViewById(R.id.rl_select_all).performClick();
        assertEquals("完成(0)", text(chooser, R.id.tvRight));
        for (int g = 0; g < 4; g++) assertFalse(group((ExpandableListView) chooser.findViewById(R.id.elv_contact), g).isChecked());

        // Left without "done": opened again, it shows the five handed back, not the cleared boxes.
        chooser = Robolectric.buildActivity(ChooseContactActivity.class, openChooser(send).intent).setup().get();
        // These boxes show the five handed back earlier, not the boxes cleared in the chooser that
        // was left without tapping done.
        assertTrue(((CheckBox) chooser.findViewById(R.id.cb_select_all)).isChecked());
        for (int g = 0; g < 4; g++) assertTrue(group((ExpandableListView) chooser.findViewById(R.id.elv_contact), g).isChecked());
    }
}
