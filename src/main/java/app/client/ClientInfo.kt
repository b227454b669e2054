/*
 * Immutable value holding a client's ua, platform, version and deviceToken strings.
 */
package app.client

data class ClientInfo(
    val ua: String,
    val platform: String,
    val version: String,
    val deviceToken: String
)
