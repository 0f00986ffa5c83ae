// Stand-in for the maker's data-processing library: reads the invitation data carried by an invite link.
package com.uc108.mobile.ctdataprocessing;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShareDataUtil {
    /**
     * The invitation text (JSON) carried by an invite link: the value of its "data" query
     * parameter, else of its first parameter, else the whole query, URL-decoded as UTF-8. A link
     * without a query gives null.
     */
    public static String getDataFromThirdPartyInvitationData(String url) throws UnsupportedEncodingException {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0 || q == url.length() - 1) {
            return null;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        String first = null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if ("data".equalsIgnoreCase(name)) {
                return URLDecoder.decode(value, "UTF-8");
            }
            if (first == null) {
                first = value;
            }
        }
        return URLDecoder.decode(first != null ? first : query, "UTF-8");
    }
}
