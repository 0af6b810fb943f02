/*
 * Tests of the notice detail screen and the picture viewer. One test creates a notice with two
 * picture URLs through NewsApi, opens it from the home feed, checks the title, author and body,
 * and checks which pictures and position a tap on the second picture hands to BrowseImgActivity.
 * The other test uploads real pictures with uploadPictures, pages through them in the viewer and
 * checks that a single tap on the photo closes it after a delay.
 */
package com.soltebex.ly_hospital.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.api.NewsApi;
import com.soltebex.ly_hospital.communicate.activity.BrowseImgActivity;
import com.soltebex.ly_hospital.main.activity.IndexActivity;
import com.soltebex.ly_hospital.news.activity.NewsDetailActivity;
import com.soltebex.txutils.FileHelper;
import com.soltebex.txutils.ServiceFactory;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.callback.UploadCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.HttpResult;
import com.soltebex.txutils.network.model.TxMultiFile;
import com.soltebex.txutils.util.CipherUtil;
import com.soltebex.txutils.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeDetailTest extends AppTestCase {

    /** Uploads two pictures through FileHelper, as posting does, and returns their URLs. */
    static ArrayList<String> uploadPictures() throws Exception {
        // The callbacks run asynchronously, so the URLs are collected into this list and the
        // method returns only once both are present.
        final ArrayList<String> urls = new ArrayList<>();
        // The two pictures are made by PostNoticeTest.picture, each with its own color.
        List<String> files = Arrays.asList(PostNoticeTest.picture("a.png", 0xffff0000).getPath(),
                PostNoticeTest.picture("b.png", 0xff0000ff).getPath());
        FileHelper.uploadFiles(RuntimeEnvironment.getApplication(), files, new UploadCallback() {
            @Override
            public void onProgress(int progress, long total) {
            }

            @Override
            public void onSuccess(TxMultiFile result) {
                urls.addAll(result.getResult());
            }

            @Override
            public void onError(TxException e) {
            }
        });
        // An error reply is ignored, so a failed upload leaves this wait unmet.
        waitFor(() -> urls.size() == 2);
        return urls;
    }

    @Test
    public void tappedNoticeShowsTitleAuthorBodyAndOpensItsPictures() throws Exception {
        login(DIRECTOR, DIRECTOR_PWD);
        final boolean[] created = {false};
        List<String> urls = Arrays.asList(server.url() + "/pu/img/1.jpg", server.url() + "/pu/img/2.jpg");
        // The picture list is sent as JSON and passed through CipherUtil.encode before it goes to
        // createNews.
        String images = CipherUtil.encode(JsonUtils.toJson(urls));
        ServiceFactory.createService(NewsApi.class).createNews("食堂开放时间调整", "<p>早餐提前到6:30</p>", "王建国", images, "院办")
                .enqueue(new ErrorHandlingCallback<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        created[0] = true;
                    }

                    @Override
                    public void onError(TxException e) {
                    }
                });
        waitFor(() -> created[0]);
        IndexActivity home = start(IndexActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rcv_news);
        // The new notice joins the seeded ones, giving 4 rows, with the newest at row 0.
        waitFor(NoticeFeedTest.count(list, 4));
        NoticeFeedTest.row(list, 0).performClick();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) detail.findViewById(R.id.lv_imgs);
        // The pictures load asynchronously, so the grid is read only once both are in its adapter.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("食堂开放时间调整", ((TextView) detail.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("王建国", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The WebView is given more markup before the body, so only the end of its data is
        // checked.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.tv_content)).getLastLoadDataWithBaseURL().data
                .endsWith("<p>早餐提前到6:30</p>"));

        // Main-looper tasks due within the next 100 ms run before the item is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowseImgActivity.class.getName(), browse.getComponent().getClassName());
        // key1 carries the whole list of picture URLs and key2 the tapped position, here 1.
        assertEquals(urls, browse.getStringArrayListExtra("key1"));
        assertEquals(1, browse.getIntExtra("key2", -1));
    }

    @Test
    public void browsingPagesThroughPicturesAndATapBesideThePhotoCloses() throws Exception {
        login(STAFF, STAFF_PWD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseImgActivity.class)
                .putStringArrayListExtra("key1", uploadPictures()).putExtra("key2", 1);
        BrowseImgActivity browse = start(BrowseImgActivity.class, intent);
        TextView page = (TextView) browse.findViewById(R.id.tv_page);
        ViewPager pager = (ViewPager) browse.findViewById(R.id.vp_image);
        // The viewer opens at position 1, and the counter is 1-based, so it shows 2/2; moving to
        // page 0 shows 1/2.
        assertEquals("2/2", page.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", page.getText().toString());

        final View pageView = pager.getChildAt(0);
        // The progress bar hides once the picture has loaded, and only then is the tap sent.
        waitFor(() -> pageView.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        View photo = pageView.findViewById(R.id.pv_image);
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point 50 ms apart make a single tap on the photo.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The screen does not close right away; it finishes only after the main looper has run 500
        // ms ahead.
        assertFalse(browse.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(browse.isFinishing());
    }
}
