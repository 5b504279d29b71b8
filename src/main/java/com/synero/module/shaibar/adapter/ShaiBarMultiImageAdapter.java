/*
 * Shows a post's pictures as a grid of thumbnails and opens the full image viewer when one is
 * tapped. Each cell loads image_thumb with a default drawable as placeholder, while the tap sends
 * the full-size image address and the cell's position to the dispatcher as a native viewer route.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ImagesBean;

import java.net.URLEncoder;
import java.util.List;

/**
 * 帖子多图九宫格：格子里显示缩略图，点开看原图
 */
public class ShaiBarMultiImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImagesBean> mList;

    public ShaiBarMultiImageAdapter(Context context, List<ImagesBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid simply shows no cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ImagesBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a cell only when there is no recycled view to reuse; a reused view is rebound
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shaibar_multi_image_item, parent, false);
        }
        ImageView ivImage = convertView.findViewById(R.id.ivImage);
        final ImagesBean bean = getItem(position);
        ImageUtil.getInstance().displayImage(mContext, ivImage, bean.getImage_thumb(), R.drawable.m_default_3b1);
        // The listener is replaced on every bind, so a recycled cell opens the image and position
        // it now shows rather than those it was first created for.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image address is URL-encoded so it travels as a single url parameter; index
                // is this cell's grid position.
                Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(bean.getImage()) + "&index=" + position, mContext);
            }
        });
        return convertView;
    }
}
