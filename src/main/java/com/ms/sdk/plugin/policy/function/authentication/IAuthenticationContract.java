/*
 * Splits the real-name dialog into a view, which holds the input and shows feedback, and a
 * presenter, which holds the logic and calls only these view methods. start returns the presenter
 * itself, so it can be chained after construction.
 */
package com.ms.sdk.plugin.policy.function.authentication;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

/**
 * The real-name dialog and its presenter.
 */
public interface IAuthenticationContract {
    interface IAuthenticationView {
        void dismissSelf();

        void showLoadingBar();

        void closeLoadingBar();

        void showToast(String msg);

        String getName();

        String getIDCard();
    }

    interface IAuthenticationPresenter {
        IAuthenticationPresenter start();

        void setListener(SDKRouterCallBack listener);

        void startAuthentication();

        void tryToBack();

        void tryToClose();
    }
}
