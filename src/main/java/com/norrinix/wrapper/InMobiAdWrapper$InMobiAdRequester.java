/*
 * Drives one ad request through to a single answer. startRequest works out a timeout from the
 * policy, queues a delayed timeout message, and then posts a DispatchTask to the wrapper's
 * handler, which calls back into the wrapper to load the ad. The SDK callbacks and the timeout
 * handler all report through onAdLoadFailedCallback or onAdLoadSuccessCallback. The hasResponded
 * flag lets the first of these win, and later calls only log. A failure answer carries a JSON body
 * with the code and the message.
 */
package com.norrinix.wrapper;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.common.utils.FighterLog;
import com.norrinix.constants.AdData;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;

class InMobiAdWrapper$InMobiAdRequester {
    /**
     * These hold 100 and 101, the same numbers that the load callbacks pass as literals once
     * hasResponded is set, and that the timeout handler passes as a literal 101.
     */
    public static final int ERR_CODE_EXPIRED = 100;
    public static final int ERR_CODE_TIMEOUT = 101;
    final InMobiAdWrapper wrapper;
    /**
     * This is set only when startRequest gets past its null checks, so it stays null after those
     * early failures. The callbacks subtract it from the current time to log how long a load took.
     */
    private Long requestStartTime;
    /**
     * The first success or failure answer sets this, and nothing clears it, so each requester
     * answers its listener at most once through those two methods.
     */
    boolean hasResponded;
    AdRequest adRequest;
    AdResponseListener adResponseListener;

    public Long getRequestTime() {
        return this.requestStartTime;
    }

    InMobiAdWrapper$InMobiAdRequester(InMobiAdWrapper wrapper, AdRequest adRequest, AdResponseListener listener) {
        super();
        this.wrapper = wrapper;
        this.adRequest = adRequest;
        this.adResponseListener = listener;
    }

    public void startRequest() {
        if(this.adResponseListener == null) {
            this.onAdLoadFailedCallback(-1, "requestAdAsync adResponseListener is null");
        }
        else if(this.adRequest == null) {
            this.onAdLoadFailedCallback(-1, "mAdRequest is null");
        }
        else {
            // The start time is recorded before the timeout is scheduled, so the load callbacks
            // can log the elapsed time.
            this.requestStartTime = Long.valueOf(System.currentTimeMillis());
            AdRequestPolicy adRequestPolicy = this.adRequest.getPolicy();
            // 实际的可用超时时间
            long realTimeOut;

            long timeOut = adRequestPolicy.getTimeOut();
            if(timeOut > 0) {
                // The time already spent since the first request is taken off the policy timeout,
                // and abs makes that elapsed time count as positive. Example: a timeout of 8000 ms
                // with the first request made 3000 ms ago leaves 5000 ms.
                timeOut = timeOut - Math.abs(System.currentTimeMillis() - adRequestPolicy.getFirstRequestTime());
                FighterLog.info("InMobiAdWrapper" + "", "timeout= " + timeOut);
                // If less than AdCacheManager.MIN_REQUEST_TIME remains, the request fails at once
                // with -1, and no timeout is scheduled and no dispatch happens. A policy timeout
                // of 0 or less skips this check, and the fixed default budget is used instead.
                if(timeOut < AdCacheManager.MIN_REQUEST_TIME) {
                    FighterLog.error("InMobiAdWrapper" + "", "request the remaining time is less than min request time.");
                    this.onAdLoadFailedCallback(-1, "remaining time is less than min request time");
                    return;
                }
            }

            if(adRequestPolicy instanceof RewardeVideoPolicy) {
                // 激励视频广告实际超时时间取：激励视频政策的超时时间、剩余超时时间、预定义的激励视频超时时间三者最小值
                if(timeOut > 0) {
                    // Example: with 5000 ms left, min(5000, 15000) gives 5000. With no policy
                    // timeout, the full 15000 is used.
                    realTimeOut = Math.min(timeOut, InMobiAdWrapper.REWARDED_TIMEOUT.longValue());
                }
                else {
                    realTimeOut = InMobiAdWrapper.REWARDED_TIMEOUT.longValue();
                }

                this.scheduleTimeout(realTimeOut);
            }
            else {
                // 其他类型广告实际超时时间取：广告策略的超时时间、剩余超时时间、默认超时时间三者最小值
                if(timeOut > 0) {
                    // Example: with 5000 ms left, min(5000, 10000) gives 5000. With 20000 ms left,
                    // the value is capped at 10000.
                    realTimeOut = Math.min(timeOut, InMobiAdWrapper.DEFAULT_TIMEOUT.longValue());
                }
                else {
                    realTimeOut = InMobiAdWrapper.DEFAULT_TIMEOUT.longValue();
                }

                this.scheduleTimeout(realTimeOut);
            }

            // The timeout message is queued before the dispatch task. So if dispatch throws, or no
            // callback ever arrives, the listener still gets a 101 failure once realTimeOut has
            // passed.
            if(this.wrapper.timeoutHandler != null) {
                this.wrapper.timeoutHandler.post(new DispatchTask(this));
                return;
            }

            FighterLog.error("InMobiAdWrapper" + "", "request mHandler is null ");
        }
    }

