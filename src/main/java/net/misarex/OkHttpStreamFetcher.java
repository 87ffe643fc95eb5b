/*
 * Fetches a Glide image URL over OkHttp and hands Glide the response body as an input stream.
 * loadData builds a request from the URL and its headers, stores the callback and enqueues the
 * call. OkHttp then calls onFailure or onResponse, which report through the stored callback.
 * cancel may run on another thread, so the call field is volatile. cleanup closes the stream and
 * body kept by onResponse and drops the callback.
 */
package net.misarex;

import app.util.Assertions;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    /**
     * Set only for a successful response, and closed by cleanup.
     */
    private InputStream stream;
    /**
     * Kept from any response, successful or not, so cleanup can close it.
     */
    private ResponseBody responseBody;
    private volatile Call call;
    private DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpStreamFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // A close failure on the stream is ignored so the body is still closed and the callback
        // still released.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Reads the volatile field once so the null check and the cancel act on the same call.
        Call localCall = call;
        if (localCall != null) {
            localCall.cancel();
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Copies every header the GlideUrl carries onto the request.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue because the response callbacks read it, possibly on another
        // thread.
        this.callback = callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.isLoggable("OkHttpFetcher", Log.DEBUG);
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseBody = response.body();
        if (response.isSuccessful()) {
            // A successful response must have a body; its stream is wrapped with the declared
            // content length.
            long contentLength = Assertions.checkNotNull(responseBody).contentLength();
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A response outside the 2xx range reports its status message and code as an
            // HttpException instead of data.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

}
