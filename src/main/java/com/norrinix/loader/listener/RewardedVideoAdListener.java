package com.norrinix.loader.listener;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoAdLoaded(RewardeVideoCallBack callBack);

    void onRewardedVideoCompleted();
}
