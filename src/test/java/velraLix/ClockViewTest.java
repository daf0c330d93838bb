/*
 * Tests the clock-control dialog opened from the main window, covering the Si5338 (clk_set), the
 * Si570 and the Si571. open() seeds start-up registers for both Si57x targets, clicks the button
 * and waits until the dialog's chip objects exist. Results are checked through the dialog's labels
 * and fields and through registers read back with vj_read. Refused settings are checked by a
 * dialog text and by registers that kept their old value. The set helper fills the four Si5338
 * inputs and returns the dialog text, or null when no dialog opened.
 */
package velraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The clock-control dialog as the main window's Clock Control button opens it. */
public class ClockViewTest {

    /**
     * Both fields are set again before each test and used by the helpers; close() disposes the
     * dialog after each test.
     */
    private velraLixView view;
    private ClockView clock;

    @Before
    public void open() throws Exception {
        // The Si571's expected rfreq 02ec71d667 is register 8's low six bits (0x42 & 0x3F = 0x02)
        // followed by registers 9 to 12.
        view = Bench.view(
                // Si570 (0x66) and Si571 (0x55) start-up registers: 100 MHz and 148.5 MHz
                "vjtag 0x66 13 0x22", "vjtag 0x66 14 0x42", "vjtag 0x66 15 0xBC", "vjtag 0x66 16 0x01",
                "vjtag 0x66 17 0x1E", "vjtag 0x66 18 0xB8",
                "vjtag 0x55 7 0x41", "vjtag 0x55 8 0x42", "vjtag 0x55 9 0xEC", "vjtag 0x55 10 0x71",
                "vjtag 0x55 11 0xD6", "vjtag 0x55 12 0x67");
        view.jButton_ClockControl.doClick();
        clock = view.clockView;
        // The check ends after 20 seconds even if the condition is still false, so a setup that
        // never finishes shows up later as a NullPointerException.
        Bench.waitFor(() -> clock.clk_set != null && clock.si571.sldService != null);
        // The button stays disabled while the dialog is open.
        assertFalse(view.jButton_ClockControl.isEnabled());
    }

    @After
    public void close() {
        clock.dispose();
    }

    private String text(String name) {
        return ((JLabel) Bench.named(clock.getContentPane(), name)).getText();
    }

    private String set(String f0, String f1, String f2, String f3) throws Exception {
        // Tab 2 holds the Si5338 inputs; tab 0 is the Si570 and tab 1 the Si571.
        clock.jTabbedPane1.setSelectedIndex(2);
        clock.u38_clk0_in.setText(f0);
        clock.u38_clk1_in.setText(f1);
        clock.u38_clk2_in.setText(f2);
        clock.u38_clk3_in.setText(f3);
        return Bench.dialogOf(clock::set_clicked);
    }

    @Test
    public void si5338SetsFourOutputsAndReadsThemBack() throws Exception {
        assertNull(set("100", "125", "150", "200"));
        // A 2200 MHz VCO reaches all four outputs, as 2200 / 11 = 200, / 17.6 = 125, / 14.667 =
        // 150 and / 22 = 100.
        assertEquals("2200.0000", text("ddr3_Fvco"));
        assertEquals("100.0000", text("u38_clk0"));
        assertEquals("125.0000", text("u38_clk1"));
        assertEquals("150.0000", text("u38_clk2"));
        assertEquals("200.0000", text("u38_clk3"));
    }

    @Test
    public void si5338RefusesTwoHighOutputsAndForbiddenRangesWithoutWriting() throws Exception {
        // 400 and 450 are two outputs above 350 MHz, and 360 falls in the band that
        // check_frq_range reports as 1.
        assertTrue(set("400", "450", "100", "100").startsWith("Only 1 frequency can be set above 350MHz"));
        assertTrue(set("360", "360", "100", "100").startsWith("Frequency 350 - 367MHz is not allowed"));
        // Registers 97 and 53 are still zero, which shows that neither refused plan wrote the
        // chip.
        assertEquals(0, clock.clk_set.vj_read(97));
        assertEquals(0, clock.clk_set.vj_read(53));
    }

    @Test
    public void si5338SecondSetWritesOnlyItsOwnHighSpeedBits() throws Exception {
        set("400", "400", "400", "400");
        // With all four outputs at 400 MHz, bits 4 to 7 of register 51 are all set, one per
        // output; a later plan at 150 MHz or below clears them.
        assertEquals(0xF0, clock.clk_set.vj_read(51));
        assertNull(set("100", "125", "150", "75"));
        assertEquals(0, clock.clk_set.vj_read(51));
    }

