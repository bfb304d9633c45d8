package com.qihoo360.transfer.erase;

import com.qihoo360.transfer.data.BusinesscardAccessorImpl;
import com.qihoo360.transfer.data.IBusinesscardAccessor;

/**
 * Hands the erase screen and DeleteSdcardTask the one accessor that counts and deletes the phone's
 * contacts, messages, call log and media.
 */
public class TransferController {
    private static TransferController instance;

    private final IBusinesscardAccessor businesscardAccessor = new BusinesscardAccessorImpl();

    public static synchronized TransferController getInstance() {
        if (instance == null) {
            instance = new TransferController();
        }
        return instance;
    }

    public IBusinesscardAccessor getBusinesscardAccesor() {
        return businesscardAccessor;
    }
}
