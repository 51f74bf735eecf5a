/*
 * Connects the host SDK's router calls to the YSDK library for initialization, login, payment,
 * logout, role reporting and activity-result forwarding. One lazily created instance holds the
 * state these steps share: the activity, the pending login callback, the last order id, the
 * channel identifier and the login view type. initSDK loads channel parameters through SDKRouter.
 * login then picks a YSDK login mode from loginViewType, and results arrive in mYsdkUserListener,
 * which posts the login record to the server and answers the stored callback. pay chooses price or
 * product payment from channelIdentifier and maps each PayRet to success, failure or cancel.
 */
package com.ms.sdk.plugin.channel.ysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.permission.request.PermissionManager;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.channel.MsChannelProvider;
import com.ms.sdk.plugin.channel.product.ProductResponse;
import com.ms.sdk.utils.SPUtils;
import com.ms.sdk.utils.StringUtils;
import com.ms.sdk.utils.ToastUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every piece of YSDK channel state in one object that callers reach through getInstance;
 * the constructor is private.
 */
class MsYsdkLogic {
    private static final String SDK_VERSION = "2.2.0";
    private static final String TAG = "MS-SDK:MsYsdkLogic";
    private Activity activity;
    /**
     * Receiver of the current login's result. login sets it, and the first success or failure
     * clears it, so through this field each login is answered at most once.
     */
    private SDKRouterCallBack loginCallBack;
    /**
     * Order number parsed by the latest payment call. Every payment writes it, so the pay
     * listeners read a local copy, orderNo, taken before recharge or buyGoods starts.
     */
    private String orderId;
    /**
     * Never reassigned in this class, so every recharge, every buyGoods call and every
     * payment-param result carries zone "1".
     */
    private String zoneId = "1";


    private static MsYsdkLogic instance;
    private Handler mainHandler;
    /**
     * Starts as LOGIN_VIEW. initChannelParam can overwrite it from the channel JSON, and
     * parseLoginType can overwrite it from a login uri; the value then stays for later logins.
     */
    private String loginViewType = "3";
    /**
     * False until initChannelParam reads it. When true, the login panel also offers the Phone
     * platform.
     */
    private boolean showPhoneLogin;

    /**
     * These four values are what login's switch compares loginViewType against; any other string
     * falls to auto login.
     */
    public static final String LOGIN_WX = "1";
    public static final String LOGIN_QQ = "2";
    public static final String LOGIN_VIEW = "3";
    public static final String LOGIN_PHONE = "4";

    //协议授权后保存的key-value
    public static final String AGREEMENT_VERSION_VALUE = "agreement_version_value";

    //支付方式
    private String channelIdentifier = "YSDK";

