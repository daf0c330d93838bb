/*
 * Drives the Transceiver, LVDS and CMOS link controls on tab 3 and checks the words written to
 * each channel block. It then feeds status words through a tick and checks the labels, and finally
 * reads, unpacks and writes back PMA settings. Within a block, offset 4 takes the start, stop,
 * insert and clear words and offset 8 the pattern. The status word sits at the block base, with
 * bits at 0x0C, frequency at 0x18, rate at 0x1C, errors at 0x24 and the PMA word at 0x30.
 */
package velraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The transceiver tab's link tests, and the PMA settings that rta writes. */
public class TransceiverTabTest {

    /**
     * Four transceiver blocks, three LVDS blocks and one CMOS block, 0x1000 apart within each
     * kind.
     */
    private static final int[] XCVR = {0x101300, 0x102300, 0x103300, 0x104300};
    private static final int[] LVDS = {0x201300, 0x202300, 0x203300};
    private static final int CMOS = 0x301300;

    private static void click(velraLixView view, String link, String button) throws Exception {
        // Asserts that the click raised no message dialog.
        assertNull(Bench.dialogOf(() -> Bench.button(view, 3, link, button).doClick()));
    }

    @Test
    public void startWritesEachChannelsEnableBitAndStopClearsIt() throws Exception {
        velraLixView view = Bench.view();
        click(view, "Transceiver", "Start");
        click(view, "LVDS", "Start");
        click(view, "CMOS", "Start");
        for (int block : XCVR) {
            // Start sets bit 31 in every block's command word.
            assertEquals(0x80000000, Bench.read(view, block + 4));
        }
        for (int block : LVDS) {
            assertEquals(0x80000000, Bench.read(view, block + 4));
        }
        assertEquals(0x80000000, Bench.read(view, CMOS + 4));
        click(view, "Transceiver", "Stop");
        click(view, "LVDS", "Stop");
        click(view, "CMOS", "Stop");
        for (int block : XCVR) {
            assertEquals(0, Bench.read(view, block + 4));
        }
        // Stop clears bit 31 again; only the last LVDS block is checked here.
        assertEquals(0, Bench.read(view, LVDS[2] + 4));
        assertEquals(0, Bench.read(view, CMOS + 4));
    }

    /**
     * The timeout fails the test instead of hanging if get_data_ptn keeps waiting on a register
     * that reads 0.
     */
    @Test(timeout = 10000)
    public void aPatternRegisterThatReadsZeroGivesPatternZero() throws Exception {
        assertEquals(0, Bench.view().xcvr_q.get_data_ptn(XCVR[0], 0));
    }

    @Test
    public void aPatternIsWrittenOneHotAndTheLinkRestarted() throws Exception {
        velraLixView view = Bench.view();
        view.jComboBox_lvds_pattern.setSelectedIndex(3);
        for (int block : LVDS) {
            // Index 3 is written one-hot as 0x8 to every LVDS block, and each block is restarted
            // with bit 31.
            assertEquals(0x8, Bench.read(view, block + 8));
            assertEquals(0x80000000, Bench.read(view, block + 4));
        }
    }

    @Test
    public void insertAndClearWriteTheirCommandsAndCount() throws Exception {
        velraLixView view = Bench.view();
        click(view, "Transceiver", "Insert error");
        click(view, "Transceiver", "Insert error");
        // Insert adds bit 0 to the running word, giving 0x80000001.
        assertEquals(0x80000001, Bench.read(view, XCVR[3] + 4));
        // Two presses count 8, which is four per press, one per transceiver block.
        assertEquals("Inserted errors: 8", view.jLabel_xcvr_inserted.getText());
        click(view, "Transceiver", "Clear error");
        // Clear writes bit 1 alongside bit 31 and sets the count back to 0.
        assertEquals(0x80000002, Bench.read(view, XCVR[0] + 4));
        assertEquals("Inserted errors: 0", view.jLabel_xcvr_inserted.getText());
    }

