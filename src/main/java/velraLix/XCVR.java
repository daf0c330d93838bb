/*
 * Drives tests through a JTAG link by writing and reading 4-byte little-endian words at fixed
 * addresses, using buffers, an address field and helpers inherited from BTS_COMMON. prbs_change
 * and prbs_read follow the same sequence: a passkey word at 1400, a data word at 1396 where one is
 * sent, the value 0x41 at 1036 to commit, then waitforresponse before any result is read. doTest
 * turns port-dependent rate figures into scaled throughput labels, and hsmc_loopbackcard_check
 * reports a missing loopback connector from two status bits.
 */
package velraLix;

import com.altera.jtaginterface.JTAGInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class XCVR extends BTS_COMMON {

    /**
     * The given link is stored in the inherited JtagInf, through which every method here reads and
     * writes.
     */
    public XCVR(JTAGInterface jtaginf) {
        JtagInf = jtaginf;
    }

    public int slider;
    public int type;
    public int restrict;
    public int port;

    /**
     * Must run before hsmc_loopbackcard_check, which uses rBuff without allocating it.
     */
    public void initHSMC() {
        wBuff = ByteBuffer.allocate(4);
        wBuff.order(ByteOrder.LITTLE_ENDIAN);
        rBuff = ByteBuffer.allocate(4);
        rBuff.order(ByteOrder.LITTLE_ENDIAN);
        factoryTest();
    }

    public void doTest(Performance performance, double transPerCount_in) {
        double clock_period = 0.02; //  by default 50 MHz transaction rate
        double maximum_possible_rate = 78.125;  // by default 78.125MHz (HSSI domain)
        double transPerCount = 5;
        // The rate and per-count factor passed on depend on current_port; ports other than 0 to 2
        // keep the defaults 78.125 and 5.
        switch (current_port) {
            case 0:
                maximum_possible_rate = 78.125;
                transPerCount = 5;   // 5 cycle (one payload = 80Bit / 16Bit HIP)
                break;
            case 1:
                maximum_possible_rate = 100;
                transPerCount = 1;
                break;
            case 2:
                maximum_possible_rate = 50.0;
                transPerCount = 0.125;
                break;

        }
        getTestStatus(performance.jLabel_w, performance.jLabel_r, performance.jLabel_e, performance.jProgressBar_w, performance.jProgressBar_r, transPerCount, maximum_possible_rate, clock_period, performance.jLabel_e_rate, performance);

        // The labels filled by getTestStatus are parsed back as numbers and scaled per port, e.g.
        // 10.0 on port 0 becomes 40.0000; text that is not a number throws NumberFormatException.
        double d_w = Double.valueOf(performance.jLabel_w.getText());
        double d_r = Double.valueOf(performance.jLabel_r.getText());
        switch (current_port) {
            case 0:
                d_w *= 4;
                d_r *= 4;
                break;
            case 1:
                d_w *= 17;
                d_r *= 17;
                break;
            case 2:
                d_w *= 3;
                d_r *= 3;
                break;
            default:
                d_w *= 1;
                d_r *= 1;
                break;

        }
        performance.jLabel_w.setText(String.format("%4.4f", d_w));
        performance.jLabel_r.setText(String.format("%4.4f", d_r));
    }

    public void hsmc_loopbackcard_check(int connector) {
        try {
            sc_inf_Address = 1280;
            JtagInf.readData(sc_inf_Address, rBuff, 4);
            // Only bits 6 and 7 of the first byte are kept; a set bit means the connector in J1 or
            // J2 was not detected, and connector values other than 1 and 2 check nothing.
            int c = rBuff.get(0)&0xc0;

            if (connector == 1) {
                if ((c & 0x40) != 0) {
                    JFrame frame = new JFrame();
                    JOptionPane.showMessageDialog(frame, "Could not detect loopback connector.\r\n Please install HSMC loopback connector in J1");
                }
            } else if (connector == 2) {
                if ((c & 0x80) != 0) {
                    JFrame frame = new JFrame();
                    JOptionPane.showMessageDialog(frame, "Could not detect loopback connector.\r\n Please install HSMC loopback connector in J2");
                }
            }

        } catch (Exception ex) {
            // Read failures are only logged, so no dialog appears.
            Logger.getLogger(XCVR.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    public void prbs_change(int value) {

        try {
            // Fresh buffers are made on each call, replacing the shared ones that other methods
            // use.
            wBuff = ByteBuffer.allocate(4);
            wBuff.order(ByteOrder.LITTLE_ENDIAN);
            rBuff = ByteBuffer.allocate(4);
            rBuff.order(ByteOrder.LITTLE_ENDIAN);

            sc_inf_Address = 1400; //write passkey
            int WPRT = 0x57505254;
            wBuff.putInt(WPRT);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            sc_inf_Address = 1396; //write data
            wBuff.putInt(value);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            sc_inf_Address = 1036; //commit the transaction
            wBuff.putInt(0x00000041);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            // factoryTest runs only after waitforresponse returns for the committed transaction.
            waitforresponse();
            factoryTest();
        } catch (Exception ex) {
            Logger.getLogger(XCVR.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public int prbs_read() {
        int res = 0;
        try {
            wBuff = ByteBuffer.allocate(4);
            wBuff.order(ByteOrder.LITTLE_ENDIAN);
            rBuff = ByteBuffer.allocate(4);
            rBuff.order(ByteOrder.LITTLE_ENDIAN);

            // The passkey here is RPRT rather than WPRT, and no data word is written before the
            // commit.
            sc_inf_Address = 1400; //write passkey
            int RPRT = 0x52505254;
            wBuff.putInt(RPRT);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            sc_inf_Address = 1036; //commit the transaction
            wBuff.putInt(0x00000041);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            waitforresponse();
            sc_inf_Address = 1416; //read prbs value
            JtagInf.readData(sc_inf_Address, rBuff, 4);
            res =   rBuff.getInt();

        } catch (Exception ex) {
            Logger.getLogger(XCVR.class.getName()).log(Level.SEVERE, null, ex);
        }
       // Returns 0 when any step throws, which a caller cannot tell apart from a read of 0.
       return res;
    }


}
