/*
 * Runs a board test over JTAG on three groups of test blocks, each reached through registers at
 * fixed offsets from its base address: four transceiver blocks at 0x101300–0x104300, three LVDS
 * blocks at 0x201300–0x203300 and one CMOS block at 0x301300. For each group, the start/stop,
 * error insert/clear and pattern-set methods call inherited per-block helpers on each base in
 * turn. The doTest methods read every block's status, rate and error registers, combine them and
 * write the results into Swing labels. All register traffic shares the inherited JtagInf handle,
 * the sc_inf_Address field and the wBuff/rBuff buffers, and each method overwrites these between
 * steps. The read methods decode whatever rBuff holds, and initHSMC, prbs_change and prbs_read
 * each replace it with a new 4-byte little-endian buffer.
 */
package velraLix;

import com.altera.jtaginterface.JTAGInterface;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Relies on the superclass for the JTAG handle, the buffers, sc_inf_Address and the per-block
 * helpers test_start, test_stop, insertError, clearError, set_data_ptn, get_numOfbits and the two
 * frequency getters.
 */
public class XCVR_Q extends BTS_COMMON_Q {

  public int slider;
  public int type;
  public int restrict;
  /**
   * When true, hsmc_loopbackcard_check skips its register read and never shows a dialog.
   */
  public boolean lbc_check_disable;

  public int port;
  public int ch;

  /**
   * Running totals of injected errors per group, kept only for label text: each insert method adds
   * one per block it touches, and each clear method resets its own total to zero.
   */
  public int inserted_error_xcvr;
  public int inserted_error_lvds;
  public int inserted_error_cmos;
  public int inserted_error_int;
  public     boolean isRunning = false;

  // constructor
  public XCVR_Q(JTAGInterface jtaginf) {
    // Stores the interface in the inherited JtagInf field, which every register read and write in
    // this class goes through.
    JtagInf = jtaginf;
  }

    
  public void initHSMC() throws Exception
  {
      // Little-endian order makes getInt take the first byte read as the least significant one.
      // The same four lines appear in prbs_change and prbs_read.
      wBuff = ByteBuffer.allocate(4);
      wBuff.order(ByteOrder.LITTLE_ENDIAN);
      rBuff = ByteBuffer.allocate(4);
      rBuff.order(ByteOrder.LITTLE_ENDIAN);


  }

  public void xcvr_start() throws Exception {
    // Starts each transceiver block in address order; lvds_start and cmos_start do the same for
    // their three blocks and one block.
    test_start(0x101300);
    test_start(0x102300);
    test_start(0x103300);
    test_start(0x104300);
  }

  public void xcvr_stop() throws Exception {
    test_stop(0x101300);
    test_stop(0x102300);
    test_stop(0x103300);
    test_stop(0x104300);
  }

  public void lvds_start() throws Exception {
    test_start(0x201300);
    test_start(0x202300);
    test_start(0x203300);
  }

  public void lvds_stop() throws Exception {
    test_stop(0x201300);
    test_stop(0x202300);
    test_stop(0x203300);
  }

  public void cmos_start() throws Exception {
    test_start(0x301300);
  }

  public void cmos_stop() throws Exception {
    test_stop(0x301300);
  }

  public void xcvr_insertError(JLabel lable) throws Exception {
    // One error goes into each of the four blocks, which is why the counter below rises by 4 per
    // call rather than 1.
    insertError(0x101300);
    insertError(0x102300);
    insertError(0x103300);
    insertError(0x104300);
    inserted_error_xcvr += 4;
    lable.setText("Inserted errors: " + Integer.toString(inserted_error_xcvr));
  }

  public void xcvr_clearError(JLabel lable) throws Exception {
    clearError(0x101300);
    clearError(0x102300);
    clearError(0x103300);
    clearError(0x104300);

    // Counter and label are reset together so the display matches the blocks after clearError has
    // run on each of them.
    inserted_error_xcvr = 0;
    lable.setText("Inserted errors: 0");
  }

  public void lvds_insertError(JLabel lable) throws Exception {
    insertError(0x201300);
    insertError(0x202300);
    insertError(0x203300);
    inserted_error_lvds += 3;
    lable.setText("Inserted errors: " + Integer.toString(inserted_error_lvds));
  }

