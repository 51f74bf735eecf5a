/*
 * Holds one process-wide list of listeners and hands each broadcast message to them in
 * registration order, on the caller's thread.
 */
package com.ms.sdk.base.event.notify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsldNotifyListener {
    private static final MsldNotifyListener instance = new MsldNotifyListener();
    /**
     * Copy-on-write lets a listener register another during a broadcast; the new one misses the
     * current message, and a listener registered twice is notified twice.
     */
    private final List<IMsldNotify> listeners = new CopyOnWriteArrayList<>();

    public static MsldNotifyListener get() {
        return instance;
    }

    public void register(IMsldNotify listener) {
        listeners.add(listener);
    }

    public void broadcast(MsldMessage msg) {
        for (IMsldNotify listener : listeners) {
            listener.notify(msg);
        }
    }
}
