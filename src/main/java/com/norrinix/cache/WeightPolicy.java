package com.norrinix.cache;

import com.norrinix.config.ReaperAdSense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each request (index 0) draws its first source by the configured weights ("weight:70:30"
 * gives the first source 70 in 100); the others follow in their order as fall-backs.
 */
public class WeightPolicy extends CachePolicy {
    private static final Map<String, WeightPolicy> sPolicies = new HashMap<>();
    private final Random random = new Random();
    private List<Integer> weights = new ArrayList<>();
    private List<ReaperAdSense> order = new ArrayList<>();

    private WeightPolicy(String advPosId) {
        super(advPosId);
    }

    public static synchronized WeightPolicy getInstance(String advPosId) {
        WeightPolicy policy = sPolicies.get(advPosId);
        if (policy == null) {
            policy = new WeightPolicy(advPosId);
            sPolicies.put(advPosId, policy);
        }
        return policy;
    }

    public void setWeights(List<String> args) {
        List<Integer> parsed = new ArrayList<>();
        for (String arg : args) {
            try {
                parsed.add(Math.max(0, Integer.parseInt(arg.trim())));
            } catch (NumberFormatException e) {
                parsed.add(0);
            }
        }
        weights = parsed;
    }

    @Override
    public synchronized ReaperAdSense getSense(int index) {
        if (senses.isEmpty() || index >= senses.size()) {
            return null;
        }
        if (index == 0 || order.size() != senses.size()) {
            order = new ArrayList<>(senses);
            int total = 0;
            for (int i = 0; i < senses.size(); i++) {
                total += i < weights.size() ? weights.get(i) : 0;
            }
            if (total > 0) {
                int draw = random.nextInt(total);
                for (int i = 0; i < senses.size(); i++) {
                    draw -= i < weights.size() ? weights.get(i) : 0;
                    if (draw < 0) {
                        order.add(0, order.remove(i));
                        break;
                    }
                }
            }
        }
        return order.get(index);
    }
}
