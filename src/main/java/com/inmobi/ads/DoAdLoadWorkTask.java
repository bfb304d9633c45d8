/*
 * Runs the controller's doAdLoadWork on whatever thread executes this task, then checks the
 * returned value.
 */
package com.inmobi.ads;

final class DoAdLoadWorkTask implements Runnable {
   final AdController adRequest;

   DoAdLoadWorkTask(AdController adRequest) {
      this.adRequest = adRequest;
   }

   public final void run() {
      int result = this.adRequest.doAdLoadWork();
      boolean validResult = false;
      // The cases fall through, so every result from -2 to 2 sets validResult, and any other value
      // leaves it false.
      switch(result) {
      case -2:
         validResult = true;
      case -1:
         validResult = true;
      case 0:
         validResult = true;
      case 1:
         validResult = true;
      case 2:
         validResult = true;
      }

      if(!validResult) {
         (new StringBuilder("Unknown return value (")).append(result).append(") from #doAdLoadWork()");
      }

   }
}
