/*
 * Abstract login-page configuration around a PhoneNumberAuthHelper: init always builds the
 * bottom-dialog variant, and dispose clears every view registered on the helper.
 */
package com.weltario.jiangongdata

import android.app.Activity

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * 授权页UI配置基类
 */
abstract class BaseUIConfig(
    protected val mActivity: Activity,
    protected val mAuthHelper: PhoneNumberAuthHelper?
) {
    // 在拉起授权页前配置
    abstract fun configAuthPage()

    // 移除自定义控件，已显示的授权页保留它们
    fun dispose() {
        // With a null helper, dispose does nothing.
        mAuthHelper?.removeAuthRegisterViewConfig()
    }

    companion object {
        fun init(
            activity: Activity,
            authHelper: PhoneNumberAuthHelper?,
            otherLogin: DialogBottomConfig.OtherLoginInterface
        ): BaseUIConfig {
            return DialogBottomConfig(activity, authHelper, otherLogin)
        }
    }
}
