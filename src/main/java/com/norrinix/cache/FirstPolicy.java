package com.norrinix.cache;

import com.norrinix.config.ReaperAdSense;

import java.util.HashMap;
import java.util.Map;

/**
 * Always the sources in their configured order.
 */
public class FirstPolicy extends CachePolicy {
    private static final Map<String, FirstPolicy> sPolicies = new HashMap<>();

    private FirstPolicy(String advPosId) {
        super(advPosId);
    }

    public static synchronized FirstPolicy getInstance(String advPosId) {
        FirstPolicy policy = sPolicies.get(advPosId);
        if (policy == null) {
            policy = new FirstPolicy(advPosId);
            sPolicies.put(advPosId, policy);
        }
        return policy;
    }

    @Override
    public ReaperAdSense getSense(int index) {
        return index < senses.size() ? senses.get(index) : null;
    }
}