    /**
     * 启动超时任务
     */
    private void scheduleTimeout(long realTimeout) {
        // what = 1 together with obj = this is exactly the pair InMobiTimeoutHandler tests before
        // it fails this requester with 101.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = this;
        this.wrapper.timeoutHandler.sendMessageDelayed(msg, realTimeout);
    }

    /**
     * 调用该方法时，表示sdk不支持该广告类型
     */
    final void notifyNotSupported() {
        // Unlike the failure path, this method neither checks nor sets hasResponded. Its JSON body
        // has only ErrMsg, with no ErrCode and no "g:" prefix.
        if(this.adResponseListener == null) {
            FighterLog.error("InMobiAdWrapper" + "", "notifyNotSupportAdType but mAdResponseListener is null");
            return;
        }

        JSONObject resultJson = new JSONObject();
        resultJson.put("ErrMsg", "the " + "InMobi source not support ad type [" + this.adRequest.getAdType() + "]");
        AdResponse adResponse = this.adRequest.responseBuilder("inmobi").data(resultJson.toString()).build();
        this.adResponseListener.onResponse(adResponse);
    }

    /**
     * 广告获取失败回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    final void onAdLoadFailedCallback(int errCode, String errMsg) {
        FighterLog.error("InMobiAdWrapper" + "", "onAdLoadFailedCallback errCode is " + errCode + ", errMsg is " + errMsg);
        if(this.hasResponded) {
            FighterLog.error("InMobiAdWrapper" + "", "onAdLoadFailedCallback but has response");
            return;
        }
        // The flag is set before the listener null check, so a request with no listener still
        // counts as answered, and its later timeout only logs.
        this.hasResponded = true;
        if(this.adResponseListener == null) {
            FighterLog.error("InMobiAdWrapper" + "", "onAdLoadFailedCallback but mAdResponseListener is null");
            return;
        }

        JSONObject resultJson = new JSONObject();
        resultJson.put("ErrCode", errCode);
        resultJson.put("ErrMsg", errMsg);
        // The text from AdError.describe for this code goes only into the log. The response holds
        // just the raw code and message.
        FighterLog.error("InMobiAdWrapper" + "", "adRequest failed, errCode: " + errCode + ", errMsg: " + errMsg + ", errorMessage: " + AdError.describe("inmobi", String.valueOf(errCode)));

        // The body is "g:" followed by JSON holding ErrCode and ErrMsg, for example code -1 with
        // the message "params is null".
        AdResponse adResponse = this.adRequest.responseBuilder("inmobi")
                .data("g:" + resultJson.toJSONString()).build();
        this.adResponseListener.onResponse(adResponse);
    }

    /**
     * 广告获取成功回调
     */
    final void onAdLoadSuccessCallback() {
        FighterLog.info("InMobiAdWrapper" + "", "onAdLoadSuccessCallback");
        if(this.hasResponded) {
            FighterLog.error("InMobiAdWrapper" + "", "onAdLoadSuccessCallback but has response");
            return;
        }
        this.hasResponded = true;

        // The AdData carries the source name from wrapper.getSourceName and the request's source
        // tag, so the receiver can tell which source and tag filled the request.
        AdData adData = new AdData();
        adData.setSourceName(this.wrapper.getSourceName());
        adData.setSourceTag(this.adRequest.getSourceTag());
        AdResponse adResponse = this.adRequest.responseBuilder("inmobi")
                .success(true)
                .adData(adData)
                .build();

        if(this.adResponseListener == null) {
            return;
        }
        this.adResponseListener.onResponse(adResponse);
    }

    /**
     * This runs on the wrapper's main-looper handler. Any exception from dispatchRequest is only
     * logged, which leaves the timeout scheduled earlier to answer the listener.
     */
    static class DispatchTask implements Runnable {
        final InMobiAdWrapper$InMobiAdRequester requester;

        DispatchTask(InMobiAdWrapper$InMobiAdRequester requester) {
            this.requester = requester;
        }

        public void run() {
            try {
                this.requester.wrapper.dispatchRequest(this.requester, this.requester.adRequest, this.requester.adResponseListener);
            }
            catch(Exception e) {
                FighterLog.error("InMobiAdWrapper" + "", " requestAd Exception : " + e);
            }

        }
    }
}
