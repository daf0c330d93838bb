/*
 * Reads two devices on an I2C bus through the inherited JTAG register access and publishes
 * currents, voltages, temperatures and computed power into a shared PowerParameter.
 * OpenCoresI2C_controller_init must run first, because it sets the SLD service, the inherited
 * addresses and the PowerParameter target. Every access goes through read_reg or write_reg, which
 * first copy device_address and system_address into the inherited address fields. Changing
 * device_address therefore redirects the next access. read_2978 uses them in a fixed
 * select-then-read order and decodes raw words with conv_11L and conv_16L.
 */
package velraLix;

import com.altera.bts.systemconsole.client.SldService;
import com.altera.jtaginterface.JTAGInterface;

public class OpenCoresI2C_controller extends JTAGInterface{
    /**
     * Address used by the next access; read_2978 overwrites it, so the value given to init does
     * not survive a read_2978 call.
     */
    public int device_address;
    public long system_address;
    /**
     * Target of read_2978's output; it stays null until init runs, so read_2978 would throw before
     * then.
     */
    PowerParameter powerParameter;
    public void OpenCoresI2C_controller_init(SldService ss, int dev_addr, long sys_addr, PowerParameter pwrpara)
    {
        sldService = ss;
        // The system address is narrowed to int, keeping only its low 32 bits.
        JTAGInterface_init(dev_addr, (int)sys_addr);
        device_address = dev_addr;
        system_address = sys_addr;
        powerParameter = pwrpara;
    }
    
