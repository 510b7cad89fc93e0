/*
 * Builds one Retrofit instance lazily and creates service proxies from it. Every request passes
 * through an interceptor that reads the host property each time it runs. Changing the property
 * therefore redirects later requests without rebuilding the client.
 */
package com.teldavex.core.network;

import android.text.TextUtils;

import com.teldavex.core.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on BuildConfig.BASE_URL. The system property hsm.api.host ("host:port"), when set,
 * sends every request there over plain HTTP with its path and query kept, absolute URLs included.
 */
public class ApiClient {
    public static final String HOST_PROPERTY = "hsm.api.host";

    private static Retrofit sRetrofit;

    public static synchronized <T> T getApi(Class<T> service) {
        // Synchronized, so concurrent first calls still build a single client.
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit.create(service);
    }

    private static Request redirect(Request request) {
        String host = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            return request;
        }
        // A property without a port gets HTTP's default port 80, and a value HttpUrl cannot parse
        // throws from inside the interceptor.
        HttpUrl target = HttpUrl.get("http://" + host);
        // Only the scheme, host and port are swapped; the path, query, method, headers and body
        // stay as they were.
        HttpUrl url = request.url().newBuilder().scheme("http").host(target.host()).port(target.port()).build();
        return request.newBuilder().url(url).build();
    }
}
