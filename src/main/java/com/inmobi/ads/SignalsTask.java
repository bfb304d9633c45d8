/*
 * Encodes the controller's signal source and stores the result in a new or existing
 * SignalRequestBuilder. When a callback is given, it builds the request payload and hands it to
 * the callback. State is set to 10 at the start, to 11 after the bytes are delivered, and to 3 on
 * a null payload or a GdprException. Every outcome notifies the callback, and all but the GDPR
 * case also log events with latency from startTime.
 */
package com.inmobi.ads;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.exceptions.GdprException;
import com.inmobi.ads.encoding.SignalEncoder;
import com.inmobi.ads.request.SignalRequestBuilder;

final class SignalsTask implements Runnable {
   final AdController adRequest;
   final AdListener2 callback;
   final long startTime;

   SignalsTask(AdController adRequest, AdListener2 callback, long startTime) {
      this.adRequest = adRequest;
      this.callback = callback;
      this.startTime = startTime;
   }

   public final void run() {
      this.adRequest.state = 10;
      String signalsEncoded = SignalEncoder.encode(this.adRequest.signalSource);
      // The builder is created once and reused, and later runs only replace its encoded signals.
      if(this.adRequest.signalRequestBuilder == null) {
         this.adRequest.signalRequestBuilder = new SignalRequestBuilder(this.adRequest, signalsEncoded);
      } else {
         this.adRequest.signalRequestBuilder.encodedSignals = signalsEncoded;
      }

      // With a null callback the signals are encoded and stored, but no payload is built and state
      // stays 10.
      if(this.callback != null) {
         try {
            byte[] payload = this.adRequest.signalRequestBuilder.build();
            if(payload == null) {
               this.adRequest.state = 3;
               this.callback.onAdStatusChanged(new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR));
               this.adRequest.reportEvent(this.adRequest.getListener(), "ART", "RequestCreationFailed");
               this.adRequest.reportEventWithLatency("AdGetSignalsFailed", this.startTime);
               return;
            }

            this.callback.onBytesReceived(payload);
            this.adRequest.state = 11;
            this.adRequest.reportEvent(this.adRequest.getListener(), "VAR", "");
            this.adRequest.reportEventWithLatency("AdGetSignalsSucceeded", this.startTime);
         } catch (GdprException ex) {
            this.adRequest.state = 3;
            this.callback.onAdStatusChanged(new InMobiAdRequestStatus(StatusCode.GDPR_COMPLIANCE_ENFORCED));
            return;
         }
      }

   }
}
