package com.dralatec.traceback.connector;

import android.net.Uri;

import com.dralatec.traceback.LocalEventConsts;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Helpers on strings, URLs, versions, the clock and the impression-extra entry of an event.
 */
final class StringUtils {

    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)+");
    private static final Pattern URL_ATTRIBUTE = Pattern.compile("(?i)\\b(?:href|src)\\s*=\\s*[\"']([^\"']+)[\"']");

    private StringUtils() {
    }

    /**
     * The first Java-package-like dotted name in the text, or null.
     */
    static String extractPackageName(String text) {
        Matcher matcher = PACKAGE_NAME.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    static long currentTimeInMillis() {
        return System.currentTimeMillis();
    }

    static String getQueryParameter(String url, String parameterName) {
        return Uri.parse(url).getQueryParameter(parameterName);
    }

    /**
     * Every href and src URL of the HTML, the relative ones resolved against the base URL.
     */
    static List<String> getAllUrlsFromHtml(String rawHtml, String baseUrl) {
        List<String> urls = new ArrayList<String>();
        Matcher matcher = URL_ATTRIBUTE.matcher(rawHtml);
        while (matcher.find()) {
            String url = matcher.group(1).trim();
            try {
                urls.add(baseUrl != null ? URI.create(baseUrl).resolve(url).toString() : url);
            } catch (IllegalArgumentException e) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Compares dotted numeric versions part by part, a missing part counting as 0.
     *
     * @return negative, 0 or positive as the first version is lower than, equal to or higher than the second
     */
    static int versionCompare(String v1, String v2) {
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int compare = Integer.compare(versionPart(parts1, i), versionPart(parts2, i));
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static JSONObject getImpExtra(JSONObject json) {
        return json.optJSONObject(LocalEventConsts.EVENT_KEY_IMP_EXTRA);
    }

    static boolean hasImpExtra(JSONObject json) {
        return json.has(LocalEventConsts.EVENT_KEY_IMP_EXTRA);
    }

    static void removeImpExtra(JSONObject json) {
        json.remove(LocalEventConsts.EVENT_KEY_IMP_EXTRA);
    }
}
