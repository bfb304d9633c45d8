/*
 * Drives a simulated progress count from 0 toward percentDistance on an XThread and reports each
 * step to an IPAutoRunListener. After Start, steps are paced over totalTime and stop short of the
 * end. Once End gives the real duration, the remaining steps run at a new pace. When the thread
 * completes, OnPercentEnd reports the full distance.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.lib.impl.XThread;
import com.qihoo360.transfer.lib.intf.IXThreadListener;

public class PercentAutoRunHelper implements IXThreadListener  {
	private long totalTime = 0;
	private long percentDistance = 0;
	private IPAutoRunListener listener = null;
	private XThread thread = null;
	private boolean bRunningHelper = false;
	private boolean bStopProcess = false;
    private long perDelaytime = 0;
    private long perIncreasePercent = 1;
	private int INVOKE_ON_AUTORUN_PERCENT = 2;
	
	public void setAutoRunListener(IPAutoRunListener listener ){
		this.listener = listener;
	}
	
	/**
	 * Returns false if no listener is set, a run is already active, or percentDistance is not
	 * positive.
	 */
	public boolean Start(long totalTime , long percentDistance){
		
		if( listener == null ){
			return false;
		}
		
		if( bRunningHelper) return false;
        
        if( percentDistance <= 0 ) return false;
        
        this.perDelaytime = 0;
        this.perIncreasePercent = 1;
        this.totalTime = totalTime;
        this.percentDistance = percentDistance;
		
		this.bStopProcess = false;
		this.bRunningHelper = true;
		
		this.thread = new XThread();
		this.thread.start(this);

		listener.OnPercentStart();
		
		return true;
	}
	
    public void End( long nRealTime )
    {
        // If nRealTime is not positive, perDelaytime stays 0 and the finishing loop in
        // onThreadWork is skipped.
        if( nRealTime > 0 && this.percentDistance > 0 )
        {
            // Example: nRealTime 2000 and distance 100 give 20 ms, which is raised to 50 ms with a
            // step of 100 / (2000/50) = 2.
            this.perDelaytime = (nRealTime/this.percentDistance);
            //到达这个阀值后需要加一个比例尺了 
            if( this.perDelaytime  <= 50 )
            {
                this.perDelaytime  = 50;
                this.perIncreasePercent = this.percentDistance / Math.max(1, nRealTime/this.perDelaytime) ;
            } 
        }
        
        // Ends the paced loop. Exceptions from sleep are swallowed, so the loop checks this flag
        // on its next pass.
        bStopProcess = true;
        
        if( thread != null )
        {
            this.thread.interrupt();
        }
    }
	
	@Override
	public void onThreadWork() {
	    // Example: totalTime 10000 and distance 100 give one step every 100 ms.
	    long lSleepTime = (this.totalTime / this.percentDistance);
	    long lNewPercent = 0;
		
	    while (!bStopProcess) {
			try {				
				Thread.sleep(lSleepTime);
			} catch (Exception e) {
			}
			
			
			// Steps never reach percentDistance itself; at the cap the thread idles in 10 s sleeps
			// until End.
			if( (lNewPercent + perIncreasePercent) < this.percentDistance ){
				lNewPercent += perIncreasePercent;
                thread.invoke(INVOKE_ON_AUTORUN_PERCENT, lNewPercent );
			}else{
                // 已到上限，放慢等待End()
                try {             
                    Thread.sleep(10*1000);
                } catch (Exception e) {
                }
            }
		}
	    
        // Finishes the remaining steps at the delay set by End, stopping before the next step
        // would reach the distance.
        while ( this.perDelaytime > 0 ) {
            try {               
                Thread.sleep( this.perDelaytime );
            } catch (Exception e) {
            }
            
            
            if( (lNewPercent + perIncreasePercent) < this.percentDistance ){
                lNewPercent += perIncreasePercent;
                thread.invoke(INVOKE_ON_AUTORUN_PERCENT, lNewPercent );
            }else{
                break;
            }
        }
	}

	@Override
	public void onThreadComplete() {
		// Clears the running flag so Start can be called again.
		bRunningHelper = false;
		listener.OnPercentEnd(percentDistance);
	}

	@Override
	public void onInvoke(int nEvent, Object objdata) {
		// objdata is the Long percent passed to invoke in onThreadWork.
		listener.OnAutoRunPercent((Long)objdata);
	}

	@Override
	public void onThreadStop() {
		
	}

}