    /**
     * Returns 0; results go into powerParameter. All reads happen before any label or total is
     * touched, so an exception from any access leaves them unchanged.
     */
    public int read_2978()
        throws Exception
    {
        int ret = 0;
        double [] tmp = new double[20];
        int read_data = 0;
        int sleep_time = 1;
        // 0xb8 shifted right by one gives 0x5C, the first device.
        device_address= (0xb8>>1);
        // Writing n to register 0 and then reading 0x8b gives channel n. Even n are decoded with
        // conv_16L into tmp[10..13], odd n with conv_11L times 1000 into tmp[0..3].
        write_reg(0,0);
        // The first select after a device change waits 50 ms, and later ones wait sleep_time (1
        // ms), on top of the 1 ms inside each read_reg and write_reg.
        Thread.sleep(50);
        read_data = read_reg(0x8b); //vot
        tmp[10] = conv_16L(read_data);
        write_reg(0,0x1);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b); //current
        tmp[0] = conv_11L(read_data)*1000;
        write_reg(0,0x2);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b); //vot
        tmp[11] = conv_16L(read_data);
        write_reg(0,0x3);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b);
        // Channel 3 is also divided by 3; tmp[6] gets the same treatment on the second device.
        tmp[1] = conv_11L(read_data)*1000/3.0;
        write_reg(0,0x4);
        Thread.sleep(sleep_time);
        read_data = read_reg(0x8b); //vot
        tmp[12] = conv_16L(read_data);
        write_reg(0,0x5);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b);
        tmp[2] = conv_11L(read_data)*1000;
        write_reg(0,0x6);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b); //vot
        tmp[13] = conv_16L(read_data);
        write_reg(0,0x7);   
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b);
        tmp[3] = conv_11L(read_data)*1000;
        // Value 7 is written again before register 0x8d is read, and that word is decoded with
        // conv_11L without scaling.
        write_reg(0,0x7);               
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8d); // temp
        tmp[4] = conv_11L(read_data);
        // 0xbc shifted right by one gives 0x5E, the second device; only channels 0 to 5 are read
        // there.
        device_address = (0xbc>>1);   
        write_reg(0,0);
        Thread.sleep(50);
        read_data = read_reg(0x8b); //vot
        tmp[15] = conv_16L(read_data);
        write_reg(0,0x1);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b); //current
        tmp[5] = conv_11L(read_data)*1000;
        write_reg(0,0x2);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b); //vot
        tmp[16] = conv_16L(read_data);
        write_reg(0,0x3);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b);
        tmp[6] = conv_11L(read_data)*1000/3.0;
        write_reg(0,0x4);
        Thread.sleep(sleep_time);
        read_data = read_reg(0x8b); //vot
        tmp[17] = conv_16L(read_data);
        write_reg(0,0x5);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8b);
        tmp[7] = conv_11L(read_data)*1000;
        // Zeroing these slots makes the fourth product in total_power_dev2 zero.
        tmp[18] = 0;
        tmp[8] = 0;
        write_reg(0,0x7);
        Thread.sleep(sleep_time);       
        read_data = read_reg(0x8d); // temp
        tmp[9] = conv_11L(read_data);
        //dev1
        powerParameter.dev1_ch1_a.setText(String.format("%5.3fmA",tmp[0]));
        // Each array receives only element 0, with the value truncated toward zero, so 12.7 mA
        // becomes 12.
        powerParameter.data_dev1_ch1[0] = (int) tmp[0];
        powerParameter.dev1_ch3_a.setText(String.format("%5.3fmA",tmp[1]));
        powerParameter.data_dev1_ch3[0] = (int) tmp[1];
        powerParameter.dev1_ch5_a.setText(String.format("%5.3fmA",tmp[2]));
        powerParameter.data_dev1_ch5[0] = (int) tmp[2];
        
        powerParameter.dev1_ch7_a.setText(String.format("%5.3fmA",tmp[3]));
        powerParameter.data_dev1_ch7[0] = (int) tmp[3];
        powerParameter.dev1_temp.setText(String.format("%3.2fC",tmp[4]));
        //dev2
        powerParameter.dev2_ch1_a.setText(String.format("%5.3fmA",tmp[5]));
        powerParameter.data_dev2_ch1[0] = (int) tmp[5];
        powerParameter.dev2_ch3_a.setText(String.format("%5.3fmA",tmp[6]));
        powerParameter.data_dev2_ch3[0] = (int) tmp[6];
        powerParameter.dev2_ch5_a.setText(String.format("%5.3fmA",tmp[7]));
        powerParameter.data_dev2_ch5[0] = (int) tmp[7];

        powerParameter.dev2_temp.setText(String.format("%3.2fC",tmp[9]));         
        powerParameter.dev1_ch0_v.setText(String.format("%5.2fmV",tmp[10]));
        powerParameter.dev1_ch2_v.setText(String.format("%5.2fmV",tmp[11]));
        powerParameter.dev1_ch4_v.setText(String.format("%5.2fmV",tmp[12]));
        powerParameter.dev1_ch6_v.setText(String.format("%5.2fmV",tmp[13]));
        powerParameter.dev2_ch0_v.setText(String.format("%5.2fmV",tmp[15]));
        powerParameter.dev2_ch2_v.setText(String.format("%5.2fmV",tmp[16]));
        powerParameter.dev2_ch4_v.setText(String.format("%5.2fmV",tmp[17]));

        // Each device total sums current times voltage per channel pair and divides by 1000. For
        // example, 10 mA at 1000 mV gives 10000 / 1000 = 10, in mW.
        powerParameter.total_power_dev1 = ( tmp[0]*tmp[10]+
                                            tmp[1]*tmp[11]+
                                            tmp[2]*tmp[12]+
                                            tmp[3]*tmp[13])/1000;
        powerParameter.total_power_dev2 = (tmp[5]*tmp[15]+
                                           tmp[6]*tmp[16]+
                                           tmp[7]*tmp[17]+
                                           tmp[8]*tmp[18])/1000;
        return ret;
    }
    
    /**
     * The bits from 11 upward give e, and the result is the low 11 bits times 2^-(32 - e). For
     * 0xD200, e is 26 and the mantissa is 512, so 512 / 64 = 8.0. If e is 32 or more, n is zero or
     * negative, the loop does not run and scale stays 1.
     */
    public double conv_11L(int tmp)
    {
        int n = tmp >> 11;
        n = 31-n + 1;
        int y = tmp & 0x7FF;
        double scale = 1.0;
        for(int i=0; i<n; i++)
        {
            scale = scale/2;            
        }
        return (scale*y);
    }
    public double conv_16L(int tmp)
    {
        // LSB of 2^-13, scaled by 1000
        double scale = 1000.0/8192;
        // Only the low 16 bits count, as an unsigned value, so 0x2000 (8192) gives 1000.0.
        return (scale*(tmp & 0xFFFF));
    }
    /**
     * Reads register 1 of device 0x28, writes 0 to it and reads it again. The values stay in
     * locals, and any exception is printed rather than thrown.
     */
    public void test()
    {
        try
        {
        int read_data = 0;
        device_address = (0x28);
        read_data = read_reg(1);
        read_data = read_data+1;
        write_reg(1, 0);
        read_data = read_reg(1);
        read_data = read_data+1;
        }
        catch( Exception ex)
        {   
            System.out.print(ex);
            
        }
    }
    private int read_reg(int reg_addr) 
        throws Exception
    {
        set_address();
        int reg = vj_read(reg_addr);
        // Each access sleeps 1 ms after the transfer.
        Thread.sleep(1);
        return reg;
    }
    private void write_reg(int reg_addr, int data) 
        throws Exception
    { 
        set_address();
        vj_write(reg_addr, data);
        Thread.sleep(1);
    }
    /**
     * Copies the current fields into the inherited address fields, so each access uses the latest
     * device_address and system_address.
     */
    private void  set_address()
    {
        dev_address = device_address;
        sopc_address = (int)system_address;
    }
}