    /**
     * Turns YSDK login notifications into results on loginCallBack. The login panel's success and
     * close callbacks call OnLoginNotify directly, so both paths use the same flag mapping.
     */
    private UserListener mYsdkUserListener = new UserListener() {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            MSLog.i(TAG, "OnLoginNotify called flag:" + ret.flag);
            switch (ret.flag) {
                case 0:
                    MSLog.i(TAG, "OnLoginNotify flag Succ ret:" + ret.toString());
                    //保存YSDK返回的用户信息
                    final UserLoginRet loginRecord = new UserLoginRet();
                    YSDKApi.getLoginRecord(loginRecord);
                    if (loginRecord.ret != 0) {
                        MSLog.e(TAG, "YSDK UserLogin error!!!");
                        loginLedouSdkError(-13003, "Ysdk Account Login Failed");
                        YSDKApi.logout();
                        return;
                    }

                    String loginFlag = "";
                    String openid = "";
                    String openKey = "";
                    // object is posted to the server and holds pf and pfkey; data, built below,
                    // goes to the caller and only carries openid, openkey and loginFlag inside
                    // custom.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("openid", ret.open_id);
                        object.put("pf", ret.pf);
                        object.put("pfkey", ret.pf_key);
                        object.put("loginType", channelIdentifier);
                        // 1:QQ 2:微信 9:手机
                        if (ret.platform == 1) {
                            object.put("loginFlag", "QQ");
                            loginFlag = "QQ";
                            // For QQ, the openkey sent to the server is the pay token, while
                            // openKey for the caller is the access token. WX and PHONE use the
                            // access token in both places.
                            object.put("openkey", ret.getPayToken());
                            openid = ret.open_id;
                            openKey = ret.getAccessToken();
                        } else if (ret.platform == 2) {
                            object.put("loginFlag", "WX");
                            loginFlag = "WX";
                            object.put("openkey", ret.getAccessToken());
                            openid = ret.open_id;
                            openKey = ret.getAccessToken();
                        } else if (ret.platform == 9) {
                            object.put("loginFlag", "PHONE");
                            loginFlag = "PHONE";
                            object.put("openkey", ret.getAccessToken());
                            openid = ret.open_id;
                            openKey = ret.getAccessToken();
                        } else {
                            MSLog.e(TAG, "UserLogin platform is error!!!");
                            loginLedouSdkError(-13003, "Ysdk Account Login Failed");
                            YSDKApi.logout();
                            return;
                        }
                        // The server notice is posted before the caller is answered, and its
                        // response is not awaited or read.
                        noticeYsdkLoginUpdate(object);
                        final JSONObject data = new JSONObject();
                        final JSONObject custom = new JSONObject();
                        // If building data throws a JSONException, it is only printed, and the
                        // callback below still runs with whatever data holds.
                        try {
                            custom.put("openid", openid);
                            custom.put("openkey", openKey);
                            custom.put("loginFlag", loginFlag);
                            data.put("loginType", channelIdentifier);
                            data.put("custom", custom);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // When no login is pending, for example on a second notification, the
                        // record is still posted to the server but nobody is called back.
                        if (loginCallBack != null) {
                            MSLog.d(TAG, "UserLogin success!");
                            loginCallBack.onSuccess("login success", data);
                            loginCallBack = null;
                        }
                        // Starts anti-addiction tracking only after the caller has been told about
                        // the login. Any exception in this block is only logged.
                        YSDKApi.setAntiAddictGameStart();
                    } catch (Exception e) {
                        MSLog.e(TAG, e.getMessage());
                    }
                    break;
                // Flag 3103 only logs and shows a long toast; it does not touch loginCallBack.
                case 3103:
                    MSLog.i(TAG, "您的账号没有进行实名认证，请实名认证后重试");
                    ToastUtils.showLong("您的账号没有进行实名认证，请实名认证后重试");
                    break;
                // Flag 3105 logs out of YSDK and also out of the host channel through
                // MsChannelProvider.
                case 3105:
                    MSLog.i(TAG, "Login_User_Logout");
                    YSDKApi.logout();
                    MsChannelProvider.logout();
                    break;
                // The remaining flags map to host error codes: cancel or refuse flags give -13001,
                // missing or outdated client apps give -12002, flag 1002 gives -13003, flag 1003
                // gives -11001, and the others give -14003.
                case 3100:
                    loginLedouSdkError(-14003, "您尚未登录或者之前的登录已过期，请重试");
                    break;
                case 3101:
                    loginLedouSdkError(-14003, "您的账号没有进行实名认证，请实名认证后重试");
                    break;
                case 9000:
                    loginLedouSdkError(-14003, "手机登录失败，请重试");
                    break;
                case 10002:
                case 9001:
                case 1001:
                    loginLedouSdkError(-13001, "用户取消授权，请重试");
                    break;
                case 1002:
                    loginLedouSdkError(-13003, "QQ登录失败，请重试");
                    break;
                case 1003:
                    loginLedouSdkError(-11001, "QQ登录异常，请重试");
                    break;
                case 1004:
                    loginLedouSdkError(-12002, "手机未安装手Q，请安装后重试");
                    break;
                case 1005:
                    loginLedouSdkError(-12002, "手机手Q版本太低，请升级后重试");
                    break;
                case 2000:
                    loginLedouSdkError(-12002, "手机未安装微信，请安装后重试");
                    break;
                case 2001:
                    loginLedouSdkError(-12002, "手机微信版本太低，请升级后重试");
                    break;
                case 2002:
                    loginLedouSdkError(-13001, "用户取消授权，请重试");
                    break;
                case 2003:
                    loginLedouSdkError(-13001, "用户拒绝了授权，请重试");
                    break;
                case 2004:
                    loginLedouSdkError(-14003, "微信登录失败，请重试");
                    break;
                // Any flag not listed above fails the pending login with -14003.
                default:
                    loginLedouSdkError(-14003, "登陆失败");
                    break;
            }

        }

