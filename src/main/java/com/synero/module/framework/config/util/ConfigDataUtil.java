/*
 * Fetches the remote app configuration, copies it into global settings, and reads single values
 * back from the stored config. getConfigData asks for the config in the background and stores it
 * as JSON under "AppConfigData". It then copies the gray-image flag, app name, share texts and
 * area settings into Constant and AppCenter, and may start downloading an area image zip. The
 * getters read through AppConfigCenter and give a fixed default when a step throws. Area images
 * live under mSavePath/areagif and are looked up by city id. The last area URL is kept under
 * "AppConfigData_area_gif" so the same zip is not downloaded again.
 */
package com.synero.module.framework.config.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.synero.module.framework.config.bean.ConfigAppBean;
import com.synero.module.framework.config.bean.ConfigAreaBean;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.config.bean.ConfigShareBean;
import com.synero.module.framework.config.http.ConfigApi;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseNoCObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 获得config
 */
public class ConfigDataUtil {

    /**
     * 区域背景gif
     */
    public static String mSavePath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download";
    /**
     * The area check in getConfigData and the download thread's failure path both use this exact
     * file name inside mSavePath.
     */
    public static String AreaGifName = "areagif.zip";
    /**
     * State shared by getConfigData and the download thread: it is set just before a download is
     * requested and read later on that thread. It stays empty until an area URL arrives.
     */
    public static String downloadAreaGifUrl = "";

