package com.qihoo360.transfer.data.sms;

/**
 * Per-record callback of the accessors' loadAll: SMS through
 * {@link SmsDataAccessor#loadAllSms(SmsLoadResultReceiver, android.content.ContentResolver)}
 * and call log rows through {@link com.qihoo360.transfer.data.calllog.CalllogAccessor}.
 */
public interface ISmsAccessorCallback extends SmsLoadResultReceiver {

    /**
     * @return false when the record was not taken; it is then passed to onNextFail
     */
    boolean onNextSms(SmsInfo info);

    void onNextFail(SmsInfo info);

    /**
     * @return a selection for the query, or "" for all records
     */
    String getFilter();

    void onEndSms();

    @Override
    default void onStart(int count) {
    }

    @Override
    default void onSmsInfoCreated(com.qihoo360.transfer.data.sms.model.SmsInfo info, int current, int count) {
        if (!onNextSms(info)) {
            onNextFail(info);
        }
    }

    @Override
    default void onEnd() {
        onEndSms();
    }
}
