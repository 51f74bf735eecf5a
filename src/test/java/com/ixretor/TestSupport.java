package com.ixretor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.server.MsServer;

import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Shared by the tests: the MS server stand-in, waiting on posted work, a recording callback. */
public class TestSupport {
    private static MsServer server;

    /** The MS server stand-in on ms_sdk_ms_host, started once. */
    public static MsServer server() throws Exception {
        if (server == null) {
            server = new MsServer(ApplicationCache.get().getString(R.string.ms_sdk_ms_host));
        }
        return server;
    }

    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs the main looper until done holds (background replies included), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MSLDSDK.action with params given as key, value, key, value... */
    public static Result call(Context context, String path, String... params) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        Result result = new Result();
        MSLDSDK.action(context, path, map, result);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The messages logged under tag. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    public static class Result implements MSLDCallback, SDKRouterCallBack {
        public int calls;
        public Integer failCode;
        public String msg;
        public Object data;

        @Override
        public void onSuccess(String msg, Object data) {
            calls++;
            failCode = null;
            this.msg = msg;
            this.data = data;
        }

        @Override
        public void onFail(int code, String msg, Object data) {
            calls++;
            failCode = code;
            this.msg = msg;
            this.data = data;
        }
    }
}
