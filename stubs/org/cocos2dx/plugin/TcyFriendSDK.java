// Stand-in for the maker's friend plugin of the game engine: follows the game activity's life and logs it.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.util.Log;

public class TcyFriendSDK {

    public static void onResume(Activity activity) {
        Log.d("TcyFriendSDK", "onResume " + activity.getClass().getSimpleName());
    }
}
