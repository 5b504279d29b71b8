/*
 * Binds a CardInfoBean to a card row with one image, a title and a single tag on the right.
 * updateView fills the image and title from the bean, then passes the tag text and color to
 * setTagLocation, which sets text, colors and visibility on the right tag view.
 * getImageGetterInstance and getFontHeight together size inline HTML images to the height of a 16
 * sp text line.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * 右边标签，去掉左右脚标（小专栏-图片16b9）
 */

public class IFCardShowStyle2SZhuanLan16b9ItemViewHolder extends EfficientViewHolder<CardInfoBean> {
    public IFCardShowStyle2SZhuanLan16b9ItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean cardInfoBean) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag = findViewByIdEfficient(R.id.tv_tag_right);
        SimpleDraweeView iv_1 = findViewByIdEfficient(R.id.iv_1);
        if (cardInfoBean.images != null && cardInfoBean.images.length > 0) {
            iv_1.setImageURI(Uri.parse(cardInfoBean.images[0]));
        } else {
            iv_1.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.m_default_4b3));
        }
        ImageUtil.getInstance().setGrayImageView(iv_1);
        // The title may carry HTML markup. An empty or null title is hidden with GONE, so the
        // layout closes up around it.
        if (!TextUtils.isEmpty(cardInfoBean.title)) {
            tv_title.setText(Html.fromHtml(cardInfoBean.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        setTagLocation(cardInfoBean.tag, cardInfoBean.tag_color, tv_tag);

    }

    /**
     * 为标签设置内容
     */
    private void setTagLocation(String content, String tag_color, TextView tv_target) {
        if (TextUtils.isEmpty(content)) {
            tv_target.setVisibility(View.GONE);
            return;
        }
        tv_target.setText(content);
        // Shown again, as a recycled holder may have hidden it for a card without a tag.
        tv_target.setVisibility(View.VISIBLE);
        // Only a seven-character #RRGGBB string passes. Anything else, such as #AARRGGBB or an
        // empty value, falls back to the StandardRed text and StandardRedPressed background
        // resources.
        if (TextUtils.isEmpty(tag_color) || !tag_color.startsWith("#") || tag_color.length() != 7) {
            tv_target.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
            tv_target.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
        } else {
            // Inserting 33 after the # gives #AARRGGBB with alpha 0x33 (51 of 255). For example,
            // #FF6666 becomes #33FF6666, a faint tint of the text color.
            String tag_bg_color = new StringBuilder(tag_color).insert(1, "33").toString();
            tv_target.setTextColor(Color.parseColor(tag_color));
            tv_target.setBackgroundColor(Color.parseColor(tag_bg_color));
        }
        // Runs after the color branch so that gray mode overrides it. The text goes through
        // ImageUtil's gray helper, and #F1F1F1 replaces the background.
        if (Constant.show_Image_Gray) {
            ImageUtil.getInstance().setGrayTextView(tv_target);
            tv_target.setBackgroundColor(Color.parseColor("#F1F1F1"));
        }
    }

    private Html.ImageGetter getImageGetterInstance() {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int height = getFontHeight(16f);
                // Keeps the drawable's aspect ratio at the line height: a 60x30 drawable at height
                // 40 gets width 80. If the result is 0, the intrinsic width is used instead.
                int width = (int) ((float) height * d.getIntrinsicWidth() / d.getIntrinsicHeight());
                if (width == 0) {
                    width = d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, width, height);
                return d;
            }
        };
    }

    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Converts fontSize from sp to pixels, then takes top-to-descent rounded up, minus
        // DensityUtil.dip2px of 2.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
