package com.ms.sdk.plugin.policy.function.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixretor.R;
import com.ixretor.SkyNetBaseUnityActivity;
import com.ixretor.TestSupport;
import com.ixretor.TestSupport.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The real-name dialog in the started game, with the MS server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationDialogTest {
    /**
     * Each test gets a new Result, so calls and failCode start at 0 and null.
     */
    private final Result result = new Result();
    private AuthenticationDialog dialog;

    @Before
    public void open() throws Exception {
        // The server is started before the dialog so that submit has a host to reach. serverDown
        // then stops it.
        TestSupport.server();
        dialog = new AuthenticationDialog(Robolectric.buildActivity(SkyNetBaseUnityActivity.class).setup().get());
        dialog.beginTask(result);
    }

    private void submit(String name, String idCard) {
        ((EditText) dialog.findViewById(R.id.tv_authentication_real_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.tv_authentication_id_card)).setText(idCard);
        dialog.findViewById(R.id.btn_authentication_start).performClick();
    }

    private static boolean loading() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // The test treats any showing dialog newer than the real-name dialog as the loading
        // indicator.
        return !(latest instanceof AuthenticationDialog) && latest.isShowing();
    }

    @Test
    public void verifiedNameAndIdDismissAndCallBack() throws Exception {
        assertEquals("实名认证", ((TextView) dialog.findViewById(R.id.tv_banner_title)).getText().toString());
        // The banner hides its back button and shows its close button.
        assertEquals(View.GONE, dialog.findViewById(R.id.ib_banner_back).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ib_banner_close).getVisibility());
        assertFalse(((TextView) dialog.findViewById(R.id.tv_authentication_tips)).getText().toString().isEmpty());

        submit("张三", "11010519491231002X");
        // Submitting a valid pair opens the loading dialog at once.
        assertTrue(loading());
        TestSupport.await(() -> result.calls > 0);
        assertFalse(loading());
        // On verification the loading dialog and the real-name dialog both close, and the callback
        // reports success.
        assertFalse(dialog.isShowing());
        assertNull(result.failCode);
    }

    @Test
    public void emptyFieldAndRejectedId() throws Exception {
        submit("张三", "");
        // The empty ID is refused locally with a toast, and no loading dialog opens.
        assertEquals("请填写姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());

        submit("张三", "123");
        TestSupport.await(() -> "姓名或身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("姓名或身份证号有误", ShadowToast.getTextOfLatestToast());
        // A rejected ID keeps the dialog open and never calls back, so the user can retry.
        assertTrue(dialog.isShowing());
        assertEquals(0, result.calls);
    }

    @Test
    public void serverDown() throws Exception {
        TestSupport.stopServer();
        submit("张三", "11010519491231002X");
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A network failure shows a toast with the failure prefix and the error text. The loading
        // dialog closes and the real-name dialog stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("实名认证失败：network error"));
        assertFalse(loading());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closeCancels() {
        dialog.findViewById(R.id.ib_banner_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing dismisses the dialog and fails the task with CODE_CANCEL.
        assertEquals(Integer.valueOf(AuthenticationPresenter.CODE_CANCEL), result.failCode);
    }

    @Test
    public void editingSwitchesTheStartButton() {
        Button start = dialog.findViewById(R.id.btn_authentication_start);
        ((EditText) dialog.findViewById(R.id.tv_authentication_real_name)).setText("张三");
        // With only the name filled, start stays unclickable and shows the disabled background.
        assertFalse(start.isClickable());
        assertEquals(R.drawable.ms_sdk_policy_ledou_ui_bg_btn_blue_disable, shadowOf(start.getBackground()).getCreatedFromResId());
        ((EditText) dialog.findViewById(R.id.tv_authentication_id_card)).setText("1");
        // Once both fields have text, start becomes clickable and switches to the selector
        // background.
        assertTrue(start.isClickable());
        assertEquals(R.drawable.ms_sdk_policy_ledou_ui_selector_btn_blue, shadowOf(start.getBackground()).getCreatedFromResId());
    }
}
