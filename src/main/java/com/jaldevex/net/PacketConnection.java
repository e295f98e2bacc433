/*
 * Packet transport base that queues outgoing packets and runs two daemon threads. One thread waits
 * for a connection and repeatedly calls receive; the other takes queued packets, connects on
 * demand, encodes each into a reused buffer and hands the bytes to sendBytes. Subclasses supply
 * connect, disconnect, isConnected, receive, sendBytes and error handling. connectionChangeLock
 * guards connection changes and wakes the receive thread after a successful connect, while
 * packetQueue's own monitor guards the queue and wakes the send thread. start must be called once
 * after construction; close ends both loops, after which posting throws.
 */
package com.jaldevex.net;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

abstract public class PacketConnection {

  /**
   * Phase codes passed to handleException as its first argument.
   */
  public static final int CONNECTING = 0;
  public static final int RECEIVING = 1;
  public static final int SENDING = 2;
    
  private static AbstractPacket emptyPacket = AbstractPacket.createBinaryPacket (new byte[] {});
  /**
   * Encoder reused for every outgoing packet; only sendLoop touches it, so it takes no lock.
   */
  private PacketBuffer packetBuffer = new PacketBuffer ();

  /**
   * Null means closed: isClosed tests receiveThread, and close nulls both fields.
   */
  private Thread receiveThread;
  private Thread sendThread;
  
  public final Object connectionChangeLock = new Object ();
  /**
   * FIFO of packets awaiting send; its own monitor guards it and is what sendLoop waits on.
   */
  private ArrayList packetQueue = new ArrayList ();

  protected PacketConnection(String name) {
	  super();
  	Log.i("pktlog", "***PacketConnection");
  	
	  this.receiveThread = new ConnectionThread(this, name, true);
	  this.sendThread = new ConnectionThread(this, name, false);  
  }

  private void checkNotClosed() {
  	if(isClosed()) 
  		throw new IllegalStateException("네트웍 접속이 종료되었습니다.");
  }

  /**
   * Connects if not yet connected, holding connectionChangeLock throughout. On failure it waits on
   * the lock for the rest of a 15-second window; for example, a failure after 4000 ms waits 11000
   * ms. If still not connected after that, it disconnects and reports through
   * handleException(CONNECTING). It returns false in every failure case, so the send loop retries.
   */
  private boolean ensureConnected() {
	  synchronized (this.connectionChangeLock) {
		  checkNotClosed();
		  if(!isConnected()) {
			  long t0 = System.currentTimeMillis();
			  try { 
				  connect();
				  // Wakes receiveLoop, which waits on this lock while disconnected.
				  this.connectionChangeLock.notifyAll();
			  } catch(Exception ex) {
				  Log.e("pktlog", "makeConnection ex="+ex.toString());
				  
				  long t1 = System.currentTimeMillis() - t0;
      			  Log.e("pktlog", "ZZZZ " + t1);
                  // wait out the rest of the retry interval before reporting failure
                  if(t1 < 15000L)                
					  try{connectionChangeLock.wait(15000L - t1);}catch(Exception ee){}

                  // wait releases the lock, so another thread may have connected meanwhile;
                  // teardown happens only when still disconnected.
                  if(!isConnected()) {
                      disconnect();
                      handleException(CONNECTING, ex);
                  }
                  return false;
			  }
		  }
	  }
	
	  return true;
  }

  /**
   * Drops all queued packets before disconnecting, so packets posted for the failed connection are
   * never sent.
   */
  private void resetAndDisconnect() {
	  synchronized (packetQueue) {
		  packetQueue.clear();
	  }
	  disconnect();
  }

