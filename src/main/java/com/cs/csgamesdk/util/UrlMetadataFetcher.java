/*
 * Downloads a page on a new thread and pulls a title and description out of its markup with
 * regular expressions. The worker runs download, then tries og:title before the title element and
 * og:description before the plain description meta. It reports through the callback on that same
 * worker thread, so the caller must post any UI work itself. A non-200 status, an I/O failure and
 * a page with no title all arrive as onError.
 */
package com.cs.csgamesdk.util;

import android.text.Html;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a web page's title and description (og:title / og:description, else &lt;title&gt; and
 * meta description) on a background thread. The callback runs on that thread.
 */
public class UrlMetadataFetcher {

    /**
     * Ten seconds, used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 10 * 1000;
    /** Only the head of the page is needed. */
    private static final int MAX_BYTES = 256 * 1024;

    public interface MetadataCallback {
        void onSuccess(UrlMetadata metadata);

        void onError(String error);
    }

    public static class UrlMetadata {
        private final String title;
        private final String description;

        UrlMetadata(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    public UrlMetadataFetcher() {
    }

    public void fetchMetadata(final String url, final MetadataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String html = download(url);
                    // An og value that is missing or blank falls back to the second source, which
                    // may itself be null.
                    String title = firstNonEmpty(meta(html, "og:title"), tag(html, "title"));
                    String desc = firstNonEmpty(meta(html, "og:description"), meta(html, "description"));
                    // Only the title is required; a page that has a title but no description still
                    // succeeds.
                    if (TextUtils.isEmpty(title)) {
                        callback.onError("页面没有标题");
                        return;
                    }
                    callback.onSuccess(new UrlMetadata(title, desc == null ? "" : desc));
                } catch (Exception e) {
                    callback.onError(e.toString());
                }
            }
        }, "UrlMetadataFetcher").start();
    }

    private static String download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        connection.setInstanceFollowRedirects(true);
        // getResponseCode sends the request; redirects are followed only within the same protocol,
        // as HttpURLConnection does.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IllegalStateException("HTTP " + code);
        }
        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            is = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The cap is checked before each read, so the buffer can pass it by up to one chunk:
            // at 260,000 bytes, which is below 262,144, one more 4,096-byte read brings it to
            // 264,096, and then the loop stops.
            while (bos.size() < MAX_BYTES && (len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            connection.disconnect();
        }
        // The bytes are always decoded as UTF-8, whatever charset the response declares.
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /** content of &lt;meta property|name="key" content="..."&gt; in either attribute order. */
    private static String meta(String html, String key) {
        // Quoting makes a key such as og:title match literally inside the patterns.
        String k = Pattern.quote(key);
        // Two patterns cover both attribute orders: the first expects the name or property before
        // content, the second content before it. The first match wins.
        Pattern[] patterns = {
                Pattern.compile("<meta[^>]+(?:property|name)\\s*=\\s*[\"']" + k + "[\"'][^>]*content\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE),
                Pattern.compile("<meta[^>]+content\\s*=\\s*[\"']([^\"']*)[\"'][^>]*(?:property|name)\\s*=\\s*[\"']" + k + "[\"']", Pattern.CASE_INSENSITIVE)
        };
        for (Pattern p : patterns) {
            Matcher m = p.matcher(html);
            if (m.find()) {
                return clean(m.group(1));
            }
        }
        return null;
    }

    private static String tag(String html, String name) {
        // The lazy group with DOTALL takes the text up to the first closing tag, across line
        // breaks.
        Matcher m = Pattern.compile("<" + name + "[^>]*>(.*?)</" + name + ">", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        return m.find() ? clean(m.group(1)) : null;
    }

    private static String clean(String s) {
        // Html.fromHtml decodes entities and drops inner tags, so " A &amp; B " becomes "A & B".
        return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    private static String firstNonEmpty(String a, String b) {
        return !TextUtils.isEmpty(a) ? a : b;
    }
}
