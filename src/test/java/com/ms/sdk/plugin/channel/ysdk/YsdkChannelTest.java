package com.ms.sdk.plugin.channel.ysdk;

import static com.ixretor.TestSupport.call;
import static com.ixretor.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.ixretor.ChannelApkHelper;
import com.ixretor.SkyNetBaseUnityActivity;
import com.ixretor.TestSupport;
import com.ixretor.TestSupport.Result;
import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.plugin.channel.MsChannelProvider;
import com.ms.sdk.server.MsServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The YSDK channel through channelProxy/* with the YSDK and MS server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YsdkChannelTest {
    private SkyNetBaseUnityActivity activity;

    /**
     * Consent is recorded before the launcher is built because the launcher's YSDK init depends on
     * it, as consentGatesInit shows.
     */
    private void start(String consentVersion) {
        call(activity, "policy/agreeProtocol", "version", consentVersion);
        activity = Robolectric.buildActivity(SkyNetBaseUnityActivity.class).setup().get();
        // Robolectric's package manager does not serve the manifest's icon by package name
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                activity.getDrawable(activity.getApplicationInfo().icon));
    }

    @Before
    public void startWithConsent() {
        start("1");
        // Logging out clears any login record, so signedIn starts false in every test.
        YSDKApi.logout();
    }

    private static boolean signedIn() {
        // The test treats any nonzero return from getLoginRecord as signed in.
        return YSDKApi.getLoginRecord(new UserLoginRet()) != 0;
    }

    private static JSONObject custom(Result result) throws Exception {
        // A login result's data is a JSONObject, and the channel's fields sit under its "custom"
        // key.
        return ((JSONObject) result.data).getJSONObject("custom");
    }

    @Test
    public void consentGatesInitAndInitReadsChannelParams() {
        // Clearing the log drops the init calls from the @Before start, so the "0" check below
        // sees only this test's starts.
        ShadowLog.clear();
        start("0");
        // With consent version "0", isCheckProtocal is false and YSDK listeners are never set.
        // Version "2" enables the full init sequence.
        assertFalse(MsYsdkLogic.isCheckProtocal());
        assertFalse(logs("YSDK").contains("setUserListener"));
        start("2");
        assertTrue(MsYsdkLogic.isCheckProtocal());
        assertTrue(logs("YSDK").containsAll(List.of("init", "setUserListener", "setBuglyListener", "setAntiAddictListener")));

        Result init = call(activity, "channelProxy/initSDK");
        assertEquals("yingyongbao channel sdk init success", init.msg);
        assertNull(init.failCode);
        // loginViewType 3 with no record: the panel, phone login shown (showPhoneLogin true)
        Result login = call(activity, "channelProxy/login");
        // The login panel is offered with all three options: QQ, WX and Phone.
        assertTrue(logs("YSDK").contains("loginWithUi [QQ, WX, Phone]"));
        assertEquals("login success", login.msg);
    }

    @Test
    public void qqLoginReportsAndNoticesTheServer() throws Exception {
        MsServer server = TestSupport.server();
        int notices = server.notices().size();
        // Login type 2 gives a QQ login. Its result's openkey is the access token access-qq, while
        // the server notice below carries the pay token pay-qq as openkey.
        Result result = call(activity, "channelProxy/login", "channelLoginType", "2");
        assertEquals("login success", result.msg);
        JSONObject data = (JSONObject) result.data;
        assertEquals("YSDK", data.getString("loginType"));
        assertEquals("openid-qq", custom(result).getString("openid"));
        assertEquals("access-qq", custom(result).getString("openkey"));
        assertEquals("QQ", custom(result).getString("loginFlag"));
        // The notice is sent in the background, so await runs the main looper until the server's
        // list grows. The index taken before the call then points at the new entry.
        TestSupport.await(() -> server.notices().size() > notices);
        JSONObject notice = new JSONObject(server.notices().get(notices));
        assertEquals("pay-qq", notice.getString("openkey"));
        assertEquals("openid-qq", notice.getString("openid"));

        Result params = call(activity, "channelProxy/getPaymentParam");
        JSONObject pay = (JSONObject) params.data;
        // All eight payment fields are joined into one string so a single assertion covers them.
        // Note that zoneid is 1 and ysdkUserType is "qq".
        assertEquals("openid-qq pf-qq pfkey-qq YSDK QQ pay-qq qq 1", String.join(" ", pay.getString("openid"),
                pay.getString("pf"), pay.getString("pfkey"), pay.getString("loginType"), pay.getString("loginFlag"),
                pay.getString("openkey"), pay.getString("ysdkUserType"), pay.getString("zoneid")));
    }

    @Test
    public void wxPhonePanelAndAutoLogin() throws Exception {
        // Type 1 yields a WX login and type 4 a PHONE login.
        assertEquals("WX", custom(call(activity, "channelProxy/login", "channelLoginType", "1")).getString("loginFlag"));
        assertEquals("PHONE", custom(call(activity, "channelProxy/login", "channelLoginType", "4")).getString("loginFlag"));
        // type 3 with a record logs in again on it, answered once
        Result result = call(activity, "channelProxy/login", "channelLoginType", "3");
        assertTrue(logs("YSDK").stream().anyMatch(log -> log.startsWith("autoLogin")));
        assertEquals("PHONE", custom(result).getString("loginFlag"));
        // A later autoLogin must not reach the earlier caller again, so calls stays at 1.
        YSDKApi.autoLogin();
        assertEquals(1, result.calls);
    }

    @Test
    public void loginFlagsMapToCodes() {
        // Each pair maps a scripted YSDK login flag to the failure code the caller must receive,
        // for example flag 1001 to code -13001.
        int[][] flagToCode = {{1001, -13001}, {2000, -12002}, {3100, -14003}, {1003, -11001}};
        for (int[] pair : flagToCode) {
            YSDKApi.setNextLoginFlag(pair[0]);
            assertEquals(Integer.valueOf(pair[1]), call(activity, "channelProxy/login", "channelLoginType", "2").failCode);
        }
        // Flag 3103 shows the real-name toast and leaves the login callback unanswered.
        YSDKApi.setNextLoginFlag(3103);
        Result waiting = call(activity, "channelProxy/login", "channelLoginType", "2");
        assertEquals("您的账号没有进行实名认证，请实名认证后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, waiting.calls);
    }

    @Test
    public void logoutKickOutAndWakeup() {
        List<Integer> heard = new ArrayList<>();
        MsldNotifyListener.get().register(msg -> heard.add(msg.code));
        call(activity, "channelProxy/login", "channelLoginType", "2");
        // Flag 3105 on a second login signs the user out and sends exactly one MSG_CHANNEL_LOGOUT
        // notice.
        YSDKApi.setNextLoginFlag(3105);
        call(activity, "channelProxy/login", "channelLoginType", "2");
        assertFalse(signedIn());
        assertEquals(List.of(MsChannelProvider.MSG_CHANNEL_LOGOUT), heard);

        call(activity, "channelProxy/login", "channelLoginType", "3");
        // After the type-3 login, kickOut sends a second notice.
        YSDKApi.kickOut();
        assertEquals(2, heard.size());

        call(activity, "channelProxy/login", "channelLoginType", "2");
        // Wake-up 3302 keeps the record, while 3303 clears it.
        YSDKApi.wakeup(3302);
        assertTrue(signedIn());
        YSDKApi.wakeup(3303);
        assertFalse(signedIn());

        call(activity, "channelProxy/login", "channelLoginType", "2");
        Result logout = call(activity, "channelProxy/logout");
        assertEquals("logout success", logout.msg);
        assertFalse(signedIn());
    }

    @Test
    public void payByPriceMapsYsdkAnswers() {
        // The price 6 times the currency rate 10 gives saveValue 60. The order number is passed to
        // YSDK as ysdkExt.
        String[] order = {"pay_price", "6", "gameCurrencyRate", "10", "orderNo", "o1"};
        Result unpaid = call(activity, "channelProxy/pay", order);
        assertTrue(logs("YSDK").contains("recharge zoneId=1 saveValue=60 ysdkExt=o1"));
        // With no answer scripted, the test expects -15008 and "pay failed", with the order number
        // as data.
        assertEquals(Integer.valueOf(-15008), unpaid.failCode);
        assertEquals("pay failed", unpaid.msg);
        assertEquals("o1", unpaid.data);

        YSDKApi.setNextPayAnswer(0, 0, 0);
        Result paid = call(activity, "channelProxy/pay", order);
        assertEquals("OK", paid.msg);
        assertEquals("o1", paid.data);
        YSDKApi.setNextPayAnswer(0, 1, 0);
        // Both of these scripted answers map to -15006.
        assertEquals(Integer.valueOf(-15006), call(activity, "channelProxy/pay", order).failCode);
        YSDKApi.setNextPayAnswer(1, 0, 4001);
        assertEquals(Integer.valueOf(-15006), call(activity, "channelProxy/pay", order).failCode);

        // a second payment opened before YSDK answers the first: each caller hears its own order
        YSDKApi.holdPayAnswers();
        // Only one answer is scripted, so o1 gets OK and o2 falls back to the unscripted failure.
        // Each callback still receives its own order number.
        YSDKApi.setNextPayAnswer(0, 0, 0);
        Result first = call(activity, "channelProxy/pay", order);
        Result second = call(activity, "channelProxy/pay", "pay_price", "6", "gameCurrencyRate", "10", "orderNo", "o2");
        YSDKApi.answerHeldPays();
        assertEquals("OK o1", first.msg + " " + first.data);
        assertEquals("pay failed o2", second.msg + " " + second.data);
    }

    @Test
    public void payRefusesBadInputBeforeYsdkAndReadsProducts() {
        int recharges = logs("YSDK").size();
        // A non-numeric rate or a zero price fails with -15008 before recharge, so the YSDK log
        // does not grow.
        assertEquals(Integer.valueOf(-15008), call(activity, "channelProxy/pay", "pay_price", "6", "gameCurrencyRate", "x", "orderNo", "o2").failCode);
        assertEquals(Integer.valueOf(-15008), call(activity, "channelProxy/pay", "pay_price", "0", "gameCurrencyRate", "10", "orderNo", "o3").failCode);
        assertEquals(recharges, logs("YSDK").size());

        // With no pay_price, the amount comes from productResponseList: 6.5 times 10 gives
        // saveValue 65.
        call(activity, "channelProxy/pay", "productResponseList", "[{\"amount\":\"6.5\"}]", "gameCurrencyRate", "10", "orderNo", "o4");
        assertTrue(logs("YSDK").contains("recharge zoneId=1 saveValue=65 ysdkExt=o4"));
    }

    @Test
    public void roleReportByType() {
        String[] role = {"data_role_id", "r1", "data_role_name", "n", "data_role_level", "3", "data_zone_id", "z",
                "data_zone_name", "zn", "data_role_create_time", "100"};
        call(activity, "channelProxy/reportRoleInfo", with(role, "2"));
        String report = logs("YSDK").get(logs("YSDK").size() - 1);
        // Report fields run zone id, zone name, role id, role name, create time and level, then a
        // final value. For type 2 that value is not -1.
        assertTrue(report, report.startsWith("reportGameRoleInfo z zn r1 n 100 3 ") && !report.endsWith(" -1"));
        call(activity, "channelProxy/reportRoleInfo", with(role, "0"));
        // Type "0" ends the report with -1.
        assertTrue(logs("YSDK").contains("reportGameRoleInfo z zn r1 n 100 3 -1"));
        int reports = logs("YSDK").size();
        call(activity, "channelProxy/reportRoleInfo", with(role, "x"));
        // A non-numeric type reports nothing.
        assertEquals(reports, logs("YSDK").size());
    }

    private static String[] with(String[] role, String type) {
        // copyOf grows the array by two null slots, which receive the data_stat_type key and
        // value.
        String[] params = java.util.Arrays.copyOf(role, role.length + 2);
        params[role.length] = "data_stat_type";
        params[role.length + 1] = type;
        return params;
    }

    @Test
    public void certificationCheckAndActivityHooks() {
        HashMap<String, Object> key = new HashMap<>();
        key.put("key", "login");
        assertEquals(true, MSLDSDK.syncAction(activity, "channelProxy/isSupport", key));
        // Certification is unsupported here, so the check stops without routing any
        // getCertification call.
        ChannelApkHelper.CheckToShowCertificationView(activity);
        assertFalse(ChannelApkHelper.isSupportCertification(activity));
        assertFalse(logs("MS-SDK:SDKRouter").stream().anyMatch(log -> log.contains("getCertification?")));

        // The launcher forwards request code 7 and result -1 (RESULT_OK) to YSDK.
        shadowOf(activity).callOnActivityResult(7, -1, null);
        assertTrue(logs("YSDK").contains("onActivityResult 7 -1"));
        // The permission result reaches the permission manager, which logs the denial per
        // permission.
        activity.onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(logs("MS-SDK:PermissionManager").contains("request 8: android.permission.CAMERA denied"));
    }
}
