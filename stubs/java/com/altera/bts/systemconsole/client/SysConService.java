/*
 * Stand-in for the JTAG host's client library (the host program can't be had here): the base of
 * the services that reach the board through ClientApp.
 */
package com.altera.bts.systemconsole.client;

public class SysConService {

    public enum DeviceType {
        FPGA, MAX
    }

    public enum AccessMode {
        READONLY, READWRITE
    }

    final Board board;

    SysConService(ClientApp clientApp) {
        board = clientApp.board;
    }

    /** Nothing is held open on the stand-in board. */
    public void closeService() {
    }
}