  public void lvds_clearError(JLabel lable) throws Exception {
    clearError(0x201300);
    clearError(0x202300);
    clearError(0x203300);

    inserted_error_lvds = 0;
    lable.setText("Inserted errors: 0");
  }

  public void cmos_insertError(JLabel lable) throws Exception {
    insertError(0x301300);
    inserted_error_cmos ++;
    lable.setText("Inserted errors: " + Integer.toString(inserted_error_cmos));
  }

  public void cmos_clearError(JLabel lable) throws Exception {
    clearError(0x301300);

    inserted_error_cmos = 0;
    lable.setText("Inserted errors: 0");
  }

  public void xcvr_doTest(
    JLabel lable_MBp,
    JLabel lable_err,
    JLabel lable_freq,
    JLabel lable_total,
    JLabel plllock,
    JLabel sync,
    JLabel ber
    ) throws Exception {

    // *********** check status

    sc_inf_Address = 0x101300;
    // Both reads go to the same status register, and the buffer is decoded only after the second
    // one. The other doTest and check_status methods use the same double-read pattern.
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status0 = rBuff.getInt();

    sc_inf_Address = 0x102300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status1 = rBuff.getInt();

    sc_inf_Address = 0x103300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status2 = rBuff.getInt();

    sc_inf_Address = 0x104300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status3 = rBuff.getInt();

    // *********** Lock status
    if( ((status0 & 0x20) != 0) && ((status1 & 0x20) != 0) && ((status2 & 0x20) != 0) && ((status3 & 0x20) != 0) ){
      plllock.setForeground(Color.BLACK);
      plllock.setText("Yes");
    } else {
       plllock.setForeground(Color.RED);
      plllock.setText("No");
    }

    // *********** Sync status
    if( ((status0 & 0x10) != 0) && ((status1 & 0x10) != 0) && ((status2 & 0x10) != 0) && ((status3 & 0x10) != 0) ){
      sync.setForeground(Color.BLACK);
      sync.setText("Yes");
    } else {
      sync.setForeground(Color.RED);
      sync.setText("No");
    }

    // *********** GET DATA RATE
    sc_inf_Address = (0x101300 + 0x1c);
    // Offset 0x1c of each block holds a rate count. The four counts are summed as an int and the
    // total is divided by 100, e.g. four blocks reading 25000 each give 100000/100 = 1000.00 MBps.
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    double tmp = 0;
    int total_MBps = rBuff.getInt();

    sc_inf_Address = (0x102300 + 0x1c);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_MBps += rBuff.getInt();

    sc_inf_Address = (0x103300 + 0x1c);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_MBps += rBuff.getInt();

    sc_inf_Address = (0x104300 + 0x1c);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_MBps += rBuff.getInt();

    tmp = total_MBps;
    tmp = tmp/100;
    
    lable_MBp.setText(String.format("Data rate: %6.2fMBps", tmp));


    // *********** GET ERROR
    sc_inf_Address = (0x101300 + 0x24);
    // Offset 0x24 holds each block's error count; the label shows the plain int sum across the
    // blocks.
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    int total_error = rBuff.getInt();

    sc_inf_Address = (0x102300 + 0x24);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_error += rBuff.getInt();

    sc_inf_Address = (0x103300 + 0x24);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_error += rBuff.getInt();

    sc_inf_Address = (0x104300 + 0x24);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_error += rBuff.getInt();
    lable_err.setText(String.format("Detected errors: %d", total_error));


    // Frequency comes from the first block alone and is divided by 1000 for the MHz label, e.g.
    // 156250 becomes 156.25.
    double freq = get_physical_freq(0x101300);
    freq = freq/1000;
    lable_freq.setText(String.format("Freq: %6.2fMHz", freq));

    // Bit counts are fetched per block as longs, then summed and widened to double for the %e
    // label and the BER division.
    long tmp1 = get_numOfbits(0x101300);
    long tmp2 = get_numOfbits(0x102300);
    long tmp3 = get_numOfbits(0x103300);
    long tmp4 = get_numOfbits(0x104300);
    tmp =  tmp1+tmp2+tmp3+tmp4;
    lable_total.setText(String.format("bits: %e", tmp));

    // Dividing the int error sum by the double bit total gives a floating result: 3 errors over
    // 1.5e12 bits prints 2.000000e-12. With zero bits the result is NaN when there are no errors
    // and Infinity otherwise.
    double final_rate = total_error/tmp;
    ber.setText(String.format("BER: %e", final_rate));

  }


