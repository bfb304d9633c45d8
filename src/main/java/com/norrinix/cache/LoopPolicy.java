package com.norrinix.cache;

import com.norrinix.config.ReaperAdSense;

import java.util.HashMap;
import java.util.Map;

/**
 * The sources take turns: each new request (index 0) starts at the next source.
 */
public class LoopPolicy extends CachePolicy {
    private static final Map<String, LoopPolicy> sPolicies = new HashMap<>();
    private int start = -1;

    private LoopPolicy(String advPosId) {
        super(advPosId);
    }

    public static synchronized LoopPolicy getInstance(String advPosId) {
        LoopPolicy policy = sPolicies.get(advPosId);
        if (policy == null) {
            policy = new LoopPolicy(advPosId);
            sPolicies.put(advPosId, policy);
        }
        return policy;
    }

    @Override
    public synchronized ReaperAdSense getSense(int index) {
        if (senses.isEmpty() || index >= senses.size()) {
            return null;
        }
        if (index == 0) {
            start = (start + 1) % senses.size();
        }
        return senses.get((Math.max(start, 0) + index) % senses.size());
    }
}
