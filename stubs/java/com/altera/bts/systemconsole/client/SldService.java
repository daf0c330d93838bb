/*
 * Stand-in for the JTAG host's client library: the virtual-JTAG link to the MAX V bridge and the
 * I2C devices behind it, held as (device, register) -> value on the stand-in board.
 */
package com.altera.bts.systemconsole.client;

import java.io.IOException;

public class SldService extends SysConService {

    public SldService(ClientApp clientApp, DeviceType device, int deviceIndex, String nodeName, String instance)
            throws IOException {
        super(clientApp);
    }

    public int vjRead(int device, int register) {
        return board.vjRead(device, register);
    }

    public void vjWrite(int device, int register, int data) {
        board.vjWrite(device, register, data);
    }
}
