/*
 * Only holds BusinessException, an unchecked exception whose four constructors mirror
 * RuntimeException's message and cause variants, so callers need not declare it.
 */
package com.qihoo360.transfer.data;

public class LoadBusinesscardTask {

    public static class BusinessException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public BusinessException() {
        }

        public BusinessException(String detailMessage) {
            super(detailMessage);
        }

        public BusinessException(Throwable throwable) {
            super(throwable);
        }

        public BusinessException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }
}
