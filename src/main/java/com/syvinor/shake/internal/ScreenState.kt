package com.syvinor.shake.internal

/** The rows of one screen, in order. */
class ScreenState {
    val items: MutableList<ComponentItem> = mutableListOf()
}
