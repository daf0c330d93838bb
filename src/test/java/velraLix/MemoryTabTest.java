/*
 * Drives the memory tab's EEPROM, SSRAM and flash controls against the Bench board and checks both
 * the tables and the board words they leave behind. Each test builds a view from board lines (I2C
 * target bytes or FPGA words, in the Board file format), sets an address field, and presses a
 * tab-2 button or calls an eeprom request directly. It then reads table cells as strings and board
 * memory through Bench.read. A table row holds 16 bytes: column 0 is the row address as
 * "XXXX.XXXX" and columns 1 to 4 are four 32-bit words in hex.
 */
package velraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The memory tab: EEPROM, SSRAM and flash. */
public class MemoryTabTest {

    /**
     * Offset 0x03FE0000 is the last 0x20000-byte erase block of a 0x04000000-byte flash window,
     * the block the "03FE.0000" address field points at.
     */
    private static final int USER_BLOCK = velraLixView.FLASH_BASE + 0x03FE0000;

    /**
     * EEPROM and SSRAM share this table, jTable_eeprom, so one helper serves both.
     */
    private static String cell(velraLixView view, int row, int col) {
        return (String) view.jTable_eeprom.getValueAt(row, col);
    }

    private static String flashCell(velraLixView view, int row, int col) {
        return (String) view.jTable4.getValueAt(row, col);
    }

    @Test
    public void eepromReadShowsTheBoardsBytes() throws Exception {
        // Target 0x51 gets bytes 1 to 8 from byte address 0, and AA BB CC DD from 0x110.
        velraLixView view = Bench.view("i2c 0x51 0 1 2 3 4 5 6 7 8", "i2c 0x51 0x110 0xAA 0xBB 0xCC 0xDD");
        view.jTextField_eeprom.setText("0");
        Bench.button(view, 2, "Read EEPROM").doClick();
        assertEquals("0000.0000", cell(view, 0, 0));
        // Bytes come out in address order, so 01 02 03 04 reads as "01020304".
        assertEquals("01020304", cell(view, 0, 1));
        assertEquals("05060708", cell(view, 0, 2));
        view.jTextField_eeprom.setText("100");
        Bench.button(view, 2, "Read EEPROM").doClick();
        // The field is hex: reading from "100" puts 0x100 in row 0, so row 1 starts 16 bytes on at
        // 0x110, where the second group of bytes sits.
        assertEquals("0000.0110", cell(view, 1, 0));
        assertEquals("AABBCCDD", cell(view, 1, 1));
    }

    @Test
    public void ssramWritesTheEditedTableAndFills() throws Exception {
        velraLixView view = Bench.view();
        view.jTextField_ssram.setText("0000.0100");
        // Row 7 column 4 is byte offset 7*16 + 3*4 = 0x7C past the address field.
        view.jTable_eeprom.setValueAt("CAFEBABE", 0, 1);
        view.jTable_eeprom.setValueAt("12345678", 7, 4);
        view.eeprom.sram_write_req(view.jTextField_ssram);
        // The cell is clobbered first, so the check below can only pass if the read refilled it
        // from SSRAM.
        view.jTable_eeprom.setValueAt("0", 0, 1);
        view.eeprom.sram_read_req(view.jTextField_ssram);
        assertEquals("CAFEBABE", cell(view, 0, 1));
        assertEquals("12345678", cell(view, 7, 4));
        // The board word equals the cell's hex text, so a cell holds a word value rather than a
        // byte sequence.
        assertEquals(0xCAFEBABE, Bench.read(view, velraLixView.SSRAM_BASE + 0x100));

        // Mode 0 fills incrementing words: word n of the table holds n, so row 31 column 4, word
        // 31*4+3 = 127, reads 0x7F.
        view.eeprom.sram_write_inc_rand(view.jTextField_ssram, 0);
        assertEquals("00000000", cell(view, 0, 1));
        assertEquals("0000007F", cell(view, 31, 4));
        view.eeprom.sram_write_inc_rand(view.jTextField_ssram, 1);
        assertNotEquals("0000007F", cell(view, 31, 4));
        // Mode 1 fills random words; the last cell, at 0x100 + 31*16 + 12 = 0x2FC, still matches
        // the board word there.
        assertEquals(String.format("%08X", Bench.read(view, velraLixView.SSRAM_BASE + 0x2FC)), cell(view, 31, 4));
    }

