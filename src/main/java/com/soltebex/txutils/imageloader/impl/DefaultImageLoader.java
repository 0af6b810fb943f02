package com.soltebex.txutils.imageloader.impl;

import com.soltebex.txutils.imageloader.glide.GlideImageLoader;

/**
 * The loader used when the configuration names none: Glide with its defaults.
 */
public class DefaultImageLoader extends GlideImageLoader {
}
