/*
 * Gathers template edit actions into one sealed hierarchy. Cases without input are data objects,
 * and cases needing input hold it as data class properties.
 */
package app.action

sealed class TemplateEditAction {

    /**
     * All three properties take part in the generated equals, hashCode and copy.
     */
    data class StaticCode2LiveCode(val type: Int, val content: String, val expiry: Int) :
        TemplateEditAction()

    data object beautifyOption : TemplateEditAction()
    data object beautifyIconOption : TemplateEditAction()

    data class AddTemplateCount(val tid: Int) : TemplateEditAction()
    data class beautifyTemplate(val page: Int) : TemplateEditAction()

    data object beautifyColor : TemplateEditAction()
    /**
     * lastId is the only value this case carries.
     */
    data class beautifyBackground(val lastId: Int) : TemplateEditAction()

    data object beautifyTextColor : TemplateEditAction()
    data object CustomTemplateTextColor : TemplateEditAction()

    data object beautifyCodeEyesShape : TemplateEditAction()
    data object beautifyCodeEyesLocation : TemplateEditAction()
}
