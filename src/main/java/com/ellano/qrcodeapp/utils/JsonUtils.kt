/*
 * Wraps one shared Gson instance to parse JSON into objects or lists and to serialize objects back
 * to text. The list helpers parse the text as a JSON array and convert each element on its own.
 */
package com.ellano.qrcodeapp.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type

object JsonUtils {
    val gson = Gson()

    inline fun <reified T> fromJson(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    /**
     * Returns whatever Gson produces for the given Type, which lets callers pass a parameterized
     * type for generic collections.
     */
    fun <T> fromJsonWithType(json: String, typeOfT: Type): T? {
        return gson.fromJson(json, typeOfT)
    }

    /**
     * Throws if the text is not a top-level JSON array or if any element fails to convert.
     */
    inline fun <reified T> fromJsonToList(json: String, classOfT: Class<T>): List<T> {
        val parser = JsonParser()
        val array = parser.parse(json).asJsonArray
        val list: MutableList<T> = ArrayList<T>()
        for (element in array) {
            list.add(gson.fromJson(element, classOfT))
        }
        return list
    }

    /**
     * Errors are caught, so a bad element returns the elements converted before it, and
     * unparseable input returns an empty list.
     */
    fun <T> fromJsonToListSafe(s: String?, c: Class<T>?): MutableList<T> {
        val list: MutableList<T> = ArrayList<T>()
        var gson4Json: Gson
        try {
            gson4Json = Gson()
            val array = JsonParser().parse(s).getAsJsonArray()
            for (element in array) {
                list.add(gson4Json.fromJson<T>(element, c))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }


    //不设置null
    fun toJson2(src: Any): String {
        val result = gson.toJson(src)
        return result
    }

}
