/*
 * Byte output stream that exposes its internal array so callers can read written bytes without
 * copying; only the first size() bytes are valid.
 */
package com.jaldevex.net;

import java.io.ByteArrayOutputStream;

class ExposedByteBuffer extends ByteArrayOutputStream {
  final byte[] getRawBytes ()
  {
    return buf;
  }
  
  public void reset ()
  {
    count = 0;
  }
}
