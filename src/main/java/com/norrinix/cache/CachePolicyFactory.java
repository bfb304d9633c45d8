/*
 * Builds the exposure policy for an ad position from its configuration. The position's
 * adv_exposure string is split on ':' into a policy name and optional arguments. The name picks
 * the per-position instance of FirstPolicy, LoopPolicy or WeightPolicy, which is initialised with
 * the context, and the weight policy also needs at least one argument for its weights. A missing
 * position, an empty ad-sense list, a null policy string, a weight policy without arguments or an
 * unknown name all yield null.
 */
package com.norrinix.cache;

import android.content.Context;

import com.norrinix.common.utils.FighterLog;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存策略的工厂
 */
public class CachePolicyFactory {

    private static final String TAG = "f";

    /**
     * 创建缓存策略类
     *
     * @param context 上下文
     * @param advPosId 广告位ID
     * @return 缓存策略
     */
    public static CachePolicy createPolicy(Context context, String advPosId) {
        ReaperAdvPos advPos = ReaperConfigManager.getReaperAdvPos(context, advPosId);
        if (null == advPos) {
            return null;
        }
        // The ad senses are only checked for presence here, so a position with none gets no
        // policy.
        List<ReaperAdSense> adSenses = ReaperConfigManager.getReaperAdSenses(context, advPosId);
        if(null == adSenses || 0 == adSenses.size()) {
            return null;
        }

        String policy = advPos.adv_exposure;
        // For "weight:3:7" the name is "weight"; a string without ':' such as "loop" is used whole
        // as the name.
        String policyName = getPolicyName(policy);
        if(policyName == null) {
            return null;
        }
        CachePolicy cachePolicy = null;
        switch (policyName) {
            case "first" :
                cachePolicy = FirstPolicy.getInstance(advPosId);
                cachePolicy.init(context);
                break;
            case "loop" :
                cachePolicy = LoopPolicy.getInstance(advPosId);
                cachePolicy.init(context);
                break;
            case "weight" :
                cachePolicy = WeightPolicy.getInstance(advPosId);
                cachePolicy.init(context);
                // For "weight:3:7" the arguments are ["3", "7"]; a bare "weight" has none, so null
                // is returned even though the WeightPolicy instance was already fetched and
                // initialised.
                List<String> args = getPolicyArgs(policy);
                if(args != null) {
                    ((WeightPolicy)cachePolicy).setWeights(args);
                }else {
                    return null;
                }
                break;
            default:
                FighterLog.error(TAG,"not match policy!");
        }
        return cachePolicy;
    }

    /**
     * 从cache_type获取策略名
     *
     * @param policy 策略
     * @return 策略名
     */
    private static String getPolicyName(String policy) {
        if (null == policy) {
            return null;
        }

        int index = policy.indexOf(':');
        if (index == -1) {
            return policy;
        } else {
            return policy.substring(0, index);
        }
    }

    /**
     * 从cache_type获取策略的参数
     *
     * @param policy 策略
     * @return 策略的参数
     */
    private static List<String> getPolicyArgs(String policy) {
        if(null == policy) {
            return null;
        }
        // String.split drops trailing empty strings, so "weight:" gives one element and counts as
        // badly formatted, while "weight::5" keeps an empty first argument.
        String[] infos = policy.split(":");
        if(infos.length < 2) {
            FighterLog.error(TAG,"policy format err");
            return null;
        }

        List<String> policyArgs = new ArrayList<>();
        // Element 0 is the policy name, so it is skipped and the remaining parts are kept in their
        // original order.
        for(int i = 0; i < infos.length; i++) {
            if(i == 0) {
                continue;
            } else {
                policyArgs.add(infos[i]);
            }
        }
        return policyArgs;
    }

}
