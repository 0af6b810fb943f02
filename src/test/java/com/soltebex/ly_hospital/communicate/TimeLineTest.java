/*
 * Robolectric tests of the question board, driven against the test server behind AppTestCase:
 * listing and deleting one's own post, paging by scroll with refresh starting over, and liking and
 * unliking. Every request is asynchronous, so each test blocks in waitCount or waitFor until a
 * reply has reached the ListView before asserting anything. The list and item helpers read the
 * board's ListView through its adapter, and PersonalTest checks the "from" extra that the my-posts
 * entry sends here.
 */
package com.soltebex.ly_hospital.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.ListView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.QuestionApi;
import com.soltebex.ly_hospital.common.widget.MySwipeRefreshLayout;
import com.soltebex.ly_hospital.communicate.activity.TimeLineActivity;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.main.activity.PersonalActivity;
import com.soltebex.ly_hospital.model.Question;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TimeLineTest extends AppTestCase {

    /**
     * Looks up the board's question ListView; every test reads rows only through this view.
     */
    static ListView list(TimeLineActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_question);
    }

    /**
     * Reads through the adapter rather than the row views, so it also works for rows that are not
     * laid out; the cast holds only while the adapter holds Question objects.
     */
    static Question item(ListView list, int position) {
        return (Question) list.getItemAtPosition(position);
    }

    /**
     * Waits for an exact count, so a list that overshoots the target never matches and the wait
     * runs until waitFor stops.
     */
    static void waitCount(final ListView list, final int count) throws Exception {
        waitFor(() -> list.getCount() == count);
    }

    /** The board from the learning popup: the newest question first; from my posts one's own can be deleted. */
    @Test
    public void learningBoardListsAndDeletesOwnPost() throws Exception {
        // The board requests carry the login token, so logging in comes first.
        login(STAFF, STAFF_PWD);
        IndexActivity index = start(IndexActivity.class);
        index.findViewById(R.id.tv_post).performClick();
        // The post button opens a popup window, and its learning entry is what starts the board.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_learning).performClick();
        // The board is started with the intent the home screen recorded, so the extras that entry
        // sent are part of the test.
        ListView board = list(start(TimeLineActivity.class, shadowOf(index).getNextStartedActivity()));
        // Two seeded questions, with the newer one at position 0.
        waitCount(board, 2);
        assertEquals("腹腔镜术后早期下床活动的时机", item(board, 0).getTitle());
        assertEquals("李晓红", item(board, 1).getName());

        PersonalActivity personal = start(PersonalActivity.class);
        personal.findViewById(R.id.tv_my_posts).performClick();
        // The my-posts entry starts the same activity with its own intent, which here lists only
        // the logged-in user's posts.
        TimeLineActivity mine = start(TimeLineActivity.class, shadowOf(personal).getNextStartedActivity());
        ListView myList = list(mine);
        waitCount(myList, 1);
        // getChildAt needs laid-out rows; the delete icon asks for confirmation in an AlertDialog
        // first.
        myList.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the list only after the delete request succeeds, so the wait also covers
        // the server reply.
        waitCount(myList, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A refresh re-fetches from the server, so an empty list after it shows the post was
        // removed there and not only from the adapter.
        mine.onRefresh();
        // Waiting for the spinner to stop shows that the refresh reply has been applied before the
        // count is read.
        waitFor(() -> !((MySwipeRefreshLayout) mine.findViewById(R.id.swipe_refresh)).isRefreshing());
        assertEquals(0, myList.getCount());
    }

    /** Pages of 20: scrolling to the end loads the next page after the last id, a refresh the first page again. */
    @Test
    public void loadMoreAppendsNextPageAndRefreshStartsOver() throws Exception {
        login(STAFF, STAFF_PWD);
        QuestionApi api = ServiceFactory.createService(QuestionApi.class);
        // A one-element array, so the anonymous callbacks can count successes from a captured
        // final variable.
        final int[] created = {0};
        // 22 new posts plus the one already seeded make 23, which is one full page of 20 and a
        // second page of 3.
        for (int i = 0; i < 22; i++) {
            api.createQuestion("问题" + i, "<p>内容</p>", null).enqueue(new ErrorHandlingCallback<HttpResult>() {
                @Override
                public void onSuccess(HttpResult result) {
                    created[0]++;
                }

                @Override
                public void onError(TxException e) {
                }
            });
        }
        // An error reply is ignored, so a failed create keeps the counter under 22 and this wait
        // never passes.
        waitFor(() -> created[0] == 22);
        TimeLineActivity mine = start(TimeLineActivity.class);
        ListView myList = list(mine);
        waitCount(myList, 20);
        MySwipeRefreshLayout swipe = (MySwipeRefreshLayout) mine.findViewById(R.id.swipe_refresh);
        // The scroll state is set before onScroll, as a drag by the user would set it.
        swipe.onScrollStateChanged(myList, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible 15 plus 5 visible equals the total of 20, so the last row is on screen,
        // which is what triggers loading the next page.
        swipe.onScroll(myList, 15, 5, 20);
        // 20 from the first page plus the 3 remaining makes 23.
        waitCount(myList, 23);
        // Ids strictly fall across the whole list, including the step from row 19 to row 20, so
        // the second page starts after the last id with no row repeated.
        for (int i = 1; i < 23; i++) {
            assertTrue(item(myList, i).getId() < item(myList, i - 1).getId());
        }
        // The seeded post is the oldest, so it ends up last, at index 22.
        assertEquals("糖尿病患者围手术期血糖如何控制？", item(myList, 22).getTitle());
        mine.onRefresh();
        // A refresh replaces the 23 rows with the first page of 20 again.
        waitCount(myList, 20);
    }

    /** A like flips the icon at once, counts in on the server's answer and is kept there; a second tap takes it back. */
    @Test
    public void likeAndUnlikeQuestion() throws Exception {
        login(STAFF, STAFF_PWD);
        // Started directly with from set to 1 instead of through a popup; this shows the same two
        // seeded questions.
        TimeLineActivity board = start(TimeLineActivity.class, new android.content.Intent().putExtra("from", 1));
        final ListView list = list(board);
        waitCount(list, 2);
        final Question question = item(list, 0);
        list.getChildAt(0).findViewById(R.id.iv_praise).performClick();
        // The icon state changes on the tap itself, before any reply arrives.
        assertEquals(1, question.getIs_loved());
        // The like count and loved_id are filled in only from the server's answer.
        waitFor(() -> question.getLove() == 1);
        assertNotEquals(0, question.getLoved_id());

        board.onRefresh();
        // A refresh puts new Question objects in the adapter, so a changed identity means the
        // reload has arrived.
        waitFor(() -> item(list, 0) != question);
        // The reloaded item still shows the like, so the server kept it.
        assertEquals(1, item(list, 0).getLove());
        assertEquals(1, item(list, 0).getIs_loved());

        final Question reloaded = item(list, 0);
        // A second tap on the liked, reloaded item takes the like back.
        list.getChildAt(0).findViewById(R.id.iv_praise).performClick();
        waitFor(() -> reloaded.getLove() == 0);
        assertEquals(0, reloaded.getIs_loved());
        board.onRefresh();
        waitFor(() -> item(list, 0) != reloaded);
        // After another reload the count is still 0, so the unlike was stored on the server.
        assertEquals(0, item(list, 0).getLove());
    }
}
