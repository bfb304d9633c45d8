/*
 * Mutable pair of a success flag and a message describing the outcome.
 */
package com.norrinix.wrapper;

public class StatusResult {
    public boolean success;
    public String message;

    public StatusResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
