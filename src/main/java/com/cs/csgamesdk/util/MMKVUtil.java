/*
 * Wraps one default MMKV store in static helpers that save and read typed values by key. init must
 * run first: it starts MMKV, puts the default instance in the shared kv field, and on first run
 * copies the "myData" SharedPreferences into a separate MMKV store named "cs_preference_file",
 * then saves a flag so the copy is not repeated. savePreference and getPreference pick the MMKV
 * call from the runtime type of the value or the default, and store other Serializable objects as
 * Base64 text. The decode helpers return fixed fallbacks for absent keys.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * desc   : MMKV 工具类
 */
public class MMKVUtil {
    private static final String TAG = MMKVUtil.class.getSimpleName();
    /**
     * Shared by every method and null until init runs; only savePreference and getPreference check
     * for null.
     */
    private static MMKV kv;

    public static void init(Context context) {
        MMKV.initialize(context);
        kv = MMKV.defaultMMKV();
        // The flag is read from the default store, so kv must be assigned above first, or
        // getPreference returns false and the copy runs on every init.
        boolean migration = (boolean) getPreference(context, "sharedData2mmkv", false);
        if (!migration) {
            // 将旧的 SharedPreferences 数据迁移到 MMKV，并清除旧数据
            MMKV preferences = MMKV.mmkvWithID("cs_preference_file");
            SharedPreferences old_man = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
            preferences.importFromSharedPreferences(old_man);
            // commit clears synchronously before the flag is saved; if the process stops in
            // between, the next init imports again from the now-empty preferences.
            old_man.edit().clear().commit();
            savePreference(context, "sharedData2mmkv", true);
        }
    }

    /**
     * 保存数据
     */
    public static void savePreference(Context context, String key, Object value) {
        if (kv == null) {
            Log.e(TAG, "MMKVUtil 尚未初始化，请先初始化化后再使用");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "key is null");
            return;
        }
        if (value == null) {
            Log.e(TAG, "value is null");
            return;
        }
        // String, the boxed numbers and byte[] are all Serializable, so they must be tested before
        // the Serializable branch or they would be stored as serialized Base64 text.
        if (value instanceof String) {
            kv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            kv.encode(key, (Integer) value);
        } else if (value instanceof Boolean) {
            kv.encode(key, (Boolean) value);
        } else if (value instanceof Float) {
            kv.encode(key, (Float) value);
        } else if (value instanceof Long) {
            kv.encode(key, (Long) value);
        } else if (value instanceof Double) {
            kv.encode(key, (Double) value);
        } else if (value instanceof byte[]) {
            kv.encode(key, (byte[]) value);
        } else if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(value);
                // The serialized bytes go in a string slot, which getPreference reads back with
                // decodeString when given a Serializable default.
                String string64 = Base64.encode(baos.toByteArray());
                kv.encode(key, string64);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "  保存 " + key + " 的数据出错了： " + e.getMessage());
            }
        } else {
            // Only the text form is kept, so this value can be read back only by passing a String
            // default.
            kv.encode(key, value.toString());
        }
    }

    /**
     * 获取保存当中的数据
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        if (kv == null) {
            Log.e(TAG, "MMKVUtil 尚未初始化，请先初始化化后再使用");
            return defaultObject;
        }
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "key is null");
            return defaultObject;
        }
        // The type of defaultObject selects the decoder, so callers pass a default of the saved
        // type; for example getPreference(ctx, "k", 0) returns decodeInt. A null default matches
        // no branch and reaches the exception.
        if (defaultObject instanceof Integer) {
            return kv.decodeInt(key, (int) defaultObject);
        } else if (defaultObject instanceof Long) {
            return kv.decodeLong(key, (long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return kv.decodeFloat(key, (float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return kv.decodeBool(key, (boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            return kv.decodeString(key, String.valueOf(defaultObject));
        } else if (defaultObject instanceof Serializable) {
            Object obj = null;
            try {
                // An empty string means the key is absent or holds empty text, so the default is
                // returned without deserializing.
                String decode  = kv.decodeString(key, "");
                if (decode.equals("")){
                    return defaultObject;
                }
                byte[] mobileBytes = Base64.decode(decode);
                ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
                ObjectInputStream ois = new ObjectInputStream(bis);
                obj = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If decoding or deserializing fails, obj stays null, so the caller gets null rather
            // than the default.
            return obj;
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }

    /**
     * 判断是否含有key
     */
    public static boolean contains(Context context, String key) {
        // Has no null check on kv, so init must have run before this or any later helper.
        return kv.contains(key);
    }

    /**
     * 存储协议开关状态
     */
    public static void storeProtocolState(Context context, boolean isCheck) {
        savePreference(context, "protocol_check_state", isCheck);
    }

    /**
     * 获取协议开关状态
     */
    public static boolean getProtocolState(Context context) {
        // The cast is sound because a Boolean default always takes the decodeBool branch once kv
        // exists.
        return (boolean) getPreference(context, "protocol_check_state", false);
    }

    public static void encodeSet(String key, Set<String> sets) {
        kv.encode(key, sets);
    }

    public static void encodeParcelable(String key, Parcelable obj) {
        kv.encode(key, obj);
    }

    public static Integer decodeInt(String key) {
        // An absent key gives 0, the same as a stored 0; contains tells the two apart.
        return kv.decodeInt(key, 0);
    }

    public static Double decodeDouble(String key) {
        return kv.decodeDouble(key, 0.0);
    }

    public static Long decodeLong(String key) {
        return kv.decodeLong(key, 0);
    }

    public static Boolean decodeBoolean(String key) {
        return kv.decodeBool(key, false);
    }

    public static Float decodeFloat(String key) {
        return kv.decodeFloat(key, 0f);
    }

    public static byte[] decodeBytes(String key) {
        return kv.decodeBytes(key);
    }

    public static String decodeString(String key) {
        return kv.decodeString(key, "");
    }

    public static Set<String> decodeStringSet(String key) {
        // An absent key yields the shared immutable empty set, which callers cannot add to.
        return kv.decodeStringSet(key, Collections.emptySet());
    }

    public static Parcelable decodeParcelable(String key) {
        return kv.decodeParcelable(key, null);
    }

    public static void removeKey(String key) {
        kv.removeValueForKey(key);
    }

    public static void clearAll() {
        // Clears only the default store; the migrated "cs_preference_file" store keeps its data.
        kv.clearAll();
    }

}
