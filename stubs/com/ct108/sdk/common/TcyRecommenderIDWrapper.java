// Stand-in for the maker's sign-in SDK: keeps the recommender id given for a game id.
package com.ct108.sdk.common;

import com.ct108.sdk.CT108SDKManager;

public class TcyRecommenderIDWrapper {
    private static final TcyRecommenderIDWrapper INSTANCE = new TcyRecommenderIDWrapper();

    public static TcyRecommenderIDWrapper getInstance() {
        return INSTANCE;
    }

    public void putRecommenderID(int gameId, String recommenderId) {
        CT108SDKManager.getInstance().getAppInfo().putRecommenderId(gameId, recommenderId);
    }
}
