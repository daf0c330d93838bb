/*
 * Runs the rta automatic test in-process for each design and checks what it prints to System.out
 * and what it leaves on the Bench board. Each test first sets the board, including the design
 * number in the word at 0x00840000. It then calls rta with an argument list that starts with "rta"
 * and whose second entry is an .rbf path or empty. Some tests then build a new BTS view on the
 * same board to read back the EEPROM identity labels or the PMA words that rta wrote.
 */
package velraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

/** The automatic test, as velraLixApp starts it for a first argument "rta". */
public class RtaTest {

    /** The application, but for shutting down and ending the process when rta quits. */
    static class Application extends velraLixApp {
        boolean ended;

        /**
         * Both overrides keep rta's quit from shutting down the application and ending the test
         * process; end only records that it was called.
         */
        @Override
        protected void shutdown() {
        }

        @Override
        protected void end() {
            ended = true;
        }
    }

    private static String rta(String... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // System.out is captured into a buffer and restored in the finally block, even if rta
        // throws.
        System.setOut(new PrintStream(out, true));
        Application app = new Application();
        try {
            new rta(args, app).rta_test_start();
        } finally {
            System.setOut(saved);
        }
        // Every run must quit through end.
        assertTrue(app.ended);
        // Carriage returns are removed so that expected text can use plain newlines on any
        // platform.
        return out.toString().replace("\r", "");
    }

    private static int count(String text, String part) {
        // Pattern.quote makes the dots in part literal, and the -1 limit keeps trailing empty
        // pieces so a match at the very end still counts. For example, "a.b.a" split on "a" gives
        // 3 pieces, which is 2 matches.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void configurationDesignWritesTheEepromIdentity() throws Exception {
        // Design 1 is the one that writes the board identity into the EEPROM.
        Bench.board("fpga 0x00840000 1");
        File eeprom = new File("eeprom.txt");
        // The lines are board name, P/N, serial number, a date, test version and three MAC
        // addresses, in that order.
        Files.write(eeprom.toPath(), Arrays.asList("Board Y", "PN-9", "SN-8", "2026-12-18", "TV-7",
                "0A1B2C3D4E5F", "5F4E3D2C1B0A", "0A1B2C3D4E5F"));
        try {
            // For design 1 this line is the whole output.
            assertEquals("Start writing EEPROM\n", rta("rta", "", "1", "", "", ""));
        } finally {
            eeprom.delete();
        }
        velraLixView view = new velraLixView(org.jdesktop.application.Application.getInstance(velraLixApp.class),
                velraLixView.GuiType.BTS);
        Bench.tick(view);
        assertEquals("Board Name: Board Y", view.jLabel_name.getText());
        assertEquals("Board P/N: PN-9", view.jLabel_pn.getText());
        assertEquals("Serial number: SN-8", view.jLabel_serial.getText());
        assertEquals("Factory test version: TV-7", view.jLabel_test.getText());
        assertEquals("MAC1:  0A:1B:2C:3D:4E:5F", view.jLabel_mac1.getText());
        assertEquals("MAC2:  5F:4E:3D:2C:1B:0A", view.jLabel_mac2.getText());
        // The HPS MAC is shown in lower case and the other two in upper case.
        assertEquals("HPS MAC:  0a:1b:2c:3d:4e:5f", view.jLabel_hps_mac.getText());
    }

    @Test
    public void anRbfIsLoadedFirstAndTheDdr3TestRunsTheCountGiven() throws Exception {
        Bench.board("fpga 0x00840000 1");
        Path rbf = Files.createTempFile("ddr3", ".rbf");
        // The .rbf holds board lines, so loading it switches the design word to 5 (DDR3) and sets
        // the result registers.
        Files.write(rbf, Arrays.asList("fpga 0x00840000 5", "fpga 0x100001C -1000", "fpga 0x1000018 -400",
                "fpga 0x1000028 4000", "fpga 0x1000024 12345", "fpga 0x1000020 3"));
        String out = rta("rta", rbf.toString(), "3", "0", "1", "0");
        assertTrue(out.startsWith("configuring with " + rbf + "\n"));
        // The result line, with the 3 detected errors seeded at 0x1000020, is printed six times
        // for these arguments.
        assertEquals(6, count(out, "74.070 49.380 Detected errors: 3"));
    }

    @Test
    public void transceiverDesignPrintsTheLinksAndWritesThePmaSettings() throws Exception {
        // This is design 4 with status 0x30 in all four transceiver blocks, and frequencies of
        // 156250, 125000 and 50000 for the transceiver, LVDS and CMOS links. The first block has a
        // rate of 625, and the third block's PMA word is preset to 0x1234.
        Bench.board("fpga 0x00840000 4", "fpga 0x101300 0x30", "fpga 0x102300 0x30", "fpga 0x103300 0x30",
                "fpga 0x104300 0x30", "fpga 0x101318 156250", "fpga 0x201318 125000", "fpga 0x301314 50000",
                "fpga 0x10131C 625", "fpga 0x103330 0x1234");
        String out = rta("rta", "", "1", "1", "2", "1");
        // One line is printed per link type, and only the transceiver's status reads Yes for both
        // PLL and Ptr.
        assertTrue(out.contains(" Freq: 156.25MHz PLL: Yes Ptr: Yes\n Freq: 125.00MHz PLL: No Ptr: No\n Freq:  50.00MHz PLL: No Ptr: No\n"));
        // The rate 625 is shown divided by 100, as 6.25 MBps.
        assertEquals(2, count(out, " Data rate:   6.25MBps Detected errors: 0 bits: 0.000000e+00\n"));
        velraLixView view = new velraLixView(org.jdesktop.application.Application.getInstance(velraLixApp.class),
                velraLixView.GuiType.BTS);
        // With a last argument of 1, rta writes 0x2161C800 to the first two blocks' PMA words; the
        // third keeps its preset 0x1234.
        assertEquals(0x2161C800, Bench.read(view, 0x101330));
        assertEquals(0x2161C800, Bench.read(view, 0x102330));
        assertEquals(0x1234, Bench.read(view, 0x103330));
    }

    @Test
    public void sdiDesignPrintsItsLinesAndWritesThePmaSettingsForFlagOne() throws Exception {
        // Design 6 with SDI status 0x20, rate 29700, frequency 148500 and 2 detected errors.
        Bench.board("fpga 0x00840000 6", "fpga 0x300 0x20", "fpga 0x31C 29700", "fpga 0x318 148500", "fpga 0x324 2");
        String out = rta("rta", "", "1", "0", "1", "1");
        assertTrue(out.startsWith(" Freq: 148.50MHz PLL: Yes Ptr: No\n Data rate: 297.00MBps Detected errors: 2 bits: 0.000000e+00\n"));
        velraLixView view = new velraLixView(org.jdesktop.application.Application.getInstance(velraLixApp.class),
                velraLixView.GuiType.BTS);
        // SDI with a last argument of 1 writes the same PMA word at 0x101330.
        assertEquals(0x2161C800, Bench.read(view, 0x101330));
    }
}
