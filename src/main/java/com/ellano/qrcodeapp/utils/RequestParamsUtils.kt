/*
 * Builds request parameters from RequestParamsUtil's common parameters, then adds the logged-in
 * user's id and token.
 */
package com.ellano.qrcodeapp.utils

import config.AppConfig

/**
 * 请求参数工具类，专注于参数构建
 */
object RequestParamsUtils {
    
    /**
     * 创建包含用户信息的参数 - 完全复用 RequestParamsUtil
     */
    fun addUserParams(map: HashMap<String, Any>? = null): HashMap<String, Any> {
        // 直接复用 RequestParamsUtil 的基础方法
        val params = RequestParamsUtil.addCommonParams(map)
        
        // 添加用户信息
        if (AppConfig.isLoggedIn()) {
            params!!.put("userid", AppConfig.getUserInfo().userid)
            params.put("token", AppConfig.getUserInfo().token)
        }
        else{
            // Logged-out requests still carry a userid, set to 0, but no token.
            params!!.put("userid", 0);
        }

        return params
    }
}
