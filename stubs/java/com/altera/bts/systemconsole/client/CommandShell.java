/*
 * Stand-in for the JTAG host's client library: its command shell, answering for the stand-in
 * board's JTAG chain (one cable, an FPGA and a MAX V) and for what the loaded design prints.
 */
package com.altera.bts.systemconsole.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class CommandShell {

    private final Board board;

    public CommandShell(ClientApp clientApp) {
        board = clientApp.board;
    }

    public int getCableIndex() {
        return 1;
    }

    public ArrayList<Integer> getFpgaIndexList() {
        return new ArrayList<>(Arrays.asList(1));
    }

    public ArrayList<Integer> getMaxIndexList() {
        return new ArrayList<>(Arrays.asList(2));
    }

    public String getBupPrint(int cableIndex, int deviceIndex) throws IOException {
        synchronized (board) {
            return board.print.toString();
        }
    }
}
