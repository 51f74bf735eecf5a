package com.ms.sdk.base.router.facade.template;

import android.content.Context;

/**
 * A class behind one or more routes. SDKRouter makes it once and calls load before any route.
 */
public interface IProvider {
    void load(Context context);
}
