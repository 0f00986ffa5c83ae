// Stand-in for the maker's HTTP-DNS module: resolves host names with the system resolver (InetAddress),
// keeps the answers for a while and forgets hosts whose connections fail. No outside service is asked.
package com.uc108.httpdnsmodule;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliHttpDNSUtils {
    private static final String TAG = "HttpDns";
    private static final long TTL_MS = 10 * 60 * 1000L;
    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<String, Entry>();
    private static final ExecutorService RESOLVER = Executors.newSingleThreadExecutor();

    private static class Entry {
        String[] ips;
        long time;
    }

    public static void init(Context context) {
        Log.d(TAG, "init: system resolver");
    }

    /** Resolves the hosts in the background so later look-ups are answered from the cache. */
    public static void addPreResolveHosts(final List<String> hosts) {
        if (hosts == null) {
            return;
        }
        for (final String host : hosts) {
            RESOLVER.execute(new Runnable() {
                @Override
                public void run() {
                    resolve(host);
                }
            });
        }
    }

    /** The first address of the host (host holds the name itself when it cannot be resolved). */
    public static HostBean getIpByHost(String host) {
        return getIpsByHost(host);
    }

    /** Every address of the host; resultType tells whether any was found. */
    public static HostBean getIpsByHost(String host) {
        HostBean bean = new HostBean();
        String[] ips = host == null ? new String[0] : cached(host);
        if (ips == null) {
            ips = resolve(host);
        }
        bean.hostArray = ips;
        bean.host = ips.length > 0 ? ips[0] : host;
        bean.resultType = ips.length > 0 ? HostBean.RESULT_RESOLVED : HostBean.RESULT_UNRESOLVED;
        return bean;
    }

    /** A failed connection drops the cached answer, so the next look-up resolves again. */
    public static void connectionResult(String host, boolean success) {
        if (!success && host != null) {
            CACHE.remove(host);
        }
    }

    private static String[] cached(String host) {
        Entry entry = CACHE.get(host);
        if (entry == null || System.currentTimeMillis() - entry.time > TTL_MS) {
            return null;
        }
        return entry.ips;
    }

    private static String[] resolve(String host) {
        if (host == null || host.length() == 0) {
            return new String[0];
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            Entry entry = new Entry();
            entry.ips = ips;
            entry.time = System.currentTimeMillis();
            CACHE.put(host, entry);
            return ips;
        } catch (UnknownHostException e) {
            Log.d(TAG, "cannot resolve " + host);
            return new String[0];
        }
    }
}
