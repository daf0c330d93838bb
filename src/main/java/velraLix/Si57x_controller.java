/*
 * Drives a frequency-programmable device over a JTAG link by reading and writing its registers one
 * byte at a time. It decodes the registers into HSDIV, N1 and a 38-bit RFREQ, and reprograms them
 * for a requested frequency. Si57x_controller_init must run first, since it sets the link, the
 * addresses and the labels that read_Si57x writes into. set_new_freq_Si57x runs clear_57x to
 * recall startup values and derive fXTAL, then calc and get_rfreq to pick new dividers and RFREQ.
 * It then freezes the device, writes the register bank chosen by ppm, unfreezes it and reads back
 * to compare, with shared fields carrying values between these calls.
 */
package velraLix;

import com.altera.bts.systemconsole.client.SldService;
import com.altera.jtaginterface.JTAGInterface;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Si57x_controller extends JTAGInterface {

    public int device_address_Si57x;
    public long system_address_Si57x;
    /**
     * HSDIV, N1 and RFREQ hold the values last decoded by read_Si57x; RFREQ is fixed point with 28
     * fractional bits.
     */
    public int HSDIV =0; // read
    public int N1 = 0; //read
    public long RFREQ = 0 ; // read
    /**
     * Derived by getXtal as default_freq * HSDIV * N1 / RFREQ, then used by get_rfreq.
     */
    public double fXTAL;
    public double default_freq = 0;
    double f_dco_new;
    /**
     * calc sets these to a divider value and an N1, then set_new_freq_Si57x turns them in place
     * into the hsdiv_list index and the N1 minus one that the registers hold.
     */
    int HSDIV_w = 0;
    int  N1_w = 0;
    long RFREQ_w = 0;

    JLabel Si57x_hs_div;
    JLabel Si57x_n1;
    JLabel Si57x_rfreq;
    JLabel Si57x_fXTAL;

    /**
     * Selects the register bank: 20 uses registers 7 to 12 and 7 uses 13 to 18; any other value
     * makes read_Si57x decode nothing and set_new_freq_Si57x write nothing.
     */
    int ppm = 20;
  

    public void Si57x_controller_init(
            SldService service,
            int dev_addr,            long sys_addr,            JLabel Si57x_hs_div_in,
            JLabel Si57x_n1_in,            JLabel Si57x_rfreq_in,            JLabel Si57x_fXTAL_in,
            double default_freq_in,            int ppm_in ){

        sldService = service;
        // sys_addr is cast to int here and again in set_address, so only its low 32 bits reach the
        // link.
        JTAGInterface_init(dev_addr, (int)sys_addr);
        device_address_Si57x = dev_addr;
        system_address_Si57x = sys_addr;
        Si57x_hs_div = Si57x_hs_div_in;
        Si57x_n1 = Si57x_n1_in;
        Si57x_rfreq = Si57x_rfreq_in;
        Si57x_fXTAL = Si57x_fXTAL_in;
        default_freq = default_freq_in;
        ppm = ppm_in;
    }

    /**
     * Register 137 bit 4 freezes the DCO while register 135 bit 0 recalls the stored startup
     * values, then the DCO is released and 0x40 is written to 135. The 50 ms wait lets the recall
     * settle before readback, and fXTAL is then derived from the recalled values and default_freq.
     * A failure is passed on, so no caller goes on with a stale fXTAL.
     */
    public void clear_57x() throws Exception {
        try {
            write_reg(0x89,0x10);
            write_reg(0x87,0x01);
            write_reg(0x89,0x00);
            write_reg(0x87,0x40);
            Thread.sleep(50);
            read_Si57x();
            getXtal();
        } catch (Exception ex) {
            System.out.print(ex);
            throw ex;
        }
    }

    public void disable_output_Si57x(){
    }

    public void read_Si57x() throws Exception {
        try {
            int val = 0;
            int[] hsdiv_list = {4,5,6,7,-1,9,-1,11};
            int index= 0;
            long val_int=0;

            switch (ppm) {
                case 20:
                    val = read_reg(0x07) & 0xFF;
                    // The top three bits of the register index hsdiv_list, giving the divider
                    // directly, e.g. 0xA1 gives index 5 and HSDIV 9.
                    index = (val & 0xE0) >> 5;
                    if (index < 0) {
                        index = 0;
                    }
                    HSDIV = hsdiv_list[index];

                    // N1 is a 7-bit field: the low five bits of this register form its upper bits
                    // and the top two bits of the next register its lower bits; the low six bits
                    // of that next register start RFREQ at bit 32.
                    N1 = (val & 0x01F) << 2;
                    Si57x_hs_div.setText(Integer.toString(HSDIV));

                    val = read_reg(0x08) & 0xFF;
                    N1 = N1 + ((val & 0xC0) >> 6);
                    val_int = (val & 0x3F);
                    val_int = val_int << 32;
                    RFREQ = val_int;

                    // The stored field is N1 minus one, so a raw 5 becomes 6 and a raw 0 becomes
                    // 1; set_new_freq_Si57x relies on this when it compares N1_w with N1 - 1.
                    if (N1 % 2 != 0) {
                        N1++;
                    }
                    if (N1 == 0) {
                        N1 = 1;
                    }
                    Si57x_n1.setText(Integer.toString(N1));

                    // Registers 9 to 12 fill RFREQ bits 31..0, high byte first; shifting a long
                    // keeps a top byte such as 0x80 from making the sum negative.
                    val_int = (read_reg(0x09) & 0xFF);
                    val_int = (val_int & 0xFF) << 24;
                    RFREQ = RFREQ + val_int;

                    val_int = (read_reg(0x0A) & 0xFF);
                    val_int = (val_int & 0xFF) << 16;
                    RFREQ = RFREQ + val_int;

                    val_int = (read_reg(0x0B) & 0xFF);
                    val_int = (val_int & 0xFF) << 8;
                    RFREQ = RFREQ + val_int;

                    val_int = (read_reg(0x0C) & 0xFF);
                    val_int = (val_int & 0xFF);
                    RFREQ = RFREQ + val_int;
                    break;

                case 7:
                    // Same decoding as the ppm 20 case, six registers higher.
                    val = read_reg(0x0D) & 0xFF;
                    index = (val & 0xE0) >> 5;
                    if (index < 0) {
                        index = 0;
                    }
                    HSDIV = hsdiv_list[index];

                    N1 = (val & 0x01F) << 2;
                    Si57x_hs_div.setText(Integer.toString(HSDIV));

                    val = read_reg(0x0E) & 0xFF;
                    N1 = N1 + ((val & 0xC0) >> 6);
                    val_int = (val & 0x3F);
                    val_int = val_int << 32;
                    RFREQ = val_int;

                    if (N1 % 2 != 0) {
                        N1++;
                    }
                    if (N1 == 0) {
                        N1 = 1;
                    }
                    Si57x_n1.setText(Integer.toString(N1));

                    val_int = (read_reg(0x0F) & 0xFF);
                    val_int = (val_int & 0xFF) << 24;
                    RFREQ = RFREQ + val_int;

                    val_int = (read_reg(0x10) & 0xFF);
                    val_int = (val_int & 0xFF) << 16;
                    RFREQ = RFREQ + val_int;

                    val_int = (read_reg(0x11) & 0xFF);
                    val_int = (val_int & 0xFF) << 8;
                    RFREQ = RFREQ + val_int;

                    val_int = (read_reg(0x12) & 0xFF);
                    val_int = (val_int & 0xFF);
                    RFREQ = RFREQ + val_int;
                    break;

            }
            // Ten hex digits cover the 38-bit value; the label is set even when ppm matched no
            // case, and then shows the previous RFREQ.
            Si57x_rfreq.setText(String.format("%010x", RFREQ));

        } catch (Exception e) {
            // HSDIV, N1 and RFREQ may be partly stale, so the caller must not use them.
            throw e;
        }

    }

    /**
     * Splits RFREQ into an integer part (bits above 28) and a fraction over 2^28, then solves for
     * fXTAL. For RFREQ 0x2C0000000, HSDIV 5, N1 10 and default_freq 100 this gives 5000 / 44 =
     * 113.6364.
     */
    private void getXtal() {
        long rfreq_d = RFREQ >> 28;
        long RFREQq = (RFREQ & 0xFFFFFFF);
        double fXTAL_int = RFREQq / 268435456.0;
        fXTAL_int = fXTAL_int + rfreq_d;
        fXTAL = (default_freq * HSDIV * N1) / fXTAL_int;
        Si57x_fXTAL.setText(String.format("%4.4f MHz", fXTAL));
    }
    private void get_rfreq() {
        // Inverse of getXtal: RFREQ_w is f_dco_new / fXTAL in 28-bit fixed point, so calc must
        // have set f_dco_new and clear_57x must have set fXTAL first.
        double rfreq_new = (f_dco_new/fXTAL);
        RFREQ_w = (long)(rfreq_new*268435456.0);

    }

    private void calc(double targetFreq) throws Exception {

        int[] hsdiv = {4,5,6,7,9,11};

        // This tries N1 = 1, then the even values 2, 4 and up to 126, taking the first HSDIV and
        // N1 pair that puts the DCO strictly inside 4850..5670. With no match it throws, so
        // nothing is written.
        for (int i = 1;i<128;i=i+2){
            for (int l=0;l<6;l++){
                // For 100 MHz, N1 values 1, 2 and 4 give no match, and N1 6 with HSDIV 9 gives
                // 5400, so HSDIV_w becomes 9 and N1_w 6.
                f_dco_new = targetFreq * hsdiv[l] * i;
                if ( (f_dco_new > 4850.0) && (f_dco_new < 5670.0)){
                    HSDIV_w = hsdiv[l];
                    N1_w = i;
                    return;
                }
            }
            if (i == 1) i=0;
        }
        throw new Exception("No HSDIV and N1 put the DCO in range for " + targetFreq + " MHz");
    }

    public void set_new_freq_Si57x(double targetFreq){
        try {
            clear_57x();
            calc(targetFreq);
            int[] hsdiv_list = {4,5,6,7,-1,9,-1,11};
            // Maps the divider to its position in hsdiv_list, e.g. 9 becomes 5 and 11 becomes 7.
            for (int i = 0 ;i< 8; i++){
                if (hsdiv_list[i]==HSDIV_w){
                    HSDIV_w = i;
                }
            }
            // Registers hold N1 minus one, so 6 becomes 5.
            if (N1_w>=1){
                N1_w--;
            }
            get_rfreq();
            // Sets the register 137 bit that clear_57x describes as freezing the DCO, keeping the
            // other bits, before the new values go in.
            int res = read_reg(0x89) & 0xFF;
            write_reg(0x89,res|0x10);
            Thread.sleep(10);
            res = read_reg(0x87) & 0xFF;
            write_reg(0x87,res|0x30);
            Thread.sleep(30);
            res = 0;
            switch (ppm) {
                case 20: {
                    // The register takes the HSDIV index in its top three bits and the upper five
                    // bits of N1_w; for index 5 and N1_w 5 that is 160 + 1 = 161. A nonzero result
                    // leads to one more write, whose result is not checked.
                    int result = vj_write_check(7, ((HSDIV_w << 5) + ((N1_w & 0xFC) >> 2)));
                    if (result != 0) {
                        vj_write_check(7, ((HSDIV_w << 5) + ((N1_w & 0xFC) >> 2)));
                    }
                    // The low two bits of N1_w go to bits 7..6 and RFREQ_w bits 37..32 fill the
                    // rest; the next four registers take RFREQ_w bits 31..0, high byte first.
                    result = vj_write_check(8, (((N1_w & 0x03) << 6) + (int) (RFREQ_w >> 32)));
                    if (result != 0) {
                        vj_write_check(8, (((N1_w & 0x03) << 6) + (int) (RFREQ_w >> 32)));
                    }
                    result = vj_write_check(9, (int) (((RFREQ_w >> 24) & 0xFF)));
                    if (result != 0) {
                        vj_write_check(9, (int) (((RFREQ_w >> 24) & 0xFF)));
                    }
                    result = vj_write_check(10, (int) (((RFREQ_w >> 16) & 0xFF)));
                    if (result != 0) {
                        vj_write_check(10, (int) (((RFREQ_w >> 16) & 0xFF)));
                    }
                    result = vj_write_check(11, (int) (((RFREQ_w >> 8) & 0xFF)));
                    if (result != 0) {
                        vj_write_check(11, (int) (((RFREQ_w >> 8) & 0xFF)));
                    }
                    result = vj_write_check(12, (int) (((RFREQ_w >> 0) & 0xFF)));
                    if (result != 0) {
                        vj_write_check(12, (int) (((RFREQ_w >> 0) & 0xFF)));
                    }
                    break;

                }
                case 7:
                    // Same layout as the ppm 20 case, on registers 13 to 18.
                    int result = vj_write_check(13, ((HSDIV_w << 5) + ((N1_w & 0xFC) >> 2)));
                    if (result != 0) {
                        vj_write_check(13, ((HSDIV_w << 5) + ((N1_w & 0xFC) >> 2)));
                    }
                    result = vj_write_check(14, (((N1_w & 0x03) << 6) + (int) (RFREQ_w >> 32)));
                    if (result != 0) {
                        vj_write_check(14, (((N1_w & 0x03) << 6) + (int) (RFREQ_w >> 32)));
                    }
                    result = vj_write_check(15, (int) (((RFREQ_w >> 24) & 0xFF)));
                    if (result != 0) {
                        vj_write_check(15, (int) (((RFREQ_w >> 24) & 0xFF)));
                    }
                    result = vj_write_check(16, (int) (((RFREQ_w >> 16) & 0xFF)));
                    if (result != 0) {
                        vj_write_check(16, (int) (((RFREQ_w >> 16) & 0xFF)));
                    }
                    result = vj_write_check(17, (int) (((RFREQ_w >> 8) & 0xFF)));
                    if (result != 0) {
                        vj_write_check(17, (int) (((RFREQ_w >> 8) & 0xFF)));
                    }
                    result = vj_write_check(18, (int) (((RFREQ_w >> 0) & 0xFF)));
                    if (result != 0) {
                        vj_write_check(18, (int) (((RFREQ_w >> 0) & 0xFF)));
                    }
                    break;

            }
            // Releases the freeze and writes 135 as clear_57x does, with waits before the
            // readback.
            write_reg(0x89,0x00);
            Thread.sleep(20);
            write_reg(0x87,0x40);
            Thread.sleep(25);
            read_Si57x();
            // The readback must match the written index, RFREQ_w and N1_w; a mismatch only shows a
            // dialog and the method still returns normally.
            int hsdiv_compare = hsdiv_list[HSDIV_w];
            if ((hsdiv_compare != HSDIV) || (RFREQ_w != RFREQ) || (N1_w != (N1-1))){
                JFrame frame = new JFrame();
                JOptionPane.showMessageDialog(frame, "Failed to set new frequency");
            }
        } catch (Exception e) {
            // Any failure, including calc finding no divider pair, ends here as a dialog, so
            // callers get no exception.
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame, "Failed to set new frequency\n" + e.getMessage());
        }
    }

    private int read_reg(int reg_addr) throws Exception {
        // Copies this controller's addresses into the inherited dev_address and sopc_address
        // before each access, so every read and write targets this device whatever those fields
        // held.
        set_address();
        Thread.sleep(1);
        return vj_read(reg_addr);
    }

    private void write_reg(int reg_addr, int data) throws Exception {
        set_address();
        Thread.sleep(1);
        vj_write(reg_addr,data);
        // Each write is followed by a 10 ms wait, which adds to the explicit sleeps in the
        // sequences above.
        Thread.sleep(10);
    }

    private void set_address() {
        dev_address = device_address_Si57x;
        sopc_address = (int) system_address_Si57x;

    }

}
