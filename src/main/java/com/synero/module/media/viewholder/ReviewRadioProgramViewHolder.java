/*
 * Binds a MediaPageProgramItemBean to one radio program row using the same three play_now styles
 * as ReviewProgramViewHolder, but with no play_select override, so a selected item keeps the style
 * of its play_now value.
 */
package com.synero.module.media.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.media.R;
import com.synero.module.media.model.MediaPageProgramItemBean;

public class ReviewRadioProgramViewHolder extends EfficientViewHolder<MediaPageProgramItemBean> {

    public ReviewRadioProgramViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MediaPageProgramItemBean item) {
        // All three branches set every one of these four views, so a recycled row shows nothing
        // left over from its previous item.
        ImageView playBody = findViewByIdEfficient(R.id.image_play);
        TextView living = findViewByIdEfficient(R.id.text_living);
        ImageView ivMid = findViewByIdEfficient(R.id.iv_mid);
        TextView tvTitle = findViewByIdEfficient(R.id.text_title);

        // 0是回看  1是直播中  其他是不可点击的可预约
        if ("0".equals(item.getPlay_now())) {//回看
            playBody.setVisibility(View.VISIBLE);
            living.setVisibility(View.GONE);
            ivMid.setImageResource(R.drawable.media_shape_circle_black);
            tvTitle.setTextColor(getResources().getColor(R.color.Black));
        } else if ("1".equals(item.getPlay_now())) {//直播中
            playBody.setVisibility(View.GONE);
            living.setVisibility(View.VISIBLE);
            ivMid.setImageResource(R.drawable.media_shape_circle);
            tvTitle.setTextColor(getResources().getColor(R.color.SpecialBlue));
        } else {//不可点击/可预约
            // Covers any value other than "0" or "1", including null, since the constant-first
            // equals calls never throw.
            playBody.setVisibility(View.GONE);
            living.setVisibility(View.GONE);
            ivMid.setImageResource(R.drawable.media_shape_circle_gray);
            tvTitle.setTextColor(getResources().getColor(R.color.AssistantGray));
        }

        // Both texts are set on every bind; a null short_beg_at or program_name is passed straight
        // to setText.
        setText(R.id.text_time, item.getShort_beg_at());
        setText(R.id.text_title, item.getProgram_name());
    }
}
