/*
 * Declares a sealed action type whose only case, AdConfig, carries no data.
 */
package app.action

sealed class AdConfigAction {

    data object AdConfig : AdConfigAction()

}
