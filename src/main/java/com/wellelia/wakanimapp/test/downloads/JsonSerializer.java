/*
 * Static helpers that turn any object into JSON bytes with Gson and back; on any exception they
 * log the error, print its stack trace and return null instead of throwing.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.util.Log;

import com.google.gson.Gson;

public class JsonSerializer {

    private static String TAG = "WakaSerializable";

    public static <T> byte[] toByteArrayJson(T obj) {
        try {
            Gson gson = new Gson();
            String jsonString = gson.toJson(obj);
            return jsonString.getBytes();
        } catch (Exception e) {
            Log.e(TAG, "Failed to serialize obj.");
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromByteArrayJson(byte[] data, Class<T> objClass){
        try {
            Gson gson = new Gson();
            // A null array throws inside the try, so it also yields null.
            return gson.fromJson(new String(data), objClass);
        } catch (Exception e) {
            Log.e(TAG, "Failed to deserialize obj.");
            e.printStackTrace();
        }
        return null;
    }
}
