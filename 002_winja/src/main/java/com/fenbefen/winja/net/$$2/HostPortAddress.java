package com.fenbefen.winja.net.$$2;

import java.net.InetAddress;

/**
* Implementation of hostname and port information.
*
* Simply stores the hostname and port.
*/
public class HostPortAddress implements HostAndPort {

  /**
  * The hostname to connect to.
  */
  private String host;

  /**
  * The port to connect to.
  */
  private int port;

  /**
  * Address object to resolve the name from. Used when only the address is given.
  * The hostname is only looked up if the getHost() call gets requested.
  */
  private InetAddress address;

  /**
  * Flag which indicates whether the host name is known.
  * Set to true if the constructor was called with a
  * hostname instead of an InetAddress.
  */
  private boolean resolved = false;

  /**
  * Create a new HostPortAddress with the given hostname and port.
  */
  public HostPortAddress(String host, int port) {
    this.host = host;
    this.port = port;
    // The name is given directly, so no lookup is ever done.
    resolved = true;
  }

  /**
  * Create a new HostPortAddress with the given InetAddress and port.
  */
  public HostPortAddress(InetAddress address, int port) {
    this.address = address;
    this.port = port;
    // The name lookup is put off until getHost() is first called.
    resolved = false;
  }

  /**
  * Returns the hostname, resolving it from the address on first use.
  */
  public String getHost() {

    // The lookup runs at most once; the result, even null, is kept.
    if (!resolved) {
      resolveHost();
      resolved = true;
    }

    return host;
  }

  /**
  * Returns the port which was previously given.
  */
  public int getPort() {
    return port;
  }

  /**
  * Used to resolve the address into a hostname, falling back
  * to the textual address if no name is returned.
  */
  private void resolveHost() {

    // With a null address the host stays null.
    if (address == null)
    {
      // No address to resolve.
      return;
    }

    // This may do a reverse lookup over the network and block.
    host = address.getHostName();
    if (host == null) {
      host = address.getHostAddress();
    }
    return;
  }
}
