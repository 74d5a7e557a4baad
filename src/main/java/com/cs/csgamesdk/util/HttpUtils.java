package com.cs.csgamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL query helpers.
 */
public class HttpUtils {

    /**
     * The map as a URL query, "k1=v1&k2=v2", each value URL-encoded with the given charset
     * (null values become ""). "" when the map is empty.
     */
    public static String getRequestData(Map<String, String> params, String encode) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, encode));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset " + encode, e);
        }
        return sb.toString();
    }
}
