package com.os360.dotstub.querry;

import com.os360.dotstub.DotStub.Config;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.IRC4;
import com.os360.dotstub.utils.RC4Factory;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CpeResponseCallback implements Callback {

    private static final String TAG = "QueryHelper";

    final QueryHelper owner;
    final boolean isRightDown;
    final boolean userAllow;

    CpeResponseCallback(QueryHelper owner,boolean isNeedRightDown, boolean userThirdAllow) {
        this.owner = owner;
        this.isRightDown = isNeedRightDown;
        this.userAllow = userThirdAllow;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        Log.e(TAG, "[post][onFailure][Exception]" + e);
        try {
            owner.qdas.dotErrorMsg("[Query]" + e.toString(), "error");
            owner.qdas.dotToOSResult(-7006);
            if (owner.listener != null) {
                if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                    owner.listener.response(-7008, "timeout");
                    Log.e(TAG, "[post][request timeout]");
                } else {
                    owner.listener.response(-7006, "[Exception]" + e.getMessage());
                    Log.e(TAG, "[post][request Exception]" + e.getMessage());
                }
            }
        } catch (Exception e1) {
            Log.e(TAG, "[post][onFailure][Exception][DotActorQDAS]" + e1);
            owner.listener.response(-7006, "Exception:" + e1);
        }
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200) {
            byte[] trumData = response.body().bytes();
            IRC4 rc4 = RC4Factory.create(Config.CPE_KEY);
            byte[] data = rc4.decrypt(trumData);
            String result = new String(data);
            Log.e(TAG, "[onResponse]" + result);
            owner.analysisResponse(result, isRightDown, userAllow);
        } else {
            Log.e(TAG, "[onResponse!=200]" + response.code() + "[response]" + response.body().string());
            if (owner.listener != null) {
                owner.listener.response(-7006, "[Exception][not 200]");
            }
        }
    }
}
