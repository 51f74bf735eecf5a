/*
 * Receives each broadcast message, synchronously on the thread that broadcasts it.
 */
package com.ms.sdk.base.event.notify;

public interface IMsldNotify {
    void notify(MsldMessage msg);
}
