// Stands in for the Easemob chat SDK (not served): the SDK entry point.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /**
     * Does nothing here, unlike the SDK's init, which sets up its chat service.
     */
    public void init(Context context) {
    }
}
