// Stand-in for the maker's log SDK: saves a log event by writing it with android.util.Log.
package tcy.log.sdk;

import android.util.Log;

import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.events.LogEvent;

public class EventHandle {

    public static void saveLog(LogEvent event) {
        if (event == null) {
            return;
        }
        String line = event.getLogid() + " uid=" + event.getUid() + " app=" + event.getAppcode() + " "
                + event.getAppvers() + ": " + event.getContent();
        if (event.getType() == LogTypes.Error) {
            Log.e("EventHandle", line);
        } else {
            Log.i("EventHandle", line);
        }
    }
}
