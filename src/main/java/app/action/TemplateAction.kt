/*
 * Declares template and banner requests as sealed subtypes; classify defaults to 1, so
 * MakeHotTemplate(2) equals MakeHotTemplate(2, 1).
 */
package app.action

/**
 * Sealed, so a when over it needs no else.
 */
sealed class TemplateAction {

    /**
     * 获取热门模板数据
     */
    data class MakeHotTemplate(val page: Int, val classify: Int = 1) : TemplateAction()

    /**
     * 获取最热模板数据
     */
    data class NewHotTemplate(val page: Int) : TemplateAction()

    /**
     * 更新最新公众号信息
     */
    data class UpdateOfficialAccounts(val username: String) : TemplateAction()

    /**
     * 获取制作选项列表
     */
    data object MakeOptionList : TemplateAction()

    /**
     * 首页Bannar数据加载
     */
    data object GetBannerList : TemplateAction()
}
