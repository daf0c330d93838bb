/*
 * Runs a memory test through a master driver block based at 0x1000000, reusing the polling and
 * error-counter helpers it inherits. init_DDR3 must run first, because it allocates every buffer
 * and works out the register addresses. start_test_process and stop_test_process write the control
 * register at base + 4, and changeDDR3 writes the transfer size chosen by slider. doTest is called
 * repeatedly to turn the driver's timing, percentage, throughput and error registers into values
 * on the Performance panel.
 */
package velraLix;

import com.altera.jtaginterface.JTAGInterface;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

public class DDR3 extends BTS_COMMON {
    /**
     * The default of 5 selects a size of 0x40000 in datasize.
     */
    public int slider = 5;
    public int type;
    public int restrict;
    public int changed;
    public int r;
    /**
     * Holds the last read/write split, reused when a fresh one cannot be computed. It starts at an
     * even 0.5.
     */
    double prev_ratio;
    
    int master_driver;
    int master_driver_percent;
    int master_driver_MBs;
    int master_driver_err;
    int master_driver_time;
    int master_driver_time_tx;

    /**
     * A separate buffer for driver reads, so the inherited rBuff is left alone.
     */
    ByteBuffer mg_Buff;

    int master_driver_addr = 0x1000000;
    
    public boolean isRunning = false;
    /**
     * Only stores the interface. init_DDR3 is still needed before use.
     */
    public DDR3(JTAGInterface jtaginf){
        JtagInf = jtaginf;
    }
    
    public void init_DDR3(){
        wBuff = ByteBuffer.allocate(4);
        wBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        rBuff = ByteBuffer.allocate(4);
        rBuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        type = 1;
        restrict = 1;
        changed = 0;

        master_driver = master_driver_addr;
        master_driver_err = master_driver_addr + 0x20;
        master_driver_percent = master_driver_addr + 0x28;
        master_driver_MBs = master_driver_addr + 0x24;
        master_driver_time = master_driver_addr + 0x1C;
        master_driver_time_tx = master_driver_addr + 0x18;

         mg_Buff = ByteBuffer.allocate(4);
        mg_Buff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        prev_ratio = 0.5;
    }
    

    public void doTest(Performance performance) throws Exception{

        // each register is read twice; only the second value is used
        JtagInf.readData(master_driver_time,mg_Buff , 4);
        JtagInf.readData(master_driver_time,mg_Buff , 4);
        int total_time = mg_Buff.getInt();
        // Both time counters are negated after reading. For example, raw -2000 becomes 2000.
        total_time *=-1;

        JtagInf.readData(master_driver_time_tx,mg_Buff , 4);
        JtagInf.readData(master_driver_time_tx,mg_Buff , 4);
        int tx_time = mg_Buff.getInt();
        tx_time *=-1;

        double ratio;
        // ratio is tx_time over total_time, or prev_ratio when tx_time is zero or not below
        // total_time. For example, 300 and 1000 give 0.3.
        if(tx_time == 0)
        {
            ratio = prev_ratio;
        }else{
            if(total_time > tx_time){
                ratio = (double)tx_time/total_time;
            }else{
                ratio = prev_ratio;
            }
        }

        JtagInf.readData(master_driver_percent,mg_Buff , 4);
         JtagInf.readData(master_driver_percent,mg_Buff , 4);
        int res = mg_Buff.getInt();

        // The percent register is in hundredths. A value of 0, or 10000 and above, skips the
        // sample, leaving the panel and prev_ratio unchanged.
        if(res >= 10000){
            return;
        }
        if(res == 0)
            return;
        
        // res is divided as an int, so 4567 gives d = 45.0.
        double d = res / 100;
        
        int something_wrong = 0;
        // If either share exceeds 50 the whole update is dropped. For example, d = 90 with ratio
        // 0.6 gives 54.
        if(d * ratio > 50) something_wrong++;
        if(d*(1-ratio) > 50) something_wrong++;
        if(something_wrong != 0)return;
        
        if(d <= 100){
        performance.jProgressBar_t.setValue((int)d);
        performance.jProgressBar_r.setValue((int)(d * ratio));
        performance.jProgressBar_w.setValue((int)(d * (1 - ratio)));
        }



       JtagInf.readData(master_driver_MBs,mg_Buff , 4);
        JtagInf.readData(master_driver_MBs,mg_Buff , 4);
        res = mg_Buff.getInt();

        // Throughput is in hundredths, so 12345 gives 123.45, which is then split by ratio into
        // read and write.
        double total = res/100.0;

        performance.jLabel_r.setText(String.format("%4.3f",total*ratio));
        performance.jLabel_w.setText(String.format("%4.3f",total*(1-ratio)));
        performance.jLabel_t.setText(String.format("%5.3f",total));

       JtagInf.readData(master_driver_err,mg_Buff , 4);
        JtagInf.readData(master_driver_err,mg_Buff , 4);
        res = mg_Buff.getInt();
        performance.jLabel_e.setText(String.format("Detected errors: %d",res));
        // With restrict set to 3, the error text is replaced after it is set.
        if(restrict == 3){
            performance.jLabel_e.setText("Detected errors:N.A");
        }

        // Reached only when nothing above returned early.
        prev_ratio = ratio;
    }
    
