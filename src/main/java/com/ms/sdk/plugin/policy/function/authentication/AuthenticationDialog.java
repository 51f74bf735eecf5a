/*
 * Shows a non-cancelable real-name verification dialog that collects a name and an ID number and
 * hands every user action to an AuthenticationPresenter. beginTask builds the views, shows the
 * dialog and only then creates the presenter. The presenter later reads the fields through getName
 * and getIDCard, and drives the loading bar, toasts and dismissal through this view's callbacks.
 * The start button turns clickable only while both fields hold text, and this is rechecked on
 * every edit.
 */
package com.ms.sdk.plugin.policy.function.authentication;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.base.view.loading.LoadingDialogUtil;
import com.ms.sdk.utils.ToastUtils;

/**
 * @category 实名校验页面
 */
public class AuthenticationDialog extends Dialog implements View.OnClickListener, IAuthenticationContract.IAuthenticationView {
    private static final String TAG = "d5g-AuthenticationDialog";

    /**
     * Kept for the presenter, the router lookup of the tip text and the loading bar, all of which
     * need the caller's context rather than the dialog's.
     */
    private Context mContext;
    /**
     * Null until beginTask runs, so onClick and niceClose rely on beginTask having been called
     * first.
     */
    private IAuthenticationContract.IAuthenticationPresenter mPresenter;

    private TextView tvTitle;
    private ImageButton ibBack;
    private ImageButton ibClose;

    private EditText etName;
    private EditText etIDCode;
    private TextView tvTip;
    private Button btnStartAuthentication;

    /**
     * The window feature must be requested here, before initView calls setContentView, or the
     * framework rejects it; the font scale is reset before any layout is inflated.
     */
    public AuthenticationDialog(Context context) {
        super(context, ResourceToolsUtils.getStyle("MsSdkStyleLoginDialog"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setResourcesConfig(context);
        mContext = context;
    }

    /**
     * Mutates the shared Resources of the given context, not just this dialog, so every later
     * layout from that context ignores the system font size; for example a fontScale of 1.3
     * becomes 1, and a scale already at 1 skips the update.
     */
    public static void setResourcesConfig(Context context) {
        Resources res = context.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null && config.fontScale != 1) {
                //设置正常字体
                config.fontScale = 1;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    /**
     * Button ids are looked up by resource name, and the three checks are independent, so a click
     * matches at most one of them; back and close are left to the presenter to decide.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceToolsUtils.getid("btn_authentication_start")){
            startAuthentication();
        }
        if (id == ResourceToolsUtils.getid("ib_banner_back")) {
            mPresenter.tryToBack();
        }
        if (id == ResourceToolsUtils.getid("ib_banner_close")) {
            mPresenter.tryToClose();
        }
    }

    private void startAuthentication(){
        mPresenter.startAuthentication();
    }

    /**
     * Order matters: views and listeners must exist before show, and the listener is set on the
     * presenter returned by start, so it replaces nothing set earlier.
     */
    public void beginTask(SDKRouterCallBack afterAuthCallBack){
        initView();
        show();
        mPresenter = new AuthenticationPresenter(mContext, this).start();
        mPresenter.setListener(afterAuthCallBack);
    }

    private void initView(){
        setContentView(ResourceToolsUtils.getLayout("ms_sdk_policy_ledou_ui_dialog_authentication"));
        // Back key and outside touches cannot dismiss the dialog, so closing only happens through
        // the presenter via the close button or niceClose.
        setCancelable(false);

        tvTip = findViewById(ResourceToolsUtils.getid("tv_authentication_tips"));
        tvTip.setMovementMethod(new ScrollingMovementMethod());
        // A null or empty result from the router leaves whatever text the layout defines.
        String tipContent = (String) SDKRouter.getInstance().syncAction(mContext, "onlineconfig/getRealNameContent", null);
        if (!TextUtils.isEmpty(tipContent)){
            tvTip.setText(tipContent);
        }

        tvTitle = findViewById(ResourceToolsUtils.getid("tv_banner_title"));
        tvTitle.setText(ResourceToolsUtils.getString("ms_sdk_policy_ledou_tv_verfied"));

        ibBack = findViewById(ResourceToolsUtils.getid("ib_banner_back"));
        ibClose = findViewById(ResourceToolsUtils.getid("ib_banner_close"));

        ibBack.setOnClickListener(this);
        ibClose.setOnClickListener(this);

        // The back button is registered for clicks but hidden, so only close is reachable from the
        // banner.
        ibBack.setVisibility(View.GONE);

        btnStartAuthentication = findViewById(ResourceToolsUtils.getid("btn_authentication_start"));
        btnStartAuthentication.setOnClickListener(this);

        etName = findViewById(ResourceToolsUtils.getid("tv_authentication_real_name"));
        etIDCode = findViewById(ResourceToolsUtils.getid("tv_authentication_id_card"));

        // Both watchers recheck the button on every change; until either field is edited, the
        // button keeps the state defined in the layout.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etIDCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The check does not trim, so a field holding only spaces counts as filled; for example name
     * "A" with an empty ID gives the disabled background and no clicks.
     */
    private void setButtonClickable(){
        // 姓名和身份证号都填写后才可点击
        String name = getName();
        String idcard = getIDCard();
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)){
            btnStartAuthentication.setClickable(false);
            btnStartAuthentication.setBackgroundResource(ResourceToolsUtils.getDrawable("ms_sdk_policy_ledou_ui_bg_btn_blue_disable"));
        }else{
            btnStartAuthentication.setClickable(true);
            btnStartAuthentication.setBackgroundResource(ResourceToolsUtils.getDrawable("ms_sdk_policy_ledou_ui_selector_btn_blue"));
        }
    }

    @Override
    public void dismissSelf() {
        dismiss();
    }

    /**
     * Routes an outside close request through the presenter, so it applies the same rules as the
     * close button instead of dismissing directly.
     */
    public void niceClose() {
        mPresenter.tryToClose();
    }

    @Override
    public void showLoadingBar() {
        LoadingDialogUtil.getInstance().showLoadingBar(mContext);
    }

    @Override
    public void closeLoadingBar() {
        LoadingDialogUtil.getInstance().closeLoadingBar();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Returns the raw untrimmed text; any validation of the name or ID format is left to the
     * caller.
     */
    @Override
    public String getName() {
        return etName.getText().toString();
    }

    @Override
    public String getIDCard() {
        return etIDCode.getText().toString();
    }
}
