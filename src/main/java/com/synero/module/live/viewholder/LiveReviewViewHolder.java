/*
 * Styles one schedule row from its play_now code and its selection flag. "0", and "1" when
 * unselected, show a play icon, a black dot and a black title. A selected "1" shows the label with
 * a blue title and broadcasts the item with the LiveChannelDetailActivity.REVIEWDATA action. Any
 * other code, null included, hides both the icon and the label and greys the row. A later pass
 * then forces the selected look onto any selected item, whatever its code.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.live.R;
import com.synero.module.live.activity.LiveChannelDetailActivity;
import com.synero.module.live.bean.ReviewChannelBean;

/**
 * 功能描述： 回放列表线
 */
public class LiveReviewViewHolder extends EfficientViewHolder<ReviewChannelBean> {

    public LiveReviewViewHolder(View root) {
        super(root);
    }

    @Override
    protected void updateView(Context context, ReviewChannelBean item) {
        ImageView image_play = findViewByIdEfficient(R.id.image_play);
        TextView text_living = findViewByIdEfficient(R.id.text_living);
        ImageView iv_mid = findViewByIdEfficient(R.id.iv_mid);
        TextView text_title = findViewByIdEfficient(R.id.text_title);
        if ("0".equals(item.getPlay_now())) {
            image_play.setVisibility(View.VISIBLE);
            text_living.setVisibility(View.GONE);
            iv_mid.setImageResource(R.drawable.live_shape_circle_black);
            text_title.setTextColor(getResources().getColor(R.color.Black));
        } else if ("1".equals(item.getPlay_now())) {
            // Only a selected "1" row reaches the broadcast below, and every bind of that row
            // sends the item again under "playBean", including rebinds on scroll.
            if (!item.isSelect()) {
                image_play.setVisibility(View.VISIBLE);
                text_living.setVisibility(View.GONE);
                iv_mid.setImageResource(R.drawable.live_shape_circle_black);
                text_title.setTextColor(getResources().getColor(R.color.Black));
            } else {
                image_play.setVisibility(View.GONE);
                text_living.setVisibility(View.VISIBLE);
                iv_mid.setImageResource(R.drawable.live_shape_circle);
                text_title.setTextColor(getResources().getColor(R.color.SpecialBlue));
                Intent intent = new Intent();
                intent.setAction(LiveChannelDetailActivity.REVIEWDATA);
                intent.putExtra("playBean", item);
                context.sendBroadcast(intent);
            }

        } else {
            image_play.setVisibility(View.GONE);
            text_living.setVisibility(View.GONE);
            iv_mid.setImageResource(R.drawable.live_shape_circle_gray);
            text_title.setTextColor(getResources().getColor(R.color.AssistantGray));
        }
        // Runs after the branches above, so selection overrides the black or grey style; for
        // example, a selected "0" row ends with the label "播放中" visible and a blue title.
        if (item.isSelect()) {
            image_play.setVisibility(View.GONE);
            // Picks the label text, which the branches above never set: "直播中" for code "1", "播放中"
            // for every other code.
            if ("1".equals(item.getPlay_now())) {
                text_living.setText("直播中");
            } else {
                text_living.setText("播放中");
            }

            text_living.setVisibility(View.VISIBLE);
            iv_mid.setImageResource(R.drawable.live_shape_circle);
            text_title.setTextColor(getResources().getColor(R.color.SpecialBlue));
        }
        // EfficientViewHolder.setText finds the views by id; text_title is the same view whose
        // colour was set above.
        setText(R.id.text_time, item.getBeg_at());
        setText(R.id.text_title, item.getProgram_name());
    }


}
