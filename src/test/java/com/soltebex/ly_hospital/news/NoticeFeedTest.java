/*
 * Drives the home screen's notice list against the app's server: each test logs in, starts
 * IndexActivity and polls with waitFor until the RecyclerView adapter reaches an expected size
 * before it reads any rows. createNotices posts notices one at a time and waits for each success,
 * so they are created in a known order. count builds the polling condition. row scrolls and lets
 * the main looper settle so that a bound view holder exists. popup clicks an anchor and returns
 * the latest popup window. The tests cover refresh and deleting one's own notice, paging by
 * twenty, and which menu entries and badges each role sees.
 */
package com.soltebex.ly_hospital.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.affair.activity.DirectorAffairActivity;
import com.soltebex.ly_hospital.affair.activity.ReceiveAffairActivity;
import com.soltebex.ly_hospital.api.NewsApi;
import com.soltebex.ly_hospital.event.NewNoticeEvent;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.news.activity.PostNewsActivity;
import com.soltebex.ly_hospital.news.adapter.NewsListAdapter;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class NoticeFeedTest extends AppTestCase {

    /** Posts notices "公告0".."公告<n-1>" through the app's news/create call (setup). */
    static void createNotices(int n) throws Exception {
        // Counts successful creations only; a failed create never increments it, so the wait for
        // that notice is never satisfied.
        final AtomicInteger done = new AtomicInteger();
        NewsApi api = ServiceFactory.createService(NewsApi.class);
        for (int i = 0; i < n; i++) {
            api.createNews("公告" + i, "<p>内容" + i + "</p>", "王建国", null, "院办").enqueue(new ErrorHandlingCallback<HttpResult>() {
                @Override
                public void onSuccess(HttpResult result) {
                    done.incrementAndGet();
                }

                @Override
                public void onError(TxException e) {
                }
            });
            // Waiting after each enqueue keeps the creations in sequence. With n = 3 the loop
            // waits for done to reach 1, then 2, then 3, so "公告2" is created last.
            final int sent = i + 1;
            waitFor(() -> done.get() == sent);
        }
    }


    /**
     * The lambda reads the adapter each time it is polled, so it sees items that load after the
     * condition was built.
     */
    static Callable<Boolean> count(final RecyclerView list, final int n) {
        return () -> list.getAdapter().getItemCount() == n;
    }

    /** Lays the list out again, so rows are bound as they would be on screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout; idling the main looper for 100 ms lets that
        // layout run, so findViewHolderForAdapterPosition finds a holder instead of returning
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static PopupWindow popup(Activity activity, int anchor) {
        activity.findViewById(anchor).performClick();
        // This returns whichever popup window the application showed most recently, so the click
        // must open one or an older popup comes back.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void feedShowsRefreshesAndDeletesOwnNotice() throws Exception {
        login(DIRECTOR, DIRECTOR_PWD);
        IndexActivity home = start(IndexActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rcv_news);
        // Three notices are already visible for this user before anything is created.
        waitFor(count(list, 3));
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        assertEquals("护理质量月度检查结果", adapter.getItem(0).getTitle());
        // The time row joins the creation time with the department in parentheses.
        assertEquals("2024-05-10 16:00:00(护理部)", ((TextView) row(list, 0).findViewById(R.id.tv_create_time)).getText());

        createNotices(1);
        // A new notice shows only after onRefresh reloads the list; it is then first, so the feed
        // runs newest first.
        home.onRefresh();
        waitFor(count(list, 4));
        assertEquals("公告0", adapter.getItem(0).getTitle());

        longPress(row(list, 0));
        // A long press on the director's own notice opens a confirm dialog and starts no other
        // screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the notice, and the list drops back to three with the earlier first
        // notice on top again.
        waitFor(count(list, 3));
        assertEquals("公告删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("护理质量月度检查结果", adapter.getItem(0).getTitle());
    }

    @Test
    public void feedPagesByTwentyUntilTheLastPageAndRefreshStartsOver() throws Exception {
        login(DIRECTOR, DIRECTOR_PWD);
        // Twenty new notices plus the three existing ones make 23, which splits into a full first
        // page of 20 and a last page of 3.
        createNotices(20);
        IndexActivity home = start(IndexActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rcv_news);
        waitFor(count(list, 20));
        // Binding the last row of the first page triggers loading of the next page.
        row(list, 19);
        waitFor(count(list, 23));
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        // Newest first: "公告0", created first of the twenty, sits last among them at index 19, and
        // index 22 is the oldest notice.
        assertEquals("公告0", adapter.getItem(19).getTitle());
        assertEquals("关于开展消防安全演练的通知", adapter.getItem(22).getTitle());

        row(list, 0);
        // Refresh reloads from page one, so the list shrinks back to 20 and paging again reaches
        // 23, not 43.
        home.onRefresh();
        waitFor(count(list, 20));
        row(list, 19);
        waitFor(count(list, 23));
    }

    @Test
    public void publishEntryOnlyForDirectorsAndOnlyOwnNoticesOfferDelete() throws Exception {
        login(STAFF, STAFF_PWD);
        IndexActivity home = start(IndexActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rcv_news);
        waitFor(count(list, 3));
        PopupWindow popup = popup(home, R.id.tv_post);
        // Staff get no publish entry, and their affair entry opens ReceiveAffairActivity.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.tv_publish).getVisibility());
        popup.getContentView().findViewById(R.id.tv_affair).performClick();
        assertEquals(ReceiveAffairActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(row(list, 0));
        // The latest dialog is still the same object, so the long press opened no delete dialog on
        // a notice staff did not post.
        assertSame(before, ShadowDialog.getLatestDialog());

        login(DIRECTOR, DIRECTOR_PWD);
        // A fresh home screen is built after the director's login and kept as a controller so that
        // it can be paused and resumed below.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        home = controller.get();
        popup = popup(home, R.id.tv_post);
        View publish = popup.getContentView().findViewById(R.id.tv_publish);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        assertEquals(PostNewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        popup.getContentView().findViewById(R.id.tv_affair).performClick();
        assertEquals(DirectorAffairActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A push notice sets the flag and the badges show; the affair list clears it on resume.
        PreferenceUtil.put(home, "spkey_has_notice", true);
        // Once the event is posted, both the post button and the popup's affair entry show a
        // badge.
        EventBus.getDefault().post(new NewNoticeEvent());
        BGABadgeTextView post = (BGABadgeTextView) home.findViewById(R.id.tv_post);
        assertTrue(post.isShowBadge());
        assertTrue(((BGABadgeTextView) popup.getContentView().findViewById(R.id.tv_affair)).isShowBadge());
        // Pausing home, creating the affair list and then resuming home stands for visiting the
        // affair list and coming back.
        controller.pause();
        ActivityController<ReceiveAffairActivity> affairs = Robolectric.buildActivity(ReceiveAffairActivity.class).setup();
        controller.resume();
        assertFalse(post.isShowBadge());
        // Both activities are torn down so they do not outlive the test.
        affairs.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
