package com.fenbefen.winja.net.$$2;

/**
* Interface for entities which reference a hostname and port number.
*/
public interface HostAndPort extends HostProvider, PortProvider {
}
