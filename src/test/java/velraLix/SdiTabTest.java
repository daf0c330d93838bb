/*
 * Presses the controls on the SDI and video tab (tab 5) and checks the words they write to the
 * Bench board. It then feeds status words back through a tick and checks the labels. In these
 * tests 0x304 takes the start and restart words, 0x104 and 0x204 the pattern, and 0x108 the
 * inserted errors. The status is read from 0x300 to 0x324, and 0x328 and 0x400 belong to the video
 * generator.
 */
package velraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The SDI and video tab. */
public class SdiTabTest {

    @Test
    public void startAndStopWriteTheirRegisters() throws Exception {
        velraLixView view = Bench.view();
        Bench.button(view, 5, "SDI", "Start").doClick();
        // Start writes 0x80000002 to 0x304 and 1 to both 0x700 and 0x70C.
        assertEquals(0x80000002, Bench.read(view, 0x304));
        assertEquals(1, Bench.read(view, 0x700));
        assertEquals(1, Bench.read(view, 0x70C));
        Bench.button(view, 5, "SDI", "Stop").doClick();
        assertEquals(0, Bench.read(view, 0x304));
    }

    @Test
    public void aPatternIsWrittenOneHotWithThePrbsRestarted() throws Exception {
        velraLixView view = Bench.view();
        view.jComboBox_sdi_pattern.setSelectedIndex(2);
        // Index 2 is written one-hot, 1 << 2 = 4, to both pattern registers, and 0x304 gets the
        // restart word.
        assertEquals(4, Bench.read(view, 0x104));
        assertEquals(4, Bench.read(view, 0x204));
        assertEquals(0x80000002, Bench.read(view, 0x304));
    }

    @Test
    public void insertAndClearWriteTheirRegistersAndCount() throws Exception {
        velraLixView view = Bench.view(Bench.fpga(0x304, 0x80000000));
        // Insert writes 1 to 0x108 and adds one to the label's count.
        Bench.button(view, 5, "SDI", "Insert error").doClick();
        assertEquals(1, Bench.read(view, 0x108));
        assertEquals("Inserted errors: 1", view.jLabel_sdi_inserted.getText());
        Bench.button(view, 5, "SDI", "Clear error").doClick();
        // Clear writes 0x80000002 over the seeded 0x80000000 and sets the count back to 0.
        assertEquals(0x80000002, Bench.read(view, 0x304));
        assertEquals("Inserted errors: 0", view.jLabel_sdi_inserted.getText());
    }

    @Test
    public void statusWordsShowInTheLabelsWhileTheTestRuns() throws Exception {
        velraLixView view = Bench.connected(Bench.fpga(0x300, 0x20), Bench.fpga(0x31C, 29700), Bench.fpga(0x324, 5),
                Bench.fpga(0x318, 148500), Bench.fpga(0x30C, 1000));
        // The tab is selected before the tick that refreshes the labels.
        view.jTabbedPane1.setSelectedIndex(5);
        Bench.button(view, 5, "SDI", "Start").doClick();
        Bench.tick(view);
        // Status 0x20 reads as PLL locked but not synchronised.
        assertEquals("Yes", view.jL_sdi_plllock.getText());
        assertEquals("No", view.jL_sdi_sync.getText());
        // The rate 29700 / 100 gives 297.00 MBps, and a frequency of 148500 shows as 148.50 MHz.
        assertEquals("Data rate: 297.00MBps", view.jLabel_sdi_MBps.getText());
        assertEquals("Detected errors: 5", view.jLabel_sdi_error_det.getText());
        assertEquals("Freq: 148.50MHz", view.jLabel_sdi_freq.getText());
        assertEquals("bits: 1.000000e+03", view.jLabel_sdi_NumOfBits.getText());
        // BER is detected errors over bits: 5 / 1000 = 5e-3.
        assertEquals("BER: 5.000000e-03", view.jLabel_sdi_ber.getText());
    }

    @Test
    public void videoChoicesSetTheirBitsAndTheButtonsShowTheRegister() throws Exception {
        velraLixView view = Bench.connected();
        Bench.button(view, 5, "Video pattern generator", "Start").doClick();
        assertEquals(1, Bench.read(view, 0x400));
        view.jRadioButton_75.doClick();
        view.jRadioButton_patho.doClick();
        view.jRadioButton_hd.doClick();
        // The 75%, pathological and HD choices give 0xD; colour bar, 100% and 3G give 0x3; SD
        // gives 0.
        assertEquals(0xD, Bench.read(view, 0x328));
        view.jRadioButton_colorbar.doClick();
        view.jRadioButton_100.doClick();
        view.jRadioButton_3g.doClick();
        assertEquals(0x3, Bench.read(view, 0x328));
        view.jRadioButton_sd.doClick();
        assertEquals(0x0, Bench.read(view, 0x328));

        // Writing 0x9 straight to the register and ticking makes the radio buttons follow the
        // register.
        view.jtagInf.masterService.masterWrite32(0x328, 0x9);
        view.jTabbedPane1.setSelectedIndex(5);
        Bench.tick(view);
        assertTrue(view.jRadioButton_75.isSelected());
        assertTrue(view.jRadioButton_hd.isSelected());
        Bench.button(view, 5, "Video pattern generator", "Stop").doClick();
        assertEquals(0, Bench.read(view, 0x400));
    }
}
