/*
 * Serves as a single access point for the app's module APIs, such as hall, friend, account,
 * profile, hall home, game aggregation and game. Each implementation is looked up by fully
 * qualified class name at runtime, so this module needs no compile-time dependency on the
 * implementing modules. Each public getter reads the INSTANCE field of its own private holder
 * class. The JVM initializes that holder on first access only, once and thread-safely, so each
 * implementation is built lazily and at most once. A failed lookup leaves that API null for the
 * whole process, so callers must check the result.
 */
package com.uc108.mobile.api.apimanager;

import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.api.gameaggregation.GameAggregationApi;
import com.uc108.mobile.api.gamelibrary.GameApi;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.profile.ProfileApi;

public class ApiManager
{
    /**
     * The first call triggers HallApiIns class initialization and so the reflective creation.
     * Every later call returns the same object, or the same null.
     */
    public static HallApi getHallApi()
    {
        return HallApiIns.INSTANCE;
    }

    public static FriendApi getFriendApi()
    {
        return FriendApiIns.INSTANCE;
    }

    public static AccountApi getAccountApi()
    {
        return AccountApiIns.INSTANCE;
    }

    public static ProfileApi getProfileApi()
    {
        return ProfileApiIns.INSTANCE;
    }

    public static HallHomeApi getHallHomeApi()
    {
        return HallHomeApiIns.INSTANCE;
    }
    
    public static GameAggregationApi getGameAggregationApi(){
        return GameAggregationApiIns.INSTANCE;
    }
    
    public static GameApi getGameApi(){
        return GameApiIns.INSTANCE; 
    }
    

    /**
     * These strings must exactly match the implementing classes' fully qualified names. Each of
     * those classes must have an accessible no-argument constructor, otherwise its getter returns
     * null.
     */
    private static final String IMPL_CLASS_NAME_HALL = "com.uc108.mobile.gamecenter.api.HallApiImpl";
    private static final String IMPL_CLASS_NAME_FRIEND = "com.uc108.mobile.gamecenter.friendmodule.api.FriendApiImpl";
    private static final String IMPL_CLASS_NAME_ACCOUNT = "com.uc108.mobile.gamecenter.accountmodule.api.AccountApiImpl";
    private static final String IMPL_CLASS_NAME_PROFILE = "com.uc108.mobile.gamecenter.profilemodule.api.ProfileApiImpl";
    private static final String IMPL_CLASS_NAME_HALL_HOME = "com.cymevo.m.hallhomemodule.api.HallHomeApiImpl";
    private static final String IMPL_CLASS_NAME_GAMEAGGREGATION = "com.uc108.mobile.gameaggregation.api.GameAggregationApiImpl";
    private static final String IMPL_CLASS_NAME_GAME = "com.uc108.mobile.gamelibrary.api.GameApiImpl";

    /**
     * A holder class lets the JVM's class-initialization lock make creation lazy and thread-safe
     * without any synchronization in the getter.
     */
    private static class HallApiIns
    {
        private static final HallApi INSTANCE = createInstance();

        private static HallApi createInstance()
        {
            HallApi impl = null;
            try
            {
                // ClassNotFoundException when the implementing module is absent is caught below.
                // Errors such as ExceptionInInitializerError are not Exceptions and escape the
                // catch, which makes the holder's own initialization fail.
                Class<?> clazz = Class.forName(IMPL_CLASS_NAME_HALL);
                // Class.newInstance needs a public no-argument constructor. A class that does not
                // implement HallApi fails the cast with ClassCastException, which is also caught.
                impl = (HallApi) clazz.newInstance();
            } catch (Exception e)
            {
                // After any caught failure impl stays null, and because INSTANCE is final and the
                // holder initializes once, nothing retries the lookup later.
                e.printStackTrace();
            }
            return impl;
        }
    }

    private static class FriendApiIns
    {
        private static final FriendApi INSTANCE = createInstance();

        private static FriendApi createInstance()
        {
            FriendApi impl = null;
            try
            {
                Class<?> clazz = Class.forName(IMPL_CLASS_NAME_FRIEND);
                impl = (FriendApi) clazz.newInstance();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return impl;
        }
    }

    /**
     * Same pattern as HallApiIns. Its null result is what getAccountApi returns when the account
     * module is not on the classpath.
     */
    private static class AccountApiIns
    {
        private static final AccountApi INSTANCE = createInstance();

        private static AccountApi createInstance()
        {
            AccountApi impl = null;
            try
            {
                Class<?> clazz = Class.forName(IMPL_CLASS_NAME_ACCOUNT);
                impl = (AccountApi) clazz.newInstance();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return impl;
        }
    }

    private static class ProfileApiIns
    {
        private static final ProfileApi INSTANCE = createInstance();

        private static ProfileApi createInstance()
        {
            ProfileApi impl = null;
            try
            {
                Class<?> clazz = Class.forName(IMPL_CLASS_NAME_PROFILE);
                impl = (ProfileApi) clazz.newInstance();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return impl;
        }
    }

    private static class HallHomeApiIns
    {
        private static final HallHomeApi INSTANCE = createInstance();

        private static HallHomeApi createInstance()
        {
            HallHomeApi impl = null;
            try
            {
                Class<?> clazz = Class.forName(IMPL_CLASS_NAME_HALL_HOME);
                impl = (HallHomeApi) clazz.newInstance();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return impl;
        }
    }
    
    private static class GameAggregationApiIns
    {
        /**
         * Same reflective holder pattern as above, written in a different brace style. It behaves
         * identically, including null on failure.
         */
        private static final GameAggregationApi INSTANCE = createInstance();
        private static GameAggregationApi createInstance(){
            GameAggregationApi impl = null;
            try{
                Class<?> clazz = Class.forName(IMPL_CLASS_NAME_GAMEAGGREGATION);
                impl = (GameAggregationApi) clazz.newInstance();
            }catch (Exception e){
                e.printStackTrace();
            }
            return impl;
        }
        
    }
    
    private static class GameApiIns
    {
        /**
         * Same pattern again for GameApi. Like the others, a lookup failure is only printed and
         * the getter then returns null.
         */
        private static final GameApi INSTANCE = createInstance();
        private static GameApi createInstance(){
            GameApi impl = null;
            try{
                Class<?> clazz = Class.forName(IMPL_CLASS_NAME_GAME);
                impl = (GameApi) clazz.newInstance();
            }catch (Exception e){
                e.printStackTrace();
            }
            return impl;
        }
        
    }
    
}
