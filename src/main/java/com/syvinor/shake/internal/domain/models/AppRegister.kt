/*
 * Mutable registration body whose fields start null; bundleId goes out under the JSON key
 * bundle_id.
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Body of the app registration call. */
class AppRegister {
    @Expose var os: String? = null
    @Expose @SerializedName("bundle_id") var bundleId: String? = null
    @Expose var platform: String? = null
}
