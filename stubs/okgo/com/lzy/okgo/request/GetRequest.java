// Stand-in for OkGo's GetRequest: a GET through OkHttp that saves the body to the callback's file,
// telling progress, success and error on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetRequest {
    public static final OkHttpClient client = new OkHttpClient.Builder().cache(CacheManager.getInstance().cache).build();
    public final String url;
    public CacheMode cacheMode;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public void execute(FileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request.Builder request = new Request.Builder().url(url);
        if (cacheMode == CacheMode.NO_CACHE) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The error response here holds no exception, unlike OkGo's, whose error Response
                // carries the cause.
                main.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response; InputStream in = r.body().byteStream();
                     OutputStream out = new FileOutputStream(callback.file)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength(), done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; done += n) {
                        out.write(buffer, 0, n);
                        Progress progress = new Progress();
                        progress.fraction = total > 0 ? (float) (done + n) / total : 0;
                        // A progress update is posted after every read in this stub, where OkGo
                        // spaces its progress calls out over time.
                        main.post(() -> callback.downloadProgress(progress));
                    }
                } catch (IOException e) {
                    callback.file.delete();
                    main.post(() -> callback.onError(new Response<File>(null)));
                    return;
                }
                main.post(() -> callback.onSuccess(new Response<>(callback.file)));
            }
        });
    }
}
