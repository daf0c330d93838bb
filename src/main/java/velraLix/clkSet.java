package velraLix;

import com.altera.bts.systemconsole.client.SldService;
import com.altera.jtaginterface.JTAGInterface;

/**
 * Programs the four-output Si5338 clock generator through the virtual-JTAG bridge, from the
 * chip's register map. The feedback MultiSynth (MSN, registers 97 to 106) sets the VCO from the
 * reference, and each output MultiSynth (ten registers from 53, 64, 75 or 86) divides the VCO by
 * a + b/c, held as P1 = floor(128 * (a * c + b) / c) - 512, P2 = (128 * b) mod c and P3 = c.
 */
public class clkSet extends JTAGInterface {
    // VCO range of the chip in MHz
    static final double F_VCO_MIN = 2200.0;
    static final double F_VCO_MAX = 2840.0;
    static final int MSN_REGISTER = 97;

    /** High-speed bits of outputs at or above F_VCO_MIN / 6, written and used up by apply_new_clk. */
    public int reg51 = 0;
    estimate_freq e_freq;
    double f_vco;
    // The divider a + b/c that getParameter found, and the MSN setting from get_f_vco_setting
    long a, b, c;
    long[] msn;

    public clkSet(SldService service, int dev_addr, int sopc_addr, estimate_freq e_freq_in) {
        sldService = service;
        JTAGInterface_init(dev_addr, sopc_addr);
        e_freq = e_freq_in;
    }

    /**
     * Flags the frequencies no MultiSynth gives: 1 between 350 MHz and F_VCO_MIN / 6, 2 between
     * F_VCO_MAX / 6 and F_VCO_MIN / 4, 4 from F_VCO_MAX / 4 up.
     */
    public int check_frq_range(double f) {
        if (f > 350 && f < F_VCO_MIN / 6) {
            return 1;
        }
        if (f > F_VCO_MAX / 6 && f < F_VCO_MIN / 4) {
            return 2;
        }
        if (f >= F_VCO_MAX / 4) {
            return 4;
        }
        return 0;
    }

    /** Pauses the loss-of-lock alarm (241) and disables all outputs (230 bit 4) during the change. */
    public void pause_LOL() {
        vj_write(230, vj_read(230) | 0x10);
        vj_write(241, 0xE5);
    }

    /** Takes the PLL reference from the clock input (PFD_IN_REF, 29 bits 7..5, = 0). */
    public void ref_clk_select() {
        vj_write(29, vj_read(29) & 0x1F);
    }

    /**
     * Picks a VCO frequency that the highest output divides: by 6 or 4 from F_VCO_MIN / 6 up,
     * else by the smallest whole number from 8 on that reaches the VCO range.
     */
    public void find_f_vco(double f_max) {
        if (f_max >= F_VCO_MIN / 6) {
            f_vco = (f_max * 6 <= F_VCO_MAX) ? f_max * 6 : f_max * 4;
        } else {
            f_vco = f_max * Math.max(8, Math.ceil(F_VCO_MIN / f_max));
        }
    }

    /** Finds a, b and c with f_vco / f = a + b/c, exactly to the Hz. */
    public void getParameter(double f) {
        long vco = Math.round(f_vco * 1e6);
        long out = Math.round(f * 1e6);
        long rest = vco % out;
        long g = gcd(rest, out);
        a = vco / out;
        b = rest / g;
        c = out / g;
    }

    /** The feedback MultiSynth setting for the divider getParameter(f_pfd) found. */
    public void get_f_vco_setting() {
        msn = setting();
    }

    public void write_f_vco_setting() {
        write_multisynth(MSN_REGISTER, msn);
    }

    /** Writes the output MultiSynth from firstRegister for the divider getParameter(f) found. */
    public void write_new_setting(double f, int firstRegister) {
        write_multisynth(firstRegister, setting());
    }

