/*
 * Holds one call entry as two DuplaInteger keys, one for the caller and one for the callee, each
 * built from a type string and an id string.
 */
package com.genexus.gx.deployment.prolog;

public class CalledProgramObject
{
   private DuplaInteger caller;
   private DuplaInteger callee;

   public CalledProgramObject(String callerType, String callerId, String calleeType, String calleeId)
   {
      // Each string must parse as an int, or new Integer throws NumberFormatException; without
      // equals or hashCode overrides, instances compare by identity.
      this.caller = new DuplaInteger(new Integer(callerType), new Integer(callerId));
      this.callee = new DuplaInteger(new Integer(calleeType), new Integer(calleeId));
   }

   public DuplaInteger getCaller()
   {
      return caller;
   }

   public DuplaInteger getCallee()
   {
      return callee;
   }
}
