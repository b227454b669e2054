package com.ellano.qrcodeapp.viewmodel

import app.barcode.event.PageEvent
import app.model.UrlBean
import app.storage3.UserInfo
import config.AppConfig
import network.ApiError

class MineViewModel {
    private suspend fun userInfoFetchSuspend(): UserInfo {
        return AppConfig.getUserInfo()
    }

    private suspend fun userInfoRefreshEffect() {
        // The event carries no data, so the receiver has to fetch the user info again itself.
        effectFlow().emit(PageEvent.RefreshUserinfo)
    }

    private suspend fun openUserAgreementEffect(urlBean: UrlBean) {
        effectFlow().emit(PageEvent.UserAgreementPath(urlBean.url))
    }

    private suspend fun userAgreementErrorEffect(error: ApiError) {
        // A null errMsg is rendered by the template as the text "null" in the toast.
        effectFlow().emit(PageEvent.ShowToast("${error.errMsg}"))
    }

    private suspend fun shareConfigFailedEffect(error: ApiError) {
        effectFlow().emit(PageEvent.ShowToast("分享配置获取失败，${error.errMsg}"))
    }
}
