// Stand-in for the Cocos2d-x plugin-x framework: the analytics plugin handed to the game when plugins are ready.
package org.cocos2dx.plugin;

public interface InterfaceAnalytics {
}
