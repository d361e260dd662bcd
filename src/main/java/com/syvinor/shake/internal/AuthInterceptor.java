package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor {

    private final AuthenticateAppUseCase sessionManager;

    public AuthInterceptor(AuthenticateAppUseCase sessionManager) {
        super();
        this.sessionManager = sessionManager;
    }

    private final Request buildAuthorizedRequest(Interceptor.Chain chain) {
        return chain.request()
                .newBuilder()
                .header("Authorization", "Bearer " + ShakeSettings.getAccessToken())
                .build();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Response proceed = chain.proceed(buildAuthorizedRequest(chain));
        // Only a 401 leads to a second attempt. Any other failure is returned as it is.
        if (proceed.isSuccessful() || proceed.code() != 401) {
            return proceed;
        }
        // unauthorized: authenticate again and retry once
        proceed.close();
        // ApiClient may be built before the use case exists: then it is looked up now.
        AuthenticateAppUseCase authenticateAppUseCase = this.sessionManager != null ? this.sessionManager : ShakeServices.getAuthenticateAppUseCase();
        if (authenticateAppUseCase != null) {
            // The stored token was refused: drop it so that execute fetches a new one, and wait for it.
            ShakeSettings.setAccessToken(null);
            authenticateAppUseCase.execute((Unit) null);
            authenticateAppUseCase.await();
        }
        // The header is rebuilt, so the token is read again after execute returns. Whatever status
        // this second response has, it is returned. The second attempt happens even when
        // sessionManager is null.
        return chain.proceed(buildAuthorizedRequest(chain));
    }
}
