/*
 * Shows one image in a zoomable PhotoView and lets a long press download it into the local
 * download directory. newInstance puts the URL into the fragment arguments. onCreate reads it back
 * and resolves the target directory before wiring the view. Every outcome, whether from the
 * confirm dialog or from the network callbacks, becomes a Message with a result code in arg1. That
 * Message goes to mHandler, which shows the matching toast.
 */
package com.synero.module.information.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.information.R;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.util.ImageUtil;

import java.io.File;

import okhttp3.Call;

import uk.co.senab.photoview.PhotoView;

public class IFAlbumPhotoViewFragment extends BaseFragment {

    private String url;
    private String destFileDir;
    /**
     * The what value that tags download results, so handleMessage can tell them from any other
     * message.
     */
    private final int DOWNLOAD_IMAGE = 1;//下载图片

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * shows every result toast there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_IMAGE)
            {
                // arg1 codes: 0 means the download failed, 1 means saved, 2 means the file already
                // exists, 3 means external storage is not mounted. Any other value shows nothing.
                switch (msg.arg1)
                {
                    case 0:
                        showToast("保存图片失败");
                        break;
                    case 1:
                        showToast("已保存至" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download目录下");
                        break;
                    case 2:
                        showToast("图片已存在");
                        break;
                    case 3:
                        showToast("请插入SD卡");
                        break;
                }
            }
        }
    };

    /**
     * The title is stored in the arguments, but onCreate reads back only the url.
     */
    public static IFAlbumPhotoViewFragment newInstance(String url, String title) {
        IFAlbumPhotoViewFragment fragment = new IFAlbumPhotoViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_album_photoview_item);
        // Resolved before initView, so that the long-press handler has a directory to build the
        // target path from.
        destFileDir = FileUtil.getDownloadFilePath(getContext());
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        initView();
    }

    private void initView() {
        final ProgressBar prograss = getContentView().findViewById(R.id.prograss);

        PhotoView mPhotoView = getContentView().findViewById(R.id.matrix_image);
        // The progress bar stays visible until the image loader reports that the image is ready.
        ImageUtil.getInstance().displayImage(getContext(), mPhotoView, url,new ImageUtil.ReadyListener() {
            @Override
            public void onReady(int imageWidth,int imageHeight) {
                prograss.setVisibility(View.GONE);
            }
        });

        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("是否下载");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(url))
                        {

                            // The file name is the text after the last slash. For example,
                            // .../pics/a.jpg gives a.jpg. A URL with no slash gives -1 + 1 = 0, so
                            // the whole URL becomes the name.
                            int pos = url.lastIndexOf("/");
                            final String fileName = url.substring(pos + 1,url.length());
                            final String destFilePath = destFileDir + "/" + fileName;

                            // Nothing is downloaded unless external storage reports MEDIA_MOUNTED;
                            // otherwise code 3 asks for an SD card.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                            {
                                File file = new File(destFilePath);
                                // A file with the same name in the directory is not fetched again;
                                // code 2 reports it instead.
                                if (!file.exists())
                                {
                                    showToast("正在下载……");
                                    // The callback gets the directory and name separately,
                                    // matching destFilePath, so the existence check and the
                                    // written file refer to the same path.
                                    NetworkUtils.Download(url,new FileCallBack(destFileDir,fileName) {
                                        @Override
                                        public void inProgress(float progress) {

                                        }

                                        @Override
                                        public void onError(Call call, Exception e) {
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 0;
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onResponse(File response) {
                                            Message msg = new Message();
                                            msg.what = DOWNLOAD_IMAGE;
                                            msg.arg1 = 1;
                                            mHandler.sendMessage(msg);
                                            // Runs after the success message is queued, and passes
                                            // only the file name, not the full path.
                                            FileUtil.addToAlbum(getContext(), fileName);

                                        }
                                    });
                                }
                                else
                                {
                                    Message msg = new Message();
                                    msg.what = DOWNLOAD_IMAGE;
                                    msg.arg1 = 2;
                                    mHandler.sendMessage(msg);
                                }
                            }
                            else
                            {
                                Message msg = new Message();
                                msg.what = DOWNLOAD_IMAGE;
                                msg.arg1 = 3;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }).setNegativeButton("否", null);

                builder.show();
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
    }

}
