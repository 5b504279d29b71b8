/*
 * Checks the server for a newer app version and offers it in a dialog. updataBackground requests
 * UpdateApi on the IO scheduler and handles the answer on the main thread. onHandleSuccess
 * compares version_code with the installed versionCode and shows the dialog only when the server's
 * code is larger and the activity is still alive. The dialog's positive button opens download_url
 * through an ACTION_VIEW intent.
 */
package com.synero.module.update.http;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.retrofit.api.BaseNoCObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 后台检查新版本：服务端的版本号比本应用的 versionCode 大时弹框，“立即更新”用浏览器打开安装包地址。
 * 出错不提示。
 */
public class UpdateService {

    public void updataBackground(final Activity activity) {
        RetrofitFactory.getRetrofitProxy(HostConstant.Api_Host, UpdateApi.class, false).getLatestVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoCObserver<UpdateBean>() {
                    @Override
                    protected void onHandleSuccess(UpdateBean data) {
                        // Equal codes count as up to date: server 12 against installed 12 returns,
                        // while 13 against 12 shows the dialog. The isFinishing check keeps a
                        // dialog off an activity that is closing.
                        if (data == null || data.version_code <= versionCode(activity) || activity.isFinishing()) {
                            return;
                        }
                        showUpdateDialog(activity, data);
                    }
                });
    }

    private static int versionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 when the package lookup fails makes any positive server code look newer.
            return 0;
        }
    }

    private static void showUpdateDialog(final Activity activity, final UpdateBean data) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.version_name)
                .setMessage(data.description)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.download_url)));
                    dialog.dismiss();
                })
                .setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
