/*
 * Singleton bean that reads and writes single typed values in private SharedPreferences files,
 * with each call naming both the file and the key. Every setter opens the file, edits one key and
 * commits; every getter returns a fixed default when the key is missing.
 */
package me.renvimex.masktime.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 本地存储设置中心
 *
 */
@EBean(scope = EBean.Scope.Singleton)
public class SharedPreferencesUtils {
    /**
     * Injected by AndroidAnnotations when the bean is created; every method dereferences it, so it
     * must be set before use.
     */
    @RootContext
    Context mContext;

    /**
     * 设置int
     *
     * @param fileName 文件名
     */
    public void setInt(String fileName, String valueName, int value) {
        // MODE_PRIVATE limits the file to this app; each fileName is a separate store, so keys
        // only collide within the same file.
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(valueName, value);
        // commit writes to disk before returning, on the calling thread.
        editor.commit();
    }

    /**
     * 普通值存储 设置float
     */
    public void setFloat(String fileName, String valueName, float value) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat(valueName, value);
        editor.commit();
    }

    /**
     * 普通值存储 设置Long
     */
    public void setLong(String fileName, String valueName, long value) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(valueName, value);
        editor.commit();
    }

    /**
     * 普通值存储 设置String
     */
    public void setString(String fileName, String valueName, String value) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(valueName, value);
        editor.commit();
    }

    /**
     * 普通值存储 设置boolean
     */
    public void setBoolean(String fileName, String valueName, boolean value) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(valueName, value);
        editor.commit();
    }

//————————————————————获取字段——————————————————————————————————————————  
    /**
     * 普通值获取-获取int值
     */
    public int getInt(String fileName, String valueName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key yields -1, so a stored -1 cannot be told apart from an absent key; a key
        // holding another type throws ClassCastException.
        return sharedPref.getInt(valueName, -1);
    }

    /**
     * 普通值获取-Long
     */
    public long getLong(String fileName, String valueName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key gives 0, the same as a stored zero.
        return sharedPref.getLong(valueName, 0);
    }

    /**
     * 普通值获取-float
     */
    public float getFloat(String fileName, String valueName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPref.getFloat(valueName, 0);
    }

    /**
     * 普通值获取-String
     */
    public String getString(String fileName, String valueName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // An absent key comes back as an empty string, not null.
        return sharedPref.getString(valueName, "");
    }

    /**
     * 普通值获取-boolean
     */
    public boolean getBoolean(String fileName, String valueName) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // An absent key reads as false.
        return sharedPref.getBoolean(valueName, false);
    }
}
