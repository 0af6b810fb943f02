/*
 * Supplies the pages of a ViewPager in BrowseImgActivity, one page per entry of imageUrls.
 * instantiateItem inflates pager_image, adds it to the container and returns that same view as the
 * page key; isViewFromObject compares the key by identity, and destroyItem removes the view again.
 * Each page shows a centre-cropped thumbnail and a progress bar while Glide fetches the full
 * image, which then goes into a zoomable PhotoView. A tap anywhere on a page closes the activity.
 */
package com.soltebex.ly_hospital.communicate.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.communicate.activity.BrowseImgActivity;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {

    private final BrowseImgActivity activity;
    private final ArrayList<String> imageUrls;

    public ImagePagerAdapter(BrowseImgActivity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with attachToRoot false gives the page the container's layout params without
        // attaching it, so the addView below attaches it exactly once.
        View imageLayout = activity.getLayoutInflater().inflate(R.layout.pager_image, container, false);
        container.addView(imageLayout);
        final ImageView thumb = (ImageView) imageLayout.findViewById(R.id.iv_thumb);
        final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progressBar);
        PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.pv_image);
        // Both listeners close the viewer, so a tap on the drawn photo and a tap on the empty area
        // around it behave the same.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                activity.finish();
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                activity.finish();
            }
        });
        final String url = imageUrls.get(position);
        if (url != null) {
            // The thumbnail is requested by file name only. For a URL ending in "/img/a.jpg", name
            // is "a.jpg". A URL with no '/' gives lastIndexOf -1, so the whole string is used. The
            // server base comes from the ly.server system property when it is set.
            String name = url.substring(url.lastIndexOf("/") + 1);
            String thumbUrl = System.getProperty("ly.server", "http://files.example") + "/pu/thumb.php?name=" + name;
            Glide.with(activity).load(thumbUrl).centerCrop().into(thumb);
        }
        // the thumbnail and progress bar are hidden once the full image has loaded
        Glide.with(activity).load(imageUrls.get(position)).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource,
                    GlideAnimation<? super GlideDrawable> animation) {
                thumb.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                photoView.setImageDrawable(resource);
            }
        });
        return imageLayout;
    }
}
