/*
 * Tests the DDR3 tab (tab index 4), whose buttons, slider and combo box write command and size
 * words into the test master's register window at MASTER. Each check reads the word back from the
 * master service. Throughput counters are seeded as board lines and turned into labels and
 * progress bars by one timer0 tick.
 */
package velraLix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The DDR3 tab: the DDR3 test master at 0x1000000. */
public class Ddr3TabTest {

    /**
     * Offsets used below: +4 takes commands, +12 the size, and +0x18 to +0x28 hold the counters.
     */
    private static final int MASTER = 0x1000000;

    @Test
    public void startWritesSizeAndStartAndStopTheStopCommands() throws Exception {
        velraLixView view = Bench.view();
        Bench.button(view, 4, "Start").doClick();
        // The default size is 0x40000 bytes (256 KiB); Start writes 0x80000000 as its command,
        // while Stop writes a plain 0x2.
        assertEquals(0x40000, Bench.read(view, MASTER + 12));
        assertEquals(0x80000000, Bench.read(view, MASTER + 4));
        Bench.button(view, 4, "Stop").doClick();
        assertEquals(0x2, Bench.read(view, MASTER + 4));
    }

    @Test
    public void theSliderChangesTheSizeWritten() throws Exception {
        velraLixView view = Bench.view();
        view.jSlider_ddr3_size.setValue(7);
        assertEquals("1024 KiB", view.jLabel_ddr3_size.getText());
        Bench.button(view, 4, "Start").doClick();
        // Slider position 7 selects 1024 KiB, so Start writes 1024 × 1024 = 0x100000.
        assertEquals(0x100000, Bench.read(view, MASTER + 12));
    }

    @Test
    public void insertAndClearWriteTheirCommandsAndCount() throws Exception {
        velraLixView view = Bench.view();
        Bench.button(view, 4, "Insert error").doClick();
        // Insert and Clear both set bit 31, with 1 and 2 in the low bits, and move the
        // inserted-error count up to 1 and back to 0.
        assertEquals(0x80000001, Bench.read(view, MASTER + 4));
        assertEquals("Inserted errors: 1", view.jLabel_ddr3_inserted.getText());
        Bench.button(view, 4, "Clear error").doClick();
        assertEquals(0x80000002, Bench.read(view, MASTER + 4));
        assertEquals("Inserted errors: 0", view.jLabel_ddr3_inserted.getText());
    }

    @Test
    public void countersShowAsThroughputAndARejectedSampleChangesNothing() throws Exception {
        // The expected labels fit these words: 12345 shows as 123.450 and is split 0.4 and 0.6 by
        // −400 / −1000 into 49.380 read and 74.070 write, while 4000 gives the total bar 40, split
        // into 16 and 24.
        velraLixView view = Bench.connected(Bench.fpga(MASTER + 0x1C, -1000), Bench.fpga(MASTER + 0x18, -400),
                Bench.fpga(MASTER + 0x28, 4000), Bench.fpga(MASTER + 0x24, 12345), Bench.fpga(MASTER + 0x20, 3));
        view.jTabbedPane1.setSelectedIndex(4);
        Bench.button(view, 4, "Start").doClick();
        Bench.tick(view);
        assertEquals("49.380", view.jLabel_ddr3_r.getText());
        assertEquals("74.070", view.jLabel_ddr3_w.getText());
        assertEquals("123.450", view.jLabel_ddr3_t.getText());
        assertEquals("Detected errors: 3", view.jLabel_ddr3_e.getText());
        assertEquals(40, view.jProgressBar_ddr3_t.getValue());
        assertEquals(16, view.jProgressBar_ddr3_r.getValue());
        assertEquals(24, view.jProgressBar_ddr3_w.getValue());

        // A second sample with larger counters follows, and the test expects the labels and bar to
        // keep the first sample's values.
        view.jtagInf.masterService.masterWrite32(MASTER + 0x28, 10000);
        view.jtagInf.masterService.masterWrite32(MASTER + 0x24, 99999);
        Bench.tick(view);
        assertEquals("123.450", view.jLabel_ddr3_t.getText());
        assertEquals(40, view.jProgressBar_ddr3_t.getValue());
    }

    @Test
    public void thePortSelectionWritesThePort() throws Exception {
        velraLixView view = Bench.view();
        view.jComboBox_ddr3_port.setSelectedIndex(2);
        // Port 2 is written to 0x5FC, and 0x50 is written to 0x40C at the same time.
        assertEquals(2, Bench.read(view, 0x5FC));
        assertEquals(0x50, Bench.read(view, 0x40C));
    }
}
