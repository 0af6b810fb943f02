/*
 * Tests FileHelper's upload and download round trip, and its failure when a media URI cannot be
 * found. Callbacks append progress integers and then a final result or exception to one shared
 * list. waitForLast polls until the last entry is no longer an Integer, which marks the end of a
 * transfer. download clears that list, saves as copy.txt in a down folder under the cache
 * directory, and returns the file, or null when the transfer ended in an error.
 */
package com.soltebex.txutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.txutils.network.callback.DownloadCallback;
import com.soltebex.txutils.network.callback.ErrorHandlingCallback;
import com.soltebex.txutils.network.callback.UploadCallback;
import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.network.model.TxFile;
import com.soltebex.txutils.network.model.TxMultiFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class FileHelperTest extends AppTestCase {

    @Test
    public void uploadedFilesComeBackByDownloadAndMissingOneFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File first = new File(context.getCacheDir(), "a.txt"), second = new File(context.getCacheDir(), "b.txt");
        // The two files hold different content, so a download of the second can be told apart from
        // the first.
        Files.write(first.toPath(), "first".getBytes("UTF-8"));
        Files.write(second.toPath(), "second file".getBytes("UTF-8"));
        final List<Object> events = new ArrayList<>();
        FileHelper.uploadFiles(context, Arrays.asList(first.getPath(), second.getPath()), new UploadCallback() {
            @Override
            public void onProgress(int progress, long total) {
                events.add(progress);
            }

            @Override
            public void onSuccess(TxMultiFile result) {
                events.add(result.getResult());
            }

            @Override
            public void onError(TxException e) {
                events.add(e);
            }
        });
        waitForLast(events);
        // The entry just before the result is the final progress report, 100.
        assertEquals(100, events.get(events.size() - 2));
        // The result lists one URL per uploaded path, in the order passed, so index 1 belongs to
        // b.txt.
        List<?> urls = (List<?>) events.get(events.size() - 1);
        assertEquals(2, urls.size());

        File copy = download((String) urls.get(1), events);
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(copy.toPath()));
        // The suffix makes a URL the server does not have, so the download ends in an error and
        // download returns null.
        assertTrue(download(urls.get(1) + "-missing", events) == null);
    }

    @Test
    public void anImageTheMediaStoreCannotFindFails() {
        final List<TxException> errors = new ArrayList<>();
        // Errors are read right after the call with no wait, so this failure must be reported
        // before uploadImage returns.
        FileHelper.uploadImage(Uri.parse("content://media/external/images/media/99"), new ErrorHandlingCallback<TxFile>() {
            @Override
            public void onSuccess(TxFile file) {
            }

            @Override
            public void onError(TxException e) {
                errors.add(e);
            }
        });
        assertEquals("文件不存在", errors.get(0).getDetailMessage());
    }

    private static File download(String url, final List<Object> events) throws Exception {
        // Clearing drops the upload's entries, so waitForLast and the final check see only this
        // download.
        events.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down");
        FileHelper.downloadFile(url, dir.getPath(), "copy.txt", new DownloadCallback() {
            @Override
            public void onProgress(int progress, long total) {
                events.add(progress);
            }

            @Override
            public void onSuccess(File file) {
                events.add(file);
            }

            @Override
            public void onError(TxException e) {
                events.add(e);
            }
        });
        waitForLast(events);
        Object last = events.get(events.size() - 1);
        // Anything but a File, which here means a TxException, yields null.
        return last instanceof File ? (File) last : null;
    }

    /** Waits for the success or error that ends the progress reports. */
    private static void waitForLast(final List<Object> events) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Progress entries are Integers; any other last entry means the transfer has
                // ended.
                return !events.isEmpty() && !(events.get(events.size() - 1) instanceof Integer);
            }
        });
    }
}
