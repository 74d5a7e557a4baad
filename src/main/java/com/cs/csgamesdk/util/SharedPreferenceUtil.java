/*
 * Stores settings either through MMKVUtil or in the SharedPreferences file "cs_preference_file";
 * the static userMMKV flag, true by default, picks the backend on each call. Writes pick a put
 * method from the value's runtime type, and reads pick a getter from the default's type, so a read
 * must use a default of the same type that was written. In the SharedPreferences path,
 * Serializable values are stored as Base64 text of their Java serialization. The "Prive" variants
 * prefix the key with the current LoginResponse username so each account keeps separate values.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.csgamesdk.http.response.LoginResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharedPreferenceUtil {
    /**
     * Used only by getUniqueId; every other method uses "cs_preference_file" or MMKV.
     */
    private static final String PERFERENCE_NAME = "csmasterSDK";
    /**
     * Checked on every call, so changing it at runtime redirects later reads and writes without
     * moving data already stored.
     */
    public static boolean userMMKV = true;

    public static String getUniqueId(Context context) {
        // Returns "" when JSUNIQUEID was never stored; no method in this class writes that key.
        return context.getApplicationContext().getSharedPreferences(PERFERENCE_NAME, Context.MODE_PRIVATE).getString("JSUNIQUEID", "");
    }

    /**
     * The parameter shadows the static field. false writes straight to SharedPreferences; true
     * delegates to the three-argument overload, which checks the static flag again, so with the
     * static flag false the value still lands in SharedPreferences.
     */
    public static void savePreference(Context context, String key, Object value, boolean userMMKV) {
        // A null value is ignored; the existing entry for key is kept, not removed.
        if (value == null) return;
        if (!userMMKV) {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // String is itself Serializable, so the String branch must come before the
            // Serializable one or strings would be stored as Base64 serialized bytes.
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, String.valueOf(value));
            } else if (value instanceof Serializable) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(value);
                    String string64 = Base64.encode(baos.toByteArray());
                    editor.putString(key, string64);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Throws before apply, so nothing is written for an unsupported type.
                throw new IllegalArgumentException("不能存储这种类型");
            }
            editor.apply();
        } else {
            savePreference(context, key, value);
        }
    }

    public static void savePreference(Context context, String key, Object value) {
        if (value == null) return;
        if (userMMKV) {
            // MMKVUtil receives the raw object; the type handling below applies only to the
            // SharedPreferences path.
            MMKVUtil.savePreference(context, key, value);
        } else {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, String.valueOf(value));
            } else if (value instanceof Serializable) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(value);
                    String string64 = Base64.encode(baos.toByteArray());
                    editor.putString(key, string64);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                throw new IllegalArgumentException("不能存储这种类型");
            }
            editor.apply();
        }
    }

    /**
     * The getter follows defaultValue's type; for example a default of 0 (Integer) reads with
     * getInt. In the SharedPreferences path a null default matches no branch and throws
     * IllegalArgumentException.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        if (userMMKV) {
            return MMKVUtil.getPreference(context, key, defaultValue);
        } else {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
            if (defaultValue instanceof Integer) {
                return preferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return preferences.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return preferences.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof String) {
                return preferences.getString(key, String.valueOf(defaultValue));
            } else if (defaultValue instanceof Serializable) {
                Object obj = null;
                try {
                    String base64 = preferences.getString(key, "");
                    // A missing or empty entry returns defaultValue, but a Base64 or
                    // deserialization failure is caught and returns null.
                    if (base64.equals("")) return defaultValue;
                    byte[] base64Bytes = Base64.decode(base64);
                    ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    obj = ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return obj;
            } else {
                throw new IllegalArgumentException("不能得到这种类型");
            }
        }
    }

    /**
     * Key is username plus skey; for username "u1" and skey "_vip" the key is "u1_vip".
     * LoginResponse data must be set before this is called. Serializable values are not accepted
     * here.
     */
    public static void savePrivePreference(Context context, String skey, Object value) {
        LoginResponse.LoginResponseData userInfo = LoginResponse.getInstance().getData();
        String key = userInfo.getUsername() + skey;
        if (userMMKV) {
            MMKVUtil.savePreference(context, key, value);
        } else {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, String.valueOf(value));
            } else {
                throw new IllegalArgumentException("不能存储这种类型");
            }
            editor.apply();
        }
    }

    public static Object getPrivePreference(Context context, String skey, Object defaultValue) {
        LoginResponse.LoginResponseData userInfo = LoginResponse.getInstance().getData();
        // With no login data the username part is "", so the key is just skey.
        String username = "";
        if (userInfo != null) {
            username = userInfo.getUsername();
        }
        // A null username from getUsername is concatenated as the text "null".
        String key = username + skey;
        if (userMMKV) {
            return MMKVUtil.getPreference(context, key, defaultValue);
        } else {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
            if (defaultValue instanceof Integer) {
                return preferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return preferences.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return preferences.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof String) {
                return preferences.getString(key, String.valueOf(defaultValue));
            } else {
                throw new IllegalArgumentException("不能得到这种类型");
            }
        }
    }

    /**
     * Checks only the currently selected backend, so keys written under the other setting of
     * userMMKV are not seen.
     */
    public static boolean contains(Context context, String key) {
        if (userMMKV) {
            return MMKVUtil.contains(context, key);
        } else {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
            return preferences.contains(key);
        }
    }

    /**
     * Removal goes through MMKVUtil only; with userMMKV false the call changes nothing.
     */
    public static void removePreference(Context context, String key) {
        if (userMMKV) {
            MMKVUtil.removeKey(key);
        }
    }
}
