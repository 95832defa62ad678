/*
 * Keeps one process-wide in-memory EditUserInfo, which is loaded lazily from the private
 * "UserinfoPref" preferences and saved back there on commit. getUserinfo fills the cache on first
 * use or after clearStorage, and commit replaces the cache and writes it to preferences.
 */
package com.eldevik.wecoachSDK;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.EditUserInfo;

/**
 * 缓存并持久化用户信息
 */
public class Storage {

    private static EditUserInfo userinfo;


    private static void reloadUserInfo() {
        SharedPreferences UserinfoPreferences = MyApp.get()
                .getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE);

        userinfo = new EditUserInfo(UserinfoPreferences);
    }


    /**
     * 返回用户信息
     */
    public static EditUserInfo getUserinfo() {
        // After clearStorage, the next read rebuilds the object from preferences, so clearing
        // memory does not erase the saved data.
        if (userinfo == null) {
            reloadUserInfo();
        }

        return userinfo;
    }

    /**
     * 更新用户信息
     */
    public static void commit(EditUserInfo aUserinfo) {
        // The cache is replaced before the preferences write, so later reads return this object.
        userinfo = aUserinfo;

        //更新缓存
        SharedPreferences UserinfoPreferences = MyApp.get()
                .getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE);
        userinfo.store(UserinfoPreferences);
    }

    /**
     * 清除内存中的用户信息
     */
    public static void clearStorage() {
        userinfo = null;
    }

}
