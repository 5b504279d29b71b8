/*
 * Builds multipart form requests that upload a local image, GIF, video, audio file or avatar, and
 * sends them through Retrofit services created by RetrofitFactory. Most methods add an appid, a
 * type or thumb field and the file under the part name "content". They then add the same block of
 * client fields: an access token only when a user is logged in, a client id, a nonce, a timestamp
 * in seconds and a signature. Each request runs on the IO scheduler and its result is delivered on
 * the Android main thread, either to a CallBack through a BaseObserver wrapper or to a
 * FileUploadObserver supplied by the caller. The avatar upload differs: it sends only the file
 * part, through a proxy Retrofit and a BaseUploadObserver.
 */
package com.synero.module.upload;

import android.content.Context;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.BaseUploadObserver;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit.api.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * description ： upload
 */
public class HttpUploadService {
    /**
     * Host prefix for the three path constants below; it is not final, but the constants are
     * concatenated once when the class is initialised, so assigning it later leaves them
     * unchanged.
     */
    private static String BASE_URL = HostConstant.Upload_Host;

    public static final String post_images = BASE_URL + "v4/images";//上传图片的路径
    public static final String post_videos = BASE_URL + "v4/videos";//上传视频的路径
    public static final String post_audios = BASE_URL + "v4/audios";//上传录音的音频

