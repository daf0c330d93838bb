/*
 * Stand-in for the JTAG host's client library: the link to the host program, which here reaches
 * the stand-in board read from the board file named by the system property "board".
 */
package com.altera.bts.systemconsole.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ClientApp {

    // One board a board file: every link to it in this program reaches the same state.
    private static final Map<String, Board> boards = new HashMap<>();

    final Board board;

    public ClientApp() throws IOException {
        String file = System.getProperty("board", "stubs/board.txt");
        synchronized (boards) {
            if (!boards.containsKey(file)) {
                boards.put(file, new Board(file));
            }
            board = boards.get(file);
        }
    }

    /** There is no host connection to close. */
    public void tearDown() {
    }
}
