// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (sharing, not served): initSDK accepts the call and does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * In this stub it does nothing; ShareSDK initializes its sharing setup here.
     */
    public static void initSDK(Context context) {
    }
}
