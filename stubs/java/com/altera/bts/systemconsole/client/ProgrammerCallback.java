/*
 * Stand-in for the JTAG host's client library: what ProgrammerDialog tells when programming ends.
 */
package com.altera.bts.systemconsole.client;

public interface ProgrammerCallback {

    void programmingFinished(boolean success);
}
