/*
 * Stand-in for the board itself (no board can be had here): a plain store of state. The FPGA and
 * MAX V memories hold 32-bit little-endian words, the MAX V virtual-JTAG bridge holds
 * (device, register) -> value, the design's OpenCores I2C core acts on I2C targets that hold
 * bytes, and the design's CFI flash window takes short writes as commands. Everything else reads
 * back what was last written there, else 0. It starts from a board file (see README.md).
 */
package com.altera.bts.systemconsole.client;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class Board {
    // The design's OpenCores I2C core and CFI flash window, as in velraLixView.
    static final int I2C_BASE = 0x00800000;
    static final int FLASH_BASE = 0x08000000;
    static final int FLASH_SIZE = 0x04000000;
    static final int FLASH_BLOCK = 0x20000;
    static final int EEPROM_24LC32A = 0x51;

    private final Map<SysConService.DeviceType, Map<Integer, byte[]>> memories = new HashMap<>();
    private final Map<Long, Integer> vjtag = new HashMap<>();
    private final Map<Integer, Map<Integer, Byte>> i2cTargets = new HashMap<>();
    final StringBuilder print = new StringBuilder();

    // I2C transfer state: the addressed target, its pointer and the address bytes still expected.
    private int i2cTarget;
    private int i2cPointer;
    private int i2cAddressBytes;
    // The last flash command byte, so that 0x20 then 0xD0 erases and 0xE8 then a one-byte read
    // gives the status.
    private int flashCommand = -1;

    Board(String boardFile) throws IOException {
        load(boardFile);
    }

    /** Reads a board file into the state; later lines overwrite earlier ones. */
    synchronized void load(String file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+");
                switch (f[0]) {
                    case "fpga":
                    case "max":
                        store32(f[0].equals("fpga") ? SysConService.DeviceType.FPGA : SysConService.DeviceType.MAX,
                                Integer.decode(f[1]), Integer.decode(f[2]));
                        break;
                    case "vjtag":
                        vjWrite(Integer.decode(f[1]), Integer.decode(f[2]), Integer.decode(f[3]));
                        break;
                    case "i2c":
                        for (int i = 3; i < f.length; i++) {
                            target(Integer.decode(f[1])).put(Integer.decode(f[2]) + i - 3, (byte) (int) Integer.decode(f[i]));
                        }
                        break;
                    case "print":
                        print.append(line.substring(5).trim()).append('\n');
                        break;
                    default:
                        throw new IOException("unknown board file line: " + line);
                }
            }
        }
    }

    synchronized byte[] read(SysConService.DeviceType device, int address, int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = get(device, address + i);
        }
        if (device == SysConService.DeviceType.FPGA && inFlash(address) && length == 1 && flashCommand == 0xE8) {
            data[0] = (byte) 0x80;    // ready status
        }
        return data;
    }

    synchronized void write(SysConService.DeviceType device, int address, byte[] data) {
        if (device == SysConService.DeviceType.FPGA && inFlash(address) && data.length <= 2) {
            int command = data[0] & 0xFF;
            if (flashCommand == 0x20 && command == 0xD0) {
                int block = address & ~(FLASH_BLOCK - 1);
                for (int i = 0; i < FLASH_BLOCK; i++) {
                    put(device, block + i, (byte) 0xFF);
                }
            }
            flashCommand = command;
            return;
        }
        for (int i = 0; i < data.length; i++) {
            put(device, address + i, data[i]);
        }
        if (device == SysConService.DeviceType.FPGA && address == I2C_BASE + 16) {
            i2cCommand(data[0] & 0xFF);
        }
    }

    synchronized int read32(SysConService.DeviceType device, int address) {
        byte[] b = read(device, address, 4);
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    /** Stores a word with no side effect, as the board file sets it. */
    private void store32(SysConService.DeviceType device, int address, int value) {
        for (int i = 0; i < 4; i++) {
            put(device, address + i, (byte) (value >> (8 * i)));
        }
    }

    synchronized int vjRead(int device, int register) {
        return vjtag.getOrDefault(((long) device << 32) | (register & 0xFFFFFFFFL), 0);
    }

    synchronized void vjWrite(int device, int register, int value) {
        vjtag.put(((long) device << 32) | (register & 0xFFFFFFFFL), value);
    }

    /**
     * A write to the core's command register (CR, offset 4) runs the transfer on the addressed
     * target at once: STA 0x80, STO 0x40, RD 0x20, WR 0x10. The status register that shares the
     * offset then reads 0 (no transfer in progress, acknowledged), and a read leaves its byte in
     * the receive register (offset 3).
     */
    private void i2cCommand(int command) {
        int tx = get(SysConService.DeviceType.FPGA, I2C_BASE + 12) & 0xFF;
        if ((command & 0x90) == 0x90) {
            i2cTarget = tx >> 1;
            if ((tx & 1) == 0) {
                i2cAddressBytes = i2cTarget == EEPROM_24LC32A ? 2 : 1;
                i2cPointer = 0;
            }
        } else if ((command & 0x10) != 0) {
            if (i2cAddressBytes > 0) {
                i2cPointer = (i2cPointer << 8) | tx;
                i2cAddressBytes--;
            } else {
                target(i2cTarget).put(i2cPointer++, (byte) tx);
            }
        } else if ((command & 0x20) != 0) {
            put(SysConService.DeviceType.FPGA, I2C_BASE + 12, target(i2cTarget).getOrDefault(i2cPointer++, (byte) 0));
        }
        store32(SysConService.DeviceType.FPGA, I2C_BASE + 16, 0);
    }

    private Map<Integer, Byte> target(int address) {
        return i2cTargets.computeIfAbsent(address, a -> new HashMap<>());
    }

    private static boolean inFlash(int address) {
        return address >= FLASH_BASE && address < FLASH_BASE + FLASH_SIZE;
    }

    private byte get(SysConService.DeviceType device, int address) {
        byte[] page = memories.computeIfAbsent(device, d -> new HashMap<>()).get(address >>> 12);
        return page == null ? 0 : page[address & 0xFFF];
    }

    private void put(SysConService.DeviceType device, int address, byte value) {
        memories.computeIfAbsent(device, d -> new HashMap<>()).computeIfAbsent(address >>> 12, p -> new byte[4096])[address & 0xFFF] = value;
    }
}
