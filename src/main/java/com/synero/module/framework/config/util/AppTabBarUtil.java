/*
 * Styles one bottom-tab RadioButton from a config entry. Text is set directly, and text colors go
 * through a checked/default ColorStateList. Icons load asynchronously with Glide into a shared
 * two-slot array. The selector is built in whichever callback finds both slots filled, meaning
 * whichever image arrives last.
 */
package com.synero.module.framework.config.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synero.module.framework.config.bean.ConfigIndexBean;

/**
 * 按 config 设置底部 tab：文字、文字颜色（普通/选中）和上方图标（普通/选中，两张图都加载后一起换上）。
 * 没有配置的项保持布局中的样式。
 */
public class AppTabBarUtil {

    public static void getTabRadioButtonSelector(Activity activity, final RadioButton radioButton, ConfigIndexBean.IndexBottomIconContentBean bean) {
        if (!TextUtils.isEmpty(bean.getTitle())) {
            radioButton.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getText_color()) && !TextUtils.isEmpty(bean.getText_color_selected())) {
            // The checked state is listed first because a ColorStateList takes the first matching
            // state set and the empty set matches everything; Color.parseColor throws on a
            // malformed string.
            radioButton.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{Color.parseColor(bean.getText_color_selected()), Color.parseColor(bean.getText_color())}));
        }
        if (!TextUtils.isEmpty(bean.getIcon()) && !TextUtils.isEmpty(bean.getIcon_selected())) {
            // Slot 0 holds the normal icon and slot 1 the selected one; both loads share this
            // array.
            final Drawable[] icons = new Drawable[2];
            loadIcon(activity, bean.getIcon(), icons, 0, radioButton);
            loadIcon(activity, bean.getIcon_selected(), icons, 1, radioButton);
        }
    }

    private static void loadIcon(Activity activity, String url, final Drawable[] icons, final int index, final RadioButton radioButton) {
        Glide.with(activity).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                icons[index] = resource;
                // Glide delivers these callbacks on the main thread, so the two never run at once
                // and only the second to arrive sees both slots filled.
                if (icons[0] != null && icons[1] != null) {
                    StateListDrawable selector = new StateListDrawable();
                    selector.addState(new int[]{android.R.attr.state_checked}, icons[1]);
                    selector.addState(new int[]{}, icons[0]);
                    // Reusing the old top drawable's bounds keeps the configured icon the same
                    // size as the layout's icon; without an old one, the selector's own intrinsic
                    // size is used.
                    Drawable old = radioButton.getCompoundDrawables()[1];
                    if (old != null) {
                        selector.setBounds(old.getBounds());
                    } else {
                        selector.setBounds(0, 0, selector.getIntrinsicWidth(), selector.getIntrinsicHeight());
                    }
                    // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the
                    // bounds set above.
                    radioButton.setCompoundDrawables(null, selector, null, null);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
