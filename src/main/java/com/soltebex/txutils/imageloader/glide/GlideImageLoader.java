/*
 * Adapts Glide to the ImageLoader interface by loading the request's URL into the request's
 * ImageView.
 */
package com.soltebex.txutils.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.soltebex.txutils.imageloader.ImageLoader;
import com.soltebex.txutils.imageloader.ImageRequest;

/**
 * Loads images with Glide, which caches them and follows the lifecycle of the given context.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(Context context, ImageRequest request) {
        // Glide loads asynchronously, so this returns before the image is shown.
        Glide.with(context).load(request.getUrl()).into(request.getImageView());
    }
}
