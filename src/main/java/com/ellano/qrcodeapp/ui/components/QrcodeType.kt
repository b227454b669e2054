package com.ellano.qrcodeapp.ui.components

/**
 * 静态二维码输入类型，顺序即生成页分页的顺序（文本、网址、公众号、名片、Wi-Fi）
 */
enum class QrcodeType {
    /**
     * A new entry without a QrcodeInputPage branch shows only the button.
     */
    TextInput,
    NetInput,
    OfficialAccounts,
    BusinessCard,
    Wifi
}
