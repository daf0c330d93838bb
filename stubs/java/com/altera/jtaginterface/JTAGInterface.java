/*
 * Stand-in for the JTAG host's client library: the access layer the test classes extend. Memory
 * goes through masterService, the I2C devices behind the MAX V bridge through sldService.
 */
package com.altera.jtaginterface;

import com.altera.bts.systemconsole.client.MasterService;
import com.altera.bts.systemconsole.client.SldService;

import java.nio.ByteBuffer;

public class JTAGInterface {

    public MasterService masterService;
    public SldService sldService;
    public int dev_address;
    public int sopc_address;

    public void JTAGInterface_init(int dev, int sopc) {
        dev_address = dev;
        sopc_address = sopc;
    }

    /** Reads a register of the I2C device at dev_address. */
    public int vj_read(int reg) {
        return sldService.vjRead(dev_address, reg);
    }

    public void vj_write(int reg, int data) {
        sldService.vjWrite(dev_address, reg, data);
    }

    /** Writes, reads back and returns 0 when the value read matches. */
    public int vj_write_check(int reg, int data) {
        vj_write(reg, data);
        return vj_read(reg) == data ? 0 : 1;
    }

    /** Moves len bytes of FPGA memory into buf from index 0 and leaves its position at 0. */
    public int readData(int addr, ByteBuffer buf, int len) {
        byte[] data = masterService.masterReadMemory(addr, len);
        for (int i = 0; i < len; i++) {
            buf.put(i, data[i]);
        }
        buf.position(0);
        return 0;
    }

    /** Moves len bytes of buf from index 0 into FPGA memory and leaves its position at 0. */
    public int writeData(int addr, ByteBuffer buf, int len) {
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = buf.get(i);
        }
        masterService.masterWriteMemory(addr, data);
        buf.position(0);
        return 0;
    }
}
