/*
 * One requested permission by name; DeviceInfo.permissions sets state to "granted" or "denied".
 */
package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.Expose

data class Permission(@Expose val name: String, @Expose val state: String)
