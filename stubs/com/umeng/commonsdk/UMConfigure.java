/* Stand-in for the Umeng analytics SDK: pre-init logs the app key and channel and keeps them for a run to read. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static String appKey;
    public static String channel;
    public static int preInitCount;

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit appKey=" + appKey + " channel=" + channel);
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        preInitCount++;
    }
}
