/*
 * Callback contract: an implementation takes a request's url and target view and performs the load
 * using the given Context.
 */
package com.soltebex.txutils.imageloader;

import android.content.Context;

/**
 * Loads the image a request names into its ImageView. ImageLoaderManager hands each request to the
 * configured loader.
 */
public interface ImageLoader {

    void loadImage(Context context, ImageRequest request);
}
