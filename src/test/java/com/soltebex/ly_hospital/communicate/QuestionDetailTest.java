/*
 * Tests the question detail screen. tapFirstQuestion opens the board, waits for its two questions,
 * clicks row 1 and returns the intent that click started. openFirstQuestion starts the detail from
 * that intent and waits until replies and likers have loaded. The board list is kept in a field,
 * so a later check can watch the board's own Question change when the detail toggles a like.
 * Comments are written in CommentActivity, started for result, and its result is fed back to the
 * detail by hand.
 */
package com.soltebex.ly_hospital.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.communicate.activity.CommentActivity;
import com.soltebex.ly_hospital.communicate.activity.QuesDetActivity;
import com.soltebex.ly_hospital.communicate.activity.TimeLineActivity;
import com.soltebex.ly_hospital.model.Praise;
import com.soltebex.ly_hospital.model.Question;
import com.soltebex.ly_hospital.model.Reply;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class QuestionDetailTest extends AppTestCase {

    /** Clicks and lets the main looper run: a debounced button takes the next click only after that. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Set by tapFirstQuestion. It stays null until then, so tests that read it must go through
     * that method first.
     */
    private ListView board;

    /** Taps the seeded question 1 (two replies, liked by the director) on the board. */
    Intent tapFirstQuestion() throws Exception {
        TimeLineActivity timeLine = start(TimeLineActivity.class, new Intent().putExtra("from", 1));
        board = (ListView) timeLine.findViewById(R.id.lv_question);
        waitFor(() -> board.getCount() == 2);
        // Row 1 is the seeded question 1, clicked with position and id 1.
        board.performItemClick(board.getChildAt(1), 1, 1);
        return shadowOf(timeLine).getNextStartedActivity();
    }

    /** Opens question 1 and waits for its replies and likers. */
    QuesDetActivity openFirstQuestion() throws Exception {
        QuesDetActivity detail = start(QuesDetActivity.class, tapFirstQuestion());
        final ListView replies = (ListView) detail.findViewById(R.id.lv_reply);
        // Three rows for two replies: position 0 is not a reply, so the replies sit at 1 and 2.
        // The praise tab's text shows one liker.
        waitFor(() -> replies.getCount() == 3 && text(detail.getWindow().getDecorView(), R.id.rb_praise).equals("赞\t1"));
        return detail;
    }

    /** Replies are listed; a comment shorter than 3 is refused, one with a picture is sent and listed. */
    @Test
    public void commentOnQuestion() throws Exception {
        login(STAFF, STAFF_PWD);
        QuesDetActivity detail = openFirstQuestion();
        View root = detail.getWindow().getDecorView();
        final ListView replies = (ListView) detail.findViewById(R.id.lv_reply);
        assertEquals("评论\t2", text(root, R.id.rb_comment));
        assertEquals("一般建议空腹血糖控制在7.8以下。", ((Reply) replies.getItemAtPosition(1)).getContent());

        detail.findViewById(R.id.ll_comment).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        final CommentActivity comment = start(CommentActivity.class, request.intent);
        // " ab " is two characters once trimmed, so it is refused and the form stays open.
        PublishTest.setText(comment, R.id.et_content, " ab ");
        click(comment.findViewById(R.id.tvRight));
        assertEquals("评论不能小于三个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());

        PublishTest.setText(comment, R.id.et_content, "同意，注意低血糖");
        // The album button starts the picker that pickPictures answers with one picture.
        click(comment.findViewById(R.id.iv_album));
        PublishTest.pickPictures(comment, "c.jpg");
        click(comment.findViewById(R.id.tvRight));
        waitFor(comment::isFinishing);
        // The comment form finishes with result code 15, and the detail is handed that same code
        // and intent.
        assertEquals(15, shadowOf(comment).getResultCode());
        shadowOf(detail).receiveResult(request.intent, 15, shadowOf(comment).getResultIntent());
        // The new reply is added at the end, at position 3, and the comment count goes from 2 to
        // 3.
        assertEquals(4, replies.getCount());
        assertEquals("评论\t3", text(root, R.id.rb_comment));
        Reply mine = (Reply) replies.getItemAtPosition(3);
        assertEquals("李晓红", mine.getName());
        assertEquals(1, mine.getImgs().size());
    }

    /** The praise tab, opened before its list arrives, shows the list when it comes. */
    @Test
    public void praiseTabOpenedEarlyShowsTheLikers() throws Exception {
        login(STAFF, STAFF_PWD);
        Intent open = tapFirstQuestion();
        QuesDetActivity detail;
        synchronized (server) { // the server answers nothing until the tab is open
            detail = start(QuesDetActivity.class, open);
            detail.findViewById(R.id.rb_praise).performClick();
        }
        final ListView list = (ListView) detail.findViewById(R.id.lv_reply);
        // The count text arrives first. Idling then runs what was posted to the main looper, so
        // the list already shows the likers when its count is read.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.rb_praise).equals("赞\t1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows for one liker: position 0 is not a liker.
        assertEquals(2, list.getCount());
    }

    /** The praise tab counts the likers and toggles the user in and out; a reply's like count shows blank at 0. */
    @Test
    public void praiseAndReplyLikeCounts() throws Exception {
        login(STAFF, STAFF_PWD);
        final QuesDetActivity detail = openFirstQuestion();
        final View root = detail.getWindow().getDecorView();
        final ListView list = (ListView) detail.findViewById(R.id.lv_reply);
        CheckBox praised = (CheckBox) detail.findViewById(R.id.cb_praise);
        // The logged-in user has not liked question 1, so the box starts unchecked.
        assertFalse(praised.isChecked());

        detail.findViewById(R.id.rb_praise).performClick();
        assertEquals(2, list.getCount());
        // Liking adds the user at position 1, ahead of the earlier liker, and raises the count
        // from 1 to 2.
        detail.findViewById(R.id.ll_praise).performClick();
        assertTrue(praised.isChecked());
        assertEquals("赞\t2", text(root, R.id.rb_praise));
        assertEquals("李晓红", ((Praise) list.getItemAtPosition(1)).getName());
        // This is the board's own Question object, and the detail updates it in the background, so
        // its fields are polled.
        final Question onBoard = (Question) board.getItemAtPosition(1);
        waitFor(() -> onBoard.getIs_loved() == 1);
        assertEquals(2, onBoard.getLove());
        // A second tap removes the like: count back to 1, box unchecked, and the board's question
        // updated to match.
        detail.findViewById(R.id.ll_praise).performClick();
        assertFalse(praised.isChecked());
        assertEquals("赞\t1", text(root, R.id.rb_praise));
        waitFor(() -> onBoard.getIs_loved() == 0);
        assertEquals(1, onBoard.getLove());

        // Back on the comments: reply 1 is liked by this user (red "1"); a tap takes it to blank.
        detail.findViewById(R.id.rb_comment).performClick();
        // Switching back to comments reloads the rows, so the wait lasts until row 1 exists with
        // its like button.
        waitFor(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.ll_love) != null);
        final View row = list.getChildAt(1);
        TextView count = (TextView) row.findViewById(R.id.tv_love_number);
        assertEquals("1", count.getText().toString());
        assertEquals(0xFFDF4023, count.getCurrentTextColor());
        // Unliking a reply whose count is 1 shows an empty count, not "0", and the text color
        // changes too.
        row.findViewById(R.id.ll_love).performClick();
        assertEquals("", count.getText().toString());
        assertEquals(0xFF989898, count.getCurrentTextColor());
        // The like button stays disabled until the request finishes. Only after that is the
        // reply's is_loved read as 0.
        waitFor(() -> row.findViewById(R.id.ll_love).isEnabled());
        assertEquals(0, ((Reply) list.getItemAtPosition(1)).getIs_loved());
    }
}
