/*
 * Loads a JSON file from the app's assets and maps it onto a caller-given class with Gson. If an
 * IOException occurs, it is logged and the method returns null instead of an object.
 */
package com.dordadex.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取配置文件工具类
 */
public class ConfigUtils {

    public final static String TAG = ConfigUtils.class.getSimpleName();

    public static <T> T readConfig(Context context, String fileName, Class<T> destClass) {
        T t = null;
        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {

            String line = reader.readLine();
            StringBuilder json= new StringBuilder();
            // Lines are joined with no separators between them. This still gives valid JSON,
            // because line breaks are only whitespace between tokens.
            while(line != null){
                json.append(line);
                line = reader.readLine();
            }
            Gson gson = new Gson();
            t =  gson.fromJson(json.toString(), destClass);

        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }

        return t;
    }
}
