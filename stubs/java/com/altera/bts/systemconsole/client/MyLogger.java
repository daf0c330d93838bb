/*
 * Stand-in for the JTAG host's client library: its shared logger.
 */
package com.altera.bts.systemconsole.client;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MyLogger {

    public static Logger getInstance(boolean verbose) {
        Logger logger = Logger.getLogger("bts");
        if (verbose) {
            logger.setLevel(Level.ALL);
        }
        return logger;
    }
}
