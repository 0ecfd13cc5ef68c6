/*
 * Checks through DartSide how MainActivity answers init and get on ChannelAliLogin, under a ready
 * or an absent SIM. It also checks how PrivacyConsentHelper gates Umeng pre-init on consent,
 * channel and a per-process flag. Replies are read as JSON codes: 000000 with a token after a
 * login tap, 000001 when get comes before init's result is delivered, and 000002 on failure, other
 * login, back or close.
 */
package com.weltario.jiangongdata;

import static android.telephony.TelephonyManager.SIM_STATE_ABSENT;
import static android.telephony.TelephonyManager.SIM_STATE_READY;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // sPreInited is static and would survive between tests in one JVM. Clearing it by
        // reflection, and zeroing the stub's counter, lets each test count pre-init calls from
        // zero, as at a fresh launch.
        Field preInited = PrivacyConsentHelper.class.getDeclaredField("sPreInited");
        preInited.setAccessible(true);
        preInited.set(null, false);
        UMConfigure.preInitCount = 0;
    }

    private void setSim(int state) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(state);
    }

    private DartSide initWithSim(int state) {
        setSim(state);
        DartSide dart = new DartSide();
        dart.call("init", null);
        return dart;
    }

    private static JSONObject onlyReply(DartSide dart) throws Exception {
        assertEquals(1, dart.replies.size());
        return new JSONObject((String) dart.replies.get(0));
    }

    @Test
    public void getThenLoginTapRepliesToken() throws Exception {
        DartSide dart = initWithSim(SIM_STATE_READY);
        dart.call("get", "login");
        // A second get while the page shows must not open another dialog.
        dart.call("get", "login");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        DartSide.tap(DartSide.page(), "一键登录");
        JSONObject reply = onlyReply(dart);
        assertEquals("000000", reply.getString("code"));
        assertFalse(reply.getString("token").isEmpty());
        assertNull(DartSide.page());
    }

    @Test
    public void getBeforeTheEnvCheckReplies000001AndLaterOpensThePage() throws Exception {
        setSim(SIM_STATE_READY);
        DartSide dart = new DartSide();
        // send without idle leaves init's posted result queued, so the first get arrives before
        // it. call then idles, delivering that result, and the second get opens the page.
        dart.send("init", null);
        dart.call("get", null);
        assertEquals("000001", onlyReply(dart).getString("code"));
        dart.call("get", null);
        assertNotNull(DartSide.page());
    }

    @Test
    public void tokenFailureReplies000002() throws Exception {
        DartSide dart = initWithSim(SIM_STATE_READY);
        // The SIM goes absent after init, so the get that follows must fail.
        setSim(SIM_STATE_ABSENT);
        dart.call("get", null);
        assertEquals("000002", onlyReply(dart).getString("code"));
    }

    @Test
    public void otherLoginClosesPageAndReplies000002() throws Exception {
        DartSide dart = initWithSim(SIM_STATE_READY);
        dart.call("get", null);
        DartSide.tap(DartSide.page(), "其他方式登录");
        assertEquals("000002", onlyReply(dart).getString("code"));
        assertNull(DartSide.page());
    }

    @Test
    public void backAndCloseReply000002AndThePageReopens() {
        DartSide dart = initWithSim(SIM_STATE_READY);
        dart.call("get", null);
        DartSide.page().onBackPressed();
        DartSide.idle();
        dart.call("get", null);
        DartSide.tap(DartSide.page(), "关闭");
        dart.call("get", null);
        // Back and close each give one 000002 reply. The third get opens a third dialog, so the
        // page can be reopened after either.
        assertEquals("[{\"code\":\"000002\"}, {\"code\":\"000002\"}]", dart.replies.toString());
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertNotNull(DartSide.page());
    }

    @Test
    public void launchAfterConsentPreInitsUmengWithApkChannel() throws Exception {
        DartSide.installApk(app, "huawei");
        PrivacyConsentHelper.setAgreed(app, true);
        new DartSide();
        assertEquals(1, UMConfigure.preInitCount);
        assertEquals("huawei", UMConfigure.channel);
    }

    @Test
    public void umengOnlyAfterConsentOncePerProcessWithDefaultChannel() {
        PrivacyConsentHelper.preInitUmengIfNeeded(app);
        // Without recorded consent, no pre-init happens. After agreeAndPreInitUmeng, a later
        // preInitUmengIfNeeded does not run it again, and with no channel entry the channel is
        // default.
        assertEquals(0, UMConfigure.preInitCount);
        PrivacyConsentHelper.agreeAndPreInitUmeng(app);
        PrivacyConsentHelper.preInitUmengIfNeeded(app);
        assertEquals(1, UMConfigure.preInitCount);
        assertEquals("default", UMConfigure.channel);
    }

    @Test
    public void umengOnBaiduWaitsUntilAllowed() throws Exception {
        DartSide.installApk(app, "baidu");
        PrivacyConsentHelper.agreeAndPreInitUmeng(app);
        // For the baidu channel, consent alone does not pre-init; the separate Umeng allowance
        // must also be set.
        assertEquals(0, UMConfigure.preInitCount);
        PrivacyConsentHelper.setUmengAllowed(app, true);
        PrivacyConsentHelper.preInitUmengIfNeeded(app);
        assertEquals(1, UMConfigure.preInitCount);
    }
}
