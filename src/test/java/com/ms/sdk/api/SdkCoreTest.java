/*
 * Drives the SDK core the way the game does. TestSupport.call runs MSLDSDK.action and records the
 * outcome on a Result, while MSLDSDK.syncAction returns its value directly. The tests cover
 * reaching a route's provider, the answers for unknown routes and throwing providers, consent
 * storage, and the application's memory hooks releasing CacheMemoryUtils.
 */
package com.ms.sdk.api;

import static com.ixretor.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixretor.R;
import com.ixretor.TestSupport.Result;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.utils.CacheMemoryUtils;
import com.ms.sdk.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Routed calls, consent and the application hooks, through MSLDSDK as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void actionReachesTheProviderBehindTheRoute() {
        // An invalid scene proves that share/shareWebpage reached the share provider. The provider
        // rejects it with -11005 and its own error string, with no data.
        Result result = call(app, "share/shareWebpage", "scene", "bad");
        assertEquals(Integer.valueOf(-11005), result.failCode);
        assertEquals(app.getString(R.string.ms_sdk_share_scene_type_error), result.msg);
        assertNull(result.data);
    }

    @Test
    public void unknownRoutesAndFailingProviders() {
        // An unknown route returns null from syncAction, while the callback form reports
        // CODE_NO_ROUTE.
        assertNull(MSLDSDK.syncAction(app, "qqShare/isInstall", new HashMap<>()));
        assertEquals(Integer.valueOf(SDKRouter.CODE_NO_ROUTE), call(app, "qqShare/image").failCode);
        // share/isInstall has no callback form, and throws without appName
        assertEquals(Integer.valueOf(SDKRouter.CODE_ACTION_ERROR), call(app, "share/isInstall", "appName", "wechat").failCode);
        // With null params the synchronous form returns null instead of letting the provider's
        // exception escape.
        assertNull(MSLDSDK.syncAction(app, "share/isInstall", null));
    }

    @Test
    public void consentIsRecordedWithItsValueIntact() {
        // The version mixes spaces, &, =, +, % and non-ASCII text, which any URL encoding of the
        // route could alter. The stored value must match it exactly.
        String version = "1 & a=b 协议+%";
        Result result = call(app, "policy/agreeProtocol", "version", version);
        // The callback runs exactly once and reports success.
        assertEquals(1, result.calls);
        assertNull(result.failCode);
        assertEquals(version, SPUtils.getInstance().getString("agreement_version_value", null));
    }

    @Test
    public void lowMemoryAndTrimMemoryReleaseTheCache() {
        // The cache is refilled before each hook, so each check shows that onLowMemory and
        // onTrimMemory clear it independently.
        CacheMemoryUtils.getInstance().put("ms_wechat", "plugin");
        app.onLowMemory();
        assertNull(CacheMemoryUtils.getInstance().get("ms_wechat"));
        CacheMemoryUtils.getInstance().put("ms_wechat", "plugin");
        app.onTrimMemory(Application.TRIM_MEMORY_RUNNING_LOW);
        assertNull(CacheMemoryUtils.getInstance().get("ms_wechat"));
    }
}
