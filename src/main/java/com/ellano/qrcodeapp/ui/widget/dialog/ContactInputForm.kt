/*
 * Renders a contact editor with title, phone, email and remark fields plus a confirm button, and
 * writes every edit straight into the LiveCodeContactBean it was built with. Each field starts
 * from the bean's current property, and its change callback goes through a one-line apply helper
 * that assigns the matching property. The confirm button calls submitContact, which shows a toast
 * and stops when mobile is empty, and otherwise passes the same already-edited bean to onChecked.
 * Because the bean is changed in place, whoever owns it sees the edits even if the form is left
 * without confirming.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.LiveCodeContactBean
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.CustomInputField
import com.ellano.qrcodeapp.ui.widget.ToastUtils

/**
 * Holds the bean being edited, the Context used only for the validation toast, and the callback
 * fired on a successful submit.
 */
class ContactInputForm(
    private val contact: LiveCodeContactBean,
    private val context: Context,
    private val onChecked: (LiveCodeContactBean) -> Unit
) {
    @Composable
    fun FormContent() {
        // imePadding adds the soft keyboard's inset as bottom padding, so the lower fields and the
        // confirm button can sit above the keyboard.
        Column(
            modifier = Modifier.Companion
                .padding(start = 12.dp, end = 12.dp, top = 20.dp, bottom = 20.dp)
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Companion.Start
        ) {
            //标题输入
            Text(
                text = "标题", modifier = Modifier.Companion.padding(top = 12.dp, bottom = 4.dp),
                style = TextStyle(
                    color = colorResource(R.color.black_1d1d1f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Companion.W500
                )
            )
            // The current title is read at composition time and passed as the field's starting
            // value, and changes flow back only through applyTitle.
            val title = contact.title
            Box(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(44.dp)
                    .wrapContentHeight()
                    .background(
                        colorResource(id = R.color.gray_FAFAFB), RoundedCornerShape(6.dp)
                    )
            ) {
                // The field starts from the bean's current title and shows what is typed itself.
                // The callback writes back into the bean, and no Compose state is involved in that
                // write.
                CustomInputField(
                    modifier = Modifier.Companion.fillMaxHeight(),
                    value = title,
                    hint = "请输入标题（选填、${50}字以内）",
                    hintColor = R.color.gray_bdc4ca,
                    lines = 1,
                    maxLength = 50,
                ) {
                    // Runs for each change the field reports, so the bean holds the latest text
                    // before confirm is pressed.
                    applyTitle(contact, it)
                }
            }

            //电话输入
            Text(
                text = "电话号码", modifier = Modifier.Companion.padding(top = 12.dp, bottom = 4.dp),
                style = TextStyle(
                    color = colorResource(R.color.black_1d1d1f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Companion.W500
                )
            )
            // Mobile is the only property that submitContact checks, so this field decides whether
            // confirming succeeds.
            val mobile = contact.mobile
            Box(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(44.dp)
                    .wrapContentHeight()
                    .background(
                        colorResource(id = R.color.gray_FAFAFB), RoundedCornerShape(6.dp)
                    )
            ) {
                // Capped at 20 characters through maxLength.
                CustomInputField(
                    modifier = Modifier.Companion.fillMaxHeight(),
                    value = mobile,
                    hint = "请输入电话（必填、${20}字以内）",
                    hintColor = R.color.gray_bdc4ca,
                    lines = 1,
                    maxLength = 20,
                ) {
                    // Writes each change into contact.mobile, which is the value the empty check
                    // reads on submit.
                    applyMobile(contact, it)
                }
            }

            //邮箱输入
            Text(
                text = "电子邮箱", modifier = Modifier.Companion.padding(top = 12.dp, bottom = 4.dp),
                style = TextStyle(
                    color = colorResource(R.color.black_1d1d1f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Companion.W500
                )
            )
            val email = contact.email
            Box(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(44.dp)
                    .wrapContentHeight()
                    .background(
                        colorResource(id = R.color.gray_FAFAFB), RoundedCornerShape(6.dp)
                    )
            ) {
                // Input is capped at 50 characters by maxLength, matching the placeholder text.
                CustomInputField(
                    modifier = Modifier.Companion.fillMaxHeight(),
                    value = email,
                    hint = "请输入邮箱（选填、${50}字以内）",
                    hintColor = R.color.gray_bdc4ca,
                    lines = 1,
                    maxLength = 50,
                ) {
                    // Email is stored as typed, and no format check happens here or in
                    // submitContact.
                    applyEmail(contact, it)
                }
            }

            //备注输入
            Text(
                text = "备注", modifier = Modifier.Companion.padding(top = 12.dp, bottom = 4.dp),
                style = TextStyle(
                    color = colorResource(R.color.black_1d1d1f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Companion.W500
                )
            )
            val remark = contact.remark
            Box(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(44.dp)
                    .wrapContentHeight()
                    .background(
                        colorResource(id = R.color.gray_FAFAFB), RoundedCornerShape(6.dp)
                    )
            ) {
                CustomInputField(
                    modifier = Modifier.Companion.fillMaxHeight(),
                    value = remark,
                    hint = "选填（30字以内）",
                    hintColor = R.color.gray_bdc4ca,
                    lines = 1,
                    maxLength = 20,
                ) {
                    // Remark is stored as typed and is never checked on submit.
                    applyRemark(contact, it)
                }
            }

            //确认按钮
            Box(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .clickable {
                        // The whole full-width row is the tap target, not just the centred label.
                        submitContact(contact, context, onChecked)
                    }
            ) {
                // A fixed 40 dp height with wrapContentHeight centres the single line of text
                // vertically inside the tap area.
                Text(
                    text = "确定", modifier = Modifier.Companion
                        .fillMaxWidth()
                        .height(40.dp)
                        .align(Alignment.Companion.Center)
                        .wrapContentHeight(Alignment.Companion.CenterVertically),
                    style = TextStyle(
                        color = colorResource(id = R.color.gray_767676),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Companion.W500,
                        textAlign = TextAlign.Companion.Center,
                    )
                )
            }
        }
    }

    /**
     * Only mobile is checked, and only for emptiness. For example, mobile "" shows the toast and
     * returns without calling onChecked, while mobile "123" calls onChecked with the same contact
     * instance. A mobile of spaces counts as non-empty, and blank title, email or remark values
     * pass.
     */
    private fun submitContact(
        contact: LiveCodeContactBean,
        context: Context,
        onChecked: (LiveCodeContactBean) -> Unit
    ) {
        if (contact.mobile.isEmpty()) {
            // Returning here keeps onChecked from firing, so the dialog's caller is never handed a
            // contact without a phone number.
            ToastUtils.showToast(context = context, message = "请输入联系方式")
            return
        }
        // The instance passed on is the one the fields have been editing, not a copy.
        onChecked(contact)
    }

    /**
     * Assigns without trimming or validation, so the length is limited only by the field's
     * maxLength.
     */
    private fun applyTitle(
        contact: LiveCodeContactBean,
        content: String
    ) {
        contact.title = content
    }

    /**
     * An empty string is stored as is, and it is what makes the next submit fail.
     */
    private fun applyMobile(
        contact: LiveCodeContactBean,
        content: String
    ) {
        contact.mobile = content
    }

    /**
     * Assigns the raw text, including leading or trailing spaces.
     */
    private fun applyEmail(
        contact: LiveCodeContactBean,
        content: String
    ) {
        contact.email = content
    }

    /**
     * Assigns the raw text with no check of its own.
     */
    private fun applyRemark(
        contact: LiveCodeContactBean,
        content: String
    ) {
        contact.remark = content
    }
}
