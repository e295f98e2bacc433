/*
 * Daemon thread that runs either the receive loop or the send loop of one PacketConnection, named
 * with a RECV or SEND suffix; being a daemon, it does not keep the process alive.
 */
package com.jaldevex.net;

class ConnectionThread extends Thread {
  final PacketConnection connection;
  boolean receiving;

  ConnectionThread (PacketConnection connection, String name, boolean receiving)
  {
    super (name + (receiving ? "RECV" : "SEND"));
    this.connection = connection;
    this.receiving = receiving;
    setDaemon (true);
  }
  
  public void run ()
  {
    if (receiving)
      connection.receiveLoop ();
    else 
      connection.sendLoop ();
  }
}
