/*
 * Builds two Retrofit services once, in a static initializer that runs on first use of the class.
 * Both services share one Gson converter and a base OkHttp client with 60-second connect, read and
 * write timeouts and a ShakeHeadersInterceptor. The ShakeApi client adds an AuthInterceptor on
 * top, while AuthApi uses the base client without it. The getters only return the prebuilt
 * instances.
 */
package com.syvinor.shake.internal;

import com.google.gson.GsonBuilder;
import com.syvinor.shake.internal.data.DataModule;
import com.syvinor.shake.internal.helpers.NullableAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new OkHttpLogger());
    private static GsonConverterFactory gsonConverter;
    private static OkHttpClient baseOkHttpClient;
    private static Retrofit baseRetrofit;
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    private static AuthApi authApi;
    private static ShakeApi shakeApi;

    static {
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Only fields marked with Gson's @Expose annotation are serialized or read, and
        // NullableAdapterFactory is registered so its adapters take part in type lookup.
        gsonConverter = GsonConverterFactory.create(
                new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapterFactory(new NullableAdapterFactory())
                        .setPrettyPrinting()
                        .create()
        );
        baseOkHttpClient = new OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(new ShakeHeadersInterceptor())
                .build();
        baseRetrofit = new Retrofit.Builder()
                .baseUrl(DataModule.baseUrl("https://api.bugreports.example/"))
                .addConverterFactory(gsonConverter)
                .client(baseOkHttpClient)
                .build();
        authApi = baseRetrofit.create(AuthApi.class);
        AuthenticateAppUseCase authenticateAppUseCase = ShakeServices.getAuthenticateAppUseCase();
        // newBuilder copies the base client's timeouts and interceptors, so here the
        // AuthInterceptor runs after ShakeHeadersInterceptor, while calls through authApi never
        // pass through it.
        okHttpClient = baseOkHttpClient.newBuilder().addInterceptor(new AuthInterceptor(authenticateAppUseCase)).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(DataModule.baseUrl("https://api.bugreports.example/"))
                .addConverterFactory(gsonConverter)
                .client(okHttpClient)
                .build();
        shakeApi = retrofit.create(ShakeApi.class);
    }

    public static final AuthApi getAuthApi() {
        return authApi;
    }

    public static final ShakeApi getShakeApi() {
        return shakeApi;
    }

}
