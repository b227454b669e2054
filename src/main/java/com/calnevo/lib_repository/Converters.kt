/*
 * Lets Room store a List<WheelEntity> column as one Gson JSON string and rebuild the list on read.
 */
package com.calnevo.lib_repository

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import wheel.WheelEntity
import java.io.Serializable

class Converters :Serializable{
    @TypeConverter
    fun fromWheelArray(value: List<WheelEntity>): String {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun toWheelArray(value: String): List<WheelEntity> {
        // The anonymous TypeToken keeps the generic element type, which Gson needs to build
        // WheelEntity items.
        val listType = object : TypeToken<List<WheelEntity>>(){}.type
        return Gson().fromJson(value,listType)
    }

}
