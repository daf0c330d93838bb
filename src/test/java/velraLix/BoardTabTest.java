/*
 * Each test writes board-file lines through Bench, builds the main window on them and checks what
 * the board tab shows or writes. Most tests use connect(), so timer0 has already ticked once and
 * the labels hold the board's values. Register effects are checked by reading the master service's
 * words. Dialog results come from Bench.dialogOf or Bench.awaitDialog, which close the new dialog
 * and return its texts.
 */
package velraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import java.awt.Window;

import org.junit.Test;

/** The board tab: identity, MAC addresses, MAX V, real-time clock, configuring, heartbeat. */
public class BoardTabTest {

    /**
     * Tests on this word show three fields: bits 8 to 10 are the page select, the low nibble is
     * the PSS, and bit 4 is set for no stretch; the seeded 0x0302 gives page 3, PSS 2 and stretch.
     */
    private static final int PAGE_SELECT = velraLixView.MAX_REG_BASE + 8;

    private velraLixView connect() throws Exception {
        // The expected strings follow from these bytes: the six bytes at 0x174 show reversed as
        // the HPS MAC 00:11:22:33:44:55, and the seven bytes at 0x68 read as the BCD fields 30 s,
        // 45 min, 12 h, day 03, 24, 12 and 25, giving "2025/12/24  12:45:30".
        return Bench.connected(
                Bench.i2c(0x51, 0x08, "Board X"), Bench.i2c(0x51, 0x88, "PN-1"), Bench.i2c(0x51, 0xA8, "SN-2"),
                Bench.i2c(0x51, 0xE8, "TV-3"), Bench.i2c(0x51, 0x108, "001122334455"),
                Bench.i2c(0x51, 0x128, "66778899AABB"), "i2c 0x51 0x174 0x55 0x44 0x33 0x22 0x11 0x00",
                Bench.fpga(velraLixView.MAX_REG_BASE, 0x0105), Bench.fpga(PAGE_SELECT, 0x0302),
                "i2c 0x68 0 0x30 0x45 0x12 0x03 0x24 0x12 0x25");
    }

    @Test
    public void showsIdentityMacAddressesMaxVAndTheClock() throws Exception {
        velraLixView view = connect();
        assertEquals("Board Name: Board X", view.jLabel_name.getText());
        assertEquals("Board P/N: PN-1", view.jLabel_pn.getText());
        assertEquals("Serial number: SN-2", view.jLabel_serial.getText());
        assertEquals("Factory test version: TV-3", view.jLabel_test.getText());
        assertEquals("MAC1:  00:11:22:33:44:55", view.jLabel_mac1.getText());
        assertEquals("MAC2:  66:77:88:99:AA:BB", view.jLabel_mac2.getText());
        assertEquals("HPS MAC:  00:11:22:33:44:55", view.jLabel_hps_mac.getText());
        // 261 is the whole word 0x0105 written in decimal.
        assertEquals("MAX V ver: 261", view.jLabel_max_ver.getText());
        assertEquals(3, view.jComboBox_psr.getSelectedIndex());
        assertEquals("PSS: 2", view.jLabel_pss.getText());
        assertTrue(view.jRadioButton_stretch.isSelected());
        assertEquals("2025/12/24  12:45:30", view.jLabel_rtc.getText());
    }

    @Test
    public void pageSelectAndStretchWriteTheMaxVRegister() throws Exception {
        velraLixView view = connect();
        view.jComboBox_psr.setSelectedIndex(5);
        // Choosing page 5 must change only bits 8 to 10; the next check shows the PSS nibble still
        // holds 2.
        assertEquals(5, (Bench.read(view, PAGE_SELECT) >> 8) & 7);
        assertEquals(2, Bench.read(view, PAGE_SELECT) & 0xF);

        // Each radio button changes only bit 4, so the same word is read again after each click.
        view.jRadioButton_nostretch.doClick();
        assertEquals(0x10, Bench.read(view, PAGE_SELECT) & 0x10);
        view.jRadioButton_stretch.doClick();
        assertEquals(0, Bench.read(view, PAGE_SELECT) & 0x10);
    }

    @Test
    public void setWritesTheComputersTimeToTheRtc() throws Exception {
        velraLixView view = connect();
        Bench.button(view, 0, "Set to this computer's time").doClick();
        // The label is refreshed only on a tick, so one tick is needed before its date can be
        // checked.
        Bench.tick(view);
        assertTrue(view.jLabel_rtc.getText().startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
    }

    @Test
    public void configureLoadsTheImageAndShowsItsTab() throws Exception {
        // Before timer0's first tick, as a click right after start.
        velraLixView view = Bench.view();
        // The click runs on another thread because it opens a modal dialog; only the dialog's
        // first text line is compared.
        String result = Bench.dialogOf(() -> Bench.button(view, 3, "Configure").doClick());
        assertEquals("Programming succeeded: sof/bts_com.sof", result.split("\n")[0]);
        assertEquals(4, view.sof_sel);
        assertEquals(3, view.jTabbedPane1.getSelectedIndex());

        // The failed MAX V programming must leave sof_sel at the 4 set by the earlier image.
        result = Bench.dialogOf(() -> Bench.button(view, 0, "Configure MAX V").doClick());
        assertEquals("Programming failed: sof/max5.pof", result.split("\n")[0]);
        assertEquals(4, view.sof_sel);
    }

    @Test
    public void aWrongHeartbeatGetsHeartBeatsWarning() throws Exception {
        // Windows showing before the connect are recorded so that only the warning this connect
        // opens counts.
        Set<Window> before = Bench.showing();
        // Bench puts its own "max 0x24 0x4D41" line first, so the board file holds both values,
        // and the expected warning depends on the later 0x1234 line.
        Bench.connected("max 0x24 0x1234");
        // awaitDialog returns null after 10 seconds, so a missing warning ends this assertion with
        // a NullPointerException.
        assertTrue(Bench.awaitDialog(before, 10000).startsWith("Failed to connect to the board."));
    }
}
