package com.syvinor.shake

/**
 * The screen Shake opens on: the home screen, the new-ticket form, or a chat about a new report.
 */
enum class ShakeScreen {
    HOME,
    NEW,
    CHAT,
}
