/*
 * Work that IconCheckClearTask runs on its background thread.
 */
package com.qihoo360.feichuan.ui.engine;

public interface IconCheckClearTask$TaskTemplate {
    public Void doInBackground(Void... params);
}