    @Test
    public void statusWordsShowInTheLabelsWhileTheLinkRuns() throws Exception {
        velraLixView view = Bench.connected(
                Bench.fpga(XCVR[0], 0x30), Bench.fpga(XCVR[1], 0x30), Bench.fpga(XCVR[2], 0x30), Bench.fpga(XCVR[3], 0x10),
                Bench.fpga(XCVR[0] + 0x1C, 100), Bench.fpga(XCVR[3] + 0x1C, 300), Bench.fpga(XCVR[1] + 0x24, 4),
                Bench.fpga(XCVR[0] + 0x18, 156250), Bench.fpga(XCVR[0] + 0x0C, 3000), Bench.fpga(XCVR[2] + 0x0C, 1000));
        view.jTabbedPane1.setSelectedIndex(3);
        Bench.tick(view);
        // Before Start, the lock label shows "-".
        assertEquals("-", view.jLabel_xcvr_lock.getText());
        click(view, "Transceiver", "Start");
        Bench.tick(view);
        assertEquals("No", view.jLabel_xcvr_lock.getText());
        assertEquals("Yes", view.jLabel_xcvr_sync.getText());
        // Rates add over the channels: (100 + 300) / 100 = 4.00 MBps.
        assertEquals("Data rate:   4.00MBps", view.jLabel_xcvr_MBps.getText());
        assertEquals("Detected errors: 4", view.jLabel_xcvr_error_det.getText());
        assertEquals("Freq: 156.25MHz", view.jLabel_xcvr_freq.getText());
        // Bits also add, 3000 + 1000 = 4000, so BER is 4 errors / 4000 bits = 1e-3.
        assertEquals("bits: 4.000000e+03", view.jLabel_xcvr_NumOfBits.getText());
        assertEquals("BER: 1.000000e-03", view.jLabel_hsma_error_rat.getText());
    }

    @Test
    public void aBoardWithoutTheLoopbackCardGetsTheMessage() throws Exception {
        // The word 0x40 at 0x600014 makes Start report the missing loopback connector, and
        // lbc_check_disable skips that check.
        velraLixView view = Bench.view(Bench.fpga(0x600014, 0x40));
        String message = Bench.dialogOf(() -> Bench.button(view, 3, "Transceiver", "Start").doClick());
        assertTrue(message.contains("Please install HSMC loopback connector in J1"));
        view.xcvr_q.lbc_check_disable = true;
        click(view, "Transceiver", "Start");
    }

    @Test
    public void pmaSettingsAreReadUnpackedAndWrittenBack() throws Exception {
        velraLixView view = Bench.view(Bench.fpga(XCVR[0] + 0x30, 0x2161C800), Bench.fpga(XCVR[1] + 0x30, 0x0A1F7FFF));
        PMA_SET_Q pma = view.pma_set_q;
        // Setting channels to 2 limits the read and write to the first two blocks, so the third
        // PMA word stays 0 below.
        pma.channels = 2;
        pma.PMA_init(view.jtagInf);
        pma.pma_read();
        pma.apply_value();
        // 0x2161C800 unpacks to vod 0x21, first tap 1, dc 3, eq 1 and lp 0.
        assertEquals(0x21, pma.pma_val[0].vod);
        assertEquals(1, pma.pma_val[0].first_tap);
        assertEquals(3, pma.pma_val[0].dc);
        assertEquals(1, pma.pma_val[0].eq);
        assertEquals(0, pma.pma_val[0].lp);
        // 0x0A1F7FFF unpacks to vod 0x0A, first tap 0x1F, dc 1, eq 7 and lp 0x7FF.
        assertEquals(0x0A, pma.pma_val[1].vod);
        assertEquals(0x1F, pma.pma_val[1].first_tap);
        assertEquals(1, pma.pma_val[1].dc);
        assertEquals(7, pma.pma_val[1].eq);
        assertEquals(0x7FF, pma.pma_val[1].lp);
        // pma_write sends pma_data as it stands, so the first word goes back unchanged and the
        // second is replaced.
        pma.pma_data[1] = 0x12345678;
        pma.pma_write();
        assertEquals(0x2161C800, Bench.read(view, XCVR[0] + 0x30));
        assertEquals(0x12345678, Bench.read(view, XCVR[1] + 0x30));
        assertEquals(0, Bench.read(view, XCVR[2] + 0x30));
    }
}
