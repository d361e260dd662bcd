/*
 * Logging facade whose methods all have empty bodies, so every call, with or without a tag, does
 * nothing.
 */
package be.ralrilix.zseidlib.domain;

/**
 * Log utils for debug
 */
public class LogUtil {

    public static void Logd(String tag, String msg) {
    }

    public static void Loge(String tag, String msg) {
    }

    public static void Logi(String tag, String msg) {
    }

    public static void Logd(String msg) {
    }

    public static void Loge(String msg) {
    }

    public static void Logi(String msg) {
    }
}
