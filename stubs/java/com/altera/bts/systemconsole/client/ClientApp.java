/*
 * Stand-in for the JTAG host's client library: the link to the host program, which here holds the
 * stand-in board read from the board file named by the system property "board".
 */
package com.altera.bts.systemconsole.client;

import java.io.IOException;

public class ClientApp {

    final Board board;

    public ClientApp() throws IOException {
        board = new Board(System.getProperty("board", "stubs/board.txt"));
    }

    /** There is no host connection to close. */
    public void tearDown() {
    }
}
