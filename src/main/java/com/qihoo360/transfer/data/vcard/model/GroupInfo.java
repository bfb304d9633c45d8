package com.qihoo360.transfer.data.vcard.model;

/**
 * A contact group of the phone (ContactsContract.Groups row).
 */
public class GroupInfo {
    public long id;
    public String title;
}
