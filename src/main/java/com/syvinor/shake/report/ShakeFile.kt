package com.syvinor.shake.report

import java.io.File

/** A file attached to a report under [name]. */
class ShakeFile(val name: String?, val path: String?) {
    val file: File?
        get() = path?.let { File(it) }
}
