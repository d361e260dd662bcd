/*
 * Wraps each Gson adapter so that reading checks for a JSON null first and returns null without
 * calling the wrapped adapter; writing passes through unchanged.
 */
package com.syvinor.shake.internal.helpers

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Lets every type read a JSON null as null (the value is skipped), whatever its own adapter does. */
class NullableAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // getDelegateAdapter skips this factory, so the wrapper gets the adapter Gson would
        // otherwise pick instead of wrapping itself without end.
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

            override fun read(reader: JsonReader): T? {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token has to be consumed, or the reader would stay on it.
                    reader.nextNull()
                    return null
                }
                return delegate.read(reader)
            }
        }
    }
}
