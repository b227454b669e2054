/*
 * Parses JSON into the given reflective type with Gson, returning null whenever parsing throws.
 */
package com.ellano.qrcodeapp.utils

import com.google.gson.Gson
import java.lang.reflect.Type

class JsonUtil<T> {

    fun jsonToObj(str: String, type: Type): T? {
        try {
            return Gson().fromJson<T>(str, type)
        } catch (e: Exception) {
            return null
        }
    }
}
