/*
 * Object with one accessor, empty(), returning a constant string for an unset address.
 */
package com.calnevo.lib_repository

/**
 * 接口地址。empty 表示未配置地址。
 */
object LegalUrls {
    fun empty(): String = ""
}