    /** The apply sequence: calibrate the VCO for the new plan, then enable the outputs. */
    public void apply_new_clk() throws InterruptedException {
        vj_write(51, reg51);
        clear_setting();
        vj_write(49, vj_read(49) & 0x7F);
        vj_write(246, 0x02);
        Thread.sleep(25);
        vj_write(241, 0x65);
        // Wait for PLL lock: no PLL_LOL, LOS_FDBK or SYS_CAL in 218.
        for (int i = 0; i < 100 && (vj_read(218) & 0x15) != 0; i++) {
            Thread.sleep(10);
        }
        vj_write(47, (vj_read(237) & 0x03) | 0x14);
        vj_write(46, vj_read(236));
        vj_write(45, vj_read(235));
        vj_write(49, vj_read(49) | 0x80);
        vj_write(230, vj_read(230) & ~0x10);
    }

    /** Drops the high-speed bits gathered for the next set. */
    public void clear_setting() {
        reg51 = 0;
    }

    /** Reads the MultiSynths back into e_freq; the frequencies hold for whichever tab shows them. */
    public void read_values(int tab) {
        e_freq.ddr3_F_vco = ClockView.f_pfd * divider(MSN_REGISTER);
        e_freq.ddr3_clk0e = e_freq.ddr3_F_vco / divider(53);
        e_freq.ddr3_clk1e = e_freq.ddr3_F_vco / divider(64);
        e_freq.ddr3_clk2e = e_freq.ddr3_F_vco / divider(75);
        e_freq.ddr3_clk3e = e_freq.ddr3_F_vco / divider(86);
    }

    public void disable_all_check(boolean disable) {
        set_disable(0x10, disable);
    }

    public void disable_clk0_check(boolean disable) {
        set_disable(0x01, disable);
    }

    public void disable_clk1_check(boolean disable) {
        set_disable(0x02, disable);
    }

    public void disable_clk2_check(boolean disable) {
        set_disable(0x04, disable);
    }

    public void disable_clk3_check(boolean disable) {
        set_disable(0x08, disable);
    }

    // Output-disable bits in 230: OEB_0 to OEB_3 in bits 0 to 3, OEB_ALL in bit 4.
    private void set_disable(int bit, boolean disable) {
        int value = vj_read(230);
        vj_write(230, disable ? value | bit : value & ~bit);
    }

    private long[] setting() {
        long p1 = (128 * (a * c + b)) / c - 512;
        long p2 = (128 * b) % c;
        return new long[] {p1, p2, c};
    }

    private void write_multisynth(int first, long[] p) {
        vj_write(first, (int) (p[0] & 0xFF));
        vj_write(first + 1, (int) ((p[0] >> 8) & 0xFF));
        vj_write(first + 2, (int) (((p[0] >> 16) & 0x03) | ((p[1] & 0x3F) << 2)));
        vj_write(first + 3, (int) ((p[1] >> 6) & 0xFF));
        vj_write(first + 4, (int) ((p[1] >> 14) & 0xFF));
        vj_write(first + 5, (int) ((p[1] >> 22) & 0xFF));
        vj_write(first + 6, (int) (p[2] & 0xFF));
        vj_write(first + 7, (int) ((p[2] >> 8) & 0xFF));
        vj_write(first + 8, (int) ((p[2] >> 16) & 0xFF));
        vj_write(first + 9, (int) ((p[2] >> 24) & 0x3F));
    }

    /** The divider (P1 + 512 + P2 / P3) / 128 held from register first on. */
    private double divider(int first) {
        int[] r = new int[10];
        for (int i = 0; i < 10; i++) {
            r[i] = vj_read(first + i) & 0xFF;
        }
        long p1 = r[0] | (r[1] << 8) | ((r[2] & 0x03) << 16);
        long p2 = (r[2] >> 2) | (r[3] << 6) | (r[4] << 14) | ((long) r[5] << 22);
        long p3 = r[6] | (r[7] << 8) | (r[8] << 16) | ((r[9] & 0x3F) << 24);
        return (p1 + 512 + (p3 == 0 ? 0 : (double) p2 / p3)) / 128;
    }

    private static long gcd(long x, long y) {
        return y == 0 ? x : gcd(y, x % y);
    }
}
