package com.ellano.qrcodeapp.ui.components.beautify

/**
 * 美化页当前打开的面板：Default 为美化首页，其余为各选项的子面板
 */
enum class BeautifyOption {
    Default,
    Template,
    Colorful,
    TextInput,
    IconInput,
    Background,
    CodeEyes,
    CustomTemplate
}
