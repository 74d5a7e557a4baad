/*
 * Builds a query string from a map. Entries are ordered by MapKeyComparator in a TreeMap, each key
 * and value is percent-encoded, and pairs are joined as key=value with & between them; a null or
 * empty map yields an empty string.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.text.TextUtils;
import android.util.Log;

import com.taldalia.sdk.utils.MapKeyComparator;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class URLSortAndEncode {

  public static String sortAndEncode(Map<String, String> source) {
    StringBuilder sb = new StringBuilder();
    Map<String, String> sourResultMap = sortMapByKey(source);
    if (sourResultMap == null) {
      return sb.toString();
    }
    Iterator<Map.Entry<String, String>> map1it = sourResultMap.entrySet().iterator();
    Map.Entry<String, String> map1ent;

    while (map1it.hasNext()) {
      map1ent = map1it.next();
      if (map1it.hasNext()) {
        sb.append(urlEncoded(map1ent.getKey()) + "=")
            .append(TextUtils.isEmpty(urlEncoded(map1ent.getValue())) ? "" : urlEncoded(map1ent.getValue()))
            .append("&");
      } else {
        sb.append(urlEncoded(map1ent.getKey()) + "=")
            .append(TextUtils.isEmpty(urlEncoded(map1ent.getValue())) ? "" : urlEncoded(map1ent.getValue()));
      }

    }
    return sb.toString();
  }


  private static String urlEncoded(String str) {
    String ret = "";
    try {
      // Form encoding is adjusted to RFC 3986 style: spaces become %20, * becomes %2A and ~ stays
      // literal, so "a b*~" becomes "a%20b%2A~". A literal + is already %2B, so only spaces are
      // changed.
      ret = URLEncoder.encode(str, "UTF-8");
      ret = ret.replace("*", "%2A");
      ret = ret.replace("+", "%20");
      ret = ret.replace("%7E", "~");

    } catch (Exception e) {
      // A null value makes encode throw, so it lands here and returns an empty string, giving key=
      // in the output.
      Log.d("TaldaLiaSDK", "URLSortAndEncode urlEncode Exception=" + e );
      e.printStackTrace();
    }

    return ret;
  }

  private static Map<String, String> sortMapByKey(Map<String, String> soruceMap) {

    if (soruceMap == null || soruceMap.isEmpty()) {
      return null;
    }

    Map<String, String> reMap = new TreeMap<String, String>(
        new MapKeyComparator());
    reMap.putAll(soruceMap);
    return reMap;

  }

}
