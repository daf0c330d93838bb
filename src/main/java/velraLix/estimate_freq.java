package velraLix;

/**
 * The Si5338 frequencies in MHz that clkSet.read_values reads back and ClockView shows.
 */
public class estimate_freq {
    public double ddr3_F_vco;
    public double ddr3_clk0e;
    public double ddr3_clk1e;
    public double ddr3_clk2e;
    public double ddr3_clk3e;
}