        // 监听所有游戏唤醒时请求的消息(包括游戏启动, 第三方拉起游戏简称拉端, Openapi接口的唤醒回调 ...)
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            // Every flag except 3302 ends in YSDKApi.logout(), so 3303, 3301 and unknown flags
            // differ only in their log text.
            MSLog.i(TAG, "OnWakeupNotify--" + ret.flag + ret.msg);
            if (3302 == ret.flag) {
                //拉起的是YSDK的登录，登录结果在OnLoginNotify()中回调
                MSLog.i(TAG, "用拉起的账号登录，登录结果在OnLoginNotify()中回调");
            } else if (ret.flag == 3303) {
                MSLog.i(TAG, "diff account");
                YSDKApi.logout();
            } else if (ret.flag == 3301) {
                MSLog.i(TAG, "need login");
                YSDKApi.logout();
            } else {
                MSLog.i(TAG, "logout");
                YSDKApi.logout();
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Relation results are only logged.
            MSLog.i(TAG, "OnRelationNotify UserRelationRet-->" + ret);

        }
    };
    /**
     * Crash reports get no extra message (null) and an empty byte array as extra data.
     */
    private BuglyListener mYsdkBuglyListener = new BuglyListener() {

        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            return new byte[0];
        }
    };
    /**
     * Only logs limit events. The login panel's anti-addiction callbacks pass their results
     * through to these methods.
     */
    private AntiAddictListener antiAddictListener = new AntiAddictListener() {
        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            MSLog.d(TAG, "onLoginLimitNotify ret:" + ret);
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            MSLog.d(TAG, "onTimeLimitNotify ret:" + ret);
        }
    };

    private MsYsdkLogic() {
        // Logs the fixed SDK_VERSION once, when the single instance is built.
        MSLog.i(TAG, "channelSDK_ysdk_version ==> " + SDK_VERSION);
    }

    static MsYsdkLogic getInstance() {
        // Creates the instance on the first call and returns that same object afterwards; there is
        // no locking around the check.
        if (instance == null) {
            instance = new MsYsdkLogic();
        }
        return instance;
    }

    /**
     * 判断是否勾选隐私协议
     *
     * @return true：已授权，false：未授权
     */
    public static boolean isCheckProtocal() {
        try {
            // A missing key reads as "0", so agreement counts only when a stored value is neither
            // empty nor "0". Any exception from SPUtils gives false.
            String agreementVersion = SPUtils.getInstance()
                    .getString(AGREEMENT_VERSION_VALUE,
                            "0");// 获取协议是否被勾选
            return !TextUtils.isEmpty(agreementVersion) && !"0".equals(agreementVersion);
        } catch (Exception e) {
            MSLog.i(TAG, "isCheckProtocal e:" + e.getMessage());
        }
        return false;
    }

    /**
     * 初始化YSDKApi  onCreated
     *
     * @param activity 游戏上下文
     */
    void onCreate(Activity activity) {
        MSLog.d(TAG, "onCreated " + activity);
        // Without agreement, YSDK is not initialized, the listeners are not registered and
        // activity stays unset; noticeYsdkLoginUpdate later passes activity to MsRequest.
        if (!isCheckProtocal()) {
            MSLog.i(TAG, "YSDKApi cannot init, because privacy agreement unauthorized");
            return;
        }
        try {
            this.activity = activity;
            // Init runs before the three listeners are registered. An exception here is logged,
            // and any listeners not yet set stay unregistered.
            YSDKApi.init();
            YSDKApi.setUserListener(mYsdkUserListener);
            YSDKApi.setBuglyListener(mYsdkBuglyListener);
            YSDKApi.setAntiAddictListener(antiAddictListener);
        } catch (Exception e) {
            MSLog.i(TAG, "YSDKApi.onCreate  error");
        }
    }

    /**
     * @return 返回 主线程的 Handler
     */
    private Handler mainHandler() {
        // Builds a Handler on the main looper the first time it is needed. init, login, pay and
        // logout all post their YSDK calls through it.
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    //初始化YSDK渠道的参数
    private void initChannelParam() {

        // Both values are read synchronously from the router and cast to String.
        String channelParam = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getChannelSdkParam", new HashMap<String, Object>());
        //获取支付方式
        channelIdentifier = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getChannelIdentifier", new HashMap<String, Object>());
        //解析渠道参数
        try {
            // A missing key or wrong type throws at the first failing getter. For example, with
            // {"loginViewType":"1"}, loginViewType becomes "1", getBoolean throws, showPhoneLogin
            // keeps its old value and the error is only logged.
            JSONObject jsonObject = new JSONObject(channelParam);
            loginViewType = jsonObject.getString("loginViewType");
            showPhoneLogin = jsonObject.getBoolean("showPhoneLogin");
            MSLog.i(TAG, "loginViewType: " + loginViewType + ", showPhoneLogin: " + showPhoneLogin);
        } catch (JSONException e) {
            e.printStackTrace();
            MSLog.i(TAG, "ysdk init channel param error");
        }

        MSLog.i(TAG, "channelParam:" + channelParam);
    }

    //初始化YSDK
    void initSDK(final SDKRouterCallBack callBack) {
        // Runs on the main thread. A JSONException is handled inside initChannelParam, so only
        // other exceptions, such as a failed String cast, reach onFail with -12001.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    //初始化YSDK参数
                    initChannelParam();
                    callBack.onSuccess("yingyongbao channel sdk init success", null);
                } catch (Exception e) {
                    MSLog.i(TAG, "initSDK:" + e.getMessage());
                    callBack.onFail(-12001, "yingyongbao channel sdk init fail", null);
                }
            }
        });
    }

    private void parseLoginType(Uri uri) {
        // A non-empty channelLoginType overrides loginViewType. For example, channelLoginType=2
        // makes this and later logins open QQ login directly. A failure such as a null uri is only
        // logged, and the previous type is kept.
        try {
            //登录方式(可选) 1:微信界面登录 2:QQ界面登录 3: MSDK面板登录 4:手机登录
            String channelLoginType = StringUtils.getVaildString(uri.getQueryParameter("channelLoginType"));
            if (!TextUtils.isEmpty(channelLoginType))
                loginViewType = channelLoginType;
            MSLog.i(TAG, " --loginViewType- " + loginViewType);
        } catch (Exception e) {
            MSLog.i(TAG, " --- " + e.getMessage());
        }
    }

    //渠道登录
    void login(final Context context, Uri uri, SDKRouterCallBack loginCallBack) {
        // Stored before posting, so a new login replaces any earlier callback that has not been
        // answered yet.
        this.loginCallBack = loginCallBack;
        //解析登录方式
        parseLoginType(uri);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Reads the login record on the main thread just before choosing a mode; None
                // means there is no valid stored login.
                ePlatform platform = getPlatform();
                MSLog.d(TAG, "loginViewType-->" + loginViewType + ", platform-->" + platform.name());
                // A string switch. For example, "3" with a stored QQ record calls autoLogin, while
                // "3" with no record shows the panel; an unknown value such as "5" goes to
                // autoLogin.
                switch (loginViewType) {
                    case LOGIN_QQ://直接弹出QQ登录
                        MSLog.d(TAG, "qq login");
                        YSDKApi.login(ePlatform.QQ);
                        break;
                    case LOGIN_WX://直接弹出微信登录
                        MSLog.d(TAG, "wx login");
                        YSDKApi.login(ePlatform.WX);
                        break;
                    case LOGIN_VIEW://已有登录记录时自动登录，否则弹出登录面板
                        if (platform != ePlatform.None) {
                            YSDKApi.autoLogin();
                        } else {
                            showLoginView(context);
                        }
                        break;
                    case LOGIN_PHONE:
                        MSLog.d(TAG, "phone login");
                        YSDKApi.login(ePlatform.Phone);
                        break;
                    default:
                        MSLog.d(TAG, "auto login");
                        YSDKApi.autoLogin();
                        break;
                }
            }
        });
    }

    private void showLoginView(final Context context) {
        // context must be an Activity, because the cast below uses its class name for the coupon
        // view. The platform list is QQ and WX, plus Phone when showPhoneLogin is set.
        ePlatform[] loginPlatforms = showPhoneLogin
                ? new ePlatform[]{ePlatform.QQ, ePlatform.WX, ePlatform.Phone}
                : new ePlatform[]{ePlatform.QQ, ePlatform.WX};
        MSLog.d(TAG, "面板 login");
        YSDKApi.loginWithUi(new YsdkLoginConfig.Builder()
                .configPhoneLoginPlatform(showPhoneLogin)
                .configCouponViewShownInActivityClassName(((Activity) context).getClass().getName())
                .configYsdkAutoLogin(true)
                .configSkipYsdkAntiAddiction(false)
                .configYsdkAntiAddictionDialog(true)
                .configLoginPlatform(loginPlatforms)
                .create(), new IYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller) {
                MSLog.d(TAG, "onYsdkLoginSuccess: " + ret);
                // The result goes through the shared login handling first, and only then is the
                // panel told that the game accepted the login.
                mYsdkUserListener.OnLoginNotify(ret);
                controller.onGameLoginSuccess();
            }

            @Override
            public boolean onYsdkLoginFail(UserLoginRet ret) {
                MSLog.d(TAG, "onYsdkLoginFail: " + ret);
                // Failures are only logged here, and false is returned in every case.
                return false;
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet ret) {
                MSLog.d(TAG, "onYsdkLoginKickOut: " + ret);
                // Being kicked out logs the user out of the host channel.
                MsChannelProvider.logout();
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet ret) {
                MSLog.d(TAG, "onYsdkLoginUiClose: " + ret);
                // A panel close is handled like a notification, so its flag decides the outcome;
                // for example, an unlisted flag fails the pending login with -14003.
                mYsdkUserListener.OnLoginNotify(ret);
            }

            @Override
            public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
                MSLog.d(TAG, "onAntiAddictionLoginLimit: " + ret);
                antiAddictListener.onLoginLimitNotify(ret);
            }

            @Override
            public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
                MSLog.d(TAG, "onAntiAddictionTimeLimit: " + ret);
                antiAddictListener.onTimeLimitNotify(ret);
            }
        });
    }

    private ePlatform getPlatform() {
        final UserLoginRet loginRecord = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRecord);
        // Here the record's flag is checked, while OnLoginNotify checks ret. Only flag 0 maps the
        // stored platform to an enum; anything else gives None.
        if (0 == loginRecord.flag) {
            return ePlatform.getEnum(loginRecord.platform);
        }
        return ePlatform.None;
    }

    //通知登录服登录结果
    private void noticeYsdkLoginUpdate(JSONObject loginParams) {
        // The notice URL is the router's host followed by a fixed path. The JSON is posted with a
        // null callback, so the reply is ignored.
        String serverHost = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getMsHost", null);
        String url = serverHost + "/ms-payment/sdk_/order-api/noticeYsdkLoginUpdate";
        MsRequest.post(activity, url, loginParams.toString(), null);
    }

    //提供支付接口参数
    void getPaymentParam(Context context, Uri uri, SDKRouterCallBack callBack) {
        JSONObject obj = new JSONObject();
        try {
            UserLoginRet loginRet = new UserLoginRet();
            // getLoginRecord's return value is used as the platform. 7 adds only ysdkUserType
            // "guest"; values other than 1, 2, 7 or 9 add neither loginFlag nor openkey; zoneid is
            // always added.
            int platform_login = YSDKApi.getLoginRecord(loginRet);
            obj.put("openid", loginRet.open_id);
            obj.put("pf", loginRet.pf);
            obj.put("pfkey", loginRet.pf_key);
            obj.put("loginType", channelIdentifier);
            // 1:QQ 2:微信 7:游客 9:手机
            if (platform_login == 1) {
                obj.put("loginFlag", "QQ");
                obj.put("openkey", loginRet.getPayToken());
                obj.put("ysdkUserType", "qq");
            } else if (platform_login == 2) {
                obj.put("loginFlag", "WX");
                obj.put("openkey", loginRet.getAccessToken());
                obj.put("ysdkUserType", "wx");
            } else if (platform_login == 7) {
                obj.put("ysdkUserType", "guest");
            } else if (platform_login == 9) {
                obj.put("loginFlag", "PHONE");
                obj.put("openkey", loginRet.getAccessToken());
                obj.put("ysdkUserType", "phone");
            }
            obj.put("zoneid", zoneId);
            callBack.onSuccess(channelIdentifier, obj);
        } catch (Exception e) {
            // On an exception the caller still receives obj, filled up to the step that threw.
            callBack.onFail(-11001, channelIdentifier, obj);
        }
    }


    //充值逻辑---调用YSDK的支付接口
    void pay(Context context, Uri uri, SDKRouterCallBack callBack) {
        // A substring test: for example, "YSDK" goes to payByPrice, while any identifier
        // containing "CASUAL" goes to payByProduct.
        if (channelIdentifier.contains("CASUAL")) {
            payByProduct(context, uri, callBack);
        } else {
            payByPrice(context, uri, callBack);
        }
    }


    //充值逻辑---调用YSDK的支付接口
    void payByPrice(final Context context, Uri uri, final SDKRouterCallBack callBack) {
        // The listener answers this call's callBack and orderNo, even when another payment starts
        // before YSDK notifies.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // context must be an Activity, because of this cast and the icon lookup below.
                final Activity payActivity = (Activity) context;
                final float price;
                final int rate;
                // If productResponseList is present, the price is the parsed amount of that
                // product; otherwise it is taken from pay_price.
                String jsonProductsString = uri.getQueryParameter("productResponseList");
                try {
                    if (jsonProductsString == null) {
                        String productPrice = uri.getQueryParameter("pay_price");
                        productPrice = StringUtils.getVaildString(productPrice);
                        price = Float.parseFloat(productPrice);
                    } else {
                        price = Float.parseFloat(ProductResponse.createFromString(jsonProductsString).getAmount());
                    }
                    String orderNo = uri.getQueryParameter("orderNo");
                    // The shared orderId field is written here. If any parse in this block fails,
                    // payLedouSdkError receives orderId as it stands at that moment.
                    orderId = StringUtils.getVaildString(orderNo);
                    String gameRate = uri.getQueryParameter("gameCurrencyRate");
                    String gameCurrencyRate = StringUtils.getVaildString(gameRate);
                    rate = Integer.parseInt(gameCurrencyRate);
                } catch (Exception e) {
                    payLedouSdkError(callBack, orderId);
                    return;
                }
                // The local copy captured by the listener below, so that later writes to orderId
                // do not change which order this payment reports.
                String orderNo = orderId;
                // Zero or negative prices never reach YSDK and go straight to the error callback.
                if (price > 0) {
                    // The amount is price times rate, truncated toward zero. For example, 6.0 × 10
                    // gives 60 and 0.99 × 10 gives 9.
                    int priceTemp = (int) (price * rate);
                    MSLog.i(TAG, "price:" + priceTemp);
                    try {
                        // The app's launcher icon is turned into JPEG bytes for the recharge call,
                        // and the conversion time is logged.
                        Drawable icon = payActivity.getPackageManager().getApplicationIcon(payActivity.getPackageName());
                        long timeA = System.currentTimeMillis();
                        byte[] iconBytes = drawable2byte(icon);
                        long timeB = System.currentTimeMillis();
                        MSLog.i(TAG, "bTIMe:" + timeA + " cTime:" + timeB + " 耗时：" + (timeB - timeA));
                        YSDKApi.recharge(zoneId, String.valueOf(priceTemp), false, iconBytes, orderNo, new PayListener() {
                            @Override
                            public void OnPayNotify(PayRet ret) {
                                MSLog.i(TAG, ret.toString());
                                // With ret 0, payState 0 succeeds, 2 fails, 1 and -1 cancel, and
                                // any other state sends no callback. Otherwise flag 3100 fails and
                                // also logs out of YSDK, 4001 cancels, and every other flag fails.
                                if (ret.ret == 0) {
                                    switch (ret.payState) {
                                        case 0:
                                            payLedouSdkSuccess(callBack, orderNo);
                                            break;
                                        case 2:
                                            MSLog.i(TAG, ret.toString());
                                            payLedouSdkError(callBack, orderNo);
                                            break;
                                        case 1:
                                        case -1:
                                            MSLog.i(TAG, ret.toString());
                                            payLedouSdkCancel(callBack, orderNo);
                                            break;
                                        default:
                                            break;
                                    }
                                } else { // 支付发生错误
                                    switch (ret.flag) {
                                        case 3100:
                                            MSLog.i(TAG, ret.toString());
                                            payLedouSdkError(callBack, orderNo);
                                            YSDKApi.logout();
                                            break;
                                        case 4001:
                                            MSLog.i(TAG, ret.toString());
                                            payLedouSdkCancel(callBack, orderNo);
                                            break;
                                        case 4002:
                                            MSLog.i(TAG, ret.toString());
                                            payLedouSdkError(callBack, orderNo);
                                            break;
                                        default:
                                            MSLog.i(TAG, ret.toString());
                                            payLedouSdkError(callBack, orderNo);
                                            break;
                                    }
                                }
                            }

                        });
                    } catch (PackageManager.NameNotFoundException e2) {
                        // Only a missing package is caught here.
                        payLedouSdkError(callBack, orderId);
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    MSLog.i(TAG, "人家才不会倒贴呢！！");
                    payLedouSdkError(callBack, orderId);
                }
            }
        });
    }

    //充值逻辑---调用YSDK的商品支付接口
    void payByProduct(final Context context, Uri uri, final SDKRouterCallBack callBack) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                final Activity payActivity = (Activity) context;
                // This path has no price check: url_params is passed to buyGoods as given, after
                // getVaildString.
                final String urlParams;
                try {
                    String orderNo = uri.getQueryParameter("orderNo");
                    orderId = StringUtils.getVaildString(orderNo);
                    String params = uri.getQueryParameter("url_params");
                    urlParams = StringUtils.getVaildString(params);
                } catch (Exception e) {
                    payLedouSdkError(callBack, orderId);
                    return;
                }
                String orderNo = orderId;
                try {
                    Drawable icon = payActivity.getPackageManager().getApplicationIcon(payActivity.getPackageName());
                    long timeA = System.currentTimeMillis();
                    byte[] iconBytes = drawable2byte(icon);
                    long timeB = System.currentTimeMillis();
                    MSLog.i(TAG, "bTIMe:" + timeA + " cTime:" + timeB + " 耗时：" + (timeB - timeA));
                    // buyGoods reads the orderId field at call time. Nothing runs on the main
                    // thread in between, so it still equals orderNo.
                    YSDKApi.buyGoods(zoneId, urlParams, iconBytes, orderId, new PayListener() {
                        @Override
                        public void OnPayNotify(PayRet ret) {
                            MSLog.i(TAG, ret.toString());
                            if (ret.ret == 0) {
                                // Uses the same payState and flag mapping as payByPrice, so both
                                // payment paths report the same outcomes to the caller.
                                switch (ret.payState) {
                                    case 0:
                                        payLedouSdkSuccess(callBack, orderNo);

                                        break;
                                    case 2:
                                        MSLog.i(TAG, ret.toString());
                                        payLedouSdkError(callBack, orderNo);
                                        break;
                                    case 1:
                                    case -1:
                                        MSLog.i(TAG, ret.toString());
                                        payLedouSdkCancel(callBack, orderNo);
                                        break;
                                    default:
                                        break;
                                }
                            } else { // 支付发生错误
                                switch (ret.flag) {
                                    case 3100:
                                        MSLog.i(TAG, ret.toString());
                                        payLedouSdkError(callBack, orderNo);
                                        YSDKApi.logout();
                                        break;
                                    case 4001:
                                        MSLog.i(TAG, ret.toString());
                                        payLedouSdkCancel(callBack, orderNo);
                                        break;
                                    case 4002:
                                        MSLog.i(TAG, ret.toString());
                                        payLedouSdkError(callBack, orderNo);
                                        break;
                                    default:
                                        MSLog.i(TAG, ret.toString());
                                        payLedouSdkError(callBack, orderNo);
                                        break;
                                }
                            }
                        }
                    });
                } catch (PackageManager.NameNotFoundException e2) {
                    payLedouSdkError(callBack, orderId);
                    e2.printStackTrace();
                    return;
                }
            }
        });
    }

    //登出
    void logout(final Context context, Uri uri, final SDKRouterCallBack callBack) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // onSuccess is sent once YSDKApi.logout returns; an exception instead gives
                    // onFail with -11001.
                    YSDKApi.logout();
                    callBack.onSuccess("logout success", null);
                } catch (Exception e) {
                    MSLog.i(TAG, "ysdk logout error");
                    callBack.onFail(-11001, "ysdk logout error", null);
                }
            }
        });
    }

    //把onActivityResult转给YSDK
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        MSLog.i(TAG, "onActivityResult");
        // Forwarded unchanged so YSDK can finish login or payment flows that return to the
        // activity.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    //登录回调接口有状态码需要封装
    void loginLedouSdkError(int code, String msg) {
        // Answers the pending login once, with a new Object() as data, then clears the field;
        // calls made with no pending login do nothing.
        if (loginCallBack != null) {
            loginCallBack.onFail(code, msg, new Object());
            loginCallBack = null;
        }
    }

    //支付回调接口有状态码需要封装
    void payLedouSdkSuccess(SDKRouterCallBack callback, String orderNo) {
        // The three payment helpers pass orderNo as data and skip a null callback. Failure uses
        // -15008 and cancel uses -15006.
        if (callback != null)
            callback.onSuccess("OK", orderNo);
    }

    void payLedouSdkError(SDKRouterCallBack callback, String orderNo) {
        if (callback != null)
            callback.onFail(-15008, "pay failed", orderNo);
    }

    void payLedouSdkCancel(SDKRouterCallBack callback, String orderNo) {
        if (callback != null)
            callback.onFail(-15006, "Payment cancelled", orderNo);
    }

    //图片转二进制
    private byte[] drawable2byte(Drawable drawable) {
        // Draws the drawable into a bitmap, shrinks it in compressImage, then encodes the result
        // as JPEG at quality 100.
        Bitmap bitmap = drawableToBitmap(drawable);
        return bitmap2Bytes(bitmap);
    }

    //bitmap转二进制
    private byte[] bitmap2Bytes(Bitmap bitmap) {
        int options = 100;//压缩质量， 0为 劣质
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes at full quality an image that compressImage already decoded from a JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        return baos.toByteArray();
    }

    //按大小压缩  最小质量 为劣质， 是否最小质量时未必只有100k
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;//压缩质量， 0为 劣质
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Sizes are counted in whole KB, so 100.9 KB stops the loop while 150 KB continues. The
        // first pass inside the loop repeats quality 100; later passes use 80, 60 and so on.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 20;//每次都减少20
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The last encoded bytes are decoded back into a new Bitmap for bitmap2Bytes.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    //drawable转bitmap
    private Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap uses the drawable's intrinsic size: ARGB_4444 when the drawable is not
        // opaque, and RGB_565 when it is.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        //对图片进行压缩
        bitmap = compressImage(bitmap);
        return bitmap;
    }

    /**
     * 权限申请成功回调
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results to the shared PermissionManager.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 上报用户角色信息
     * @param context
     * @param uri
     * @param callBack
     */
    public void reportRoleInfo(Context context, Uri uri, SDKRouterCallBack callBack) {
        try {
            // data_stat_type 2 reports with the current time, while 1 and 0 report with -1; any
            // other type reports nothing. Any number that fails to parse, such as the type, level
            // or creation time, is only printed and nothing is reported.
            int reportTypeId = Integer.parseInt(StringUtils.getVaildString(uri.getQueryParameter("data_stat_type")));
            String roleId = StringUtils.getVaildString(uri.getQueryParameter("data_role_id"));//角色ID

            String roleName = StringUtils.getVaildString(uri.getQueryParameter("data_role_name"));//角色名

            String roleLv = StringUtils.getVaildString(uri.getQueryParameter("data_role_level"));//角色等级

            String serverId = StringUtils.getVaildString(uri.getQueryParameter("data_zone_id"));//服务器ID

            String serverName = StringUtils.getVaildString(uri.getQueryParameter("data_zone_name"));//服务器名

            String roleCreateTime = StringUtils.getVaildString(uri.getQueryParameter("data_role_create_time"));//角色创建时间

            if (reportTypeId == 2) {
                // The level and creation time go to YSDK as longs; for example, data_role_level
                // "35" becomes 35L.
                YSDKApi.reportGameRoleInfo(serverId, serverName, // 游戏服ID，游戏服名称
                        roleId, roleName, // 角色ID, 角色名称
                        Long.parseLong(roleCreateTime), // 角色创建时间
                        Long.parseLong(roleLv), // 角色等级
                        System.currentTimeMillis(),
                        null
                );
            } else if (reportTypeId == 1 || reportTypeId == 0) {
                YSDKApi.reportGameRoleInfo(serverId, serverName, // 游戏服ID，游戏服名称
                        roleId, roleName, // 角色ID, 角色名称
                        Long.parseLong(roleCreateTime), // 角色创建时间
                        Long.parseLong(roleLv), // 角色等级
                        -1,
                        null
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