  /**
   * Same steps as xcvr_doTest over the three LVDS blocks. Lock and sync need their bits set in all
   * three blocks, and rate, errors and bits are three-way sums.
   */
  public void lvds_doTest(
    JLabel lable_MBp,
    JLabel lable_err,
    JLabel lable_freq,
    JLabel lable_total,
    JLabel plllock,
    JLabel sync,
    JLabel ber
    ) throws Exception {

    // *********** check status

    sc_inf_Address = 0x201300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status0 = rBuff.getInt();

    sc_inf_Address = 0x202300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status1 = rBuff.getInt();

    sc_inf_Address = 0x203300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status2 = rBuff.getInt();

    // *********** Lock status
    if( ((status0 & 0x20) != 0) && ((status1 & 0x20) != 0) && ((status2 & 0x20) != 0) ){
      plllock.setForeground(Color.BLACK);
      plllock.setText("Yes");
    } else {
       plllock.setForeground(Color.RED);
      plllock.setText("No");
    }

    // *********** Sync status
    if( ((status0 & 0x10) != 0) && ((status1 & 0x10) != 0) && ((status2 & 0x10) != 0) ){
      sync.setForeground(Color.BLACK);
      sync.setText("Yes");
    } else {
      sync.setForeground(Color.RED);
      sync.setText("No");
    }

    // *********** GET DATA RATE
    sc_inf_Address = (0x201300 + 0x1c);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    double tmp = 0;
    int total_MBps = rBuff.getInt();

    sc_inf_Address = (0x202300 + 0x1c);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_MBps += rBuff.getInt();

    sc_inf_Address = (0x203300 + 0x1c);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_MBps += rBuff.getInt();

    tmp = total_MBps;
    tmp = tmp/100;

    lable_MBp.setText(String.format("Data rate: %6.2fMBps", tmp));


    // *********** GET ERROR
    sc_inf_Address = (0x201300 + 0x24);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    int total_error= rBuff.getInt();

    sc_inf_Address = (0x202300 + 0x24);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_error += rBuff.getInt();

    sc_inf_Address = (0x203300 + 0x24);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    total_error += rBuff.getInt();
     lable_err.setText(String.format("Detected errors: %d", total_error));

    double freq = get_physical_freq(0x201300);
    freq = freq/1000;
    lable_freq.setText(String.format("Freq: %6.2fMHz", freq));

    long tmp1 = get_numOfbits(0x201300);
    long tmp2 = get_numOfbits(0x202300);
    long tmp3 = get_numOfbits(0x203300);
    tmp =  tmp1+tmp2+tmp3;
    lable_total.setText(String.format("bits: %e", tmp));

    double final_rate = total_error/tmp;
    ber.setText(String.format("BER: %e", final_rate));


  }


