package com.syvinor.shake

fun interface ShakeSubmitListener {
    /** [type] is "crash" or "feedback"; [fields] maps each custom field's label to its value. */
    fun onShakeSubmit(type: String, fields: Map<String, String>)
}
