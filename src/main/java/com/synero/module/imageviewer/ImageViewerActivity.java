/*
 * The intent is built by ImageviewerDispatch. The url extra goes to ImageUtil, which loads it into
 * the layout's single ImageView, and a tap on that image ends the activity.
 */
package com.synero.module.imageviewer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;

/**
 * 全屏看一张图片(extra "url")，点一下关闭
 */
public class ImageViewerActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer_activity);
        ImageView ivImage = findViewById(R.id.iv_viewer_image);
        ImageUtil.getInstance().displayImage(getContext(), ivImage, getIntent().getStringExtra("url"));
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to whatever screen launched the viewer.
                finish();
            }
        });
    }
}
