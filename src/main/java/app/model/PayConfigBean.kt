/*
 * Pairs alipay and wechat PayConfig values, each defaulting to PayConfig(); serializable.
 */
package app.model

import java.io.Serializable

data class PayConfigBean(val alipay: PayConfig = PayConfig(), val wechat: PayConfig = PayConfig()) : Serializable
