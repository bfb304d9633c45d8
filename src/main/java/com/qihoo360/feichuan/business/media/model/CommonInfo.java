package com.qihoo360.feichuan.business.media.model;

/**
 * Names shared by the data kinds that are counted rather than listed file by file.
 */
public class CommonInfo {

    /**
     * The kinds of personal data whose item counts DataController keeps.
     */
    public enum Category {
        CONTACT, SMS, CALLLOG
    }
}
