// Stand-in for the Cocos2d-x engine: launch settings the game activity hands to the engine.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static int sLaunchMode;
    public static int sLaunchSubMode;
    public static int sLaunchDebugMode;
}
