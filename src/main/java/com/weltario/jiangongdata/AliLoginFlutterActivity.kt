/*
 * Bridges the one-key phone login SDK to Flutter. sdkInit creates the PhoneNumberAuthHelper and
 * checks the environment; when that check reports code 600024, it pre-fetches the number so
 * sdkAvailable becomes true. startLogin keeps the Dart result handle and either launches the
 * authorization page through getLoginToken or answers at once with code 000001. Listener callbacks
 * reply on the stored channelResult with a JSON string: 000000 plus a token, or 000002.
 * authPageIsShow prevents a second launch while a page is open. sdkInit must run before
 * startLogin, which dereferences the helper with !!.
 */
package com.weltario.jiangongdata

import android.os.Bundle
import android.util.Log

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

/**
 * 阿里云一键登录界面
 */
open class AliLoginFlutterActivity : FlutterActivity() {
    private val TAG = AliLoginFlutterActivity::class.java.simpleName
    /**
     * Result handle of the latest Dart call. Each startLogin overwrites it, so replies from any
     * callback go to the most recent caller.
     */
    private var channelResult: MethodChannel.Result? = null
    /**
     * Becomes true only when pre-fetching succeeds, and an environment-check failure resets it.
     * startLogin reads it to choose between launching the page and replying 000001.
     */
    private var sdkAvailable = false
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    /**
     * Holds the environment-check listener after sdkInit, but getLoginToken replaces it with the
     * login listener, so later reads see whichever was assigned last.
     */
    private var mTokenResultListener: TokenResultListener? = null
    private var mUIConfig: BaseUIConfig? = null
    /**
     * Set by getLoginToken until a callback, the other-login action or the close action clears it.
     * startLogin returns without replying while it is true.
     */
    private var authPageIsShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // 初始化SDK
    protected fun sdkInit() {
        mTokenResultListener =
            object : TokenResultListener {
                override fun onTokenSuccess(s: String) {
                    try {
                        Log.i(TAG, "checkEnvAvailable：$s")
                        val tokenRet = TokenRet.fromJson(s)
                        // Only this code starts pre-fetching with a 5000 timeout; any other
                        // success code is just logged.
                        if ("600024" == tokenRet.code) {
                            accelerateLoginPage(5000)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onTokenFailed(s: String) {
                    sdkAvailable = false
                    authPageIsShow = false
                    Log.e(TAG, "checkEnvAvailable：$s")
                }
            }
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener)
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(false) // 是否开启日志
        mPhoneNumberAuthHelper?.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
        mPhoneNumberAuthHelper?.checkEnvAvailable(2)

        // The UI config receives the helper and an interface whose two actions both clear
        // authPageIsShow and reply code 000002.
        mUIConfig =
            BaseUIConfig.init(this, mPhoneNumberAuthHelper, object : DialogBottomConfig.OtherLoginInterface {
                override fun onCall() {
                    authPageIsShow = false
                    val result = JSONObject()
                    result.put("code", "000002")
                    if (channelResult != null) {
                        channelResult!!.success(result.toString())
                    }
                }

                override fun onClose() {
                    authPageIsShow = false
                    channelResult?.success(JSONObject().put("code", "000002").toString())
                }
            })
    }

    //预取号
    private fun accelerateLoginPage(timeout: Int) {
        mPhoneNumberAuthHelper!!.accelerateLoginPage(
            timeout,
            object : PreLoginResultListener {
                override fun onTokenSuccess(vendor: String) {
                    Log.e(TAG, "预取号成功: $vendor")
                    sdkAvailable = true
                }

                override fun onTokenFailed(vendor: String, msg: String) {
                    Log.e(TAG, "预取号失败：, $msg")
                }
            })
    }

    private fun getLoginToken(timeout: Int) {
        // 拉起授权页
        if (mUIConfig != null) {
            mUIConfig!!.configAuthPage()
        }
        mTokenResultListener =
            object : TokenResultListener {
                override fun onTokenSuccess(s: String) {
                    if (mUIConfig != null) {
                        // dispose runs on every success callback, including the page-launched code
                        // 600001, not only when the token arrives.
                        mUIConfig!!.dispose()
                    }
                    try {
                        val tokenRet = TokenRet.fromJson(s)
                        if ("600001" == tokenRet.code) {
                            Log.i(TAG, "唤起授权页成功：$s")
                        }
                        if ("600000" == tokenRet.code) {
                            Log.i(TAG, "获取token成功：$s")
                            mPhoneNumberAuthHelper?.hideLoginLoading()
                            // The listener is detached and the page closed before replying, so no
                            // further callbacks reach this listener.
                            mPhoneNumberAuthHelper?.setAuthListener(null)
                            mPhoneNumberAuthHelper?.quitLoginPage()
                            authPageIsShow = false

                            val result = JSONObject()
                            result.put("code", "000000")
                            result.put("token", tokenRet.token)
                            if (channelResult != null) {
                                channelResult!!.success(result.toString())
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onTokenFailed(s: String) {
                    Log.e(TAG, "获取token失败：$s")
                    if (mUIConfig != null) {
                        mUIConfig!!.dispose()
                    }
                    mPhoneNumberAuthHelper!!.hideLoginLoading()
                    try {
                        val tokenRet = TokenRet.fromJson(s)
                        // For 700000 the page is not quit here.
                        if ("700000" == tokenRet.code) {
                            // Code 700000 replies 000002 and returns early, skipping quitLoginPage
                            // and setAuthListener(null). A JSON parse error falls through to the
                            // generic failure below instead.
                            authPageIsShow = false
                            channelResult?.success(JSONObject().put("code", "000002").toString())
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Every other failure closes the page, detaches the listener and replies
                    // 000002 with a message.
                    authPageIsShow = false
                    mPhoneNumberAuthHelper!!.quitLoginPage()
                    mPhoneNumberAuthHelper!!.setAuthListener(null)

                    val result = JSONObject()
                    result.put("code", "000002")
                    result.put("message", "一键登录获取token失败")
                    if (channelResult != null) {
                        channelResult!!.success(result.toString())
                    }
                }
            }
        // Set before the launch call, so an early failure callback can clear it.
        authPageIsShow = true
        mPhoneNumberAuthHelper!!.setAuthListener(mTokenResultListener)
        mPhoneNumberAuthHelper!!.getLoginToken(this, timeout)
    }


    /**
     * Entry for the Dart get call. With sdkAvailable true and no page open, it launches the page
     * and replies later from a callback. With a page already open, it returns without replying.
     * With sdkAvailable false, it replies 000001 immediately.
     */
    fun startLogin(result: MethodChannel.Result) {
        channelResult = result

        if (sdkAvailable) {
            if (authPageIsShow) {
                return
            }
            getLoginToken(5000)
        } else {
            // Codes returned to Dart: 000000 with token, 000001 environment failed, 000002 other
            // login, cancel or failure.
            mPhoneNumberAuthHelper!!.setAuthListener(mTokenResultListener)
            // The environment failure still replies through success, not error, so Dart reads the
            // outcome from the code field.
            val result = JSONObject()
            result.put("code", "000001")
            result.put("message", "环境检查失败 使用其他登录方式")
            if (channelResult != null) {
                channelResult!!.success(result.toString())
            }
        }
    }
}
