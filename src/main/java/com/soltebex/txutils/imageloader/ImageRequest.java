/*
 * Immutable pair put together through Builder: url and imageView can be set in any order, and
 * build copies both into final fields.
 */
package com.soltebex.txutils.imageloader;

import android.widget.ImageView;

/**
 * The image to load (url) and the view that shows it.
 */
public class ImageRequest {
    private final String url;
    private final ImageView imageView;

    private ImageRequest(Builder builder) {
        this.url = builder.url;
        this.imageView = builder.imageView;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public static class Builder {
        private String url;
        private ImageView imageView;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * build checks neither value, so a request built without a url or view carries null.
         */
        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