    @Test
    public void ssramButtonsCallTheirRequests() throws Exception {
        velraLixView view = Bench.view(Bench.fpga(velraLixView.SSRAM_BASE + 0x20, 0x11223344));
        view.jTextField_ssram.setText("0");
        Bench.button(view, 2, "Fill incrementing").doClick();
        // With the address at 0, word 5 at byte offset 0x14 holds 5.
        assertEquals(5, Bench.read(view, velraLixView.SSRAM_BASE + 0x14));
        view.jTable_eeprom.setValueAt("0BADF00D", 0, 1);
        Bench.button(view, 2, "Write SSRAM").doClick();
        assertEquals(0x0BADF00D, Bench.read(view, velraLixView.SSRAM_BASE));
    }

    @Test
    public void flashWritesTheTableIntoTheUserBlockAndReadsItBack() throws Exception {
        velraLixView view = Bench.view(Bench.fpga(USER_BLOCK + 0x1000, 0x5555));
        view.jTextField_flash.setText("03FE.0000");
        for (int row = 0; row < 8; row++) {
            for (int col = 1; col < 5; col++) {
                // Each cell holds row*16 + col, so row 7 column 3 holds 0x73, at byte offset 7*16
                // + 2*4 = 0x78.
                view.jTable4.setValueAt(String.format("%08X", row * 16 + col), row, col);
            }
        }
        Bench.button(view, 2, "Write flash").doClick();
        assertEquals(0x73, Bench.read(view, USER_BLOCK + 0x78));
        // The erase before programming cleared the rest of the block.
        assertEquals(0xFFFFFFFF, Bench.read(view, USER_BLOCK + 0x1000));
        // The cell is cleared so the read has to restore it from flash.
        view.jTable4.setValueAt("0", 0, 1);
        Bench.button(view, 2, "Read flash").doClick();
        assertEquals("00000001", flashCell(view, 0, 1));
        assertEquals("00000074", flashCell(view, 7, 4));
        assertTrue(view.jTable4.isEnabled());
    }

    @Test
    public void flashProgramsIncrementingWordsAndResets() throws Exception {
        velraLixView view = Bench.view(Bench.fpga(velraLixView.FLASH_RESET_ADDRESS, 0x55));
        Bench.button(view, 2, "Program incrementing").doClick();
        // Programming incrementing words sets the address field to the user block itself.
        assertEquals("03FE.0000", view.jTextField_flash.getText());
        assertEquals("00000000", flashCell(view, 0, 1));
        assertEquals("00000001", flashCell(view, 0, 2));
        assertEquals("0000001F", flashCell(view, 7, 4));
        // The words run past the table: offset 0xFFFC is word 0x3FFF and holds 0x3FFF.
        assertEquals(0x3FFF, Bench.read(view, USER_BLOCK + 0xFFFC));

        Bench.button(view, 2, "Reset").doClick();
        // Reset writes 0 over the 0x55 seeded at the reset address.
        assertEquals(0, Bench.read(view, velraLixView.FLASH_RESET_ADDRESS));
    }

    @Test
    public void badAddressesGetEepromsMessageAndChangeNothing() throws Exception {
        velraLixView view = Bench.view();
        view.jTable_eeprom.setValueAt("00000001", 0, 1);
        // Each bad SSRAM address is paired with a fragment of the message it must raise: an offset
        // of 0x300000, three dot-separated parts, and nine digits.
        String[][] cases = {{"0030.0000", "SSRAM address range is"}, {"1.2.3", "Contains more than 1 dots"},
            {"123456789", "address range is wrong"}};
        for (String[] c : cases) {
            view.jTextField_ssram.setText(c[0]);
            assertTrue(Bench.dialogOf(() -> Bench.button(view, 2, "Write SSRAM").doClick()).contains(c[1]));
            // A rejected write leaves both the edited cell and SSRAM offset 0 as they were.
            assertEquals("00000001", cell(view, 0, 1));
            assertEquals(0, Bench.read(view, velraLixView.SSRAM_BASE));
        }
        // Nothing was written at the out-of-range offset either.
        assertEquals(0, Bench.read(view, velraLixView.SSRAM_BASE + 0x300000));
        view.jTextField_eeprom.setText("1000");
        // EEPROM address 0x1000 is refused with the EEPROM range message.
        assertTrue(Bench.dialogOf(() -> Bench.button(view, 2, "Read EEPROM").doClick()).startsWith("EEPROM address range is"));
    }
}
