/*
 * Decides whether a URL's host is on a fixed list of blocked hosts. The URL is parsed with
 * android.net.Uri, its host is lowercased, and the host matches when it equals a listed host or
 * ends with "." plus that host.
 */
package cn.teltaren.android.qtapplib.utils.contants;

import android.net.Uri;

/**
 * Hosts whose requests the web screens refuse (injected ads and redirects); a host matches itself and its
 * subdomains.
 */
public class UrlBlacklist {

    private static final String[] BLACKLIST_HOSTS = {"doubleclick.net", "googlesyndication.com"};

    public static boolean isInUrlBlacklist(String url) {
        // A null URL, or an empty list, never matches.
        if (url == null || BLACKLIST_HOSTS.length == 0) {
            return false;
        }
        // A string with no scheme, such as "host/page", parses with no authority, so its host is
        // null and it is let through.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Hosts compare case-insensitively, and the listed entries are lowercase.
        host = host.toLowerCase();
        for (String blocked : BLACKLIST_HOSTS) {
            // The leading dot makes "x.h" match h while "xh" does not, so a longer unrelated host
            // that merely ends in the same letters is not blocked.
            if (host.equals(blocked) || host.endsWith("." + blocked)) {
                return true;
            }
        }
        return false;
    }
}
