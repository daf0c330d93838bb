/*
 * Stand-in for the JTAG host's client library: a JTAG-to-memory master, word and byte access to
 * one device's memory on the stand-in board.
 */
package com.altera.bts.systemconsole.client;

import java.io.IOException;

public class MasterService extends SysConService {

    private final DeviceType device;

    public MasterService(ClientApp clientApp, DeviceType device, int deviceIndex, String masterName,
            int address, int size, AccessMode mode) throws IOException {
        super(clientApp);
        this.device = device;
    }

    public int masterRead32(int address) {
        return board.read32(device, address);
    }

    public void masterWrite32(int address, int data) {
        board.write(device, address, new byte[] {(byte) data, (byte) (data >> 8), (byte) (data >> 16), (byte) (data >> 24)});
    }

    public byte[] masterReadMemory(int address, int length) {
        return board.read(device, address, length);
    }

    public void masterWriteMemory(int address, byte[] data) {
        board.write(device, address, data);
    }
}
