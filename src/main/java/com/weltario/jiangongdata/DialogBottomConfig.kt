/*
 * Registers two text views on the login page for the helper to show. Each one, when tapped, closes
 * the page and then calls one method of the OtherLoginInterface the caller passed: onCall for
 * "其他方式登录" and onClose for "关闭". A null helper leaves both the registration and the close step as
 * no-ops.
 */
package com.weltario.jiangongdata

import android.app.Activity
import android.widget.TextView

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * 底部弹窗授权页：其他方式登录与关闭
 */
class DialogBottomConfig(
    activity: Activity,
    authHelper: PhoneNumberAuthHelper?,
    private val mOtherLogin: OtherLoginInterface
) : BaseUIConfig(activity, authHelper) {

    interface OtherLoginInterface {
        fun onCall()
        fun onClose()
    }

    override fun configAuthPage() {
        mAuthHelper?.addAuthRegistViewConfig("switch_msg", quitWith("其他方式登录") { mOtherLogin.onCall() })
        mAuthHelper?.addAuthRegistViewConfig("close", quitWith("关闭") { mOtherLogin.onClose() })
    }

    // 点击后退出授权页，再交给回调
    private fun quitWith(text: String, then: () -> Unit): TextView {
        val view = TextView(mActivity)
        view.text = text
        view.setOnClickListener {
            // The page is dismissed before the callback runs, so the callback already sees no open
            // login page.
            mAuthHelper?.quitLoginPage()
            then()
        }
        return view
    }
}