    public static void getConfigData(final Context context, final ConfigDataCallBack callBack) {
        // The request runs on the io scheduler and both handlers run on the main thread, so the
        // callback and the toast path may touch the UI.
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host + "", ConfigApi.class, false)
                .getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoCObserver<ConfigMainBean>() {
                    @Override
                    protected void onHandleSuccess(ConfigMainBean configMainBean) {
                        try {
                            // The whole bean is stored as JSON before any field is applied. A
                            // failure to serialise is only logged, and the settings below are
                            // still applied.
                            String json = JSONUtils.toJson(configMainBean);
                            PreferenceUtil.putString(context, "AppConfigData", json);
                            LogUtils.d("getConfigData", "getConfigData: onSuccess = " + json);
                        } catch (Exception e) {
                            LogUtils.d("getConfigData", "getConfigData: " + e.getMessage());
                        }
                        if (null != configMainBean) {
                            if (null != configMainBean.getIndex_config()) {
                                //设置是否显示灰色图片
                                ConfigIndexBean config = configMainBean.getIndex_config();
                                // Only the exact string "1" turns gray images on. "0", empty or
                                // null turn them off, so an index_config with no custom_filter
                                // clears a flag set earlier.
                                if ("1".equals(config.getCustom_filter())) {
                                    Constant.show_Image_Gray = true;
                                } else {
                                    Constant.show_Image_Gray = false;
                                }
                            }
                            if (null != configMainBean.getApp()) {
                                //设置app名称
                                ConfigAppBean configAppBean = configMainBean.getApp();
                                // Each setter here and in the share block is guarded by an isEmpty
                                // check, so an empty or null value keeps the current AppCenter
                                // value and a partial config never blanks a name or link.
                                if (!TextUtils.isEmpty(configAppBean.getName())) {
                                    AppCenter.INSTANCE.appConfig().setConfig_app_name(configAppBean.getName());
                                }
                                if (!TextUtils.isEmpty(configAppBean.getDownload_url())) {
                                    AppCenter.INSTANCE.appConfig().setConfig_app_download_url(configAppBean.getDownload_url());
                                }
                            }
                            if (null != configMainBean.getShare()) {
                                ConfigShareBean share = configMainBean.getShare();
                                //设置分享app名称
                                if (!TextUtils.isEmpty(share.getApp_name())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_name(share.getApp_name());
                                }
                                //设置分享app标题
                                if (!TextUtils.isEmpty(share.getApp_title())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_title(share.getApp_title());
                                }
                                //设置微博app名称
                                if (!TextUtils.isEmpty(share.getApp_name_weibo())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_name_weibo(share.getApp_name_weibo());
                                }
                                //设置分享app描述
                                if (!TextUtils.isEmpty(share.getApp_desc())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_desc(share.getApp_desc());
                                }
                                //设置分享商店地址
                                if (!TextUtils.isEmpty(share.getApp_download_url())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_download_url(share.getApp_download_url());
                                }
                            }
                            if (null != configMainBean.getArea()) {
                                //设置区域背景动态地址
                                ConfigAreaBean area = configMainBean.getArea();
                                String last_area_gif = PreferenceUtil.getString(context, "AppConfigData_area_gif");
                                if (!TextUtils.isEmpty(area.getImage_download_url())) {
                                    // Downloads again when the URL has changed or when
                                    // mSavePath/areagif.zip is missing (a failed download
                                    // deletes it).
                                    if (!area.getImage_download_url().equals(last_area_gif) || !new File(ConfigDataUtil.mSavePath, AreaGifName).exists()) {
                                        // Example: stored URL a.zip, new URL b.zip: the old
                                        // areagif folder is deleted, a download is requested, and
                                        // b.zip is recorded at once, before the download thread
                                        // has run.
                                        downloadAreaGifUrl = area.getImage_download_url();
                                        //删除原有文件夹
                                        FileUtils.deleteFile(mSavePath + "/areagif");
                                        // Returns at once. The download runs later on its own
                                        // thread once storage permission is granted, or not at all
                                        // if it is denied.
                                        downloadArea(context);
                                        //保存本地
                                        PreferenceUtil.putString(context, "AppConfigData_area_gif", downloadAreaGifUrl);
                                    }
                                }
                            }
                        }

                        callBack.onSuccess();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        LogUtils.d("getConfigData", "getConfigData: " + errorMsg.code + "   " + errorMsg.msg);
                        // The error path also reports onSuccess, so callers go on with start-up
                        // using whatever config was stored before.
                        callBack.onSuccess();
                    }
                });
    }

    /**
     * 获得卡片是否显示标题
     *
     * @return
     */
    public static boolean getIsShowCardTitle() {
        //1-显示 0-不显示
        boolean isShow = false;
        try {
            ConfigMainBean configBean = AppConfigCenter.INSTANCE.getConfig();
            // A null anywhere in this chain throws and is caught, which gives false. Only "1"
            // shows titles.
            isShow = "1".equals(configBean.getKapian_config().getShow_title());
        } catch (Exception e) {
            LogUtils.d("ViewHolder", "Exception: " + e.getMessage());
            isShow = false;
        }
        return isShow;
    }

    // 0--不显示
    public static String getCardTagLocation() {
        String res = "0";
        try {
            ConfigMainBean configBean = AppConfigCenter.INSTANCE.getConfig();
            // Example: show_tags "1" with tag_position "2" returns "2". show_tags "0" returns "0"
            // whatever the position is.
            if ("1".equals(configBean.getKapian_config().getShow_tags())) {
                res = configBean.getKapian_config().getTag_position();
            }
        } catch (Exception e) {
            LogUtils.d("ViewHolder", "Exception: " + e.getMessage());
        }
        return res;
    }

    /**
     * 获得app_config中 区域分类
     *
     * @return
     */
    public static String getCategoryPid() {
        String res = "1";
        try {
            // "1" remains only when the lookup throws. Whatever getDefault_category returns is
            // passed through unchecked, including null or empty.
            res = AppConfigCenter.INSTANCE.getConfig().getCategory_config().getDefault_category();
        } catch (Exception e) {
            LogUtils.d("CategoryDefaultPid", "Exception: " + e.getMessage());
        }
        return res;
    }

    /**
     * 获得app_config中 主页面配置
     *
     * @return
     */
    public static ConfigIndexBean getMainTabIndex() {
        ConfigIndexBean configIndexBean;
        try {
            // Only an exception, such as a null config, gives a fresh empty ConfigIndexBean. If
            // getIndex_config returns null, null is returned.
            configIndexBean = AppConfigCenter.INSTANCE.getConfig().getIndex_config();
        } catch (Exception e) {
            configIndexBean = new ConfigIndexBean();
            LogUtils.d("ConfigIndexBean", "Exception: " + e.getMessage());
        }
        return configIndexBean;
    }

    /**
     * 获得app_config中 zhuboxiu_host
     *
     * @return
     */
    public static String getZhuBoXiuHOST() {
        String retStr = "";
        try {
            retStr = AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_host();
        } catch (Exception e) {
            LogUtils.d("getZhuBoXiuHOST", "Exception: " + e.getMessage());
        }
        return retStr;
    }

    /**
     * 获得app_config中 zhuboxiu_port
     *
     * @return
     */
    public static int getZhuBoXiuPORT() {
        int portNumber = 0;
        try {
            // Example: "8080" gives 8080. "abc" makes Integer.valueOf throw, which is caught and
            // leaves 0, the same result as an empty or missing port.
            String port = AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_port();
            if (!TextUtils.isEmpty(port)) {
                portNumber = Integer.valueOf(port);
            }
        } catch (Exception e) {
            LogUtils.d("getZhuBoXiuPORT", "Exception: " + e.getMessage());
        }
        return portNumber;
    }

    /**
     * 获得app_config中 下载地址
     *
     * @return
     */
    public static String getDownLoadUrl() {
        String defalts = "";
        try {
            // An empty string is returned when the lookup throws, and nothing is logged.
            defalts = AppConfigCenter.INSTANCE.getConfig().getShare().getApp_download_url();
        } catch (Exception e) {
        }
        return defalts;
    }

    /**
     * 获得某城市区域动态Gif
     *
     * @param cityId
     * @return
     */
    public static File getAreaGifByCityId(String cityId) {
        File file = null;
        try {

            // Extensions are tried in the order png, jpg, gif. For cityId "12" the first of
            // areagif/12.png, 12.jpg and 12.gif that exists is returned, otherwise null.
            file = new File(mSavePath + "/areagif" + File.separator + cityId + ".png");
            if (!file.exists()) {
                file = new File(mSavePath + "/areagif" + File.separator + cityId + ".jpg");
                if (!file.exists()) {
                    file = new File(mSavePath + "/areagif" + File.separator + cityId + ".gif");
                    if (!file.exists()) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * 下载地址更新背景gif
     *
     * @param context
     */
    @SuppressLint("WrongConstant")
    private static void downloadArea(Context context) {
        // Asks for the storage permission group at runtime. If granted, a downloadAreaThread is
        // started; if denied, a toast is shown and nothing is downloaded.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        new downloadAreaThread().start();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        // No retry is scheduled. Because the URL was already recorded, the next
                        // config load tries again only if the URL changes or areagif.zip is
                        // absent.
                        Toast.makeText(context, "请先开启权限", Toast.LENGTH_SHORT).show();
                    }
                }).start();
    }

    /**
     * Streams the response into mSavePath/areagif.zip in 1 KB chunks and then unzips it. Nothing
     * happens if external storage is not mounted. When the download or the unzip fails, the zip
     * is deleted.
     */
    private static class downloadAreaThread extends Thread {
        @Override
        public void run() {
            try {
                //判断是否挂载了SD卡
                String savePath = "";
                String storageState = Environment.getExternalStorageState();
                // If storage is not mounted, the thread ends without downloading or touching any
                // file.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    savePath = mSavePath;
                    // The shared URL is read when the thread runs, not when it was started. An
                    // empty or malformed URL throws MalformedURLException, an IOException, and
                    // goes to the handler below.
                    URL url = new URL(downloadAreaGifUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(savePath);
                    // Creates mSavePath and any missing parents, because FileOutputStream cannot
                    // create a file in a folder that does not exist.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Each download overwrites the previous areagif.zip at this same path.
                    String zipPath = savePath + "/" + AreaGifName;
                    File zipFile = new File(zipPath);
                    FileOutputStream fos = new FileOutputStream(zipFile);

                    int count = 0;
                    byte[] buffer = new byte[1024];
                    // Each pass copies one chunk of up to 1024 bytes. The loop ends when read
                    // returns -1 at the end of the stream.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    ZipUtils.unZip();
                    fos.close();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A zip cut off midway is not kept, so the next config load downloads it again.
                new File(mSavePath, AreaGifName).delete();
            }
        }
    }
}