  /**
   * Runs on the receive thread: it blocks on connectionChangeLock while disconnected, then calls
   * receive each iteration. An interrupt ends the loop; any other exception, unless the connection
   * is already closed, clears the queue, disconnects and reports RECEIVING.
   */
  void receiveLoop() {
      while(!isClosed() ) {
	      try {
              synchronized (this.connectionChangeLock) {
                  if(!isConnected()) {
                      this.connectionChangeLock.wait();
                  }
              }

			  receive();

		  } catch(InterruptedException ie) {
              break;
		  } catch(Exception e) {
			  e.printStackTrace();

			  if(isClosed()) {
				  break;
              }
			  
			  resetAndDisconnect();
              handleException(RECEIVING, e);
		  }
	  }
  }

  /**
   * Runs on the send thread: it sleeps on packetQueue until the queue is non-empty, then, under
   * connectionChangeLock, ensures a connection and pops the head packet. Encoding and sending
   * happen outside both locks.
   */
  void sendLoop() {
      while(!isClosed()) {
	  try {
		  synchronized (packetQueue) {
              while(packetQueue.size() == 0) {
                  packetQueue.wait();
              }
          }

          AbstractPacket packet;
          synchronized (this.connectionChangeLock) {
              if(!ensureConnected()) {
                  continue;
              }

              synchronized (packetQueue) {
                  // Re-checked because the queue may have been cleared, for example by
                  // resetAndDisconnect, between the wait and taking the lock.
                  if (packetQueue.size() == 0) {
                      continue;
                  }
                  
                  packet = (AbstractPacket) packetQueue.remove(0);
              }
          }

          packetBuffer.reset();
          // A packet returning false or writing nothing produces no sendBytes call.
          if(packet.writeInto(packetBuffer) && packetBuffer.size() > 0) {                
              // Passes the raw backing array with the valid length, avoiding a copy.
              sendBytes(packetBuffer.getBuffer(), 0, packetBuffer.size());
          }
	  } catch (InterruptedException ie) {
		  break;
          
	  } catch (SocketException se) {
		  resetAndDisconnect ();
          
	  } catch (Exception e) {
		  if (this.isClosed())
			  break;
		  
		  this.resetAndDisconnect ();
		  this.handleException (SENDING, e);
	  }
  }
  }  
  
  /**
   * Call once; starting an already-started Thread throws IllegalThreadStateException.
   */
  protected void start() {
	  this.receiveThread.start ();
	  this.sendThread.start ();
	  Log.e("pktlog", "***startProcess");
  }
  protected abstract void sendBytes(byte[] buf, int off, int len) throws IOException;
  protected abstract void receive()throws IOException;

  protected void clearQueue ()
  {
    this.packetQueue.clear ();	  
  } 

  /**
   * Interrupts both threads to break their waits, empties the queue, disconnects, and nulls the
   * thread fields so isClosed becomes true; a second call does nothing.
   */
  public void close() {
	  if (receiveThread != null) {
		  receiveThread.interrupt ();
		  sendThread.interrupt ();

		  packetQueue.clear ();
		  resetAndDisconnect ();			
		  receiveThread.interrupt ();
		  sendThread.interrupt ();
		  receiveThread = sendThread = null;
	  }	
  }
  
  
  public abstract void connect () throws IOException, InterruptedException;
  public abstract void disconnect ();
  
  protected abstract void handleException (int when, Exception ex);
  
  public final boolean isClosed() {
	  return (receiveThread == null);
  }
  
  public abstract boolean isConnected ();
  
  /**
   * Throws IllegalStateException after close. It notifies only on the empty-to-one transition,
   * since the send thread waits only while the queue is empty.
   */
  public void postPacket(AbstractPacket packet) {
	  checkNotClosed();
	  
	  synchronized (packetQueue) {
		  packetQueue.add (packet);
		  if (packetQueue.size () == 1)
			  packetQueue.notifyAll();
	  }
  }

  /**
   * Encoder whose backing array is readable directly; only the first size() bytes are meaningful.
   */
  public static class PacketBuffer extends PacketEncoder {
    public PacketBuffer ()
    {
      super ();
    }  
    
    public byte[] getBuffer ()
    {
      return super.getRawBuffer ();
    }
  }
}
