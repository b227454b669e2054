/*
 * Empty final class with no members; nothing in it runs.
 */
package com.ellano.qrcodeapp.ui.components.beautify;

public final class BeautifyPlaceholder {
}
