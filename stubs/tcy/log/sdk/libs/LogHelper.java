// Stand-in for the maker's log SDK: writes its messages with android.util.Log.
package tcy.log.sdk.libs;

import android.util.Log;

public class LogHelper {

    public static void Error(String message) {
        Log.e("LogHelper", String.valueOf(message));
    }
}
