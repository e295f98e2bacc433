/*
 * Base for packets that serialize themselves into a PacketEncoder; the factory wraps a raw byte
 * array as a packet.
 */
package com.jaldevex.net;

import java.io.IOException;

abstract public class AbstractPacket {
  abstract public boolean writeInto (PacketEncoder ec) throws IOException;
  
  public static AbstractPacket createBinaryPacket (byte[] data)
  {
    return new BinaryPacket (data);
  }
}
