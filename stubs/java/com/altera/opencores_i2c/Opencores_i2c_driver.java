/*
 * Stand-in for the JTAG host's client library: a driver for the OpenCores I2C master core, from
 * the core's register map (PRERlo 0, PRERhi 1, CTR 2, TXR/RXR 3, CR/SR 4), over IORD and IOWR.
 */
package com.altera.opencores_i2c;

public abstract class Opencores_i2c_driver {

    private static final int PRERLO = 0, PRERHI = 1, CTR = 2, TXR = 3, RXR = 3, CR = 4, SR = 4;
    private static final int STA = 0x80, STO = 0x40, RD = 0x20, WR = 0x10, ACK = 0x08;
    private static final int TIP = 0x02, RXACK = 0x80;
    // The 24LC32A writes in pages of 32 bytes, each ended by its own stop.
    private static final int PAGE_24LC32A = 32;

    public abstract int IORD(int base, int offset) throws Exception;

    public abstract void IOWR(int base, int offset, int data) throws Exception;

    /** Sets the prescaler for the bus speed (clock / (5 * bus) - 1) and enables the core. */
    public void I2C_init(int base, int clk, int speed) throws Exception {
        int prescale = clk / (5 * speed) - 1;
        IOWR(base, CTR, 0x00);
        IOWR(base, PRERLO, prescale & 0xFF);
        IOWR(base, PRERHI, (prescale >> 8) & 0xFF);
        IOWR(base, CTR, 0x80);
    }

    /** Sends a start and the address with the read bit; returns 0 when acknowledged. */
    public int I2C_start(int base, int address, int read) throws Exception {
        IOWR(base, TXR, (address << 1) | (read & 1));
        IOWR(base, CR, STA | WR);
        return waitTransfer(base);
    }

    /** Sends one byte, with a stop when last is 1; returns 0 when acknowledged. */
    public int I2C_write(int base, int data, int last) throws Exception {
        IOWR(base, TXR, data & 0xFF);
        IOWR(base, CR, last == 1 ? STO | WR : WR);
        return waitTransfer(base);
    }

    /** Reads one byte; the last one is not acknowledged and ends with a stop. */
    public int I2C_read(int base, int last) throws Exception {
        IOWR(base, CR, last == 1 ? RD | ACK | STO : RD);
        waitTransfer(base);
        return IORD(base, RXR) & 0xFF;
    }

    /** Reads len bytes from a device with a one-byte word address. */
    public int[] sequential_read(int base, int device, int offset, int len) throws Exception {
        I2C_start(base, device, 0);
        I2C_write(base, offset, 0);
        return readBytes(base, device, len);
    }

    /** Writes len bytes to a device with a one-byte word address. */
    public void sequential_write(int base, int device, int offset, int len, byte[] data) throws Exception {
        I2C_start(base, device, 0);
        I2C_write(base, offset, 0);
        for (int i = 0; i < len; i++) {
            I2C_write(base, data[i], i == len - 1 ? 1 : 0);
        }
    }

    /** Reads len bytes from a 24LC32A, which takes a two-byte word address. */
    public int[] sequential_read_24LC32A(int base, int device, int offset, int len) throws Exception {
        I2C_start(base, device, 0);
        I2C_write(base, offset >> 8, 0);
        I2C_write(base, offset, 0);
        return readBytes(base, device, len);
    }

    /** Writes len bytes to a 24LC32A, a page at a time, waiting out each write cycle. */
    public void sequential_write_24LC32A(int base, int device, int offset, int len, byte[] data) throws Exception {
        int i = 0;
        while (i < len) {
            int address = offset + i;
            int end = Math.min(len, i + PAGE_24LC32A - address % PAGE_24LC32A);
            I2C_start(base, device, 0);
            I2C_write(base, address >> 8, 0);
            I2C_write(base, address, 0);
            for (; i < end; i++) {
                I2C_write(base, data[i], i == end - 1 ? 1 : 0);
            }
            Thread.sleep(5);
        }
    }

    private int[] readBytes(int base, int device, int len) throws Exception {
        int[] data = new int[len];
        I2C_start(base, device, 1);
        for (int i = 0; i < len; i++) {
            data[i] = I2C_read(base, i == len - 1 ? 1 : 0);
        }
        return data;
    }

    private int waitTransfer(int base) throws Exception {
        int status;
        while (((status = IORD(base, SR)) & TIP) != 0) {
            Thread.sleep(1);
        }
        return (status & RXACK) != 0 ? 1 : 0;
    }
}