    @Override
    public void insertError(JLabel lable){
     try {
            inserted_error++;
            sc_inf_Address = master_driver_addr + 4;

            JtagInf.masterService.masterWrite32(sc_inf_Address, 0x80000001);

            waitforresponse();
            lable.setText("Inserted errors: " + Integer.toString(inserted_error));
        } catch (Exception ex) {
            Logger.getLogger(DDR3.class.getName()).log(Level.SEVERE, null, ex);
     }
    }
    @Override
    public void clearError(JLabel lable){
       try {
            sc_inf_Address = master_driver_addr + 4;
 
            JtagInf.masterService.masterWrite32(sc_inf_Address, 0x80000102);
            JtagInf.masterService.masterWrite32(sc_inf_Address, 0x80000102);
            Thread.sleep(200);
            JtagInf.masterService.masterWrite32(sc_inf_Address, 0x80000002);
            inserted_error = 0;
            lable.setText("Inserted errors: 0");
        } catch (Exception ex) {
            Logger.getLogger(DDR3.class.getName()).log(Level.SEVERE, null, ex);
   }
    }

    /**
     * Writes 0x102 to the control register and polls bit 0 of the status every 100 ms, for at most
     * about 1000 rounds, before writing 0x2.
     */
    public void stop_test_process() throws InterruptedException {
        JtagInf.readData(master_driver,mg_Buff,4);
        JtagInf.readData(master_driver,mg_Buff,4);
        int status = mg_Buff.getInt();
        
        //stop test
        sc_inf_Address = master_driver_addr + 4;

        wBuff.putInt(0x102);
        JtagInf.writeData(sc_inf_Address, wBuff, 4);

        JtagInf.readData(master_driver,mg_Buff,4);
        JtagInf.readData(master_driver,mg_Buff,4);
        status = mg_Buff.getInt();

        int i = 0;

        while((status & 0x1) != 0){
            Thread.sleep(100);
            JtagInf.readData(master_driver,mg_Buff,4);
            JtagInf.readData(master_driver,mg_Buff,4);
            status = mg_Buff.getInt();
            
            if(i > 1000) break;
            i++;
        }
        
        wBuff.putInt(0x2);
        JtagInf.writeData(sc_inf_Address, wBuff, 4);
    }
    public void start_test_process() throws InterruptedException{
        sc_inf_Address = master_driver_addr + 4;
        wBuff.putInt(0x80000000);
        JtagInf.writeData(sc_inf_Address, wBuff, 4);
        // The 10 ms pause follows the start write before the caller proceeds.
        Thread.sleep(10);
    }
    /**
     * Writes the slider's transfer size to base + 12, reads it back, and clears changed.
     */
    public void changeDDR3() throws Exception  {
        sc_inf_Address = master_driver_addr + 12;

        wBuff.putInt(datasize());
        JtagInf.writeData(sc_inf_Address, wBuff, 4); 
        JtagInf.readData(sc_inf_Address, mg_Buff, 4);
        JtagInf.readData(sc_inf_Address, mg_Buff, 4);
        int read_address = mg_Buff.getInt();
        if(read_address != datasize()){
            read_address++;
        }
        changed = 0;
    }
     
    public void changeType(int i){
        type = i;
    }
    public void changeRestrict(int i){
         restrict = i;
    }
    public void changeSlider(int i){
        slider = i;
    }
    /**
     * Maps slider values 1 to 10 to fixed sizes and anything else to 0. It also stores the result
     * in r. For example, slider 5 gives 0x40000.
     */
    public int datasize(){
        switch(slider){          
          case 10: r=0x10000000; break;
          case 9: r=0x04000000; break;
          case 8: r=0x00400000; break;
          case 7: r=0x00100000; break;
          case 6: r=0x00080000; break;
          case 5: r=0x00040000; break;
          case 4: r=0x00010000; break;
          case 3: r=0x00008000; break;
          case 2: r=0x00004000; break;
          case 1: r=0x00002000; break;
          default: r=0;       
        }
        return r;
    }  
}
