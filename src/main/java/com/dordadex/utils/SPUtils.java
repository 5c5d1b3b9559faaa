/*
 * Stores and reads primitive values, and Gson-serialized objects, in one private SharedPreferences
 * file named config, which every method here opens anew. Objects go through the String path: the
 * shared Gson instance turns them into JSON, put saves it, and getString reads it back for
 * parsing. An empty string stands for a missing object on both sides, so setObjectCommit with null
 * and getObject round-trip null.
 */
package com.dordadex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.dordadex.http.update.bean.UserNameCatchBean;

/**
 * SharePrefence 工具类型
 */
public class SPUtils {

    /**
     * One Gson instance is shared by all the JSON helpers below.
     */
    public static final Gson gson = new Gson();

    /**
     * 保存值
     * @param context
     * @param key
     * @param object
     */
    @SuppressLint("CommitPrefEdits")
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Integer and Boolean values are written. A value of any other type, or null,
        // adds nothing, yet apply still runs. apply updates memory at once and writes to disk
        // asynchronously.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        editor.apply();
    }



//======================================================================================================//
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key yields the empty string rather than null, so callers can test isEmpty
        // directly.
        return sp.getString(key, "");
    }

    /**
     * 从SharedPreference中获取整形值
     * @param context
     * @param key
     * @return 返回-1：不存在对应的值；返回其他：正确
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A stored -1 cannot be told apart from an absent key. Callers who need that value should
        // use the overload with an explicit default.
        return sp.getInt(key, -1);
    }

    public static int getInt(Context context, String key , int defValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * 从SharedPreference中获取Boolean型，默认返回 false
     * @param context
     * @param key
     * @return
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * 从SharePreference中获取Boolean型
     * @param context
     * @param key
     * @param defValue  返回的默认值
     * @return
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 从SharedPreference中获取Boolean型，默认返回 true
     * @param context
     * @param key
     * @return
     */
    public static boolean getMengBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Differs from getBoolean only in its default: an absent key reads as true.
        return sp.getBoolean(key, true);
    }
//======================================================================================================//
    /**
     * 保存用户名缓存数据
     * @param context
     */
    public static void saveUserCatchListData(Context context, String key, UserNameCatchBean userNameCatchBean) {
        String listStr = gson.toJson(userNameCatchBean);
        put(context, key, listStr);
    }

    /**
     * 取出用户名缓存数据
     * @param context
     * @return
     */
    public static UserNameCatchBean getUserCatchListData(Context context, String key) {
        String saveListStr = getString(context, key);
        // If nothing was saved, getString returns an empty string and Gson parses that to null, so
        // the result may be null.
        return gson.fromJson(saveListStr, UserNameCatchBean.class);
    }


    /**
     * 以JSON形式保存对象，为空时保存空字符串
     * @param context
     * @param <P> Bean实例必需实现Parcelable
     */
    public static <P extends Parcelable> void setObjectCommit(Context context,
                                                String key, P values) {
        if (values != null) {
            put(context, key, gson.toJson(values));
        } else {
            put(context, key, "");
        }
    }



    /**
     * 获取保存的对象，不存在时返回null
     */
    public static <P extends Parcelable> P getObject(Context context, String key,
            Class<P> clazz) {
        String jsonObj = getString(context, key);
        // The empty check maps both a never-set key and the empty string saved for a null object
        // back to null, without calling Gson.
        if (jsonObj != null && !jsonObj.isEmpty()) {
            return gson.fromJson(jsonObj, clazz);
        } else {
            return null;
        }
    }
}
