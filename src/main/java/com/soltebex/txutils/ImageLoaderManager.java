/*
 * Holds one process-wide ImageLoader behind a lazily created singleton. It starts with
 * DefaultImageLoader, setImageLoader can swap it, and loadImage forwards each request to whichever
 * loader is current.
 */
package com.soltebex.txutils;

import android.content.Context;

import com.soltebex.txutils.imageloader.ImageLoader;
import com.soltebex.txutils.imageloader.ImageRequest;
import com.soltebex.txutils.imageloader.impl.DefaultImageLoader;

public class ImageLoaderManager {

    private static volatile ImageLoaderManager instance;
    private ImageLoader imageLoader;

    private ImageLoaderManager() {
        imageLoader = new DefaultImageLoader();
    }

    /**
     * Double-checked locking: the volatile field keeps other threads from seeing a half-built
     * manager, and the lock is taken only on first use.
     */
    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void loadImage(Context context, ImageRequest request) {
        imageLoader.loadImage(context, request);
    }

}
