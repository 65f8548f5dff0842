/*
 * Stores key-value data in SharedPreferences files and bitmaps in the app's external cache
 * directory, with one instance per preference file name kept in a static map. The constructor
 * registers each new instance in that map, so the factories create an instance and then read it
 * back from the map. injectContext must be called once before the no-argument getInstance, which
 * returns the instance for the fixed name "EXTRA"; the other two factories create their instance
 * on first use. Most puts apply at once, while putStringNoCommit queues values in one shared
 * editor until commitAll. Objects are stored as Gson JSON strings; bitmaps are stored as PNG files
 * named after an int key.
 */
package com.jalrato.android.client.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StorageService {

    private static final String EXTRA = "EXTRA";
    /**
     * Registry from preference file name to its instance; filled by the constructor and emptied
     * entry by entry by destroy.
     */
    private static Map<String, StorageService> storageServiceMap = new HashMap<>();
    private final SharedPreferences sharedPreferences;
    /**
     * Created lazily by the first putStringNoCommit and kept after commitAll, so later no-commit
     * puts keep going into this same editor.
     */
    private SharedPreferences.Editor editor;
    private final String SHARED_PREFERENCE_NAME;
    private final File cacheDirectory;

    private StorageService(Context context, String SHARED_PREFERENCE_NAME) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null");
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Registering here lets the factories discard the result of new and read the instance back
        // from the map.
        storageServiceMap.put(SHARED_PREFERENCE_NAME, this);
        this.SHARED_PREFERENCE_NAME = SHARED_PREFERENCE_NAME;
        cacheDirectory = context.getExternalCacheDir();
    }

    public static void injectContext(Context context) {
        // A second call replaces the registered "EXTRA" instance with a new one bound to the new
        // context.
        new StorageService(context, EXTRA);
    }

    public static StorageService getInstance() {
        if (storageServiceMap.get(EXTRA) == null) {
            throw new IllegalStateException("Call injectContext() before using");
        } else {
            return storageServiceMap.get(EXTRA);
        }
    }

    public static StorageService getInstance(Context context, String SHARED_PREFERENCE_NAME) {
        // The context only matters on the first call for a name; later calls return the existing
        // instance and ignore it.
        if (storageServiceMap.get(SHARED_PREFERENCE_NAME) == null)
            new StorageService(context, SHARED_PREFERENCE_NAME);
        return storageServiceMap.get(SHARED_PREFERENCE_NAME);
    }

    public static StorageService getInstance(Activity activity) {
        // The key is the activity's simple class name, so two activity classes with the same
        // simple name share one preference file.
        if (storageServiceMap.get(activity.getClass().getSimpleName()) == null)
            new StorageService(activity.getBaseContext(), activity.getClass().getSimpleName());
        return storageServiceMap.get(activity.getClass().getSimpleName());
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Calls share one pending editor, so commitAll applies every pending put;
     * nothing is written before commitAll.
     */
    public void putStringNoCommit(String key, String value) {
        if (editor == null) editor = sharedPreferences.edit();
        editor.putString(key, value);
    }

    public void commitAll() {
        if (editor != null) editor.apply();
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * Stored as the raw IEEE bits in a long so the value round-trips exactly; for example 1.5 is
     * kept as 0x3FF8000000000000.
     */
    public void putDouble(String key, double value) {
        putLong(key, Double.doubleToRawLongBits(value));
    }

    /**
     * Missing keys read as false here, as null for strings, as 0 for the number getters and
     * therefore as 0.0 for getDouble.
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public float getFloat(String key) {
        return sharedPreferences.getFloat(key, 0);
    }

    public double getDouble(String key) {
        return Double.longBitsToDouble(getLong(key));
    }

    public boolean exists(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * After this, getInstance with the same name builds a fresh instance, while the no-argument
     * getInstance throws until injectContext is called again.
     */
    public void destroy() {
        sharedPreferences.edit().clear().apply();
        storageServiceMap.remove(SHARED_PREFERENCE_NAME);
    }

    public void putObject(String key, Object object) {
        Gson gson = new Gson();
        String strObject;
        try {
            strObject = gson.toJson(object);
        } catch (JsonIOException e) {
            throw new IllegalStateException("JSON conversion failed", e);
        }
        putString(key, strObject);
    }

    /**
     * The caller passes an anonymous TypeToken subclass to keep the generic type; the result is
     * cast unchecked to T, and only JsonIOException is wrapped, so other Gson errors such as
     * malformed JSON reach the caller as is.
     */
    public <T> T getObject(String key, TypeToken typeToken) {
        String strObject = getString(key);
        if (strObject == null) return null;

        Gson gson = new Gson();
        try {
            return gson.fromJson(strObject, typeToken.getType());
        } catch (JsonIOException e) {
            throw new IllegalStateException("JSON conversion failed", e);
        }
    }

    public void putBitmap(Bitmap bitmap, int key) {
        // The file name is the key in decimal, so putting the same key again overwrites the
        // earlier bitmap.
        File file = new File(cacheDirectory, String.valueOf(key));
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 50 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Couldn't find path or insufficient permissions.", e);
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't write bitmap.", e);
        }
    }

    public Bitmap getBitmap(int key) {
        FileInputStream fileInputStream;
        try {
            // A missing file raises IllegalStateException rather than returning null; decodeStream
            // itself can still return null if the file does not decode.
            fileInputStream = new FileInputStream(cacheDirectory + File.separator + String.valueOf(key));
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Couldn't find path or insufficient permissions.", e);
        }
        try {
            return BitmapFactory.decodeStream(fileInputStream);
        } finally {
            // A failure on close is ignored so the decoded bitmap is still returned.
            try {
                fileInputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void removeBitmap(int key) {
        // The delete result is ignored, so removing a key with no file does nothing.
        new File(cacheDirectory + File.separator + String.valueOf(key)).delete();
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
}
