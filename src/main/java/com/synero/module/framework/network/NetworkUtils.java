/*
 * Offers three request paths over shared static state. GETSignature signs a query, sends it
 * through one OkHttpClient and parses the JSON with one Gson. Download streams a body to disk.
 * subscribe runs a Retrofit observable under RxJava schedulers. The first two do their work on
 * OkHttp's threads and hand every callback to a single main-looper Handler, so callers receive
 * results on the UI thread.
 */
package com.synero.module.framework.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 回调式网络请求，结果在主线程回调。
 */
public class NetworkUtils {

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Posting through this handler moves each callback from OkHttp's worker thread to the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * 签名 GET：参数加上 client_id(城市 id)、nonce、timestamp(秒)、access_token(已登录且参数无 no_access_token 时)，
     * signature = md5(按参数名排序的 name=value 用 & 连接 + "&secret=" + api_secret)，小写十六进制。
     * 返回的 JSON 按 callBack 的泛型类型解析；解析失败(JsonSyntaxException)或网络失败交给 onFailure。
     */
    public static <T> void GETSignature(String tag, String url, MyParams params, final PalauCallback<T> callBack) {
        // The TreeMap sorts names in String order, with uppercase before lowercase. That order
        // fixes both the signing string and the order of the query parameters.
        TreeMap<String, String> query = new TreeMap<>(params);
        // These puts come after the copy, so a caller value under any of these names is replaced.
        query.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        // nextInt(900000) gives 0 to 899999, so the nonce is always six digits, from 100000 to
        // 999999.
        query.put("nonce", String.valueOf(100000 + new Random().nextInt(900000)));
        query.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The no_access_token marker itself stays in the map, so it is both sent and signed.
        if (UserUtils.INSTANCE.isLogin() && !query.containsKey("no_access_token")) {
            query.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        }
        StringBuilder sign = new StringBuilder();
        // HttpUrl.parse returns null for text that is not an http or https URL, so url must be
        // absolute.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            sign.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // Example: query {a=1, client_id=7, nonce=123456, timestamp=T} signs
        // "a=1&client_id=7&nonce=123456&timestamp=T&secret=S". Values go in raw here, while
        // addQueryParameter percent-encodes them in the URL, and the signature is not part of its
        // own input.
        sign.append("secret=").append(AppCenter.INSTANCE.appConfig().getApiSecret());
        builder.addQueryParameter("signature", md5(sign.toString()));

        Request request = new Request.Builder().url(builder.build()).tag(tag).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an exception, so it takes the same onFailure path
                    // as a network or parse error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing runs on OkHttp's thread, and only the finished result is posted.
                    // getType works only if callBack is a subclass that names its type argument.
                    final T result = gson.fromJson(response.body().string(), callBack.getType());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, e);
                } finally {
                    // Closing in finally releases the connection on success and failure alike.
                    response.close();
                }
            }
        });
    }

    /**
     * Every failure reaches the caller as a RespondBean built from the exception, on the main
     * thread.
     */
    private static void fail(final PalauCallback<?> callBack, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new RespondBean(e));
            }
        });
    }

    /**
     * 下载文件到 callBack 指定的目录和文件名
     */
    public static void Download(String url, final FileCallBack callBack) {
        // Exactly one of onResponse or onError is posted per call; inProgress may be posted any
        // number of times before it.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final File file = save(response.body(), callBack);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(file);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(call, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private static File save(ResponseBody body, final FileCallBack callBack) throws IOException {
        File dir = new File(callBack.getDestFileDir());
        dir.mkdirs();
        // An existing file of that name is overwritten.
        File file = new File(dir, callBack.getDestFileName());
        long total = body.contentLength();
        long sum = 0;
        byte[] buf = new byte[2048];
        try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // contentLength is -1 when the size is unknown, and then no progress is reported.
                // Example: a total of 10000 after 2048 bytes posts 0.2048.
                if (total > 0) {
                    final float progress = sum * 1.0f / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.inProgress(progress);
                        }
                    });
                }
            }
        }
        return file;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, so a digest starting with
            // 0x0A still yields 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on every Java platform, so this path is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Subscribes a Retrofit call on the io thread and answers on the main thread: data on code 0,
     * otherwise the server's code and message; a parse or network failure as ERROR's text.
     */
    public static <T> void subscribe(final String tag, Observable<DataResult<T>> observable, final CallBack<T> callBack) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<T> result) {
                        // Code 0 with null data still counts as a failure, and it reports code "0"
                        // with the server's message.
                        if (result.getCode() == 0 && result.getData() != null) {
                            callBack.onSuccess(result.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + result.getCode(), result.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("NetworkUtils", tag + " " + e, e);
                        // JSON syntax problems map to the PARSE text; any other error maps to NET.
                        callBack.onFailure(new ErrorMsg("-1", e instanceof JsonSyntaxException
                                ? ERROR.PARSE.value() : ERROR.NET.value()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
