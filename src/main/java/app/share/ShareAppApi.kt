package app.share

/**
 * 应用共用的本地存储，由 app.settings.ShareApp 实现。
 */
interface ShareAppApi
