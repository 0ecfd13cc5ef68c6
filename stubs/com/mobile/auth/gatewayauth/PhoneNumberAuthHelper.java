/*
 * Stand-in for the operator one-click login SDK: checks the SIM through TelephonyManager, shows a
 * plain login page as a Dialog and posts the SDK's JSON codes to the current listener.
 */
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, View> registeredViews = new LinkedHashMap<>();
    private final Reporter reporter = new Reporter();
    private Context context;
    private TokenResultListener listener;
    private Dialog loginPage;
    private Button loginButton;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.context = context.getApplicationContext();
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        // No operator gateway here to take the key.
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    private TelephonyManager sim() {
        return context.getSystemService(TelephonyManager.class);
    }

    private boolean simReady() {
        return sim().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void checkEnvAvailable(int type) {
        if (simReady()) report(true, "{\"code\":\"600024\"}");
        else report(false, "{\"code\":\"600007\",\"msg\":\"no SIM ready\"}");
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener prefetch) {
        String vendor = Objects.toString(sim().getSimOperatorName(), "");
        boolean ready = simReady();
        handler.post(() -> {
            if (ready) prefetch.onTokenSuccess(vendor);
            else prefetch.onTokenFailed(vendor, "no SIM ready");
        });
    }

    public void getLoginToken(Context activity, int timeout) {
        if (!simReady()) {
            report(false, "{\"code\":\"600011\",\"msg\":\"no SIM ready\"}");
            return;
        }
        // Here the page is a Dialog in the given activity, with one login button and the
        // registered views. The real SDK opens its own authorization activity instead.
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        loginButton = new Button(activity);
        loginButton.setText("一键登录");
        loginButton.setOnClickListener(v -> {
            v.setEnabled(false);
            // The token is a random UUID, not one issued by the operator gateway as in the real
            // SDK.
            report(true, "{\"code\":\"600000\",\"token\":\"" + UUID.randomUUID() + "\"}");
        });
        page.addView(loginButton);
        for (View view : registeredViews.values()) page.addView(view);
        loginPage = new Dialog(activity);
        loginPage.setContentView(page);
        loginPage.setOnCancelListener(d -> report(false, "{\"code\":\"700000\",\"msg\":\"user cancelled\"}"));
        loginPage.show();
        report(true, "{\"code\":\"600001\"}");
    }

    public void hideLoginLoading() {
        if (loginButton != null) loginButton.setEnabled(true);
    }

    public void quitLoginPage() {
        if (loginPage != null) loginPage.dismiss();
        loginPage = null;
    }

    public void addAuthRegistViewConfig(String id, View view) {
        registeredViews.put(id, view);
    }

    public void removeAuthRegisterViewConfig() {
        registeredViews.clear();
    }

    private void report(boolean success, String json) {
        if (reporter.loggerEnable) Log.d("PhoneNumberAuthHelper", json);
        handler.post(() -> {
            if (listener == null) return;
            if (success) listener.onTokenSuccess(json);
            else listener.onTokenFailed(json);
        });
    }

    public static class Reporter {
        private boolean loggerEnable = true;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }
}
