/*
 * Checks that the share routes dispatch as the game calls them, in a Robolectric activity. Each
 * WeChat share route comes back with the WeChat plugin's refused code, and scene names select the
 * route or fail with fixed codes. A WeChat reply reaches only the share that is waiting, and only
 * once. The WeChat plugin logs its init only for the SDK-ready message.
 */
package com.ms.sdk.plugin.share;

import static com.ixretor.TestSupport.call;
import static com.ixretor.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.ixretor.EmptyActivity;
import com.ixretor.TestSupport.Result;
import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.plugin.share.wechat.MsWechatApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** Share routing and the WeChat share plugin as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * JUnit creates a new test instance for each method, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();

    /**
     * Asserts that the failure code is the WeChat plugin's refused code and that it is not the
     * router's code.
     */
    private static void assertRefused(Result result) {
        assertEquals(Integer.valueOf(MsWechatApi.CODE_SEND_REFUSED), result.failCode);
    }

    @Test
    public void wechatSharesReachTheOpenSdkWhichFindsNoWechat() throws Exception {
        // Writes three bytes so that the image path names an existing, non-empty file.
        File image = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        Result result = call(activity, "share/shareImage", "scene", "wechatSession", "imagePath", image.getPath());
        assertRefused(result);
        assertEquals("wechat refused the image share", result.msg);
        // The title is not ASCII and the URL carries a query containing & and =, yet the share
        // still reaches WeChat and is refused there, not by the router.
        assertRefused(call(activity, "share/shareWebpage", "scene", "wechatTimeline",
                "webpageUrl", "https://example.com/a?b=c&d=e", "title", "标题", "description", "d"));
        assertRefused(call(activity, "share/shareMiniProgram", "scene", "wechatSession", "webpageUrl",
                "https://example.com", "userName", "gh_1", "path", "pages/index", "title", "t"));
        assertRefused(call(activity, "share/launchminiProgram", "userName", "gh_1", "path", "pages/index"));
    }

    @Test
    public void sceneRules() {
        // An unknown scene has no route at all, so the router answers and the share plugin does
        // not.
        assertEquals(Integer.valueOf(SDKRouter.CODE_NO_ROUTE), call(activity, "share/shareImage", "scene", "qqFriend").failCode);
        assertEquals(Integer.valueOf(-11005), call(activity, "share/shareImage", "scene", "wechat").failCode);
        // A call with no scene gets a different code from a call whose scene is wrong.
        assertEquals(Integer.valueOf(-11001), call(activity, "share/shareImage").failCode);
        assertEquals(Integer.valueOf(-11005), call(activity, "share/shareVedio", "scene", "wechatSession").failCode);
        // The same scene gives different answers for different share kinds: douyin finds no video
        // route but is refused by the webpage rule below.
        assertEquals(Integer.valueOf(SDKRouter.CODE_NO_ROUTE), call(activity, "share/shareVedio", "scene", "douyin").failCode);
        // the IM variants only, for a webpage
        assertEquals(Integer.valueOf(-11005), call(activity, "share/shareWebpage", "scene", "douyin").failCode);
        // a value holding its own unencoded "=" is forwarded whole
        ShareHelper.shareWebpage(activity, Uri.parse("msldsdk://share/shareWebpage?scene=wechatSession&webpageUrl=https://e.com/?a=b"), new Result());
        assertTrue(logs("MS-SDK:SDKRouter").stream().anyMatch(log -> log.contains("webpageUrl=https%3A%2F%2Fe.com%2F%3Fa%3Db")));
    }

    @Test
    public void isInstall() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appName", "wechat");
        // Neither app counts as installed in this test environment.
        assertEquals(false, MSLDSDK.syncAction(activity, "share/isInstall", params));
        params.put("appName", "line");
        assertEquals(false, MSLDSDK.syncAction(activity, "share/isInstall", params));
    }

    @Test
    public void wechatReplyGoesOnceToTheWaitingShare() {
        Result result = call(activity, "share/shareWebpage", "scene", "wechatSession", "webpageUrl", "https://example.com");
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        MsWechatApi.getInstance().onResp(resp);
        // A default Resp has errCode 0, which counts as success, so no fail code is set.
        assertNull(result.failCode);
        assertEquals(2, result.calls);

        result = call(activity, "share/shareWebpage", "scene", "wechatSession", "webpageUrl", "https://example.com");
        resp.errCode = -2;
        MsWechatApi.getInstance().onResp(resp);
        // The Resp's errCode -2 becomes the share's fail code unchanged.
        assertEquals(Integer.valueOf(-2), result.failCode);
        MsWechatApi.getInstance().onResp(resp);
        // A second reply finds no share waiting, so the call count stays at 2.
        assertEquals(2, result.calls);
    }

    @Test
    public void onlyTheReadyMessageInitsWechat() {
        // The init line is already logged before the test sends anything, so init ran during
        // setup.
        assertTrue(logs("d5g-MsWechatApi").contains("init wx0000000000000000"));
        // Clearing the log means the later checks count only new lines.
        ShadowLog.clear();
        MsldNotifyListener.get().broadcast(new MsldMessage(4098));
        assertTrue(logs("d5g-MsWechatApi").isEmpty());
        MsldNotifyListener.get().broadcast(new MsldMessage(MSLDSDK.MSG_SDK_READY));
        // Exactly one new line, so the ready message runs init once.
        assertEquals(1, logs("d5g-MsWechatApi").size());
    }
}
