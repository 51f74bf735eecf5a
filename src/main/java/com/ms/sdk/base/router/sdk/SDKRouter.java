package com.ms.sdk.base.router.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.template.IProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes "group/action" paths to provider methods. The table is the string-array ms_sdk_routes,
 * items "group/action=fully.qualified.Provider#method". A route's params travel URL-encoded in the
 * query of the Uri handed to the method: (Context, Uri) for syncAction, (Context, Uri,
 * SDKRouterCallBack) for action.
 */
public class SDKRouter {
    private static final String TAG = "MS-SDK:SDKRouter";
    /** action's failure code for a path that no provider serves. */
    public static final int CODE_NO_ROUTE = -10001;
    /** action's failure code for a provider method that threw. */
    public static final int CODE_ACTION_ERROR = -10002;

    private static SDKRouter instance;
    /**
     * Path to {provider class name, method name}; a later item with the same path replaces the
     * earlier one.
     */
    private final HashMap<String, String[]> routes = new HashMap<>();
    /**
     * Class name to its one instance, shared by every route that names that class; a class that
     * failed to load is absent, so its routes resolve to a null provider.
     */
    private final HashMap<String, IProvider> providers = new HashMap<>();

    public static synchronized SDKRouter getInstance() {
        if (instance == null) {
            instance = new SDKRouter();
        }
        return instance;
    }

    /**
     * Must run before any route call; running it again re-reads the routes but keeps the providers
     * already created.
     */
    public synchronized void init(Context context) {
        Resources res = context.getResources();
        // An identifier of 0 for a missing array makes getStringArray throw
        // Resources.NotFoundException.
        for (String item : res.getStringArray(res.getIdentifier("ms_sdk_routes", "array", context.getPackageName()))) {
            String[] route = item.split("=");
            // "coreData/getMsHost=com.ms.sdk.core.CoreDataProvider#getMsHost" gives path
            // "coreData/getMsHost", class "com.ms.sdk.core.CoreDataProvider" and method
            // "getMsHost"; an item without '=' or '#' throws ArrayIndexOutOfBoundsException here.
            String[] target = route[1].split("#");
            routes.put(route[0], target);
            if (!providers.containsKey(target[0])) {
                try {
                    // Needs a public no-argument constructor. A class that is not an IProvider
                    // throws ClassCastException, which the catch below does not cover, and so does
                    // a runtime exception from load.
                    IProvider provider = (IProvider) Class.forName(target[0]).newInstance();
                    providers.put(target[0], provider);
                    provider.load(context);
                } catch (ReflectiveOperationException e) {
                    // The failure is only logged; the class's routes stay in the table, but
                    // getProvider returns null for them.
                    MSLog.e(TAG, "provider " + target[0] + " not loaded: " + e);
                }
            }
        }
    }

    /** The provider behind a path, or null. */
    public synchronized IProvider getProvider(String path) {
        String[] target = routes.get(path);
        return target == null ? null : providers.get(target[0]);
    }

    public Object syncAction(Context context, String path, HashMap<String, Object> params) {
        IProvider provider = getProvider(path);
        if (provider == null) {
            MSLog.e(TAG, "no route " + path);
            return null;
        }
        Uri uri = toUri(path, params);
        MSLog.d(TAG, "syncAction " + uri);
        try {
            // getMethod finds only public methods with exactly (Context, Uri); a void method gives
            // null, and so does a missing route.
            return method(provider, path, Context.class, Uri.class).invoke(provider, context, uri);
        } catch (ReflectiveOperationException e) {
            // A missing method, an access error and an exception thrown by the provider, unwrapped
            // first, all give null.
            MSLog.e(TAG, path + " failed: " + cause(e));
            return null;
        }
    }

    /**
     * callBack must not be null. A missing route and a failed invocation call onFail on the
     * caller's thread; otherwise the provider calls back itself, possibly later.
     */
    public void action(Context context, String path, HashMap<String, Object> params, SDKRouterCallBack callBack) {
        IProvider provider = getProvider(path);
        if (provider == null) {
            callBack.onFail(CODE_NO_ROUTE, "no route " + path, null);
            return;
        }
        Uri uri = toUri(path, params);
        MSLog.d(TAG, "action " + uri);
        try {
            method(provider, path, Context.class, Uri.class, SDKRouterCallBack.class).invoke(provider, context, uri, callBack);
        } catch (ReflectiveOperationException e) {
            MSLog.e(TAG, path + " failed: " + cause(e));
            callBack.onFail(CODE_ACTION_ERROR, path + " failed: " + cause(e), null);
        }
    }

    /**
     * Finds the method by the name in the route table and the exact parameter types; synchronized
     * because init writes routes, a plain HashMap.
     */
    private synchronized Method method(IProvider provider, String path, Class<?>... types) throws NoSuchMethodException {
        return provider.getClass().getMethod(routes.get(path)[1], types);
    }

    private static Throwable cause(ReflectiveOperationException e) {
        // Reports the provider's own exception rather than the reflection wrapper around it.
        return e instanceof InvocationTargetException ? e.getCause() : e;
    }

    private static Uri toUri(String path, HashMap<String, Object> params) {
        Uri.Builder builder = Uri.parse("msldsdk://" + path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        return builder.build();
    }
}
