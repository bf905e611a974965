/*
 * Wraps one SharedPreferences file in typed preference handles that subclasses create through
 * pref, prefInt, prefLong and prefString. The handles are inner classes that share the outer
 * mPrefs and mGson. Pref<T> stores values as JSON strings serialised by Gson with the given Type,
 * while the primitive handles use the typed SharedPreferences getters. Every getter treats a key
 * stored with another type as corrupt, removes it and returns the default.
 */
package com.calravel.commons.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Makes working with SharedPreferences look simpler.
 * Preference created once. No need anywhere keep name of settings.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SimplePreferences {
    final SharedPreferences mPrefs;
    /**
     * One Gson instance per wrapper, reused by every Pref handle.
     */
    final Gson mGson;

    public SimplePreferences(SharedPreferences prefs) {
        mPrefs = prefs;
        mGson = new Gson();
    }

    public SimplePreferences(Context context, String file) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this(context.getSharedPreferences(file, Context.MODE_PRIVATE));
    }

    @Deprecated(forRemoval = true)
    public SimplePreferences(String file)  {
        // Needs BaseApp.setup to have run, otherwise getInstance is null.
        this(BaseApp.getInstance(), file);
    }

    protected final SharedPreferences getPrefs() {
        return mPrefs;
    }

    protected final <T> Pref<T> pref(@NonNull String name, @NonNull Type type, @Nullable T defaultValue) {
        return new Pref<>(name, type, defaultValue);
    }

    protected final PrefInt prefInt(@NonNull String name, int defaultValue) {
        return new PrefInt(name, defaultValue);
    }
    protected final PrefLong prefLong(@NonNull String name, long defaultValue) {
        return new PrefLong(name, defaultValue);
    }

    protected final PrefString prefString(@NonNull String name, String defaultValue) {
        return new PrefString(name, defaultValue);
    }

    public class Pref<T> {
        @NonNull
        private final String mName;
        @Nullable
        private final T mDefaultValue;
        @NonNull
        private final Type mType;

        Pref(@NonNull String name, @NonNull Type type, @Nullable T defaultValue) {
            mName = name;
            mDefaultValue = defaultValue;
            mType = type;
        }

        @Nullable
        public T get() {
            String json = readStringOrRemove(mName);
            // A missing key gives the default without writing anything; a value that is present
            // but can't be parsed is reset by parseStringOrClear.
            return json != null ? parseStringOrClear(json) : mDefaultValue;
        }

        public void set(T value) {
            String serialized = mGson.toJson(value, mType);
            // apply updates the in-memory values at once and writes to disk asynchronously;
            // setForce uses commit, which writes synchronously on the calling thread.
            mPrefs.edit().putString(mName, serialized).apply();
        }

        public void setForce(T value) {
            String serialized = mGson.toJson(value, mType);
            mPrefs.edit().putString(mName, serialized).commit();
        }

        public void clear() {
            set(mDefaultValue);
        }

        @Nullable
        private String readStringOrRemove(String name) {
            try {
                return mPrefs.getString(name, null);
            } catch (ClassCastException e) {
                mPrefs.edit().remove(name).apply(); //Type is invalid, so delete
                return null;
            }
        }

        private T parseStringOrClear(String json) {
            // Starts from the default so that a parse failure returns it.
            T v = mDefaultValue;
            try {
                v = mGson.fromJson(json, mType);
            } catch (JsonParseException e) {
                clear(); // Stored value can't be parsed, reset to default
            }
            return v;
        }
    }

    public class PrefInt {
        private final String name;
        private final int defaultValue;

        PrefInt(@NonNull String name, int defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public int get() {
            try {
                // The default also covers a missing key; ClassCastException arises only when the
                // key holds a value of another type.
                return mPrefs.getInt(name, defaultValue);
            } catch (ClassCastException e) {
                mPrefs.edit().remove(name).apply(); //Type is invalid, so delete
                return defaultValue;
            }
        }

        public void set(int value) {
            mPrefs.edit().putInt(name, value).apply();
        }
    }

    public class PrefLong {
        private final String name;
        private final long defaultValue;

        PrefLong(@NonNull String name, long defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public long get() {
            try {
                return mPrefs.getLong(name, defaultValue);
            } catch (ClassCastException e) {
                mPrefs.edit().remove(name).apply(); //Type is invalid, so delete
                return defaultValue;
            }
        }

        public void set(Long timestamp) {
            mPrefs.edit().putLong(name, timestamp).apply();
        }
    }

    public class PrefString {
        private final String name;
        private final String defaultValue;

        PrefString(@NonNull String name, @Nullable String defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Nullable
        public String get() {
            try {
                return mPrefs.getString(name, defaultValue);
            } catch (ClassCastException e) {
                mPrefs.edit().remove(name).apply(); //Type is invalid, so delete
                return defaultValue;
            }
        }

        public void set(@Nullable String value) {
            // SharedPreferences treats a null passed to putString as a removal, so get then
            // returns the default.
            mPrefs.edit().putString(name, value).apply();
        }
    }
}
