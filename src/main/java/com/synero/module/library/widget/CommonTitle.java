/*
 * A RelativeLayout title bar that inflates its own layout into itself. It looks up the back area,
 * the title and two right-hand buttons, and forwards each click, with this bar and the clicked
 * view, to one TitleClickListener. The right text and the right image are made visible by their
 * setters, and clicks are ignored while no listener is set.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.library.R;

/**
 * 通用标题栏：左侧返回，中间标题，右侧文字按钮与图片按钮（设置后才显示）
 */
public class CommonTitle extends RelativeLayout {

    private View leftView;
    private ImageView leftImage;
    private TextView titleView;
    private TextView rightText;
    private ImageView right2Image;
    private TitleClickListener titleClickListener;

    public interface TitleClickListener {
        void onLeftClicked(CommonTitle commonTitle, View v);

        void onRightClicked(CommonTitle commonTitle, View v);

        void onRight2Clicked(CommonTitle commonTitle, View v);
    }

    public CommonTitle(Context context) {
        // Passes null attrs so both constructors share the inflation and setup.
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.library_common_title, this, true);
        // Set after super has applied attrs, so this colour replaces any background given in XML.
        setBackgroundResource(R.color.library_title_bg);
        leftView = findViewById(R.id.common_title_left);
        leftImage = findViewById(R.id.common_title_left_img);
        titleView = findViewById(R.id.common_title_title_text);
        rightText = findViewById(R.id.common_title_right_text);
        right2Image = findViewById(R.id.common_title_right_img2);

        // The listener field is read at click time, so setting or replacing it later takes effect
        // on the next click.
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onLeftClicked(CommonTitle.this, v);
                }
            }
        });
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onRightClicked(CommonTitle.this, v);
                }
            }
        });
        right2Image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onRight2Clicked(CommonTitle.this, v);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns the three buttons' clicks into no-ops.
     */
    public void setOnTitleClickListener(TitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 左侧返回区域（图标与文字）
     */
    public View getLeftImage() {
        // Returns the whole left area view, not its ImageView; setLeftImageBg changes the icon
        // inside it.
        return leftView;
    }

    /**
     * 换掉左侧返回图标
     */
    public void setLeftImageBg(int resId) {
        leftImage.setImageResource(resId);
    }

    /**
     * 右侧图片按钮，设置后显示
     */
    public void setRight2Bg(int resId) {
        right2Image.setImageResource(resId);
        // Only made visible here; this class has no setter that hides it again.
        right2Image.setVisibility(VISIBLE);
    }

    /**
     * 右侧文字按钮，设置后显示
     */
    public void setRightText(String text) {
        rightText.setText(text);
        // Made visible here even when text is null or empty.
        rightText.setVisibility(VISIBLE);
    }
}
