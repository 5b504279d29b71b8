/*
 * Live channel screen. onCreate reads the type and title extras, then requests the channel list
 * for that type, fills the grid and selects the first channel. changeMiddleTitle marks one channel
 * selected and sets up either the video player or the audio player, based on the channel's type
 * and play_type. The review button passes the selected channel to the matching replay list
 * activity.
 */
package com.synero.module.media.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.videoplayer.JzvdRaidoStd;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.media.R;
import com.synero.module.media.adapter.MediaChannelAdapter;
import com.synero.module.media.http.HttpService;
import com.synero.module.media.model.ChannelDetailBean;
import com.synero.module.media.model.ChannelGroupBean;

import java.util.ArrayList;
import java.util.List;

public class MediaHomePageActivity extends BaseWiseActivity {

    private MyGridView gv_channel;//切换频道面板的 gridview
    private MediaChannelAdapter mAdapter;
    private JzvdStd mVideoPlayer;//视频播放器
    private JzvdRaidoStd mRadioPlayer;//音频播放器
    private TextView tv_title;//直播中当前频道名称
    private Button btn_review;//以前的内容回看、回听
    private ScrollView sc_grid;
    private LinearLayout video_layout, radio_layout;
    //数据源
    private List<ChannelDetailBean> channelList = new ArrayList<>();
    /**
     * An empty bean until a channel is selected; tapping review before data loads passes this
     * empty bean on.
     */
    private ChannelDetailBean liveBean = new ChannelDetailBean();

