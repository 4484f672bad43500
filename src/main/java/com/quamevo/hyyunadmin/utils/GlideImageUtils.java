/*
 * Loads an image into an ImageView with Glide after resolving the path through
 * UrlUtils.getImageUrl. No fade animation is used, and a placeholder shows until the image
 * arrives. The shorter overload uses R.mipmap.default_img as that placeholder.
 */
package com.quamevo.hyyunadmin.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quamevo.hyyunadmin.R;

public class GlideImageUtils {
    /**
     * id is the resource shown as the placeholder while loading.
     */
    public static void GlideImage(Context context, String ImageUrl, ImageView view,int id){
        Glide.with(context).load(UrlUtils.getImageUrl(ImageUrl)).dontAnimate().placeholder(id).into(view);
    }
    public static void GlideImage(Context context, String ImageUrl, ImageView view){
        Glide.with(context).load(UrlUtils.getImageUrl(ImageUrl)).dontAnimate().placeholder(R.mipmap.default_img).into(view);
    }
}
