/*
 * Robolectric tests of the game shell's helpers. The pendingOrders test checks that
 * PaymentPollingManager keeps pending orders in a SharedPreferences file as orderId→productId
 * entries and renders them as orderList JSON. The RSA test round-trips data through RSAUtils and
 * the manager's EncryptJson and DecryptJson in both key directions. The ad-config test checks that
 * GGConfig turns the tr2_ggconfig entry into probability triples with defaults. The last test
 * swaps DrmBridge's inner bridge to record which lifecycle calls the launcher activity forwards.
 */
package com.ixretor;

import static com.ixretor.TestSupport.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game shell's own jobs as the Unity side calls them: main activity, orders, RSA, ad config. */
@RunWith(RobolectricTestRunner.class)
public class GameSideTest {
    /**
     * The "orders" file is shared by the order and ad-config tests. Each Robolectric test gets a
     * fresh application, so the file starts empty, and the first assertion in pendingOrders relies
     * on that.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("orders", Context.MODE_PRIVATE);

    @Test
    public void pendingOrders() {
        PaymentPollingManager orders = PaymentPollingManager.getInstance();
        assertEquals("{\"orderList\":[]}", orders.GetPreferencedOrderList(prefs));
        orders.CreateOrder("o0", "p0", prefs);
        orders.CreateOrder("o1", "p1", prefs);
        // Only o1 survives the two CreateOrder calls. The test therefore expects CreateOrder to
        // replace whatever was stored rather than add to it.
        assertEquals(Map.of("o1", "p1"), prefs.getAll());
        // The test reads the second UnityPlayer message as the one for o1. It must carry the
        // method name followed by JSON holding both ids.
        String sent = logs("UnityPlayer").get(1);
        assertTrue(sent, sent.startsWith("PaymentPollingManager.CreateOrder {")
                && sent.contains("\"orderId\":\"o1\"") && sent.contains("\"productId\":\"p1\""));

        // Writing an entry straight into the file, bypassing CreateOrder, shows that the list is
        // built from every entry present in prefs.
        prefs.edit().putString("o2", "p2").commit();
        String list = orders.GetPreferencedOrderList(prefs);
        // The regex pins the output to exactly two flat objects, while the contains checks accept
        // either order, because getAll returns a map with no fixed iteration order.
        assertTrue(list, list.matches("\\{\"orderList\":\\[\\{[^{}]*\\},\\{[^{}]*\\}\\]\\}")
                && list.contains("{\"orderId\":\"o1\",\"productId\":\"p1\"}") && list.contains("{\"orderId\":\"o2\",\"productId\":\"p2\"}"));
        orders.DeleteOrder("o1", prefs);
        assertEquals("{\"orderList\":[{\"orderId\":\"o2\",\"productId\":\"p2\"}]}", orders.GetPreferencedOrderList(prefs));
    }

    @Test
    public void rsaBothWaysInBlocks() throws Exception {
        HashMap<String, Object> pair = RSAUtils.initKey();
        String publicKey = RSAUtils.getPublicKey(pair);
        String privateKey = RSAUtils.getPrivateKey(pair);
        StringBuilder json = new StringBuilder("{\"orderList\":\"");
        // The 14-character prefix plus 284 'x' reaches 298, and the closing quote and brace bring
        // the text to exactly 300 characters.
        while (json.length() < 298) {
            json.append('x');
        }
        String text = json.append("\"}").toString();
        assertEquals(300, text.length());

        String sealed = PaymentPollingManager.getInstance().EncryptJson(text, publicKey);
        // 384 bytes is three 128-byte blocks. With a 1024-bit key and PKCS#1 padding, each block
        // carries at most 117 bytes, so 300 bytes split as 117+117+66.
        assertEquals(384, RSAUtils.decoderBASE64(sealed).length);
        assertEquals(text, RSAUtils.decryptByPrivateKey(sealed, privateKey));
        // This is the reverse direction: text sealed with the private key is opened through
        // DecryptJson with the public key.
        assertEquals(text, PaymentPollingManager.getInstance().DecryptJson(RSAUtils.encryptByPrivateKey(text, privateKey), publicKey));

        String otherPublicKey = RSAUtils.getPublicKey(RSAUtils.initKey());
        // A public key from a different pair cannot open the data, and the test expects null
        // instead of an exception.
        assertNull(RSAUtils.decryptByPublicKey(RSAUtils.encryptByPrivateKey(text.getBytes(), privateKey), otherPublicKey));
    }

    @Test
    public void adConfig() {
        // With no tr2_ggconfig entry stored, each triple defaults to {1, 0, 0}.
        GGConfig defaults = new GGConfig(prefs);
        assertArrayEquals(new float[]{1, 0, 0}, defaults.init_gg, 0);
        assertArrayEquals(new float[]{1, 0, 0}, defaults.game_over_gg, 0);

        // The arrays are indexed no, full, half: game_over_gg reads no_gg, full_gg, half_gg, and
        // init_gg reads ad_no, ad_full, ad_half. Hence half_gg 0.7 lands at index 2.
        prefs.edit().putString("tr2_ggconfig", "{\"game_over_gg\":{\"no_gg\":0.1,\"full_gg\":0.2,\"half_gg\":0.7},"
                + "\"init_gg\":{\"ad_no\":0.5,\"ad_full\":0.25,\"ad_half\":0.25},\"more_game_gg\":0.3,\"pause_gg\":0.4}").commit();
        GGConfig full = new GGConfig(prefs);
        assertArrayEquals(new float[]{0.1f, 0.2f, 0.7f}, full.game_over_gg, 0);
        assertArrayEquals(new float[]{0.5f, 0.25f, 0.25f}, full.init_gg, 0);
        assertEquals(0.3f, full.more_game_gg, 0);
        assertEquals(0.4f, full.pause_gg, 0);

        // Here init_gg is absent. The test expects init_gg to keep its default and pause_gg to
        // stay 0 despite the 0.4 in the entry, while game_over_gg keeps the parsed {0, 1, 0}.
        prefs.edit().putString("tr2_ggconfig", "{\"game_over_gg\":{\"no_gg\":0,\"full_gg\":1,\"half_gg\":0},\"pause_gg\":0.4}").commit();
        GGConfig partial = new GGConfig(prefs);
        assertArrayEquals(new float[]{0, 1, 0}, partial.game_over_gg, 0);
        assertArrayEquals(new float[]{1, 0, 0}, partial.init_gg, 0);
        assertEquals(0, partial.pause_gg, 0);

        // Malformed JSON must not throw; every triple keeps its default.
        prefs.edit().putString("tr2_ggconfig", "{not json").commit();
        assertArrayEquals(new float[]{1, 0, 0}, new GGConfig(prefs).game_over_gg, 0);
    }

    @Test
    public void drmBridgeGetsTheLaunchersLifecycle() throws Exception {
        List<String> calls = new ArrayList<>();
        DrmBridge drm = DrmBridge.GetInstance();
        // The private _bridge is replaced by reflection with a recording subclass of
        // EmptyDrmBridge. DrmBridge is reached through a singleton getter, so the finally block
        // puts the original back for later tests.
        Field bridge = DrmBridge.class.getDeclaredField("_bridge");
        bridge.setAccessible(true);
        Object empty = bridge.get(drm);
        bridge.set(drm, drm.new EmptyDrmBridge() {
            @Override
            public void Check(android.app.Activity activity, DrmBridge.DrmCallback callback) {
                calls.add("Check");
                // Check delegates to the empty bridge so its callback still runs and the
                // launcher's start goes on.
                super.Check(activity, callback);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
                calls.add("onActivityResult " + requestCode);
            }

            @Override
            public void onResume() {
                calls.add("onResume");
            }

            @Override
            public void onStop() {
                calls.add("onStop");
            }
        });
        try {
            ActivityController<SkyNetBaseUnityActivity> launcher = Robolectric.buildActivity(SkyNetBaseUnityActivity.class).setup();
            // Check's callback ran at once: the certification check followed
            assertTrue(logs("MS-SDK:SDKRouter").contains("syncAction msldsdk://channelProxy/isSupport?key=callCertification"));
            // The request code 3 must reach the bridge unchanged.
            shadowOf(launcher.get()).callOnActivityResult(3, 0, null);
            launcher.pause().stop();
            // The expected order follows the activity: Check and onResume during setup, then the
            // result, then onStop. Pause adds nothing because onPause is not recorded.
            assertEquals(List.of("Check", "onResume", "onActivityResult 3", "onStop"), calls);
        } finally {
            bridge.set(drm, empty);
        }
    }
}
