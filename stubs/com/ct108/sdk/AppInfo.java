// Stand-in for the maker's sign-in SDK: the app facts the SDK was set up with (game id, recommender ids).
package com.ct108.sdk;

import java.util.HashMap;
import java.util.Map;

public class AppInfo {
    private int gameId;
    private final Map<Integer, String> recommenderIds = new HashMap<Integer, String>();

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameAppID() {
        return String.valueOf(gameId);
    }

    /** No aggregation channel is configured on this device, so this is empty. */
    public String getGameAggregationCode() {
        return "";
    }

    public synchronized void putRecommenderId(int gameId, String recommenderId) {
        recommenderIds.put(gameId, recommenderId);
    }

    public synchronized String getRecommenderId() {
        String id = recommenderIds.get(gameId);
        return id == null ? "" : id;
    }
}
