package elnoto

/**
 * 广告 SDK 启动结果。
 */
interface ElnoToCallback {
    fun onSuccess()

    /**
     * Carries no details, because ElnoToManager drops the SDK's code and message.
     */
    fun onError()
}
