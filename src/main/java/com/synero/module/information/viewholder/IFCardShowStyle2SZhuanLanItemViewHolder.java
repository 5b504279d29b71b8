/*
 * Binds a CardInfoBean to a card row with one image, a title, two footer texts and a tag. The tag
 * may sit on the left, sit on the right or be hidden. updateView fills each view from the bean and
 * hides any whose text is empty. setTagLocation then reads the tag position from ConfigDataUtil,
 * picks the matching tag view and styles it from the bean's tag color. getImageGetterInstance and
 * getFontHeight size inline HTML images to the line height of 16 sp text.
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
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * 小专栏卡片，左/右标签位置由配置决定
 */

public class IFCardShowStyle2SZhuanLanItemViewHolder extends EfficientViewHolder<CardInfoBean> {
    public IFCardShowStyle2SZhuanLanItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean cardInfoBean) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = findViewByIdEfficient(R.id.tv_tag_left);
        TextView tv_left = findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = findViewByIdEfficient(R.id.tv_tag_right);
        SimpleDraweeView iv_1 = findViewByIdEfficient(R.id.iv_1);
        if (cardInfoBean.images != null && cardInfoBean.images.length > 0) {
            iv_1.setImageURI(Uri.parse(cardInfoBean.images[0]));
        } else {
            iv_1.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.m_default_4b3));
        }
        ImageUtil.getInstance().setGrayImageView(iv_1);
        // An empty or null title is hidden with GONE, so the rows below move up into its space.
        if (!TextUtils.isEmpty(cardInfoBean.title)) {
            tv_title.setText(Html.fromHtml(cardInfoBean.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Footer texts are rendered as HTML. Each empty side is set GONE, which also hides text
        // left from an earlier card when the holder is reused.
        if (!TextUtils.isEmpty(cardInfoBean.foot_left)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(cardInfoBean.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cardInfoBean.foot_right)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(cardInfoBean.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }
        setTagLocation(cardInfoBean.tag, cardInfoBean.tag_color, tv_tag_left, tv_tag_right);
    }

    /**
     * 根据配置为左/右标签设置内容
     */
    private void setTagLocation(String content, String tag_color, TextView tv_tag_left, TextView tv_tag_right) {
        String tag_location = ConfigDataUtil.getCardTagLocation();
        // A null or empty setting counts as "1", the right side. Because of this, the switch below
        // never receives null.
        if (TextUtils.isEmpty(tag_location)) {
            tag_location = "1";
        }
        TextView tv_target = tv_tag_right;
        // Every path sets the visibility of both tag views, so a reused holder cannot keep the
        // other side showing. Any value other than "1" or "2" hides both.
        switch (tag_location) {
            //右侧
            case "1":
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.VISIBLE);
                tv_target = tv_tag_right;
                break;
            //左侧
            case "2":
                tv_tag_left.setVisibility(View.VISIBLE);
                tv_tag_right.setVisibility(View.GONE);
                tv_target = tv_tag_left;
                break;
            //无标签
            default:
                tv_tag_left.setVisibility(View.GONE);
                tv_tag_right.setVisibility(View.GONE);
                // With no tag shown, tv_target still points at the hidden right view. The text and
                // colors set below therefore go onto a view that stays GONE.
                tv_target = tv_tag_right;
                break;
        }
        // An empty tag hides the chosen view, undoing the VISIBLE set in the switch.
        if (TextUtils.isEmpty(content)) {
            tv_target.setVisibility(View.GONE);
            return;
        }
        tv_target.setText(content);
        // Only a seven-character #RRGGBB value is used as given. Other formats, such as #AARRGGBB
        // or an empty value, get the StandardRed text and StandardRedPressed background.
        if (TextUtils.isEmpty(tag_color) || !tag_color.startsWith("#") || tag_color.length() != 7) {
            tv_target.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
            tv_target.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
        } else {
            // Putting 33 after the # makes an #AARRGGBB color with alpha 0x33 (51 of 255). For
            // example, #FF6666 becomes #33FF6666, a pale version of the text color behind it.
            String tag_bg_color = new StringBuilder(tag_color).insert(1, "33").toString();
            tv_target.setTextColor(Color.parseColor(tag_color));
            tv_target.setBackgroundColor(Color.parseColor(tag_bg_color));
        }
        // Placed last so gray mode wins over either color branch. The text is grayed through
        // ImageUtil, and the background becomes #F1F1F1.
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
                // Scales the width by the drawable's aspect ratio, so a 60x30 drawable at height
                // 40 gets width 80. When the result is 0, the intrinsic width is used.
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
        // The 16 sp size is turned into pixels first. The result is the font's top-to-descent span
        // rounded up, less DensityUtil.dip2px of 2.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
