/*
 * Hosts the Flutter app and wires the ChannelAliLogin method channel to the inherited login flow:
 * init runs sdkInit, and get runs startLogin, which replies later.
 */
package com.weltario.jiangongdata

import android.os.Bundle
import android.util.Log

import io.flutter.plugin.common.MethodChannel

class MainActivity : AliLoginFlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PrivacyConsentHelper.preInitUmengIfNeeded(this)
        initChannelAliLogin()
    }

    private val channelAliLogin = "ChannelAliLogin"
    private fun initChannelAliLogin() {
        MethodChannel(
            flutterEngine!!.dartExecutor.binaryMessenger,
            channelAliLogin
        ).setMethodCallHandler { call, result ->
            if (call.method == "get") {
                Log.i(channelAliLogin, "onMethodCall: get()方法," + call.arguments)
                startLogin(result)
            } else if (call.method == "init") {
                sdkInit()
            }
        }
    }
}
