package com.syvinor.shake.internal.utils

/** The same log as Logger, under the second name some files use. */
object Logger2 {
    @JvmStatic fun debug(message: String) = Logger.debug(message)
    @JvmStatic @JvmOverloads fun log(message: String, throwable: Throwable? = null) = Logger.log(message, throwable)
    @JvmStatic fun info(message: String) = Logger.info(message)
    @JvmStatic fun warn(message: String) = Logger.warn(message)
    @JvmStatic @JvmOverloads fun error(message: String, throwable: Throwable? = null) = Logger.error(message, throwable)
    @JvmStatic fun logError(message: String, throwable: Throwable?) = Logger.error(message, throwable)
}
