/*
 * Image loader given to the PictureSelector library through its ImageEngine interface; each method
 * maps one library request onto a Glide chain that ends in the given ImageView. A single lazily
 * created instance is shared, handed out by a synchronized factory. The preview overload that
 * takes a callback reports loading start and end, and the thumbnail methods differ only in
 * decoding mode and cropping.
 */
package com.synero.module.pictureselector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 图片选择器用的 Glide 加载引擎
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine createGlideEngine() {
        // synchronized makes the null check and the assignment atomic, so two threads making the
        // first call still get one shared instance.
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 预览大图，加载前后通知 callback
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        if (callback != null) {
            // onShowLoading fires before the request starts, so both listener outcomes below must
            // call onHideLoading or the loading indicator stays up.
            callback.onShowLoading();
        }
        Glide.with(context).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // Returning false lets Glide continue its normal failure handling on the
                        // target; true would mark the event as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // false lets Glide put the drawable into imageView; returning true would
                        // stop the target from receiving it and leave the view unchanged.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 相册目录封面
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // asBitmap decodes a single frame, so an animated cover shows still, and centerCrop fills
        // the view without distortion.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // asGif asks Glide for an animated GifDrawable instead of a still frame.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * 相册列表缩略图
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // centerCrop fills the grid cell, cropping the overflow instead of stretching the image.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
