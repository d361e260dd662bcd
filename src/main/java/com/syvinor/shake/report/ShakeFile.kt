package com.syvinor.shake.report

import java.io.File
import java.io.Serializable

/** A file attached to a report under [name]. */
class ShakeFile(val name: String?, val path: String?) : Serializable {
    val file: File?
        get() = path?.let { File(it) }
}
