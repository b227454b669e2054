/*
 * Declares a closed set of bar-code action values. Cases that need no input are data objects, and
 * the rest are data classes carrying ids, a page, a record, or a Context and Uri pair. Because the
 * class is sealed, a when over it can be exhaustive without an else branch.
 */
package app.action

import android.content.Context
import android.net.Uri
import app.model.BarCodeAddSingleRecordBean

sealed class BarCodeAction {

    /**
     * page defaults to 1, so BarCodeTemplate() equals BarCodeTemplate(1).
     */
    data class BarCodeTemplate(val page: Int = 1) : BarCodeAction()

    data class BarCodeTemplateCount(val tid: Int) : BarCodeAction()

    data class BarCodeTemplateDetails(val tid: Int) : BarCodeAction()

    data object BeautifyOption : BarCodeAction()

    /**
     * The generated equals compares the Context as well as the Uri.
     */
    data class UploadCustomBackground(val context: Context, val uri: Uri) : BarCodeAction()

    data class BarCodeBackground(val lastId: Int) : BarCodeAction()

    data class BarCodeAddSingleRecord(val record: BarCodeAddSingleRecordBean) : BarCodeAction()

    data object TemplatePayConfig : BarCodeAction()

    data class BarCodeTemplateCheck(val index: Int) : BarCodeAction()

    data class UploadCustomTemplate(val context: Context, val uri: Uri) : BarCodeAction()

}
