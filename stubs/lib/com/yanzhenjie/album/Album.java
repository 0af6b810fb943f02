// Stand-in for Album 1.x (only the different 2.x API is served): hands on to the platform's
// camera and picture picker and gives back the chosen pictures as paths of copies in the app's
// cache. The platform screens draw their own bars and grid, so the colours and column count are
// accepted and not used; checked pictures cannot be shown there, so they are kept in front of the
// new ones, up to the select count.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Album {
    /** State of the one pick running at a time, read back by parseResult. */
    private static Context appContext;
    private static Uri pendingCameraUri;
    private static ArrayList<String> pendingChecked = new ArrayList<>();
    private static int pendingLimit = Integer.MAX_VALUE;

    public static Camera camera(Activity activity) {
        return new Camera(activity);
    }

    public static Gallery album(Activity activity) {
        return new Gallery(activity, true);
    }

    public static Gallery albumRadio(Activity activity) {
        return new Gallery(activity, false);
    }

    public static class Camera {
        private final Activity activity;

        Camera(Activity activity) {
            this.activity = activity;
        }

        public void start(int requestCode) {
            prepare(activity, new ArrayList<String>(), 1);
            activity.startActivityForResult(cameraIntent(activity), requestCode);
        }
    }

    public static class Gallery {
        private final Activity activity;
        private final boolean multiple;
        private String title;
        private int selectCount = Integer.MAX_VALUE;
        private boolean camera;
        private ArrayList<String> checkedList = new ArrayList<>();

        Gallery(Activity activity, boolean multiple) {
            this.activity = activity;
            this.multiple = multiple;
        }

        public Gallery toolBarColor(int color) {
            return this;
        }

        public Gallery statusBarColor(int color) {
            return this;
        }

        public Gallery navigationBarColor(int color) {
            return this;
        }

        public Gallery columnCount(int count) {
            return this;
        }

        public Gallery title(String title) {
            this.title = title;
            return this;
        }

        public Gallery selectCount(int count) {
            this.selectCount = count;
            return this;
        }

        public Gallery camera(boolean camera) {
            this.camera = camera;
            return this;
        }

        public Gallery checkedList(ArrayList<String> checkedList) {
            this.checkedList = checkedList == null ? new ArrayList<String>() : new ArrayList<>(checkedList);
            return this;
        }

        public void start(int requestCode) {
            int limit = multiple ? selectCount : 1;
            prepare(activity, multiple ? checkedList : new ArrayList<String>(), limit);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (limit > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            Intent chooser = Intent.createChooser(pick, title);
            if (camera) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent(activity)});
            }
            activity.startActivityForResult(chooser, requestCode);
        }
    }

    private static void prepare(Activity activity, ArrayList<String> checked, int limit) {
        appContext = activity.getApplicationContext();
        dropPendingCameraUri();
        pendingChecked = checked;
        pendingLimit = limit;
    }

    /** The camera writes into a new media store entry; without one it answers a thumbnail. */
    private static Intent cameraIntent(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            pendingCameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            pendingCameraUri = null;
        }
        if (pendingCameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    private static void dropPendingCameraUri() {
        if (pendingCameraUri != null && appContext != null) {
            try {
                appContext.getContentResolver().delete(pendingCameraUri, null, null);
            } catch (RuntimeException ignored) {
                // The entry is already gone.
            }
        }
        pendingCameraUri = null;
    }

    /** The checked paths, then the pictures picked or taken, at most the select count. */
    public static ArrayList<String> parseResult(Intent data) {
        // The checked list and the limit come from the static state left by the latest start. The
        // library's parseResult instead reads the chosen paths from the result intent itself.
        ArrayList<String> paths = new ArrayList<>(pendingChecked);
        List<Uri> uris = new ArrayList<>();
        Bitmap thumbnail = null;
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            thumbnail = data.getParcelableExtra("data");
        }
        if (uris.isEmpty() && thumbnail == null && pendingCameraUri != null) {
            uris.add(pendingCameraUri);
            pendingCameraUri = null;
        }
        if (appContext != null) {
            File dir = new File(appContext.getCacheDir(), "album");
            dir.mkdirs();
            // The platform picker lets the user choose past the select count, so extra picks are
            // dropped here in order; the library's grid stops further checks at the count. For
            // example, with a count of 3 and one checked path, only the first two of five picks
            // are copied.
            for (int i = 0; i < uris.size() && paths.size() < pendingLimit; i++) {
                File copy = new File(dir, "album_" + System.currentTimeMillis() + "_" + i + ".jpg");
                if (copy(uris.get(i), copy)) paths.add(copy.getAbsolutePath());
            }
            // When the camera answered only a thumbnail, that small bitmap comes back as a JPEG,
            // where the library gives the path of the full photo.
            if (thumbnail != null && paths.size() < pendingLimit) {
                File copy = new File(dir, "album_" + System.currentTimeMillis() + ".jpg");
                if (save(thumbnail, copy)) paths.add(copy.getAbsolutePath());
            }
        }
        if (uris.contains(pendingCameraUri)) pendingCameraUri = null;
        dropPendingCameraUri();
        pendingChecked = new ArrayList<>();
        pendingLimit = Integer.MAX_VALUE;
        return paths;
    }

    private static boolean copy(Uri uri, File target) {
        byte[] buffer = new byte[8192];
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) return false;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            target.delete();
            return false;
        }
        if (target.length() > 0) return true;
        target.delete();
        return false;
    }

    private static boolean save(Bitmap bitmap, File target) {
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
