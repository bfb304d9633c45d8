package com.norrinix.cache;

import com.alibaba.fastjson.JSONObject;

/**
 * The state of one source asked for a request.
 */
public class SenseStatus {
    String adsName;
    String posId;
    boolean done;
    boolean succeed;
    String message;

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        obj.put("ads_name", adsName);
        obj.put("ads_posid", posId);
        obj.put("done", done);
        obj.put("succeed", succeed);
        obj.put("msg", message);
        return obj;
    }
}
