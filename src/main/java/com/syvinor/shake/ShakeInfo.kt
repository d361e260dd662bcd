package com.syvinor.shake

/** Information about the platform that hosts the SDK; kept by the configuration, read by nothing yet. */
class ShakeInfo
