/*
 * Groups string inputs and an integer selection into one Serializable record.
 */
package app.model

import java.io.Serializable

/**
 * All properties have defaults, so InputData() is empty and copy() changes single fields.
 */
data class InputData(
    val text: String = "",
    val net: String = "",
    val officialAccounts: String = "",
    val wifiAccount: String = "",
    val wifiPassword: String = "",
    val name: String = "",
    val phone: String = "",
    val company: String = "",
    val position: String = "",
    val email: String = "",
    val address: String = "",
    val selectedWifiType: Int = 0
): Serializable
