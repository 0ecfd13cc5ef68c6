/*
 * Runs a scripted session from system properties. sim=absent makes the SIM absent, channel
 * installs an APK with that channel, and the presence of agree or umeng sets each consent. It then
 * starts MainActivity and prints the channel and whether Umeng pre-init ran. Each step in calls
 * (default init,get,login) is sent as a method with argument example, or, for login, other, close
 * and back, applied to the page. After each step it prints the oldest pending reply.
 */
package com.weltario.jiangongdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.telephony.TelephonyManager;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start example: the host starts MainActivity, then plays the Dart side and the user (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState("absent".equals(System.getProperty("sim"))
                ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        if (System.getProperty("channel") != null) DartSide.installApk(app, System.getProperty("channel"));
        PrivacyConsentHelper.setAgreed(app, System.getProperty("agree") != null);
        PrivacyConsentHelper.setUmengAllowed(app, System.getProperty("umeng") != null);
        DartSide dart = new DartSide();
        System.out.println("channel " + PrivacyConsentHelper.getChannel(app) + ", Umeng preInit: "
                + (UMConfigure.preInitCount > 0 ? UMConfigure.appKey + " " + UMConfigure.channel : "not run"));
        // back maps to an empty text because it goes through onBackPressed, not a tap.
        Map<String, String> controls = Map.of("login", "一键登录", "other", "其他方式登录", "close", "关闭", "back", "");
        for (String step : System.getProperty("calls", "init,get,login").split(",")) {
            Dialog page = DartSide.page();
            if (!controls.containsKey(step)) dart.call(step, "example");
            else if (page == null) step += " (no login page)";
            else if (step.equals("back")) page.onBackPressed();
            else DartSide.tap(page, controls.get(step));
            DartSide.idle();
            // Removing the printed reply keeps each later line to the replies that step produced.
            System.out.println(step + ": " + (dart.replies.isEmpty() ? "no reply" : dart.replies.remove(0))
                    + (DartSide.page() != null ? ", login page shows" : ""));
        }
    }
}
