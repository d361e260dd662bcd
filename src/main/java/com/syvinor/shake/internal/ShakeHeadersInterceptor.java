package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.PrefsStore;

public class ShakeHeadersInterceptor implements cj.w_2 {

    @Override
    public cj.e0_2 intercept(cj.w_2.a_2 chain) {
        // Every request gets the SDK version, the app id and the device id stored under
        // "app_uuid".
        return chain.b(chain.e().i()
                .a("X-SHAKE-VERSION", "16.2.5")
                .a("X-APP-ID", ChatScreenState.getAppKey())
                .a("X-DEVICE-ID", PrefsStore.getString(ChatScreenState.getApplication(), "app_uuid"))
                .b());
    }

}
