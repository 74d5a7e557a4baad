/*
 * Parses the plugin config asset with a pull parser and collects the ad-type plugin entries into a
 * JSONArray. The loop walks events until END_DOCUMENT and keeps only plugin start tags whose type
 * attribute equals ad, ignoring case. A missing name or version is stored as an empty string. A
 * missing asset or malformed XML is only logged, so callers always get an array; after a parse
 * error it holds the entries read before the error.
 */
package com.taldalia.sdk.log.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the plugin list of asset taldalia_plugin_config.xml:
 * &lt;plugins&gt;&lt;plugin name="..." type="ad" version="..."/&gt;...&lt;/plugins&gt;.
 */
public class XmlHelper {
    private static final String TAG = String.format("TaldaLia_%s", "XmlHelper");
    private static final String PLUGIN_CONFIG = "taldalia_plugin_config.xml";

    /**
     * The ad plugins packaged with the game as a JSONArray of {name, version}; empty when there is
     * no config or no ad plugin.
     */
    public static Object loadAdPluginInfo(Context context) {
        JSONArray ads = new JSONArray();
        InputStream in = null;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Case is ignored only for the type value: type="AD" counts, type="banner" or a
                // missing type does not, and the tag name must be exactly plugin.
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())
                        && "ad".equalsIgnoreCase(parser.getAttributeValue(null, "type"))) {
                    JSONObject plugin = new JSONObject();
                    String name = parser.getAttributeValue(null, "name");
                    String version = parser.getAttributeValue(null, "version");
                    plugin.put("name", name == null ? "" : name);
                    plugin.put("version", version == null ? "" : version);
                    ads.put(plugin);
                }
                // Advances one event at a time; text, end tags and other start tags fall through
                // unchanged.
                event = parser.next();
            }
        } catch (Exception e) {
            Log.d(TAG, "no ad plugin info: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return ads;
    }
}
