package com.qihoo360.transfer.data;

import net.minidev.json.JSONObject;

/**
 * One part of a contact (phone, e-mail, company, note, SIP address) that writes itself as vCard
 * 2.1 lines and as JSON.
 */
public abstract class VcardEntity {

    public abstract String toVCardString();

    public abstract String toJSONString();

    public abstract JSONObject toJSONObject();
}
