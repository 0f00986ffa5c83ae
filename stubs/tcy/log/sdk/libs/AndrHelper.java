// Stand-in for the maker's log SDK: this build pings no host, so every ping answers "not measured" (delay -1).
package tcy.log.sdk.libs;

import android.util.Log;

import tcy.log.sdk.model.beans.PingInfo;

public class AndrHelper {
    public static final long PING_NOT_MEASURED = -1L;

    public static PingInfo pingUrl(String host, Object listener) {
        Log.i("AndrHelper", "ping " + host + ": not measured (no ping in this build)");
        return new PingInfo(host, PING_NOT_MEASURED);
    }
}
