/*
 * Launch tests run with the application class Robolectric builds from the manifest. The first test
 * checks that LeDouApplication registers itself as ApplicationCache and answers the
 * channel-identifier route. It also checks that the application counts running activities and
 * shows a reminder toast once the last one stops. The second test checks that EmptyActivity opens
 * with an empty content view.
 */
package com.ixretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.utils.ApplicationCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The app starts as Android starts it; README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void appAndLauncherStartThenBackgroundToast() throws Exception {
        TestSupport.server();
        LeDouApplication app = (LeDouApplication) RuntimeEnvironment.getApplication();
        // SDK helpers such as ToastUtils and SPUtils use this cached context, so it must be this
        // exact application instance.
        assertSame(app, ApplicationCache.get());
        assertEquals("YSDK", MSLDSDK.syncAction(app, "coreData/getChannelIdentifier", new HashMap<>()));

        ActivityController<SkyNetBaseUnityActivity> launcher = Robolectric.buildActivity(SkyNetBaseUnityActivity.class).setup();
        // setup creates, starts and resumes the launcher, which brings the count from 0 to 1.
        assertEquals(1, app.mActivityCount);
        // the DRM check let the start go on to the certification check
        assertTrue(ShadowLog.getLogsForTag("MS-SDK:SDKRouter").stream()
                .anyMatch(log -> log.msg.equals("syncAction msldsdk://channelProxy/isSupport?key=callCertification")));
        // No toast appears while the launcher is in the foreground.
        assertNull(ShadowToast.getTextOfLatestToast());

        launcher.stop();
        // Stopping the only activity drops the count to 0, and that triggers the background
        // reminder. The toast is made with null text, which NullTextToastShadow lets through.
        assertEquals(0, app.mActivityCount);
        assertEquals("'纪念碑谷'仍在后台运行，如需回到游戏，请切回游戏进程，如离开游戏时间过长，继续游戏可能需重新登录",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyActivityOpensWithNoLayout() {
        Activity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        // No setContentView is called, so the content frame has no children.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
