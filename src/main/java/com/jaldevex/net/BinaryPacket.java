/*
 * Packet that writes its stored byte array unchanged into the encoder and always reports success.
 */
package com.jaldevex.net;

import java.io.IOException;

class BinaryPacket extends AbstractPacket {
  /**
   * Held by reference, so later changes to the array alter what gets sent.
   */
  byte[] data;
  
  BinaryPacket (byte[] data)
  {
    this.data = data;
  }
  
  public boolean writeInto (PacketEncoder ec) throws IOException
  {
    ec.write (data);    

    return true;              
  }
}
