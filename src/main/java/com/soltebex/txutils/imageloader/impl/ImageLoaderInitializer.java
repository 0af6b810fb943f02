/*
 * Installs a DefaultImageLoader, which is a plain Glide loader, into the shared
 * ImageLoaderManager.
 */
package com.soltebex.txutils.imageloader.impl;

import android.content.Context;

import com.soltebex.txutils.ImageLoaderManager;

/**
 * Sets up image loading when the configuration names no loader.
 */
public final class ImageLoaderInitializer {

    private ImageLoaderInitializer() {
    }

    public static void init(Context context) {
        // Each call replaces the manager's current loader with a new instance.
        ImageLoaderManager.getInstance().setImageLoader(new DefaultImageLoader());
    }
}
