package com.qihoo360.transfer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.qihoo360.feichuan.FastTransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferApplicationTest {

    @Test
    public void manifestApplicationStartsAndServesBothModules() {
        TransferApplication app = (TransferApplication) RuntimeEnvironment.getApplication();
        assertSame(app, TransferApplication.getInstance());
        assertSame(app, FastTransferApplication.getInstance());
        assertSame(app.getApplicationContext(), TransferApplication.mContext);
        assertFalse(app.isFeichuan);
    }
}