  /**
   * Single-block version for the CMOS block. Unlike the other two, it scales the rate by 3/32 and
   * takes its frequency from get_logical_freq instead of get_physical_freq.
   */
  public void cmos_doTest(    
    JLabel lable_MBp,
    JLabel lable_err,
    JLabel lable_freq,
    JLabel lable_total,
    JLabel plllock,
    JLabel sync,
    JLabel ber
    ) throws Exception {

    // *********** check status

    sc_inf_Address = 0x301300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status0 = rBuff.getInt();

    // *********** Lock status
    if( ((status0 & 0x20) != 0) ){
      plllock.setForeground(Color.BLACK);
      plllock.setText("Yes");
    } else {
       plllock.setForeground(Color.RED);
      plllock.setText("No");
    }

    // *********** Sync status
    if( ((status0 & 0x10) != 0) ){
      sync.setForeground(Color.BLACK);
      sync.setText("Yes");
    } else {
      sync.setForeground(Color.RED);
      sync.setText("No");
    }

    // *********** GET DATA RATE
    sc_inf_Address = (0x301300 + 0x1c);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    double tmp = 0;
    int total_MBps = rBuff.getInt();
    // Dividing by 100.0 promotes the int before the division, so fractions survive. The result is
    // then scaled by 3/32, e.g. a reading of 3200 gives 32.0 and then 3.00 MBps.
    tmp = total_MBps/100.0;
    tmp = (tmp/32)*3;
    lable_MBp.setText(String.format("Data rate: %6.2fMBps", tmp));


    // *********** GET ERROR
    sc_inf_Address = (0x301300 + 0x24);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    JtagInf.readData(sc_inf_Address, rBuff, 4);
    int total_error= rBuff.getInt();
     lable_err.setText(String.format("Detected errors: %d", total_error));


    double freq = get_logical_freq(0x301300);
    freq = freq/1000;
    lable_freq.setText(String.format("Freq: %6.2fMHz", freq));

    long tmp1 = get_numOfbits(0x301300);
    tmp =  tmp1;
    lable_total.setText(String.format("bits: %e", tmp));

    // Same BER rule as the other groups, including NaN or Infinity when no bits were counted.
    double final_rate = total_error/tmp;
    ber.setText(String.format("BER: %e", final_rate));


  }


  // *********** loopback connector check
  public void hsmc_loopbackcard_check(int connector)throws Exception {

    // A single read of 0x600014 serves both connectors; nothing else is touched.
    if(!lbc_check_disable){
      sc_inf_Address = 0x600014;
      JtagInf.readData(sc_inf_Address,rBuff, 4);
      
      // Because rBuff is little-endian, get(0) is the lowest byte of the register; masking with
      // 0xc0 keeps only bits 6 and 7.
      int detect = rBuff.get(0) & 0xc0;

      if(connector == 1){
        // A set bit 0x40 shows the missing-connector dialog for J1, and bit 0x80 does the same for
        // J2. Any connector value other than 1 or 2 shows nothing.
        if( (detect & 0x40) != 0 ) {
          JFrame f =  new JFrame();
          JOptionPane.showMessageDialog(f,
              "Could not detect loopback connector.\r\n Please install HSMC loopback connector in J1");
        }
      } else if(connector == 2){
        if( (detect & 0x80) != 0 ) {
          JFrame f =  new JFrame();
          JOptionPane.showMessageDialog(f,
              "Could not detect loopback connector.\r\n Please install HSMC loopback connector in J2");

        }
      }
    }
  }

