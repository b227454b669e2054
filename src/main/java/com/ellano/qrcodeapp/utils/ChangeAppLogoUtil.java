/*
 * Declares an empty utility class with no fields or methods.
 */
package com.ellano.qrcodeapp.utils;

public class ChangeAppLogoUtil {
}
