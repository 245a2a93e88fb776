package com.ejiupi2.common.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ejiupi2.common.callback.ModelCallback;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.google.gson.Gson;
import com.landingtech.tools.okhttp.request.RequestCall;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the host's network helper: posts a request object as JSON with OkHttp and reports
 * to the callback on the main thread (before, then the outcome, then after).
 */
public class ApiUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static RequestCall post(Context context, String url, Object body, final ModelCallback callback) {
        final Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, GSON.toJson(body))).build();
        final Call call = CLIENT.newCall(request);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.before(request);
                }
            }
        });
        if (!isConnected(context)) {
            deliver(main, call, callback, 1, null, null);
            return new RequestCall(call);
        }
        final Type type = callback.getModelType();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                boolean noNetwork = e instanceof ConnectException || e instanceof UnknownHostException;
                deliver(main, call, callback, noNetwork ? 1 : 4, e, null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody reply = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + request.url());
                    }
                    RSBase rs = GSON.fromJson(reply.string(), type);
                    deliver(main, call, callback, rs.success ? 0 : 3, null, rs);
                } catch (Exception e) {
                    deliver(main, call, callback, 4, e, null);
                }
            }
        });
        return new RequestCall(call);
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Posts the outcome (code 0 = success) and after() to the main thread, unless cancelled. */
    private static void deliver(Handler main, final Call call, final ModelCallback callback,
                                final int code, final Exception e, final RSBase rs) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (code == 0) {
                    callback.success(rs);
                } else {
                    callback.failed(code, e, rs);
                }
                callback.after();
            }
        });
    }
}
