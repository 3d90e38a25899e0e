/*
 * Stand-in for the ad-block library's referrer mapping: remembers which page referred each url
 * (the newest 5000) and walks back from a referrer to build its chain.
 */
package org.adblockplus.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReferrerMapping {
    private static final int MAX_SIZE = 5000;

    private final Map<String, String> referrers = new LinkedHashMap<String, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_SIZE;
        }
    };

    public synchronized void add(String url, String referrer) {
        referrers.put(url, referrer);
    }

    /**
     * Gives the referrer, the page that referred it, and so on; empty for null, and stops before
     * a url that is already in the chain.
     */
    public synchronized List<String> buildReferrerChain(String referrer) {
        List<String> chain = new ArrayList<>();
        while (referrer != null && !chain.contains(referrer)) {
            chain.add(referrer);
            referrer = referrers.get(referrer);
        }
        return chain;
    }
}
