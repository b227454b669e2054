/*
 * Defines the closed set of request values for the template and collection features, each subclass
 * carrying only the arguments its request needs. Because the class is sealed, a `when` over
 * TemplateIntent can cover every case without an else branch.
 */
package app.action

public sealed class TemplateIntent {
    public data class TemplateCollectAdd(
        public val id: Int,
    ) : TemplateIntent()

    public data class TemplateCollectDelete(
        public val ids: String,
    ) : TemplateIntent()

    /**
     * Pages by lastId instead of a page number, as LoadMoreCollect below also does.
     */
    public data class TemplateCollectList(
        public val lastId: Int,
    ) : TemplateIntent()

    public data class TemplateCollectRemove(
        public val id: Int,
    ) : TemplateIntent()

    public data class TemplateCollectSelectAll(
        public val isAll: Boolean,
    ) : TemplateIntent()

    public data class TemplateDetails(
        public val id: Int,
    ) : TemplateIntent()

    public data object TemplateOptionList : TemplateIntent()

    public data object TemplatePayConfig : TemplateIntent()

    /**
     * The page defaults to 1, so a search starts from the first page unless the caller passes
     * another page.
     */
    public data class TemplateSearch(
        public val keyword: String,
        public val page: Int = 1,
    ) : TemplateIntent()

    public data object TemplateSearchHistory : TemplateIntent()

    public data object TemplateUpdate : TemplateIntent()

    public data class TemplateUpdateCollect(
        public val isCollect: Int,
    ) : TemplateIntent()

    public data class TemplateUpdateCollectSelected(
        public val isSelected: Boolean,
        public val index: Int,
    ) : TemplateIntent()

    public data class LoadPageData(
        public val current: Int,
        public val page: Int = 1,
    ) : TemplateIntent()

    /**
     * Unlike LoadPageData, page has no default here, so every caller must pass the page to fetch.
     */
    public data class LoadMorePageData(
        public val current: Int,
        public val page: Int,
    ) : TemplateIntent()

    public data class RefreshPageData(
        public val current: Int,
    ) : TemplateIntent()

    public data class LoadMoreSearch(
        public val keyword: String,
        public val page: Int,
    ) : TemplateIntent()

    public data class RefreshSearch(
        public val keyword: String,
    ) : TemplateIntent()

    public data class LoadMoreCollect(
        public val lastId: Int,
    ) : TemplateIntent()

    /**
     * This is a data object because it carries no arguments, so every use shares one instance.
     */
    public data object RefreshCollect : TemplateIntent()
}
