package com.qihoo360.transfer.util;

/**
 * Callbacks of PercentAutoRunHelper: the run starts, each simulated step, and the final value.
 */
public interface IPAutoRunListener {
    void OnPercentStart();

    void OnAutoRunPercent(long percent);

    void OnPercentEnd(long percent);
}
