/*
 * Stores the user's privacy-policy consent and a separate analytics permission flag in app-private
 * SharedPreferences, reads the APK channel with Walle, and uses these to decide whether Umeng may
 * be pre-initialized. Callers record consent first; preInitUmengIfNeeded then calls
 * UMConfigure.preInit at most once per process, guarded by a static flag under the class lock.
 */
package com.weltario.jiangongdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.umeng.commonsdk.UMConfigure;

/**
 * 隐私协议与百度渠道友盟开关的本地持久化（SharedPreferences）。
 * <p>
 * 仅在用户同意协议后才调用 {@link UMConfigure#preInit}。
 */
public final class PrivacyConsentHelper {

    public static final String PREFS_NAME = "privacy_consent";
    public static final String KEY_AGREE_PRIVACY = "AGREE_PRIVACY_POLICY";
    public static final String KEY_UMENG_ALLOWED = "UMENG_ALLOWED";

    /** 百度渠道标识 */
    public static final String CHANNEL_BAIDU = "baidu";

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * Lives only as long as the process, so a new launch pre-initializes again; it is read and
     * written only inside the synchronized methods.
     */
    private static boolean sPreInited = false;

    private PrivacyConsentHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAgreed(Context context) {
        return prefs(context).getBoolean(KEY_AGREE_PRIVACY, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(KEY_AGREE_PRIVACY, agreed).apply();
    }

    public static boolean isUmengAllowed(Context context) {
        return prefs(context).getBoolean(KEY_UMENG_ALLOWED, false);
    }

    public static void setUmengAllowed(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(KEY_UMENG_ALLOWED, allowed).apply();
    }

    /** 读取当前 APK 的渠道名（无则默认 "default"） */
    public static String getChannel(Context context) {
        String ch = WalleChannelReader.getChannel(context.getApplicationContext());
        // A null or empty channel becomes "default", so an APK without a channel is never treated
        // as baidu.
        return TextUtils.isEmpty(ch) ? "default" : ch;
    }

    /**
     * 是否要跳过友盟初始化：
     * 百度渠道下，需要用户显式允许；其它渠道不跳过。
     */
    public static boolean shouldSkipUmeng(Context context) {
        String channel = getChannel(context);
        // With channel "baidu" and the flag false this returns true (skip); with "default" it
        // returns false whatever the flag says.
        return CHANNEL_BAIDU.equals(channel) && !isUmengAllowed(context);
    }

    public static void setPrivacyAgreedOnly(Context context) {
        setAgreed(context.getApplicationContext(), true);
    }

    /**
     * 持久化同意状态，并在允许时预初始化友盟。
     */
    public static synchronized void agreeAndPreInitUmeng(Context context) {
        Context appCtx = context.getApplicationContext();
        // Consent is saved before the check because apply() updates the in-memory preferences at
        // once, so isAgreed below already sees true.
        setAgreed(appCtx, true);
        preInitUmengIfNeeded(appCtx);
    }

    /**
     * 仅当：用户已同意协议 && 非百度渠道（或用户已允许统计）时，预初始化友盟。
     * 只执行一次。
     */
    public static synchronized void preInitUmengIfNeeded(Context context) {
        Context appCtx = context.getApplicationContext();
        if (!isAgreed(appCtx)) return;
        // The flag is set only after preInit succeeds, so a call skipped for baidu can still
        // initialize once setUmengAllowed(true) is stored.
        if (sPreInited) return;
        if (shouldSkipUmeng(appCtx)) return;

        String channel = getChannel(appCtx);
        UMConfigure.preInit(appCtx, UMENG_APP_KEY, channel);
        sPreInited = true;
    }
}
