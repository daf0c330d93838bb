/*
 * Drives a device over JTAG through a command-and-poll exchange: a command word is written to
 * 0x040C, waitforresponse polls 0x41C until it reads zero, and any result is then read back. Every
 * method shares the sc_inf_Address, rBuff and wBuff fields, which a subclass must allocate before
 * the first call. getTestStatus keeps the previous receive and transmit counters in preserved_Rx
 * and preserved_Tx, so each call reports only the change since the last call.
 */
package velraLix;

import com.altera.jtaginterface.JTAGInterface;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
* Set of test functions which is common to all test modules
* 
**/
public class BTS_COMMON {
    int sc_inf_Address = 0;
    ByteBuffer rBuff;
    ByteBuffer wBuff;
    int inserted_error = 0;
    int preserved_Rx, preserved_Tx;
    int current_port;
    JTAGInterface JtagInf;
    

    /**
     * Sends command 0x54, waits, then reads 0x20 bytes from 0x500 into a new little-endian buffer.
     * It takes four ints in order: a time word, the receive count, the transmit count and the
     * error count.
     */
    public void getTestStatus(JLabel label_tx, JLabel label_rx, JLabel label_er,
         JProgressBar prog_tx, JProgressBar prog_rx, double transPerCount,
          double maximum_possible_rate, double ms, JLabel label_err_rate, 
          Performance performance){
        try {
            sc_inf_Address = 0x040C;
            wBuff.putInt(0x54);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);

            rBuff = ByteBuffer.allocate(0x20);
            rBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            waitforresponse();
            sc_inf_Address = 0x500;
            JtagInf.readData(sc_inf_Address, rBuff, 0x20);

            // -1 - raw is the bitwise complement, then the sign is dropped. For example, raw -1001
            // gives 1000 and raw 5 gives 6.
            int delta_t = -1- rBuff.getInt();
            if (delta_t < 0) {
                delta_t *= -1;
            }
            int rx_count = rBuff.getInt();
            int delta_rx = rx_count - preserved_Rx;
            // A negative delta is subtracted, so total_rx always grows by its size. For example,
            // preserved 100 and new 40 give -60, and total_rx rises by 60.
            if(delta_rx < 0){
                performance.total_rx -= delta_rx;
            }else{
                performance.total_rx += delta_rx;
            }
            
            // Rate is the counter change times transPerCount over elapsed ticks times ms. For
            // example, 500 × 2 / (10 × 1) shows 100.0000.
            label_rx.setText(String.format("%4.4f", delta_rx * transPerCount / (delta_t * ms)));
            preserved_Rx = rx_count;
            int tx_count = rBuff.getInt();
            int delta_tx = tx_count - preserved_Tx;
            label_tx.setText(String.format("%4.4f", delta_tx * transPerCount / (delta_t * ms)));
            preserved_Tx = tx_count;
            // The top bit of the error word is masked off before it is shown or used in the rate.
            int err_count = rBuff.getInt() & 0x7FFFFFFF;
            label_er.setText("Detected errors: " + Integer.toString(err_count & 0x7FFFFFFF));

            // delta_t * ms is a double, so this division is in floating point. For example, 500 /
            // 10 = 50, which over a maximum of 100 gives 0.5, shown as 50%.
            double ratio = (delta_rx / (delta_t * ms)) / maximum_possible_rate;
            int percent = (int) (ratio * 100);
            prog_rx.setValue(percent);
            ratio = (delta_tx / (delta_t * ms)) / maximum_possible_rate;
            percent = (int) (ratio * 100);

            prog_tx.setValue(percent);

            // The error count is raised to at least one, so the rate shown has a floor of one
            // error.
            if(err_count == 0){
                err_count =1;
            }
            double final_rate = ((err_count/performance.total_rx) * (8* transPerCount));
            label_err_rate.setText(String.format("Bit error rate: %e", final_rate));

        } catch (Exception ex) {
            // Any failure is only logged, and whichever labels were not yet set keep their old
            // text.
            Logger.getLogger(BTS_COMMON.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The inserted-error count is kept on the host only. It is not read back from the device.
     */
    public void insertError(JLabel lable){
        try {
            inserted_error++;
            sc_inf_Address = 0x040C;
            wBuff.putInt(0x45);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            waitforresponse();
            lable.setText("Inserted errors: " + Integer.toString(inserted_error));
        } catch (Exception ex) {
            Logger.getLogger(BTS_COMMON.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Clearing uses the factoryTest command and then zeroes the local counter. DDR3 overrides
     * this.
     */
    public void clearError(JLabel lable){
        factoryTest();
        inserted_error = 0;
        lable.setText("Inserted errors: 0");
    }

    public void factoryTest(){
        try {
            sc_inf_Address = 0x040C;
            wBuff.putInt(0x46);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            waitforresponse();
        } catch (Exception ex) {
            Logger.getLogger(BTS_COMMON.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Polls 0x41C every 10 ms while it is nonzero. After 200 polls, about 2 s, it writes zero to
     * the register and re-reads it, printing a message if it is still set.
     */
    public void waitforresponse()
    {
        try {
            int count = 0;
            sc_inf_Address = 0x41C;
            JtagInf.readData(sc_inf_Address, rBuff, 4);
            int irq_flag = rBuff.getInt();
            while( irq_flag != 0)
            {
                try {
                    JtagInf.readData(sc_inf_Address, rBuff, 4);
                    irq_flag = rBuff.getInt();
                    // The break comes after the read, so count stays at 200 only on a timeout,
                    // which the check below relies on.
                    if(count == 200){
                        break;
                    }
                    count++;
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    Logger.getLogger(BTS_COMMON.class.getName()).log(Level.SEVERE, null, ex);
    }
            }
            if(count == 200){
                JtagInf.readData(sc_inf_Address, rBuff, 4);
                irq_flag = rBuff.getInt();
                // The buffer is rewound so the zero is written from its first byte.
                wBuff.rewind();
                wBuff.putInt(0x0);
                JtagInf.writeData(sc_inf_Address, wBuff, 4);
                JtagInf.readData(sc_inf_Address, rBuff, 4);
                irq_flag = rBuff.getInt();         
                if(irq_flag != 0){
                    System.out.println("no response!!!");
                }
                sc_inf_Address = 0x18;
            }
            
        } catch (Exception ex) {
            Logger.getLogger(BTS_COMMON.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void portChange(int port){
        try {
            sc_inf_Address = 0x5FC;
            // The port number is written to 0x5FC before command 0x50, so the device already holds
            // the value when the command arrives.
            wBuff.putInt(port);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            sc_inf_Address = 0x040C;
            wBuff.putInt(0x50);
            JtagInf.writeData(sc_inf_Address, wBuff, 4);
            current_port = port;
            waitforresponse();
        } catch (Exception ex) {
            Logger.getLogger(BTS_COMMON.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads 0x400, 0x404 and 0x408 in turn and returns only the last one. It returns 0 if an
     * exception is thrown.
     */
    public int  getBCR() {
        int a = 0;
        try {
            sc_inf_Address = 0x0400;
            JtagInf.readData(sc_inf_Address, rBuff, 4);
            a = rBuff.getInt();
            sc_inf_Address = 0x404;
            JtagInf.readData(sc_inf_Address, rBuff, 4);
            a = rBuff.getInt();
            sc_inf_Address = 0x408;
            JtagInf.readData(sc_inf_Address, rBuff, 4);
            a = rBuff.getInt();

        } catch (Exception ex) {
            Logger.getLogger(BTS_COMMON.class.getName()).log(Level.SEVERE, null, ex);
        }
        return a;
    }
}
