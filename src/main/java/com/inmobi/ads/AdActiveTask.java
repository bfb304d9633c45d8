/*
 * Reports an AD_ACTIVE status to the controller through handleStatus, passing false as the second
 * argument.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;

final class AdActiveTask implements Runnable {
   final AdController adRequest;

   AdActiveTask(AdController adRequest) {
      this.adRequest = adRequest;
   }

   public final void run() {
      this.adRequest.handleStatus(new InMobiAdRequestStatus(StatusCode.AD_ACTIVE), false);
   }
}
