/*
 * Walks a director through publishing a notice. The director opens the publish screen from the
 * home popup, meets each validation toast in turn, cancels leaving, inserts a link, picks two
 * album pictures, then publishes and sees the new notice at the head of the feed. NoticeFeedTest's
 * count and popup helpers are reused, and waitFor polls for the asynchronous steps. picture writes
 * real PNG files, so the picked URIs point at files that can be read. publish clicks the send
 * button and returns the latest toast, which is how each validation outcome is read.
 */
package com.soltebex.ly_hospital.news;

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
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.model.News;
import com.soltebex.ly_hospital.news.activity.PostNewsActivity;
import com.soltebex.ly_hospital.news.adapter.NewsListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class PostNoticeTest extends AppTestCase {

    /** A small picture file, as the album hands one back. */
    static File picture(String name, int color) throws Exception {
        // A 400 by 300 ARGB bitmap is filled with one colour and compressed as PNG; the quality
        // argument of 100 has no effect for PNG.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file goes into the application's cache directory under a fixed name, so a later call
        // with the same name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static String publish(PostNewsActivity activity) {
        activity.findViewById(R.id.tvRight).performClick();
        // This returns the latest toast overall, so a click that shows no toast still returns the
        // one shown before.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void directorPostsNoticeWithLinkAndPicturesAndFeedRefreshes() throws Exception {
        login(DIRECTOR, DIRECTOR_PWD);
        IndexActivity home = start(IndexActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rcv_news);
        waitFor(NoticeFeedTest.count(list, 3));
        NoticeFeedTest.popup(home, R.id.tv_post).getContentView().findViewById(R.id.tv_publish).performClick();
        // The publish screen is built from the intent the popup click recorded, because
        // Robolectric records the start but does not launch the activity.
        final PostNewsActivity post = Robolectric.buildActivity(PostNewsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        EditText title = (EditText) post.findViewById(R.id.et_title);
        EditText content = (EditText) post.findViewById(R.id.et_content);
        assertEquals("请输入标题", publish(post));
        // The title has 21 characters, one over the 20-character limit named in the toast.
        title.setText("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("标题长度最多支持20个字", publish(post));
        title.setText("院内网络维护通知");
        assertEquals("请输入内容", publish(post));
        // Two characters of content are refused as an invalid length, while the longer text below
        // passes.
        content.setText("ab");
        assertEquals("内容的长度不合法", publish(post));
        content.setText("今晚十点起维护两小时");

        // Back with text written asks before leaving.
        post.findViewById(R.id.back).performClick();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        // The negative button dismisses the question and leaves the screen open.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(post.isFinishing());

        post.findViewById(R.id.action_insert_link).performClick();
        AlertDialog link = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.et_name)).setText("维护说明");
        link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without a URL, the positive button only toasts and the link dialog stays open; once a
        // URL is set, the same button closes it.
        assertEquals("请输入链接地址", ShadowToast.getTextOfLatestToast());
        assertTrue(link.isShowing());
        ((EditText) link.findViewById(R.id.et_url)).setText("www.example.org/it");
        link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(link.isShowing());

        post.findViewById(R.id.iv_add_pic).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        // Both files travel as ClipData items, as a multi-select album answer does, and the grid
        // then holds two pictures.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("red.png", 0xffff0000)));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("green.png", 0xff00ff00))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(2, ((GridView) post.findViewById(R.id.gv_picture)).getAdapter().getCount());

        post.findViewById(R.id.tvRight).performClick();
        // Publishing runs asynchronously, so the test polls until the screen finishes before
        // reading the toast.
        waitFor(() -> post.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        waitFor(NoticeFeedTest.count(list, 4));
        News notice = ((NewsListAdapter) list.getAdapter()).getItem(0);
        assertEquals("院内网络维护通知", notice.getTitle());
        assertEquals("院办", notice.getJson().getDept_name());
        assertEquals(2, notice.getJson().getAttachs().size());
        // Each attachment href starts with the server's image path, which shows the pictures were
        // uploaded and linked to the notice.
        assertTrue(notice.getJson().getAttachs().get(0).getHref().startsWith(server.url() + "/pu/img/"));
    }
}
