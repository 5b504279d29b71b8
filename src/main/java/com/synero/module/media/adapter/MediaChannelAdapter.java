/*
 * Binds each channel entry to a tile: the image is sized to a third of a width from DensityUtil,
 * the icon loads with a fallback drawable, and the bean's selection flag picks a blue or gray
 * look. A tap passes the tile's position to the host activity.
 */
package com.synero.module.media.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.media.R;
import com.synero.module.media.activity.MediaHomePageActivity;
import com.synero.module.media.model.ChannelDetailBean;

import java.util.List;

public class MediaChannelAdapter extends SuperAdapter<ChannelDetailBean> {

    /**
     * Read once, when the adapter is created; every bound row reuses it.
     */
    private int imgWidth = DensityUtil.getWidth(getContext());
    private Context context;
    public MediaChannelAdapter(Context context, List<ChannelDetailBean> list) {
        super(context, list, R.layout.media_hp_channel_item);
        this.context = context;
    }

    @Override
    protected void setData(int pos, View v, final ChannelDetailBean bean) {
        ImageView img = getViewFromHolder(v,R.id.image);
        // Integer math, multiplied before divided: a width of 1080 gives 360 by 258 (50400 / 195
        // truncated), keeping a 195:140 ratio.
        int imgw = imgWidth/3 ;
        int imgh = imgw * 140/195;

        img.getLayoutParams().width = imgw;
        img.getLayoutParams().height = imgh;

        TextView title = getViewFromHolder(v,R.id.title_text);
        setText(title,bean.getName());
        LinearLayout llMain=getViewFromHolder(v,R.id.llmain);
        ImageUtil.getInstance().displayImage(getContext(),img,bean.getIcon_url(), R.drawable.m_default_5b3);
        if(bean.isSelect()){
            llMain.setBackground(ContextCompat.getDrawable(context,R.drawable.media_shape_tag));
            title.setTextColor(ContextCompat.getColor(context,R.color.SpecialBlue));
        }else{
            llMain.setBackground(ContextCompat.getDrawable(context,R.drawable.media_shape_tag_gray));
            title.setTextColor(ContextCompat.getColor(context,R.color.CommonGray));
        }
        // The cast needs the constructor's context to be a MediaHomePageActivity; any other
        // context throws ClassCastException on tap.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MediaHomePageActivity)context).changeMiddleTitle(pos);
            }
        });
    }
}
