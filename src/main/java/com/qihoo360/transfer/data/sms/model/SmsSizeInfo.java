package com.qihoo360.transfer.data.sms.model;

/**
 * Size entry of the SMS category.
 */
public class SmsSizeInfo {
}
