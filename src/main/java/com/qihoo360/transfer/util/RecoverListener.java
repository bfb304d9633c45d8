package com.qihoo360.transfer.util;

/**
 * Progress of RecoverUtils while it writes received contacts, messages and call log back into the
 * phone.
 */
public interface RecoverListener {
    /**
     * @param maxProgress the whole run's progress maximum
     * @param progress    the whole run's progress so far
     * @param type        the category being restored
     * @param total       the items of that category
     * @param done        the items of that category written so far
     * @param msg         extra text, may be null
     */
    void onRecoverProgress(int maxProgress, int progress, String type, int total, int done, String msg);

    void onRecoverEnd();
}
