package com.synero.module.library.app;

import android.os.Environment;

/**
 * 全局运行时开关与状态（与 framework.constant.Constant 不同）
 */
public class Constant {

    /**
     * 资讯流样式，MyApplication 启动时设定；3 时列表分隔更宽
     */
    public static int Style_Information_Flow = 1;

    /**
     * 置灰模式（配置 index_config.custom_filter 为 "1" 时打开）
     */
    public static boolean show_Image_Gray = false;

    /**
     * 推送注册成功后的设备 token，未注册时为 null
     */
    public static String deviceToken = null;

    /**
     * 推送通道（友盟为 "4"）
     */
    public static String push_channel = "";

    /**
     * 第三方登录方式，-1 表示未登录
     */
    public static int loginType = -1;

    /**
     * 压缩后视频的保存目录
     */
    public static String PLAYER_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
}
