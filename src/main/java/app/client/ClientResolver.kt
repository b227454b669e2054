/*
 * Source of the client info that HeaderInterceptor copies into each request's headers.
 */
package app.client

/**
 * 提供请求中携带的客户端信息。
 */
interface ClientResolver {
    val clientInfo: ClientInfo
}
