package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;

/**
 * <pre>
 * data         an array of bytes of the specified length containing 
 *              application data from this client to the server (or  
 *              from the server to this client).
 * </pre>
 */ 
public class ApplicationData extends TlsMessage {
     private byte[] data;
     public ApplicationData() { }
     public ApplicationData(byte[] in) { this.data = in; }
     public int getContentType() {
          return CONTENT_APPLICATION_DATA;
     }
     public int getEncodedLength() {
          return this.data.length;
     }
     public int getBodyLength() {
          return data.length;
     } 
     
     /**
      * Copies the payload as is, with no header. data must be non-null and buffer needs
      * data.length free bytes from offset. Returns offset + data.length.
      */
     public int encode(byte[] buffer, int offset) {
          int pos = offset; 
          int length = data.length;
          System.arraycopy(this.data, 0, buffer, pos, length);
          return pos + length;     
     }
     
      public int decode(byte buffer[], int offset) { return 0; }
    
}