    /**
     * 上传图片
     */
    public static void uploadImages(Context context, String appId, String imagePath, final CallBack<MediaUploadBean> callBack) {
        RequestBody body;
        // Every file part in this class is declared as application/octet-stream; the kind of media
        // is carried instead by the part's file name and, in some methods, by a separate type
        // field.
        MediaType mediaType = MediaType.parse("application/octet-stream");
        File file = new File(imagePath);
        // OkHttp reads the file only when the request body is written on the IO thread, so a bad
        // path shows up as an error of the request rather than as an exception thrown by this
        // method.
        body = RequestBody.create(mediaType, file);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // appId + "" turns a null appId into the text "null" instead of failing; the same holds
        // for every field built this way in this class.
        builder.addFormDataPart("appid", appId + "");
        // Thumb is fixed to 1 here, while uploadImagesIsThumb sends the caller's value instead.
        builder.addFormDataPart("thumb", "1");
        // The file goes under the form key "content" with the file name public.jpg, whatever the
        // source file is called.
        builder.addFormDataPart("content", "public.jpg", body);

        // Timestamp is in whole seconds: a clock reading of 5000999 ms becomes the text "5000".
        final String timestamp = (System.currentTimeMillis() / 1000) + "";
        // The access_token field is added only for a logged-in user, so an upload without a login
        // sends one field fewer.
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        // client_id is filled from the city id in the app config.
        builder.addFormDataPart("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        builder.addFormDataPart("nonce", "123456");
        builder.addFormDataPart("timestamp", timestamp);
        builder.addFormDataPart("signature", "123456");

        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // makes the callbacks below run on the main thread, so the CallBack can update the UI.
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The BaseObserver's own error handling runs first, then the error is
                        // handed to the caller.
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * 上传GIF
     */
    public static void uploadGifImages(Context context, String appId, String imagePath, final CallBack<MediaUploadBean> callBack) {
        MediaType mediaType = MediaType.parse("application/octet-stream");
        File file = new File(imagePath);
        RequestBody body = RequestBody.create(mediaType, file);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        builder.addFormDataPart("appid", appId + "");
        // Unlike uploadImages, no thumb field is sent; a type of image/gif and a .gif part name
        // mark the content, yet the request still goes to postImages.
        builder.addFormDataPart("type", "image/gif");
        builder.addFormDataPart("content", "public.gif", body);

        final String timestamp = (System.currentTimeMillis() / 1000) + "";
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        builder.addFormDataPart("nonce", "123456");
        builder.addFormDataPart("timestamp", timestamp);
        builder.addFormDataPart("signature", "123456");

        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param filePath 文件路径
     * @param appId    appId
     * @param isThumb  是否进行裁切(0 否 ；1 是)
     */
    public static void uploadImagesIsThumb(Context context, String appId, String filePath, int isThumb, final CallBack<MediaUploadBean> callBack) {
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);


        builder.addFormDataPart("appid", appId + "");
        // isThumb is sent as its decimal text, so 0 becomes "0" and 1 becomes "1"; other ints are
        // passed through unchecked.
        builder.addFormDataPart("thumb", isThumb + "");

        MediaType mediaType = MediaType.parse("application/octet-stream");
        File file = new File(filePath);
        RequestBody body = RequestBody.create(mediaType, file);
        builder.addFormDataPart("content", "public.jpg", body);//对应接口上传的key

        final String timestamp = (System.currentTimeMillis() / 1000) + "";
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        builder.addFormDataPart("nonce", "123456");
        builder.addFormDataPart("timestamp", timestamp);
        builder.addFormDataPart("signature", "123456");

        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(final MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * 上传视频
     */
    public static void uploadVideos(Context context, String appId, String filePath, final FileUploadObserver<MediaUploadBean> fileUploadObserver) {
        // Unlike the CallBack-based methods, the caller's FileUploadObserver is used twice: it is
        // wrapped into the file part and it also subscribes to the response, so one object gets
        // both what UploadFileRequestBody reports and the final result.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        // Video parts are tagged with the type video/mp4 and the file name public.mp4, regardless
        // of the file's real format.
        builder.addFormDataPart("type", "video/mp4");

        UploadFileRequestBody requestBody = new UploadFileRequestBody(new File(filePath), fileUploadObserver);
        builder.addFormDataPart("content", "public.mp4", requestBody);

        final String timestamp = (System.currentTimeMillis() / 1000) + "";
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        builder.addFormDataPart("nonce", "123456");
        builder.addFormDataPart("timestamp", timestamp);
        builder.addFormDataPart("signature", "123456");

        // Videos go to postVideos; the observer is subscribed directly, so no BaseObserver wrapper
        // handles errors before it.
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postVideos(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileUploadObserver);
    }

    /**
     * 上传音频
     */
    public static void uploadAudios(Context context, String appId, String filePath, final CallBack<MediaUploadBean> callBack) {
        RequestBody requestBody;
        MediaType mediaType = MediaType.parse("application/octet-stream");
        requestBody = RequestBody.create(mediaType, new File(filePath));

        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        // Audio is tagged with the type audio/aac and the file name public.aac.
        builder.addFormDataPart("type", "audio/aac");
        builder.addFormDataPart("content", "public.aac", requestBody);

        final String timestamp = (System.currentTimeMillis() / 1000) + "";
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        builder.addFormDataPart("nonce", "123456");
        builder.addFormDataPart("timestamp", timestamp);
        builder.addFormDataPart("signature", "123456");

        // Sent to postAudios, with results routed through BaseObserver as in uploadImages.
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postAudios(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * 上传头像
     */
    public static void uploadAvatars(Context context, String imagePath, final CallBack<MediaUploadBean> callBack) {
        RequestBody body;
        MediaType mediaType = MediaType.parse("application/octet-stream");
        File file = new File(imagePath);
        body = RequestBody.create(mediaType, file);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Only the file part is sent, named avatar.jpg; there are no appid, access token, client
        // id, nonce, timestamp or signature fields.
        builder.addFormDataPart("content", "avatar.jpg", body);
        // Uses getRetrofitProxy with a true flag instead of getRetrofitUpload, and
        // BaseUploadObserver instead of BaseObserver.
        RetrofitFactory.getRetrofitProxy(HostConstant.Upload_Host + "", UploadApi.class, true)
                .postAvatars(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseUploadObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        callBack.onFailure(errorMsg);
                    }
                });
    }

    /**
     * 上传图片，进度由observer回调
     *
     * @param filePath 文件路径
     * @param appId    appId
     */
    public static void uploadImagesTest(Context context, String appId, String filePath, final FileUploadObserver<MediaUploadBean> observer) {
        // Builds the same form as uploadImages (thumb fixed to 1, part public.jpg), but the file
        // part is an UploadFileRequestBody bound to the observer, and the same observer also
        // receives the response.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        builder.addFormDataPart("thumb", "1");

        File file = new File(filePath);
        UploadFileRequestBody body = new UploadFileRequestBody(file, observer);
        builder.addFormDataPart("content", "public.jpg", body);//对应接口上传的key

        final String timestamp = (System.currentTimeMillis() / 1000) + "";
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        builder.addFormDataPart("nonce", "123456");
        builder.addFormDataPart("timestamp", timestamp);
        builder.addFormDataPart("signature", "123456");

        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