  /**
   * The pattern is changed with the group stopped: stop, wait 100 ms, write the pattern into each
   * block with pauses between writes, then start the blocks again.
   */
  public void xcvr_data_set(int selection )
  {
 
        try {
            xcvr_stop();
            Thread.sleep(100);
            
            set_data_ptn(0x101300, selection);
            Thread.sleep(10);
            set_data_ptn(0x102300, selection);
            Thread.sleep(10);
            set_data_ptn(0x103300, selection);
            Thread.sleep(100);
            set_data_ptn(0x104300, selection);
            Thread.sleep(100);
            xcvr_start();
            
           }
        catch (Exception ex) {
            // Any failure, including an interrupted sleep, is logged here and not rethrown. The
            // steps after the failing one are skipped, so later blocks keep their old pattern and
            // xcvr_start is not reached.
            Logger.getLogger(XCVR_Q.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Same stop, set, start sequence for the three LVDS blocks, with the same logging of any
     * failure.
     */
    public void lvds_data_set(int selection )
    {
        try {
            lvds_stop();
            Thread.sleep(100);
            set_data_ptn(0x201300, selection);
            Thread.sleep(10);
            set_data_ptn(0x202300, selection);
            Thread.sleep(10);
            set_data_ptn(0x203300, selection); 
            Thread.sleep(100);
            lvds_start();
            
        } catch (Exception ex) {
            Logger.getLogger(XCVR_Q.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Single-block form of the sequence: stop, wait, set the pattern on the CMOS block, wait, then
     * start it.
     */
    public void cmos_data_set(int selection )
    {
        try {
            cmos_stop();
            Thread.sleep(100);       
            set_data_ptn(0x301300, selection);
            Thread.sleep(100);
            cmos_start();      
        } catch (Exception ex) {
            Logger.getLogger(XCVR_Q.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Replaces both shared buffers, then makes three writes in this order: a fixed word to 0x578,
     * the pattern to 0x574, and 0x41 to 0x40C. prbs_read uses the same 0x578 and 0x40C registers
     * with a different word.
     */
    public void prbs_change(int pattern) throws Exception {
      wBuff = ByteBuffer.allocate(4);
      wBuff.order(ByteOrder.LITTLE_ENDIAN);
      rBuff = ByteBuffer.allocate(4);
      rBuff.order(ByteOrder.LITTLE_ENDIAN);
      int WPRT;
  

      sc_inf_Address = 0x578;
      WPRT = 0x57505254;

      wBuff.putInt(WPRT);
      JtagInf.writeData(sc_inf_Address, wBuff, 4); 


      sc_inf_Address = 0x574;
  
      wBuff.putInt(pattern);
      JtagInf.writeData(sc_inf_Address, wBuff, 4); 
  
      sc_inf_Address = 0x40C;
      wBuff.putInt(0x41);
      JtagInf.writeData(sc_inf_Address, wBuff, 4); 
  
    }

    /**
     * Writes its own fixed word to 0x578, then 0x41 to 0x40C, and only then reads 0x588, returning
     * it decoded little-endian.
     */
    public int prbs_read() throws Exception {

      wBuff = ByteBuffer.allocate(4);
      wBuff.order(ByteOrder.LITTLE_ENDIAN);
      rBuff = ByteBuffer.allocate(4);
      rBuff.order(ByteOrder.LITTLE_ENDIAN);
      int RPRT;

      sc_inf_Address = 0x578;
      RPRT = 0x52505254;

      wBuff.putInt(RPRT);
      JtagInf.writeData(sc_inf_Address, wBuff, 4); 

      sc_inf_Address = 0x40C;
      wBuff.putInt(0x41);
      JtagInf.writeData(sc_inf_Address, wBuff, 4); 

      sc_inf_Address = 0x588;
      JtagInf.readData(sc_inf_Address, rBuff ,4); 

      return rBuff.getInt();

    }

    /**
     * Packs the low two status bits of each block into its own byte: the block at 0x101300 goes in
     * bits 0–1, 0x102300 in bits 8–9, and so on. Statuses ending in 1, 3, 0 and 2 give 0x02000301.
     */
    public int check_status_xcvr() throws Exception {
    
      sc_inf_Address = 0x101300;
      JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
      JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
      int status0 = rBuff.getInt() & 3;

      sc_inf_Address = 0x102300;
      JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
      JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
      int status1 = rBuff.getInt() & 3;

      sc_inf_Address = 0x103300;
      JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
      JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
      int status2 = rBuff.getInt() & 3;

      sc_inf_Address = 0x104300;
      JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
      JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
      int status3 = rBuff.getInt() & 3;
        
      // Each term is at most 3 and sits in a separate byte, so the additions never carry into a
      // neighbouring block's byte.
      return (status0)+(status1<<8)+(status2<<16)+(status3<<24);

  }

  /**
   * Same packing for the three LVDS blocks; the top byte of the result is always zero.
   */
  public int check_status_lvds() throws Exception {
    
    sc_inf_Address = 0x201300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status0 = rBuff.getInt() & 3;

    sc_inf_Address = 0x202300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status1 = rBuff.getInt() & 3;

    sc_inf_Address = 0x203300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status2 = rBuff.getInt() & 3;
     
    return (status0)+(status1<<8)+(status2<<16);

  }

  /**
   * Returns only the CMOS block's low two status bits, unshifted, so the result ranges from 0 to
   * 3.
   */
  public int check_status_cmos() throws Exception {
    
    sc_inf_Address = 0x301300;
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    JtagInf.readData(sc_inf_Address, rBuff, 4);  //read once more. 
    int status0 = rBuff.getInt() & 3;

    return status0;

  }
}
