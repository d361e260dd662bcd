package com.syvinor.shake

/** The level of a line the app logs through [Shake.log]. */
enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }
