package com.obbetro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs one request on OkHttp's own threads and hands the reply body to the listener on the main
 * thread. The listener is read when the reply arrives, so it may be set after executeRequest.
 * A bare API name is resolved against BASE_URL; a full http(s) URL is used as given.
 */
public class HttpProcessor {

    public interface HttpResponser {
        /**
         * result is the raw body, or null when no answer came; networkConncectivity is false only
         * then.
         */
        void responseResult(String result, String TAG, boolean networkConncectivity);
    }

    private static final String BASE_URL = "http://app-backend.example/api/";

    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean showProgress;
    private final SmoothProgressBar progressBar;
    private final String url;
    private final String method;
    private final RequestBody requestBody;
    private HttpResponser httpResponser;

    /**
     * method is "GET" (body null), "POST" or "PUT". progressBar may be null.
     */
    public HttpProcessor(Context context, boolean showProgress, SmoothProgressBar progressBar,
                         String urlOrName, String method, RequestBody requestBody) {
        this.showProgress = showProgress;
        this.progressBar = progressBar;
        if (urlOrName.startsWith("http://") || urlOrName.startsWith("https://"))
            this.url = urlOrName;
        else
            this.url = BASE_URL + urlOrName;
        this.method = method;
        this.requestBody = requestBody;
    }

    public void setHttpResponserListener(HttpResponser httpResponser) {
        this.httpResponser = httpResponser;
    }

    /**
     * The tag comes back as TAG in responseResult, so one listener can tell its requests apart.
     */
    public void executeRequest(final String tag) {
        Request request = new Request.Builder().url(url).method(method, requestBody).build();
        setProgressVisible(true);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                deliver(null, tag, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    deliver(null, tag, false);
                    return;
                }
                deliver(body, tag, true);
            }
        });
    }

    private void deliver(final String result, final String tag, final boolean online) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setProgressVisible(false);
                if (httpResponser != null)
                    httpResponser.responseResult(result, tag, online);
            }
        });
    }

    private void setProgressVisible(final boolean visible) {
        if (!showProgress || progressBar == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
