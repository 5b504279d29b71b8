/*
 * Wraps Glide to load images into ImageViews, and applies a grayscale mode. A lazily created
 * singleton holds no state. Each displayImage variant starts a Glide request bound to the given
 * context, and the variants differ in placeholder options, a size callback, or a circle or
 * rounded-corner transform. The setGray methods draw a view through a hardware layer whose paint
 * removes colour while Constant.show_Image_Gray is on, and remove that layer otherwise.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.synero.module.library.app.Constant;

/**
 * 图片加载（Glide）与置灰模式
 */
public class ImageUtil {

    /**
     * Created on the first getInstance call; because getInstance is synchronized, concurrent first
     * calls share a single instance.
     */
    private static ImageUtil instance;

    /**
     * 图片加载完成，给出图片宽高
     */
    public interface ReadyListener {
        /**
         * Receives the loaded drawable's intrinsic width and height, not the ImageView's size.
         */
        void onReady(int width, int height);
    }

    public static synchronized ImageUtil getInstance() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        // The context must still be alive: Glide ties the request to its lifecycle and refuses a
        // destroyed Activity.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * placeholder 也用于加载失败和地址为空
     */
    public void displayImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder).fallback(placeholder))
                .into(imageView);
    }

    public void displayImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 图片加载好后回调 listener（加载失败不回调）
     */
    public void displayImage(Context context, ImageView imageView, String url, final ReadyListener listener) {
        Glide.with(context).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling, and the
                        // listener is not told.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            // The null check lets callers pass no listener; the size is read from
                            // the drawable Glide delivered.
                            listener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        }
                        // Returning false lets Glide still set the drawable on imageView;
                        // returning true would leave the view unchanged.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 圆形图片（头像）
     */
    public void displayCircleImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder).fallback(placeholder))
                .into(imageView);
    }

    /**
     * 圆角图片，radius 单位 dp
     */
    public void displayRoundImage(Context context, ImageView imageView, String url, int radius, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, radius)))
                        .placeholder(placeholder).error(placeholder).fallback(placeholder))
                .into(imageView);
    }

    /**
     * The three public gray setters differ only in parameter type and all route to setGray.
     */
    public void setGrayImageView(ImageView imageView) {
        setGray(imageView);
    }

    public void setGrayTextView(TextView textView) {
        setGray(textView);
    }

    public void setGrayTabLayoutView(TabLayout tabLayout) {
        setGray(tabLayout);
    }

    /**
     * 置灰模式下整块视图去色绘制，否则恢复原色
     */
    private void setGray(View view) {
        if (view == null) {
            return;
        }
        if (Constant.show_Image_Gray) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps every colour to a gray of the same brightness.
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // A hardware layer drawn with this paint filters everything the view and its children
            // draw, so one call grays a whole TabLayout.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            // Removing the layer restores normal drawing, so a call made after the flag turns off
            // undoes the gray.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
