package com.qihoo360.feichuan.business.media.model;

/**
 * One contact as read for sending: its vCard text and that text's size in KB.
 */
public class ContactInfo {
    public String name;
    public String vCardData;
    public float size;
}
