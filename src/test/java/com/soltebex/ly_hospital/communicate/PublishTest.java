/*
 * Tests posting to the question board and the HTML helpers of the ask and notice forms.
 * pickPictures writes real JPEG files into the cache directory and answers the screen's pending
 * picker request with a ClipData of their file URIs. The first test walks from the board to the
 * ask form, through a rejected short title, a link dialog and the picture picker, then waits for
 * the posted question to show on the board. The second calls PublishActivity.htmlToText and
 * PostNewsActivity.stripHtml directly, then checks the ask form's empty and length messages.
 */
package com.soltebex.ly_hospital.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.communicate.activity.PublishActivity;
import com.soltebex.ly_hospital.communicate.activity.TimeLineActivity;
import com.soltebex.ly_hospital.model.Question;
import com.soltebex.ly_hospital.news.activity.PostNewsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class PublishTest extends AppTestCase {

    static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers the picker the screen started with pictures the user chose. */
    static void pickPictures(Activity activity, String... names) throws Exception {
        // Must run after the screen has started its picker. This takes that pending request, so a
        // second call needs a second picker start.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The first file creates the ClipData and each later file is appended as an item, so
        // "a.jpg", "b.jpg" give two items in that order.
        ClipData clip = null;
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // A filled 400×300 bitmap compressed at quality 90 gives a real, decodable JPEG for
            // the screen to load.
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            // try-with-resources closes the file before its URI is handed over.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            if (clip == null) {
                clip = ClipData.newRawUri(name, Uri.fromFile(file));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // The result is delivered against the request's own intent with RESULT_OK, as the system
        // would return a chosen set of pictures.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Ask from the board: a short title is refused; title, text, a link and two pictures are posted and listed. */
    @Test
    public void askQuestionWithLinkAndPictures() throws Exception {
        login(STAFF, STAFF_PWD);
        // Opened with the extra "from" = 1, the board lists two seeded questions, and the post is
        // checked by that count rising to 3.
        TimeLineActivity board = start(TimeLineActivity.class, new Intent().putExtra("from", 1));
        final ListView list = (ListView) board.findViewById(R.id.lv_question);
        waitFor(() -> list.getCount() == 2);
        board.findViewById(R.id.right).performClick();
        final PublishActivity publish = start(PublishActivity.class, shadowOf(board).getNextStartedActivity());

        // A two-character title is refused, since the title needs at least 3 characters.
        setText(publish, R.id.et_title, "夜班");
        setText(publish, R.id.et_content, "Handover notes");
        publish.findViewById(R.id.tvRight).performClick();
        assertEquals("标题的至少3个字符", ShadowToast.getTextOfLatestToast());

        setText(publish, R.id.et_title, "夜班交接要点");
        publish.findViewById(R.id.action_insert_link).performClick();
        AlertDialog link = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.et_name)).setText("guide");
        ((EditText) link.findViewById(R.id.et_url)).setText("example.com/guide");
        link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button inserts the link and closes the dialog.
        assertFalse(link.isShowing());

        publish.findViewById(R.id.iv_add_pic).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        pickPictures(publish, "a.jpg", "b.jpg");
        publish.findViewById(R.id.tvRight).performClick();
        // The form finishes only after the post succeeds, so the toast is read after that.
        waitFor(publish::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        waitFor(() -> list.getCount() == 3);
        // The new question is first in the list, and both pictures are kept.
        Question asked = (Question) list.getItemAtPosition(0);
        assertEquals("夜班交接要点", asked.getTitle());
        assertTrue(asked.getContent().contains("<a href='http://example.com/guide'>guide</a>"));
        assertEquals(2, asked.getImgs().size());
    }

    /** Markup alone is no content; the ask form bounds the HTML's length (the notice form's screen checks are in PostNoticeTest). */
    @Test
    public void htmlChecksOfAskAndPostForms() throws Exception {
        // An attributed <p> and a <br/> each become "\r\n", "&nbsp;" becomes a space, and tags are
        // dropped: "<p class=x>a<br/>b&nbsp;c</p>" gives "\r\na\r\nb c".
        assertEquals("\r\na\r\nb c", PublishActivity.htmlToText("<p class=x>a<br/>b&nbsp;c</p>"));
        assertEquals("ab", PublishActivity.htmlToText("<p>ab</p>"));
        // Markup with no text reduces to whitespace only, which counts as empty once trimmed.
        assertEquals("", PublishActivity.htmlToText("<br>&nbsp;").trim());
        assertEquals("", PublishActivity.htmlToText(null));

        login(DIRECTOR, DIRECTOR_PWD);
        PublishActivity publish = start(PublishActivity.class);
        // An empty title is reported before the content is looked at.
        setText(publish, R.id.et_title, "");
        publish.findViewById(R.id.tvRight).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        setText(publish, R.id.et_title, "标题三");
        // Content of spaces only counts as no content.
        setText(publish, R.id.et_content, "  ");
        publish.findViewById(R.id.tvRight).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // new String(new char[1201]) gives 1201 NUL characters, and replacing them yields 1201
        // 'x', one more than the 1200 allowed.
        setText(publish, R.id.et_content, new String(new char[1201]).replace('\0', 'x'));
        publish.findViewById(R.id.tvRight).performClick();
        assertEquals("内容的最多1200个字符", ShadowToast.getTextOfLatestToast());

        // stripHtml is an instance method, so a notice form is started first. It handles <p> with
        // attributes, <br />, "&nbsp;" and null like htmlToText.
        PostNewsActivity post = start(PostNewsActivity.class);
        assertEquals("\r\nHi\r\nyou", post.stripHtml("<p class=a>Hi<br />you</p>"));
        assertEquals("", post.stripHtml("<p dir='ltr'><br></p>&nbsp;").trim());
        assertEquals("", post.stripHtml(null));
    }
}
