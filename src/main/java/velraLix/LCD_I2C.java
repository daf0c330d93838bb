/*
 * Drives an LCD over I2C through I2C_Cont. Each method opens a transfer to i2c_addr with
 * I2C_start, then sends fixed command bytes or caller data with I2C_write. The last argument of
 * I2C_write is 1 only on the final byte of a transfer. Each step is followed by a 10 ms sleep.
 */
package velraLix;

import javax.swing.JTextField;

public class LCD_I2C {
    // reg
    I2C_Cont i2c_cont;
    JTextField  lcdOutTopTxtFld;
    JTextField  lcdOutBotTxtFld;
    
    /**
     * Stores the references only; no I2C traffic happens here.
     */
    public LCD_I2C( JTextField lcdOutTopTxtFld_in, JTextField lcdOutBotTxtFld_in,I2C_Cont i2c_cont_in)
    {
        // init reg
        lcdOutTopTxtFld = lcdOutTopTxtFld_in;
        lcdOutBotTxtFld = lcdOutBotTxtFld_in;
        i2c_cont = i2c_cont_in;
    }
    
    public void lcd_clear(int OPENCORES_I2C_0_BASE, int i2c_addr)
        throws Exception
    {
        i2c_cont.I2C_start(OPENCORES_I2C_0_BASE, i2c_addr, 0);
        Thread.sleep(10);
        // Every command here starts with 0xFE followed by a command byte; the bytes are sent as
        // they stand.
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0xFE, 0);
        Thread.sleep(10);
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x51, 0);
        Thread.sleep(10);
        // 0x51 goes out a second time, now with the final flag set, which ends this transfer.
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x51, 1);
        Thread.sleep(10);        
    }
    
    public void lcd_change_back_light(int OPENCORES_I2C_0_BASE, int i2c_addr)
        throws Exception
    {
        i2c_cont.I2C_start(OPENCORES_I2C_0_BASE, i2c_addr, 0);
        Thread.sleep(10);
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0xFE, 0);
        Thread.sleep(10);
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x53, 0);
        Thread.sleep(10);
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x04, 1);
        Thread.sleep(10);        
    }
    
    public void lcd_move_top(int OPENCORES_I2C_0_BASE, int i2c_addr)
        throws Exception
    {
        i2c_cont.I2C_start(OPENCORES_I2C_0_BASE, i2c_addr, 0);
        Thread.sleep(10);
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0xFE, 0);
        Thread.sleep(10);
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x45, 0);
        Thread.sleep(10);        
        // Two argument bytes follow 0x45, here 0x00 twice; lcd_move_bot sends 0x40 twice instead.
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x00, 0);
        Thread.sleep(10);        
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x00, 1);
        Thread.sleep(10);
    }
    public void lcd_move_bot(int OPENCORES_I2C_0_BASE, int i2c_addr)
        throws Exception
    {
        i2c_cont.I2C_start(OPENCORES_I2C_0_BASE, i2c_addr, 0);
        Thread.sleep(10);
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0xFE, 0);
        Thread.sleep(10);
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x45, 0);
        Thread.sleep(10);  
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x40, 0);
        Thread.sleep(10); 
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, 0x40, 1);
        Thread.sleep(10); 
    }
    /**
     * data must not be null, since data.length would throw NullPointerException before any
     * transfer starts.
     */
    public void lcd_write_data(int OPENCORES_I2C_0_BASE, int i2c_addr, byte[] data)
        throws Exception
    {
        // Nothing to send: no transfer is started.
        if (data.length == 0)
        {
            return;
        }

        i2c_cont.I2C_start(OPENCORES_I2C_0_BASE, i2c_addr, 0);
        Thread.sleep(10);
        int i = 0;
        // Bytes before the last are sent back to back with no sleep. After the loop i equals
        // data.length - 1, so the final write sends the last byte. With 3 bytes, data[0] and
        // data[1] go out here and data[2] goes out with the flag. With a single byte the loop is
        // skipped.
        for (i = 0; i<data.length-1; i++)
        {
            i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, data[i], 0); 
        }
        Thread.sleep(10);
        // The last byte is sent with the stop flag.
        i2c_cont.I2C_write(OPENCORES_I2C_0_BASE, data[i], 1); 
        Thread.sleep(10);     
    }
}
