/*
 * Source of the locale whose language tag HeaderInterceptor sends as Accept-Language.
 */
package app.client

import java.util.Locale

/**
 * 提供当前使用的语言。
 */
interface LocaleResolver {
    val locale: Locale
}