    @Test
    public void si5338ClearShowsTheReadBackValuesInTheFields() throws Exception {
        set("400", "400", "100", "100");
        // Only clk0 and clk1 are above 350 MHz here, so only bits 4 and 5 (0x30) are set.
        assertEquals(0x30, clock.clk_set.vj_read(51));
        clock.u38_clk0_in.setText("1");
        // Clearing overwrites the edited "1" with the value read back from the chip and zeroes the
        // reg51 copy.
        clock.clear_clicked();
        assertEquals("400.0000", clock.u38_clk0_in.getText());
        assertEquals("100.0000", clock.u38_clk3_in.getText());
        assertEquals(0, clock.clk_set.reg51);
    }

    @Test
    public void outputDisableCheckBoxesSetTheChipsDisableBits() throws Exception {
        clock.jTabbedPane1.setSelectedIndex(2);
        ((JCheckBox) Bench.named(clock.getContentPane(), "ddr3_dis_clk0")).doClick();
        ((JCheckBox) Bench.named(clock.getContentPane(), "ddr3_dis_all")).doClick();
        // The clk0 disable is bit 0 and the disable-all box is bit 4 of register 230; unchecking
        // clk0 clears only bit 0.
        assertEquals(0x11, clock.clk_set.vj_read(230));
        ((JCheckBox) Bench.named(clock.getContentPane(), "ddr3_dis_clk0")).doClick();
        assertEquals(0x10, clock.clk_set.vj_read(230));
    }

    @Test
    public void si570AndSi571SetAndClear() throws Exception {
        clock.jTabbedPane1.setSelectedIndex(0);
        clock.Si570_clk0_in.setText("125");
        assertNull(Bench.dialogOf(clock::set_clicked_Si57x));
        assertEquals("11", text("Si570_hs_div"));
        assertEquals("4", text("Si570_n1"));
        // The crystal frequency is worked out from the seeded start-up registers, and the same
        // 114.2850 MHz is expected for both chips.
        assertEquals("114.2850 MHz", text("Si570_fXTAL"));

        clock.jTabbedPane1.setSelectedIndex(1);
        // Clear reads the Si571's registers back; hs_div 6 and n1 6 come from registers 7 (0x41)
        // and 8 (0x42).
        assertNull(Bench.dialogOf(clock::clear_clicked_Si57x));
        assertEquals("6", text("Si571_hs_div"));
        assertEquals("6", text("Si571_n1"));
        assertEquals("02ec71d667", text("Si571_rfreq"));
        assertEquals("114.2850 MHz", text("Si571_fXTAL"));
        clock.Si571_clk0_in.setText("156.25");
        assertNull(Bench.dialogOf(clock::set_clicked_Si57x));
    }

    @Test
    public void si57xRefusesAFrequencyNoDividerReachesWithoutWriting() throws Exception {
        clock.jTabbedPane1.setSelectedIndex(0);
        // No divider setting reaches 2000 MHz, so the refusal must leave register 13 at its seeded
        // 0x22.
        clock.Si570_clk0_in.setText("2000");
        assertTrue(Bench.dialogOf(clock::set_clicked_Si57x).startsWith("Failed to set new frequency"));
        assertEquals(0x22, clock.si570.vj_read(13));
    }

    @Test
    public void frequencyPlanRules() {
        clkSet chip = clock.clk_set;
        // The codes show the rules: 350, 366.67 and 550 are allowed (0), 360 is 1, 500 is 2 and
        // 710 is 4.
        assertEquals(0, chip.check_frq_range(350));
        assertEquals(1, chip.check_frq_range(360));
        assertEquals(0, chip.check_frq_range(366.67));
        assertEquals(2, chip.check_frq_range(500));
        assertEquals(0, chip.check_frq_range(550));
        assertEquals(4, chip.check_frq_range(710));

        // Each chosen VCO is an integer multiple of the output: 200 × 11 = 2200, 125 × 18 = 2250,
        // 400 × 6 = 2400 and 600 × 4 = 2400.
        chip.find_f_vco(200);
        assertEquals(2200.0, chip.f_vco, 0);
        chip.find_f_vco(125);
        assertEquals(2250.0, chip.f_vco, 0);
        chip.find_f_vco(400);
        assertEquals(2400.0, chip.f_vco, 0);
        chip.find_f_vco(600);
        assertEquals(2400.0, chip.f_vco, 0);

        chip.find_f_vco(200);
        // With f_vco 2200, 2200 / 150 = 14 + 2/3, giving a = 14, b = 2, c = 3.
        chip.getParameter(150);
        assertEquals(14, chip.a);
        assertEquals(2, chip.b);
        assertEquals(3, chip.c);
        chip.get_f_vco_setting();
        // The expected values fit floor(128 × (14 × 3 + 2) / 3) − 512 = 1877 − 512 = 1365, then
        // 128 × 2 mod 3 = 1, and c = 3.
        assertEquals(1365, chip.msn[0]);
        assertEquals(1, chip.msn[1]);
        assertEquals(3, chip.msn[2]);
    }
}
