package com.syvinor.shake.internal;

import com.google.gson.GsonBuilder;
import com.syvinor.shake.internal.data.DataModule;
import com.syvinor.shake.internal.helpers.NullableAdapterFactory;

import java.util.concurrent.TimeUnit;

/**
 * Both API services are built once, in the static initializer, when the class is first used.
 */
public final class ApiClient {

    private static rj.a_2 loggingInterceptor = new rj.a_2(new OkHttpLogger());
    private static uk.a_2 gsonConverter;
    private static cj.a0_2 baseOkHttpClient;
    private static tk.g0_2 baseRetrofit;
    private static cj.a0_2 okHttpClient;
    private static tk.g0_2 retrofit;

    private static AuthApi authApi;
    private static ShakeApi shakeApi;

    static {
        loggingInterceptor.c(rj.a_2.a_3.NONE);
        // Gson only reads and writes fields marked with @Expose. This one converter is shared by
        // both service builders.
        uk.a_2 converterFactory = uk.a_2.f(
                new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapterFactory(new NullableAdapterFactory())
                        .setPrettyPrinting()
                        .create()
        );
        gsonConverter = converterFactory;
        cj.a0_2.a_2 clientBuilder = new cj.a0_2.a_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // The base client uses three 60-second settings and adds ShakeHeadersInterceptor. The
        // authorized client below is built from it.
        baseOkHttpClient = clientBuilder.f(60L, timeUnit)
                .S(60L, timeUnit)
                .W(60L, timeUnit)
                .a(new ShakeHeadersInterceptor())
                .c();
        tk.g0_2 builtBaseRetrofit = new tk.g0_2.b_2()
                .c(DataModule.baseUrl("https://api.bugreports.example/"))
                .a(gsonConverter)
                .f(baseOkHttpClient)
                .d();
        baseRetrofit = builtBaseRetrofit;
        // AuthApi uses the base client without AuthInterceptor. Its requests carry the Shake
        // headers but never pass through AuthInterceptor.
        Object authApiService = builtBaseRetrofit.b(AuthApi.class);
        authApi = (AuthApi) authApiService;
        // This runs during class initialization, so ShakeServices must be able to supply the use
        // case before ApiClient is first touched.
        AuthenticateAppUseCase authenticateAppUseCase = ShakeServices.getAuthenticateAppUseCase();
        // Built from baseOkHttpClient with AuthInterceptor added. ShakeApi below sends its
        // requests through this client.
        cj.a0_2 authorizedClient = baseOkHttpClient.F().a(new AuthInterceptor(authenticateAppUseCase)).c();
        okHttpClient = authorizedClient;
        tk.g0_2 builtRetrofit = new tk.g0_2.b_2()
                .c(DataModule.baseUrl("https://api.bugreports.example/"))
                .a(gsonConverter)
                .f(okHttpClient)
                .d();
        retrofit = builtRetrofit;
        Object shakeApiService = builtRetrofit.b(ShakeApi.class);
        shakeApi = (ShakeApi) shakeApiService;
    }

    public static final AuthApi getAuthApi() {
        return authApi;
    }

    public static final ShakeApi getShakeApi() {
        return shakeApi;
    }

}
