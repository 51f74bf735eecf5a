package com.tencent.ysdk.api;

import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Tencent YSDK (sign-in and billing service), only what MsYsdkLogic calls.
 * It keeps the listeners it is given and one login record, signs a local player in on the
 * platform asked for, and answers every payment unpaid unless a test sets the next answer.
 * Each call is logged under the tag "YSDK".
 */
public class YSDKApi {
    private static final String TAG = "YSDK";

    private static UserListener userListener;
    private static IYsdkLoginCallback panelCallback;
    private static UserLoginRet record;
    private static int nextLoginFlag;
    private static PayRet nextPayAnswer;
    private static List<Runnable> heldPayAnswers;

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
        Log.i(TAG, "setUserListener");
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.i(TAG, "setBuglyListener");
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        Log.i(TAG, "setAntiAddictListener");
    }

    /** For tests: the flag the next sign-in answers with (0 signs in). */
    public static void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    /** For tests: the next payment's answer (unpaid, ret 0 and payState 2, when none is set). */
    public static void setNextPayAnswer(int ret, int payState, int flag) {
        nextPayAnswer = new PayRet();
        nextPayAnswer.ret = ret;
        nextPayAnswer.payState = payState;
        nextPayAnswer.flag = flag;
    }

    /** For tests: keep each payment's answer until answerHeldPays, as YSDK answers after its own screen. */
    public static void holdPayAnswers() {
        heldPayAnswers = new ArrayList<>();
    }

    public static void answerHeldPays() {
        List<Runnable> held = heldPayAnswers;
        heldPayAnswers = null;
        held.forEach(Runnable::run);
    }

    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        userListener.OnLoginNotify(signIn(platform));
    }

    public static void autoLogin() {
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        Log.i(TAG, "autoLogin " + ret);
        userListener.OnLoginNotify(ret);
    }

    public static void loginWithUi(YsdkLoginConfig config, IYsdkLoginCallback callback) {
        panelCallback = callback;
        Log.i(TAG, "loginWithUi " + Arrays.toString(config.getLoginPlatforms()));
        callback.onYsdkLoginSuccess(signIn(config.getLoginPlatforms()[0]), () -> Log.i(TAG, "onGameLoginSuccess"));
    }

    /** What YSDK does when the account signs in elsewhere: the record goes, the panel is told. */
    public static void kickOut() {
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        record = null;
        panelCallback.onYsdkLoginKickOut(ret);
    }

    /** What YSDK does when another app wakes the game: the user listener hears the flag. */
    public static void wakeup(int flag) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        userListener.OnWakeupNotify(ret);
    }

    private static UserLoginRet signIn(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = nextLoginFlag;
        nextLoginFlag = 0;
        ret.platform = platform.val();
        if (ret.flag != 0) {
            ret.ret = 1;
            return ret;
        }
        String name = platform.name().toLowerCase();
        ret.open_id = "openid-" + name;
        ret.pf = "pf-" + name;
        ret.pf_key = "pfkey-" + name;
        ret.access_token = "access-" + name;
        ret.pay_token = "pay-" + name;
        record = ret;
        return ret;
    }

    /** Copies the record into ret and answers its platform; flag 3100 when nobody is signed in. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            return 0;
        }
        ret.ret = record.ret;
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.access_token = record.access_token;
        ret.pay_token = record.pay_token;
        return ret.platform;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        record = null;
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, PayListener listener) {
        Log.i(TAG, "recharge zoneId=" + zoneId + " saveValue=" + saveValue + " ysdkExt=" + ysdkExt);
        answerPay(listener);
    }

    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] resData, String ysdkExt,
                                PayListener listener) {
        Log.i(TAG, "buyGoods zoneId=" + zoneId + " goods=" + goodsTokenUrl + " ysdkExt=" + ysdkExt);
        answerPay(listener);
    }

    private static void answerPay(PayListener listener) {
        PayRet ret = payAnswer();
        if (heldPayAnswers == null) {
            listener.OnPayNotify(ret);
        } else {
            heldPayAnswers.add(() -> listener.OnPayNotify(ret));
        }
    }

    private static PayRet payAnswer() {
        PayRet ret = nextPayAnswer;
        nextPayAnswer = null;
        if (ret == null) {
            ret = new PayRet();
            ret.payState = 2;
        }
        return ret;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCreateTime, long level, long roleUpdateTime,
                                          HashMap<String, String> params) {
        Log.i(TAG, "reportGameRoleInfo " + zoneId + " " + zoneName + " " + roleId + " " + roleName + " "
                + roleCreateTime + " " + level + " " + roleUpdateTime);
    }
}
