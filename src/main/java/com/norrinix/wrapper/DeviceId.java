package com.norrinix.wrapper;

import com.alibaba.fastjson.JSONObject;

/**
 * One id of the phone in an ad request.
 */
public class DeviceId {
    public String value;
    public int idType;
    public int flag;

    public JSONObject build() {
        JSONObject obj = new JSONObject();
        obj.put("device_id", value);
        obj.put("device_id_type", idType);
        obj.put("hash_type", flag);
        return obj;
    }
}
