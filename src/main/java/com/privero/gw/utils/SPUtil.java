/*
 * Stores settings in one private preferences file named config, choosing int or String storage
 * from the value's type. The default passed to getParam selects the read method, so a key saved as
 * an Integer must be read with an Integer default and any other value with a String default.
 */
package com.privero.gw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.privero.gw.App;

/**
 * SharedPreferences工具类：Integer按int存取，其余按String存取
 */
public class SPUtil {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp() {
        return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Non-Integer values such as a Boolean are stored as their toString text, e.g. true
            // becomes "true".
            editor.putString(key, object == null ? null : object.toString());
        }
        // commit writes synchronously, so the value is persisted when setParam returns.
        editor.commit();
    }

    public static Object getParam(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return getSp().getInt(key, (Integer) defaultObject);
        }
        return getSp().getString(key, (String) defaultObject);
    }
}
