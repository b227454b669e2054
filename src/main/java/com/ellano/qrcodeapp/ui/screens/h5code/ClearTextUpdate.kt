package com.ellano.qrcodeapp.ui.screens.h5code

import app.model.H5QrcodeInputBean

object ClearTextUpdate : (H5QrcodeInputBean) -> H5QrcodeInputBean {
    /**
     * Keeps every other field and sets image to an empty string.
     */
    override fun invoke(bean: H5QrcodeInputBean): H5QrcodeInputBean = bean.copy(image = "")
}
