package com.syvinor.shake.report

import java.io.File
import java.io.Serializable

/** A file the app or the user attaches to a report, by name and local path. */
class ShakeFile(val name: String, val path: String) : Serializable {
    val file: File get() = File(path)
}
