package com.sy.log.manager;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Reads asset properties files and turns string maps into JSON.
 */
public class DataMangaer {
    private static volatile DataMangaer instance;

    private DataMangaer() {
    }

    public static DataMangaer getInstance() {
        if (instance == null) {
            synchronized (DataMangaer.class) {
                if (instance == null) {
                    instance = new DataMangaer();
                }
            }
        }
        return instance;
    }

    /**
     * All entries of the asset properties file; an empty map when the context is null or the
     * asset cannot be read.
     */
    public Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> result = new HashMap<>();
        if (context == null) {
            return result;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            Properties pro = new Properties();
            pro.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            for (String name : pro.stringPropertyNames()) {
                result.put(name, pro.getProperty(name));
            }
        } catch (Exception e) {
            Log.d("SyLog", "read asset " + assetName + " failed: " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    public JSONObject mapToJsonObject(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
