/*
 * Takes the name and ID from the view and checks that both are non-empty. It posts them as JSON to
 * the host from coreData/getMsHost plus the real-name path, and shows a loading bar until
 * MsRequest answers on the main thread. Back and close both dismiss the view and report
 * CODE_CANCEL. setListener has to be called first, because both outcomes call mListener with no
 * null check.
 */
package com.ms.sdk.plugin.policy.function.authentication;

import android.content.Context;
import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the name and ID that the dialog holds to the MS server's real-name check. Code 0 in the
 * reply closes the dialog and tells the listener; any other reply shows its message.
 */
public class AuthenticationPresenter implements IAuthenticationContract.IAuthenticationPresenter {
    private static final String TAG = "d5g-AuthenticationPresenter";
    private static final String REAL_NAME_PATH = "/ms-user/sdk_/user-api/realNameAuth";
    /** The listener's failure code when the player leaves the dialog. */
    public static final int CODE_CANCEL = -16001;

    private final Context mContext;
    private final IAuthenticationContract.IAuthenticationView mView;
    private SDKRouterCallBack mListener;

    public AuthenticationPresenter(Context context, IAuthenticationContract.IAuthenticationView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public IAuthenticationContract.IAuthenticationPresenter start() {
        MSLog.i(TAG, "start");
        return this;
    }

    @Override
    public void setListener(SDKRouterCallBack listener) {
        mListener = listener;
    }

    @Override
    public void startAuthentication() {
        String name = mView.getName();
        String idCard = mView.getIDCard();
        // Input made only of spaces passes this test and is sent to the server.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            mView.showToast("请填写姓名和身份证号");
            return;
        }
        HashMap<String, String> body = new HashMap<>();
        body.put("realName", name);
        body.put("idCard", idCard);
        // Null params give a bare route Uri. If the route fails, host is null and the URL begins
        // with "null"; MsRequest then fails to connect and the player sees the failure toast.
        String host = (String) SDKRouter.getInstance().syncAction(mContext, "coreData/getMsHost", null);
        mView.showLoadingBar();
        MsRequest.post(mContext, host + REAL_NAME_PATH, new JSONObject(body).toString(), new SDKRouterCallBack() {
            @Override
            public void onSuccess(String code, Object data) {
                mView.closeLoadingBar();
                try {
                    // data is the raw body string. A body that is not a JSON object, or has no
                    // integer code, lands in the catch and is shown raw.
                    JSONObject reply = new JSONObject((String) data);
                    if (reply.getInt("code") == 0) {
                        mView.dismissSelf();
                        // The listener gets the server's msg and the whole reply object as data.
                        mListener.onSuccess(reply.optString("msg"), reply);
                    } else {
                        mView.showToast(reply.optString("msg"));
                    }
                } catch (JSONException e) {
                    mView.showToast("实名认证失败：" + data);
                }
            }

            @Override
            public void onFail(int code, String desc, Object data) {
                mView.closeLoadingBar();
                // Network errors arrive with a "network error" description, and HTTP errors with
                // the response body.
                mView.showToast("实名认证失败：" + desc);
            }
        });
    }

    @Override
    public void tryToBack() {
        // Back does exactly what close does.
        tryToClose();
    }

    @Override
    public void tryToClose() {
        mView.dismissSelf();
        mListener.onFail(CODE_CANCEL, "authentication cancelled", null);
    }
}
