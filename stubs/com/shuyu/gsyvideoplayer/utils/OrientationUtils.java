// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java, not served by any registry): turns the
// activity between portrait and landscape for a player, on a click or, while enabled, with the
// device's rotation.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Turns the activity on clicks and on device rotation much like the library, but the player
 * argument is never read here, while the library keeps the player it is given.
 */
public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private boolean mEnable = true;
    private boolean mIsLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        mActivity = activity;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!mEnable || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (rotation <= 30 || rotation >= 330) {
                    setLand(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (rotation >= 240 && rotation <= 300) {
                    setLand(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (rotation >= 60 && rotation <= 120) {
                    setLand(true, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    private void setLand(boolean land, int requestedOrientation) {
        if (mActivity.getRequestedOrientation() != requestedOrientation) {
            mIsLand = land;
            mActivity.setRequestedOrientation(requestedOrientation);
        }
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /** The fullscreen button: landscape from portrait, portrait from landscape. */
    public void resolveByClick() {
        if (mIsLand) {
            setLand(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setLand(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** Back to portrait when leaving fullscreen. */
    public void backToProtVideo() {
        if (mIsLand) {
            setLand(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
