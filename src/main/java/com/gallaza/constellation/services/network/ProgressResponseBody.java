/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress. Content type and length come
 * straight from the wrapped body. source() wraps the wrapped body's source once in a counting
 * ForwardingSource. That wrapper then calls the listener after every read.
 */
package com.gallaza.constellation.services.network;

import java.io.IOException;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Informs a {@link Listener} about download progress.
 */
public class ProgressResponseBody extends ResponseBody {

    public interface Listener {
        /**
         * bytesRead is the running total, contentLength is the wrapped body's value (OkHttp gives
         * -1 when it is unknown), and done is true only for a read that returned -1.
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody responseBody;
    /**
     * This listener must be non-null, because update is called on it for every read with no check.
     */
    private final Listener progressListener;
    /**
     * This is created on first use and then reused, so all readers share one stream and one
     * running total.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, Listener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // The wrapped body's source is taken only once, because the buffered wrapper is cached
            // after the first call.
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // The running total is kept per wrapper. Reads of 8192, 8192, 100 and then -1 give
            // totals of 8192, 16384, 16484 and 16484, with done false, false, false, true.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The listener is called synchronously on the reading thread, even for the final
                // -1 read. contentLength is queried again each time.
                progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
