/*
 * Callbacks for Beam: taking a received message and supplying outgoing data.
 */
package com.telvavan.heroforgebeta;

public interface BeamHandler
{
   void onBeamReceived( String aMessage );

   String getBeamData();
}