    private String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_hp_main_activity);

        if (getIntent().hasExtra("title")) {
            setTitleView(getIntent().getStringExtra("title"));
        }
        // A missing or empty extra becomes "1"; for example, MediaDispatch passing no type gives
        // "1".
        type = TextUtils.isEmpty(getIntent().getStringExtra("type")) ? "1" : getIntent().getStringExtra("type");

        // 视频直播  回放-1  收听收看回放-2

        initView();
        // Called after initView because the response handler uses the adapter and player views.
        getHttpData();
    }

    private void initView() {
        video_layout = findViewById(R.id.video_layout);
        radio_layout = findViewById(R.id.radio_layout);
        mVideoPlayer = findViewById(R.id.player);
        mRadioPlayer = findViewById(R.id.radioplayer);
        tv_title = findViewById(R.id.tv_title);
        gv_channel = findViewById(R.id.gv_channel);
        sc_grid = findViewById(R.id.sc_grid);
        disableAutoScrollToBottom();
        mAdapter = new MediaChannelAdapter(getContext(), channelList);
        gv_channel.setAdapter(mAdapter);
        btn_review = findViewById(R.id.btn_review);
        // Both 1 and 2 make the button visible; any other number leaves the visibility set by the
        // layout.
        if (type != null) {
            if (Integer.parseInt(type) == 2) {
                btn_review.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(type) == 1) {
                btn_review.setVisibility(View.VISIBLE);
            }
        }

        // 回看回听跳转
        btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveBean != null) {
                    // 频道回看 (type 1) and 频道回听 (type 2) open the review list of the same name.
                    Intent intent = new Intent(getContext(), "2".equals(liveBean.getType()) ? ReviewRadioListActivity.class : ReviewVideoListActivity.class);
                    // The icon URL is sent twice, as "imageUrl" and "image", and the channel id as
                    // "id".
                    intent.putExtra("data", liveBean);
                    intent.putExtra("imageUrl", liveBean.getIcon_url());
                    intent.putExtra("id", liveBean.getChannel_id());
                    intent.putExtra("type", liveBean.getType());// 视频直播  回放-1  收听收看回放-2
                    intent.putExtra("title",liveBean.getName());
                    intent.putExtra("image",liveBean.getIcon_url());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player so playback does not continue after the screen closes.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, for example by leaving full screen, the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void getHttpData() {
        // Uses the parent activity when this one is nested in another, otherwise this activity's
        // context.
        showDialog(getParent() != null ? getParent() : getContext(), "");
        HttpService.getChannels(TAG, type, new CallBack<ChannelGroupBean>() {
            @Override
            public void onSuccess(ChannelGroupBean result) {
                dismissDialog();
                // Items are appended to the adapter's list, and the first channel, when there is
                // one, is selected by default.
                channelList.addAll(result.getItems());
                mAdapter.notifyDataSetChanged();
                if (!channelList.isEmpty()) {
                    changeMiddleTitle(0);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                dismissDialog();
                // The error code and message are shown together, separated by two spaces.
                showToast(errorMsg.code + "  " + errorMsg.msg);
            }
        });
    }

    /**
     * 选择频道，重新播放视频
     */
    public void changeMiddleTitle(int position) {
        // Tapping the already selected channel does nothing, so playback is not set up again.
        if (channelList.get(position).isSelect()) return;
        // Leaves exactly one channel marked selected.
        for (int i = 0; i < channelList.size(); i++) {
            if (i == position) {
                channelList.get(i).setSelect(true);
            } else {
                channelList.get(i).setSelect(false);
            }
        }
        liveBean = channelList.get(position);
        mAdapter.notifyDataSetChanged();
        tv_title.setText(channelList.get(position).getName());
        // Type "1" is video. Type "2" is audio but still uses the video player when play_type is
        // "1". Any other type only updates the title and selection, with no player set up and the
        // button text unchanged.
        if ("1".equals(channelList.get(position).getType())) {
            btn_review.setText("频道回看");
            initVideoPlayer(position);
        } else if ("2".equals(channelList.get(position).getType())) {
            if ("1".equals(channelList.get(position).getPlay_type())) {
                initVideoPlayer(position);
            } else {
                initRadioPlayer(position);
            }
            btn_review.setText("频道回听");
        }
    }

    public void initRadioPlayer(int position) {
        video_layout.setVisibility(View.GONE);
        radio_layout.setVisibility(View.VISIBLE);
        mRadioPlayer.setVisibility(View.VISIBLE);
        mVideoPlayer.setVisibility(View.GONE);
        //去掉底部进度条和时间
        mRadioPlayer.bottomContainer.setVisibility(View.GONE);
        //图片地址
        if (TextUtils.isEmpty(channelList.get(position).getBottom_image())) {
            mRadioPlayer.posterImageView_radio.setImageResource(R.drawable.m_default_4b3);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), mRadioPlayer.posterImageView_radio,
                    channelList.get(position).getBottom_image(), R.drawable.m_default_4b3);
        }
        // The player is only set up and is not started here, unlike in PlayVideoActivity; a null
        // name becomes an empty title.
        mRadioPlayer.setUp(channelList.get(position).getPlay_url(),
                TextUtils.isEmpty(channelList.get(position).getName()) ? "" : channelList.get(position).getName());
    }

    public void initVideoPlayer(int position) {
        video_layout.setVisibility(View.VISIBLE);
        radio_layout.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.VISIBLE);
        mRadioPlayer.setVisibility(View.GONE);
        //图片地址
        if (TextUtils.isEmpty(channelList.get(position).getBottom_image())) {
            mVideoPlayer.posterImageView.setImageResource(R.drawable.m_default_4b3);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), mVideoPlayer.posterImageView,
                    channelList.get(position).getBottom_image(), R.drawable.m_default_4b3);
        }
        String name = TextUtils.isEmpty(channelList.get(position).getName()) ? "" : channelList.get(position).getName();
        mVideoPlayer.setUp(channelList.get(position).getPlay_url(), name);
    }

    //使scrollview获取焦点，不自动跳到底部
    private void disableAutoScrollToBottom() {
        // FOCUS_BEFORE_DESCENDANTS lets the ScrollView take focus ahead of the grid, so the grid
        // gaining focus does not scroll the page to the bottom.
        sc_grid.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sc_grid.setFocusable(true);
        sc_grid.setFocusableInTouchMode(true);
        sc_grid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the touch unconsumed, so normal scrolling still happens.
                return false;
            }
        });
    }

}
