/*
 * Wraps a file request body so that its bytes pass through a counting sink on the way out. writeTo
 * reads the total length once and wraps the given sink in a ForwardingSink that adds each chunk's
 * size to a running count and reports count and total. It then has the inner body write into that
 * sink and flushes.
 */
package com.synero.module.upload;

import com.synero.module.retrofit.api.FileUploadObserver;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传文件的请求体，写出时把已写字节数报给 fileUploadObserver（换算成进度）
 */
public class UploadFileRequestBody extends RequestBody {
    private final RequestBody mRequestBody;
    private final FileUploadObserver<?> fileUploadObserver;

    public UploadFileRequestBody(File file, FileUploadObserver<?> fileUploadObserver) {
        this.mRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        this.fileUploadObserver = fileUploadObserver;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long contentLength = contentLength();
        // The counter lives inside this anonymous sink, so each writeTo call, a retry included,
        // starts again from 0.
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                // A length of 0, or -1 when unknown, skips reporting; with 4096 of 8192 bytes
                // written the observer receives (4096, 8192).
                if (fileUploadObserver != null && contentLength > 0) {
                    fileUploadObserver.onProgressChange(bytesWritten, contentLength);
                }
            }
        });
        mRequestBody.writeTo(bufferedSink);
        // Without the flush, bytes still held in bufferedSink would not reach sink, and the last
        // progress report would be missing.
        bufferedSink.flush();
    }
}
