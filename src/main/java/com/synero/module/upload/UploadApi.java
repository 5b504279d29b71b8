/*
 * Retrofit declaration of four multipart POST endpoints, one per media kind, each answering a
 * DataResult that wraps MediaUploadBean. The caller builds the MultipartBody; a part made from
 * UploadFileRequestBody reports progress while it is written.
 */
package com.synero.module.upload;

import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 上传接口(Upload_Host)，文件放在表单的 content 部分
 */
public interface UploadApi {

    @POST("v4/images")
    Observable<DataResult<MediaUploadBean>> postImages(@Body MultipartBody body);

    @POST("v4/videos")
    Observable<DataResult<MediaUploadBean>> postVideos(@Body MultipartBody body);

    @POST("v4/audios")
    Observable<DataResult<MediaUploadBean>> postAudios(@Body MultipartBody body);

    @POST("v4/avatars")
    Observable<DataResult<MediaUploadBean>> postAvatars(@Body MultipartBody body);
}
