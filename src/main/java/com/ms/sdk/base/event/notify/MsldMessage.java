package com.ms.sdk.base.event.notify;

/**
 * A message broadcast to every registered IMsldNotify. 4097: the SDK is ready.
 */
public class MsldMessage {
    public int code;

    public MsldMessage(int code) {
        this.code = code;
    }
}
