/*
 * Shows and edits a board's memories from a Swing UI: an I2C EEPROM through i2c_cont, and an SSRAM
 * and a parallel flash through memory-mapped reads and writes on JtagInf, each shown as a hex dump
 * in jTable_eeprom (EEPROM and SSRAM) or jTable4 (flash). Each *_req method normalises the address
 * field with checkString, adds the memory's base, range-checks the result, then either shows a
 * dialog or calls an access method that fills the table. Write methods take table cells or
 * generated words, write them, then re-read so the table shows memory contents. Flash programming
 * runs unlock, block erase, then buffered writes gated by checkFlashWritable, all passing
 * addresses through the shared flash_address field. init_SRAM_FLASH must run before any SSRAM or
 * flash method, because it creates the buffers and sets the base addresses.
 */
package velraLix;

import com.altera.jtaginterface.JTAGInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class EEPROM {
    
    /**
     * Absolute start of the SSRAM window shown in jTable_eeprom; the write methods overwrite it
     * per word, and their closing sram_read_req sets it back to the window start.
     */
    int ssram_address;
    /**
     * Scratch address shared by every flash method: each sets it before its writeData or readData,
     * so after any call it holds whatever the last flash command targeted.
     */
    int flash_address;
    ByteBuffer rBuff;
    /**
     * Four-byte staging buffer for single SSRAM word writes; the write methods switch it to
     * little-endian while writing and back to big-endian afterwards.
     */
    ByteBuffer wBuff;
    /**
     * 512 bytes, exactly the 32 rows of four 4-byte cells that ssram_access shows.
     */
    ByteBuffer ssram_buff;
    /**
     * 128 bytes, exactly the 8 rows of four 4-byte cells shown in jTable4.
     */
    ByteBuffer flash_buff;
    /**
     * Added to every flash offset typed by the user; jTable4 labels are shown relative to it.
     */
    int flash_base_address;
    int ssram_base_address;
    int sizeOfSSRAM;
    int sizeOfFlash;
    /**
     * Shared by the EEPROM and SSRAM views, so whichever was read last is what the SSRAM write
     * methods copy from.
     */
    JTable  jTable_eeprom;
    JTable  jTable4;
    /**
     * Address written by flash_reset to drive the reset line.
     */
    int flash_reset_address;
    JTAGInterface JtagInf;
    I2C_Cont i2c_cont;
    
    /**
     * Only stores collaborators and sizes; buffers and base addresses stay unset until
     * init_SRAM_FLASH.
     */
    public EEPROM(JTAGInterface JtagInf,JTable jTable_eeprom_in,JTable jTable4_in,int sizeOfSSRAM_in,int sizeOfFlash_in,I2C_Cont i2c_cont_in){
    	
        this.JtagInf  = JtagInf;
        jTable_eeprom = jTable_eeprom_in;
        jTable4       = jTable4_in;
        sizeOfSSRAM   = sizeOfSSRAM_in;
        sizeOfFlash   = sizeOfFlash_in;
        i2c_cont      = i2c_cont_in;

    }    
    
   
    public void init_SRAM_FLASH(int f_address, int s_address,int flash_reset_address_in){
        flash_base_address  = f_address;
        ssram_base_address  = s_address;
        wBuff               = ByteBuffer.allocate(4);
        rBuff               = ByteBuffer.allocate(4);
        
        // Little-endian so getInt returns each word as memory stores it: bytes 78 56 34 12 show as
        // 12345678.
        ssram_buff          = ByteBuffer.allocate(512);
        ssram_buff.order(ByteOrder.LITTLE_ENDIAN);
        flash_buff  = ByteBuffer.allocate(128);
        flash_buff.order(ByteOrder.LITTLE_ENDIAN);
        // Both windows start at offset 0 until a read request moves them.
        ssram_address   = ssram_base_address;
        flash_address   = flash_base_address;
        flash_reset_address=flash_reset_address_in;
        
    }
    
    public void eeprom_access(int OPENCORES_I2C_0_BASE, int offset) throws Exception{
        
       	// Reads 512 values from device address 0x51 starting at offset; the loops below consume
       	// 256 of them, 16 rows of four 32-bit cells.
       	int[]  r_data            = i2c_cont.sequential_read_24LC32A(OPENCORES_I2C_0_BASE,0x51,offset,512);
        int row = 0,col =1;
        String st = null;
	String s = null;
        int k = 0;
        for(row=0;row<16;row++){
          for(col=1;col<5;col++){
                // four bytes per cell, most significant first
                int c = (r_data[k++]<<24);
                    c += (r_data[k++]<<16);
                    c += (r_data[k++]<<8);
                    c += (r_data[k++]<<0);

                // %08x always gives eight digits, and a word with its top bit set prints as its
                // unsigned bit pattern, e.g. -1 as FFFFFFFF.
                String u = String.format("%08x", c);
                u = u.toUpperCase();
                jTable_eeprom.setValueAt(u,row,col);
            
          }    
          // Row label example: offset 0x100, row 2 gives 0x120, formatted "00000120" and shown as
          // "0000.0120", the same dotted form checkString accepts.
          long l=offset+row*16;
          st = String.format("%08x", l);
          st = st.toUpperCase();
          s = st.substring(0,4);
          s = s + ".";
          s = s + st.substring(4,8);
          jTable_eeprom.setValueAt(""+s,row,0);
        }   

    }
    
    public void eeprom_read_req(JTextField jt,int OPENCORES_I2C_0_BASE) throws Exception{ 
    	String str = null;
    	try{
    		// checkString rewrites the field and throws on a bad format; the dialog then shows the
    		// exception and nothing is read.
    		str = checkString(jt);
    	} catch (Exception ex) {
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame, ex );
            return;
        }
        // Integer.decode sits outside the try, so non-hex text or a value above 0x7FFFFFFF throws
        // NumberFormatException to the caller.
        int offset = Integer.decode(str);
          
        // The range applies to the EEPROM offset itself; unlike the SSRAM and flash requests, no
        // base is added.
        if( offset < 0x00000000 || offset > 0x00000F00){
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame,"EEPROM address range is\n"+
                                                 "0x00000000 - 0x00000F00" );
        }else{
            eeprom_access(OPENCORES_I2C_0_BASE, offset);
        }
    }
    
    public void ssram_access() throws Exception{

    // Fills ssram_buff with 512 bytes; the getInt calls below then consume it word by word in
    // row-major order.
    JtagInf.readData(ssram_address, ssram_buff,512);

        int row = 0,col =1;
        String st = null;
	String s = null;
        for(row=0;row<32;row++){
          
          for(col=1;col<5;col++){
                int c = ssram_buff.getInt();
                String u = String.format("%08x", c);
                u = u.toUpperCase();
                jTable_eeprom.setValueAt(u,row,col);
            
          }    
          // Labels are relative to the SSRAM base: with ssram_address = base + 0x200, row 3 gives
          // 0x230, shown as "0000.0230".
          long l=ssram_address+row*16;
          l=l-ssram_base_address;
          st = String.format("%08x", l);
          st = st.toUpperCase();
          s = st.substring(0,4);
          s = s + ".";
          s = s + st.substring(4,8);
          jTable_eeprom.setValueAt(""+s,row,0);
        }   

    }    
     
    public void flash_access(long ad) throws Exception{
        // Stored so the row labels below and later commands use this block start.
        flash_address = (int)ad;
        //************************************************/
        ///        Command FFh before reading block       ///
        //************************************************
            ByteBuffer    flash_write_Buff = ByteBuffer.allocate(2);
            // Low byte first puts the command on the low data byte of the 16-bit write, with the
            // high byte zero; every flash command below uses this two-byte form.
            flash_write_Buff.order(ByteOrder.LITTLE_ENDIAN);
            flash_write_Buff.rewind();
            flash_write_Buff.put((byte)0xFF);
            flash_write_Buff.put((byte)0x00);
            flash_write_Buff.rewind();
            JtagInf.writeData(flash_address,flash_write_Buff,2); 
        // The 32 getInt calls below consume these 128 bytes.
        JtagInf.readData(flash_address, flash_buff,128);
        int row = 0,col =1;
        String st = null; 
	String s = null;
        for(row=0;row<8;row++){
          for(col=1;col<5;col++){
                int c = flash_buff.getInt();
                String u = String.format("%08x", c);
                u = u.toUpperCase();
                jTable4.setValueAt(u,row,col);
          }    
          long l=flash_address+row*16;
          // Labels are relative to the flash base, e.g. block at base + 0x03FE0080, row 1 gives
          // "03FE.0090".
          st = String.format("%08x", l-flash_base_address);
          st = st.toUpperCase();
          s = st.substring(0,4);
          s = s + ".";
          s = s + st.substring(4,8);
          jTable4.setValueAt(""+s,row,0);
        }   
    }
    public void sram_read_req(JTextField jt) throws Exception{ 
    	String str = null;
    	try{
    		str = checkString(jt);
    	} catch (Exception ex) {
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame, ex );
            return;
        }
    	// Long.decode accepts the full eight-digit range, e.g. "0xFFFFFFFF", before the base is
    	// added.
    	long ad = Long.decode(str);
        ad+=ssram_base_address;
        
        
        // The offset is added to the base first, so the check is on the absolute address. The
        // upper limit keeps a full 512-byte read inside the SSRAM.
        if( ad < ssram_base_address || ad > ssram_base_address+sizeOfSSRAM-512){
            JFrame frame = new JFrame();
            // The message text is fixed and describes a 0x200000-byte SSRAM; the check itself uses
            // sizeOfSSRAM.
            JOptionPane.showMessageDialog(frame,"SSRAM address range is\n"+
                                                 "0x00000000 - 0x001FFE00" );
        }else{
            // The window moves only after the check passes, so a refused address leaves the
            // previous view in place.
            ssram_address = (int)ad;
            ssram_access();
        }
    }
            
      
     /**
      * Copies the first 8 rows (128 bytes) of jTable_eeprom back to SSRAM at the entered offset,
      * one 4-byte writeData per cell, then re-reads the full 512-byte window.
      */
     public void sram_write_req(JTextField jt) throws Exception{ 
         int row = 0,col =1;
         String str = null;
         try{
             str = checkString(jt);
         } catch (Exception ex) {
             JFrame frame = new JFrame();
             JOptionPane.showMessageDialog(frame, ex );
             return;
         }
         long address = Long.decode(str);
         address+=ssram_base_address;
         // An address that the re-read refuses is not written either; sram_read_req says why.
         if( address < ssram_base_address || address > ssram_base_address+sizeOfSSRAM-512){
             sram_read_req(jt);
             return;
         }
         // Written little-endian so ssram_access, which also decodes little-endian, shows the same
         // hex text that was in the cell.
         wBuff.order(ByteOrder.LITTLE_ENDIAN);
         wBuff.rewind();
         for(row=0;row<8;row++){
             for(col=1;col<5;col++){
                str = (String) jTable_eeprom.getValueAt(row,col);
                long wdata =0;
                try{
                    // Parsed as long so "FFFFFFFF" does not overflow; the int cast keeps the low
                    // 32 bits, giving -1 with the same bit pattern.
                    wdata = Long.parseLong(str,16);

                }catch (Exception ex) {
                    Logger.getLogger(velraLixView.class.getName()).log(Level.SEVERE, null, ex);
                    JFrame frame = new JFrame();
                    JOptionPane.showMessageDialog(frame, ex );
                    // Returning here leaves earlier cells already written and wBuff still
                    // little-endian.
                    return;
                }
                wBuff.putInt((int)(wdata)); 
                // Cell address is row-major: row 2, column 3 lands at address + 32 + 8.
                ssram_address = (int)address+16*row+(col-1)*4;                
                JtagInf.writeData(ssram_address,wBuff,4);                
           }
    	}    
        // Restores the order and re-reads, so the table shows what memory now holds rather than
        // what was typed.
        wBuff.order(ByteOrder.BIG_ENDIAN);
        sram_read_req(jt);
     }
     
     /**
      * Fills the whole 512-byte window (32 rows of four words): inc_rand 0 writes each word's
      * index 0 to 127, 1 writes a random 32-bit value, and any other value writes zero.
      */
     public void sram_write_inc_rand(JTextField jt,int inc_rand) throws Exception{ 
         int row = 0,col =1;
         String str = null;
         try{
             str = checkString(jt);
         } catch (Exception ex) {
             JFrame frame = new JFrame();
             JOptionPane.showMessageDialog(frame, ex );
             return;
         }
         long address = Long.decode(str);
         address+=ssram_base_address;
         // An address that the re-read refuses is not written either; sram_read_req says why.
         if( address < ssram_base_address || address > ssram_base_address+sizeOfSSRAM-512){
             sram_read_req(jt);
             return;
         }
         wBuff.order(ByteOrder.LITTLE_ENDIAN);
         wBuff.rewind();
         long wdata;
         Random random = new Random();
         int  offset=0;
         for(row=0;row<32;row++){
             for(col=1;col<5;col++){
                wdata=0;
                if(inc_rand==0)  
                    wdata = offset;                     
                else if(inc_rand==1){
                    // Math.random is in [0, 1), so rank lies in [0, 4294967295); after the long
                    // cast the mask and int cast keep its 32-bit pattern.
                    double rank=Math.random()*(Math.pow(2, 32)-1);
                    long ran= (long) rank;
                    wdata=(int) (ran & 0xFFFFFFFFL);
                }   
                wBuff.putInt((int)(wdata)); 
                ssram_address = (int)address+16*row+(col-1)*4;                
                JtagInf.writeData(ssram_address,wBuff,4);                
                // offset counts words, so with inc_rand 0 row 1, column 1 receives 4.
                offset++;
            }
    	}    
        wBuff.order(ByteOrder.BIG_ENDIAN);
        sram_read_req(jt);
     }
    public void flash_read_req(JTextField jt) throws Exception{ 
    	String str = null;
    	try{
    		str = checkString(jt);
    	} catch (Exception ex) {
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame, ex );
            return;
        }
    	long ad = Long.decode(str);
        ad+=flash_base_address;
        
        
        // Subtracting 128 keeps the whole 128-byte read inside the flash.
        if( ad < flash_base_address || ad > flash_base_address+sizeOfFlash-128){
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame,"Flash address range is\n"+
                                                 "0x0000.0000 - 0x03FF.FF80" );
            

        }else{
            // The enable check below uses the same window that flash_write_req accepts, so the
            // table is editable only where an edit can be written back.
            flash_access(ad);
            
            
            if((ad>=flash_base_address+0x03FE0000)&&(ad<=flash_base_address+0x03FFFF80))  // editable only in the writable block
                                        jTable4.setEnabled(true);
            else
                                        jTable4.setEnabled(false);          
        }
        
        
    }
    
    public void flash_write_req(JTextField jt) throws Exception{ 
    	String str = null;
    	try{
    		str = checkString(jt);
    	} catch (Exception ex) {
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame, ex );
            return;
        }
        long ad = Long.decode(str);
        ad+=flash_base_address;
    	// Only offsets 0x03FE0000 to 0x03FFFF80 are accepted, measured from the flash base.
    	if(ad < flash_base_address+0x03FE0000 || ad>flash_base_address+0x03FFFF80){
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame,"Please assign address range of\n"+
                                                 "0x03FE0000 - 0x03ffff80" );
                         
        }else{
            int row = 0,col =1;
            // Cells are packed row-major as little-endian words, the same layout flash_access
            // decodes, giving 128 bytes.
            ByteBuffer fdata = ByteBuffer.allocate(128);
            fdata.order(ByteOrder.LITTLE_ENDIAN);
            fdata.rewind();
            for(row=0;row<8;row++){
                for(col=1;col<5;col++){
                    str = (String) jTable4.getValueAt(row,col);
                    long wdata =0;
                    try{
                        wdata = Long.parseLong(str,16);
                    }catch (Exception ex) {
                        Logger.getLogger(velraLixView.class.getName()).log(Level.SEVERE, null, ex);
                        JFrame frame = new JFrame();
                        JOptionPane.showMessageDialog(frame, ex );
                        return;
                    }
    		    fdata.putInt((int)wdata); 
                }    
    	    }
    	    // Flash programming can only clear bits, so the block is erased first; the erase acts
    	    // on the whole block that holds ad, not only the 128 bytes shown.
    	    flashEraseBlock(ad);
            flashBufferedProgram(ad, fdata, 128);
            // Re-reading sends FFh first, so the table shows array contents after programming.
            flash_access(ad);   // re-read block
        }  
    } 
    
    /**
     * Unlocks, then issues erase setup 20h and confirm D0h at the block address; it does not wait
     * for the erase to finish, so the next checkFlashWritable poll in programming does the
     * waiting.
     */
    public void flashEraseBlock(long address) throws Exception{
        ByteBuffer fBuff = ByteBuffer.allocate(2);
        fBuff.order(ByteOrder.LITTLE_ENDIAN);
        //************************************************/
        ///         Unlock the block (60h & D0h)          ///
        //************************************************
        flash_address = (int)address;
        unlockFlash(address);
        //************************************************/
        ///           Block Erase Command (20h)           ///
        //************************************************
        fBuff.rewind();
        fBuff.put((byte)0x20);
        fBuff.put((byte)0x00);
        fBuff.rewind();
        JtagInf.writeData(flash_address,fBuff,2);
        fBuff.rewind();
        //************************************************/
        ///        Confirm Erase Block (D0h)             ///
        //************************************************
        fBuff.rewind();
        fBuff.put((byte)0xD0);
        fBuff.put((byte)0x00);
        fBuff.rewind();
        JtagInf.writeData(flash_address,fBuff,2);
       
        fBuff.rewind();
    }    
    
   
    /**
     * Splits size bytes into buffered writes of at most 64 bytes: each polls with
     * checkFlashWritable, writes the word count minus one, writes the data, then confirms with
     * D0h. For size 128 the loop runs once and the tail writes the second 64 bytes.
     */
    public void flashBufferedProgram(long address, ByteBuffer flashWriteBuff, int size) throws Exception{
        
        ByteBuffer fBuff = ByteBuffer.allocate(64);
        fBuff.order(ByteOrder.LITTLE_ENDIAN);
      
                          
        //************************************************/
        ///  Unlock Block Command 60h   & 0D0h            ///
        //************************************************
        unlockFlash(address);
        //************************************************/
        ///  Program the data in chunks of 64 bytes       ///
        //************************************************
        int offset=0;
        int rest_size=0;
        rest_size=size;
        // Using > rather than >= leaves a final chunk of 1 to 64 bytes for the tail branch.
        while (rest_size>64){
            // A nonzero result stops programming without a message, leaving the block unlocked and
            // partly written.
            if(checkFlashWritable(address)!=0){
                return;              
            }
            // 31 means 32 words, i.e. 64 bytes on a 16-bit bus.
            int tx_length=31;
            fBuff.rewind();
            fBuff.put((byte)tx_length);
            fBuff.put((byte) 0x00);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,2);
            fBuff.put(flashWriteBuff.array(),offset,64);
            writeToFlash(address+offset,fBuff,64);         
            rest_size-=64;
            offset+=64;
            // The confirm goes to flash_address, which now points past the chunk just written.
            flash_address = (int)address+offset;
            fBuff.rewind();
            fBuff.put((byte)0xD0);
            fBuff.put((byte) 0x00);
            JtagInf.writeData(flash_address,fBuff,2);
            
        }
        if(rest_size!=0){
            if(checkFlashWritable(address)!=0){
                return;              
            }
            int tx_length;
                
            // Odd remainder example: rest 5 pads byte 5 with zero, tx_length = 6/2 - 1 = 2, and (2
            // + 1) * 2 = 6 bytes are written.
            if(( rest_size % 2 ) != 0){
                fBuff.put(rest_size,(byte)0x00);  // dummy byte
                tx_length=(rest_size+1)/2-1;
            }else
                tx_length=rest_size/2-1;
            flash_address = (int)address+offset;
            fBuff.rewind();
            fBuff.put((byte)tx_length);
            fBuff.put((byte)0x00);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,2);

            fBuff.put(flashWriteBuff.array(),offset,rest_size);
            writeToFlash(address+offset, fBuff,(tx_length+1)*2);
            
            flash_address = (int)address+offset;
            fBuff.rewind();
            fBuff.put((byte)0xD0);
            fBuff.put((byte)0x00);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,2);
            
        }
        
    }
    /**
     * Sends E8h and reads one status byte, testing bit 7, up to three times with one second
     * between tries. Returns 0 once bit 7 is set or after three clear reads; returns 1 only when a
     * JTAG call or the sleep throws.
     */
    public int checkFlashWritable(long address){
        ByteBuffer fBuff = ByteBuffer.allocate(64);
        fBuff.order(ByteOrder.LITTLE_ENDIAN);
        flash_address = (int)address;
        byte StatusRegByte=0;
        int exit_flag=0;
        while(exit_flag<3){
            try{
                //************************************************/
                ///  Write to Buffer (E8h), then poll status bit 7 ///
                //************************************************
                fBuff.rewind();
                fBuff.put((byte)0xE8);
                fBuff.put((byte)0x00);
                fBuff.rewind();
                JtagInf.writeData(flash_address,fBuff,2); 
                fBuff.rewind();
            
                JtagInf.readData(flash_address, fBuff, 1);

                StatusRegByte=fBuff.get(0);
                StatusRegByte=(byte) (StatusRegByte&0x80);
                if(StatusRegByte==0){
                    Thread.sleep(1000);
                    exit_flag++;
                }else{
                    // Any value of 3 or more ends the loop at once.
                    exit_flag=10;
                }    
                
            }catch (Exception ex) {
                return 1;
            }
        }    
        return 0;    
    }
    
    /**
     * Rewinds so writeData starts at byte 0 whatever the caller put before, and rewinds again so
     * the buffer can be refilled.
     */
    public void writeToFlash(long address, ByteBuffer fBuff,int tx_length) throws Exception{ 
        flash_address = (int)address;
        fBuff.rewind();
        JtagInf.writeData(flash_address,fBuff,tx_length);
        fBuff.rewind();
        
    }  
    /**
     * Writes 60h then D0h at the same address; callers pass the block address they are about to
     * erase or program.
     */
    public void unlockFlash(long address) throws Exception{
        ByteBuffer fBuff1 = ByteBuffer.allocate(2);
        fBuff1.order(ByteOrder.LITTLE_ENDIAN);
        flash_address = (int)address;
        fBuff1.rewind();
        fBuff1.put((byte) 0x60);
        fBuff1.put((byte) 0x00);
        fBuff1.rewind();

        JtagInf.writeData(flash_address,fBuff1,2); 
        fBuff1.rewind();
        //  unlocking D0h
        fBuff1.put((byte) 0xD0);
        fBuff1.put((byte) 0x00);
        fBuff1.rewind();
        JtagInf.writeData(flash_address,fBuff1,2); 
               
    }
    
    
    
    /**
     * Drops one dot, refuses a second dot or more than eight characters, left-pads with zeros,
     * shows the result as "XXXX.XXXX" and returns it with a 0x prefix. Example: "3fe.0" becomes
     * "3fe0", then "00003FE0"; the field shows "0000.3FE0" and "0x00003FE0" is returned. Hex
     * digits are not checked here; the callers' decode rejects them.
     */
    public String checkString(JTextField jt) throws Exception{
        String str=jt.getText();
        int a=str.indexOf(".");
        int b=str.length();
        
        if(a!=-1){
            String str1;
            String tmp=str.substring(a+1, b);
            if(tmp.indexOf(".")!=-1){
                // The field is reset to zeros, so the next attempt starts from valid text.
                jt.setText("0000.0000");
                throw new Exception("Contains more than 1 dots");
            }else{
                str1=str.substring(0, a);
                str1+=str.substring(a+1, b);
                str=str1;
            }                
        }
        b=str.length();        
        // More than eight hex digits cannot fit a 32-bit address.
        if(b>8){
            jt.setText("0000.0000");
            throw new Exception("address range is wrong");
        }else if(b<8){
            // An empty field pads to "00000000", i.e. offset 0.
            for(int i=0;i<8-b;i++)
                str="0"+str;
        }    
        str=str.toUpperCase();
        String s=null;
        s=str.substring(0,4);
        s=s+".";
        s=s+str.substring(4,8);
        jt.setText(s);
        // The 0x prefix makes Integer.decode and Long.decode read the digits as hex.
        str= "0x"+str;
        return str;  
    }        
    
    
    
    /**
     * Writes the CFI query command 98h at base + 0xAA (word address 0x55 on a 16-bit bus), shows
     * 128 bytes from base + the entered offset in jTable4, then writes F0h at the base.
     */
    public void flash_CFI_read(JTextField jt) throws Exception{
        ByteBuffer fBuff = ByteBuffer.allocate(64);
        fBuff.order(ByteOrder.LITTLE_ENDIAN);
        //************************************************/
        ///            CFI Query Command (98h)            ///
        //************************************************
        String str=null;

        try {
            str = checkString(jt);
        } catch (Exception ex) {
            JFrame frame = new JFrame();
            JOptionPane.showMessageDialog(frame, ex );
            return;
        }
        long ad = Long.decode(str);
        flash_address = flash_base_address+0xaa;
        fBuff.rewind();
        fBuff.put((byte) 0x98);
        fBuff.put((byte) 0x00);
        fBuff.rewind();
        JtagInf.writeData(flash_address,fBuff,2);
       
        // Unlike flash_read_req, the entered offset is used as is, and jTable4's editable state is
        // left unchanged.
        flash_address = flash_base_address+(int)ad;
        JtagInf.readData(flash_address, flash_buff,128);
        int row = 0,col =1;
        String st = null; 
	String s = null;
        for(row=0;row<8;row++){
          for(col=1;col<5;col++){
                int c = flash_buff.getInt();
                String u = String.format("%08x", c);
        	u = u.toUpperCase();
        	jTable4.setValueAt(u,row,col);

          }    
          long l=flash_address+row*16;
          st = String.format("%08x", l-flash_base_address);
          st = st.toUpperCase();
          s = st.substring(0,4);
          s = s + ".";
          s = s + st.substring(4,8);
          jTable4.setValueAt(""+s,row,0);
        }  
        // The closing command goes to the flash base, not to the address just read.
        flash_address = flash_base_address;
        fBuff.rewind();
        fBuff.put((byte) 0xf0);
        fBuff.put((byte) 0x00);
        fBuff.rewind();
        JtagInf.writeData(flash_address,fBuff,2);
        
    }    
    
    
    /**
     * Builds 0x10000 bytes of counter or random words, erases the block at base + 0x03FE0000,
     * programs it in 128-byte buffered writes, then shows the block start through flash_read_req.
     */
    public void flashBufferedProgram_inc_rand(JTextField jt,int inc_rand) throws Exception {
      long ad=flash_base_address+0x03FE0000;
      // 0x10000 bytes is the first half of the 0x20000-byte window that starts at 0x03FE0000.
      int filelength=0x10000;
      ByteBuffer fdata = ByteBuffer.allocate(filelength); 
      fdata.order(ByteOrder.LITTLE_ENDIAN);
      long wdata;
      Random random = new Random();
      for (int i=0;i<filelength/4;i++){
              if(inc_rand==0){
                  wdata = i;
                  fdata.putInt((int)(wdata));
              }else if(inc_rand==1){
                  double rank=Math.random()*(Math.pow(2, 32)-1);
                  long ran= (long) rank;
                  wdata=ran & 0xFFFFFFFF;
                  fdata.putInt((int)(wdata));
              }
      }     
      
      ByteBuffer fBuff = ByteBuffer.allocate(128);
      fBuff.order(ByteOrder.LITTLE_ENDIAN);
      // perform erase operation
      flashEraseBlock(ad);

      long address=ad;
    
      int offset=0;
      int rest_size=0;
      rest_size=filelength;
      // With 0x10000 bytes the loop runs 511 times and the tail writes the last 128 bytes.
      while (rest_size>128){
        // Each poll targets the block start, since checkFlashWritable takes address and not
        // address + offset.
        if(checkFlashWritable(address)!=0){
                   JFrame frame = new JFrame();
                   JOptionPane.showMessageDialog(frame,"flash is inaccessible now");
                   return;              
        }
            // 63 means 64 words, i.e. 128 bytes, twice the chunk used by flashBufferedProgram.
            int tx_length=63;
            flash_address = (int)address+offset;
            fBuff.rewind();
            fBuff.put((byte)tx_length);
            fBuff.put((byte) 0x00);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,2);
            fBuff.put(fdata.array(),offset,128);
            writeToFlash(address+offset,fBuff,128);        
            rest_size-=128;
            offset+=128;
            flash_address = (int)address+offset;
            fBuff.rewind();
            fBuff.put((byte)0xD0);
            fBuff.put((byte) 0x00);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,2);
            
            try {
                // A short pause between buffered writes; an interruption is only logged and
                // programming continues.
                Thread.sleep(2);
                    } catch (InterruptedException ex) {
                Logger.getLogger(EEPROM.class.getName()).log(Level.SEVERE, null, ex);
                    }
            
        }
        if(rest_size!=0){
            if(checkFlashWritable(address)!=0){
                   JFrame frame = new JFrame();
                   JOptionPane.showMessageDialog(frame,"flash is inaccessible now");
                   return;              
            }
            int tx_length;
                
            if(( rest_size % 2 ) != 0){
                fBuff.put(rest_size,(byte)0x00);  // dummy byte
                tx_length=(rest_size+1)/2-1;
            }else
                tx_length=rest_size/2-1;
            flash_address = (int)address+offset;
            fBuff.rewind();
            fBuff.put((byte)tx_length);
            fBuff.put((byte)0x00);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,2);
            
            fBuff.put(fdata.array(),offset,rest_size);
            writeToFlash(address+offset, fBuff,(tx_length+1)*2);
            
            flash_address = (int)address+offset;
            fBuff.rewind();
            fBuff.put((byte)0xD0);
            fBuff.put((byte)0x00);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,2);
            try {
                Thread.sleep(1);
                    } catch (InterruptedException ex) {
                Logger.getLogger(EEPROM.class.getName()).log(Level.SEVERE, null, ex);
                    }
            
        }
    // F0h is written past the last chunk before the read-back.
    flash_address = (int)address+offset;
        fBuff.rewind();
        fBuff.put((byte)0xf0);  
        fBuff.put((byte) 0x00);
        fBuff.rewind();
        JtagInf.writeData(flash_address,fBuff,2);
    
 
   // Sets the field to the block start so flash_read_req reads it back and enables editing, since
   // that offset is inside the writable window.
   jt.setText("03FE.0000");  
   flash_read_req(jt);         
}//flashBufferedProgram_inc_rand    

  
    /**
     * An interruption during the sleep skips the low write, leaving the line driven high; it is
     * logged and not rethrown.
     */
    public void flash_reset() throws Exception{
        try{
            ByteBuffer fBuff = ByteBuffer.allocate(1);
            fBuff.order(ByteOrder.LITTLE_ENDIAN);
            flash_address = flash_reset_address;
            // pulse the reset line: drive it high, wait, then drive it low again
            fBuff.rewind();
            fBuff.put((byte)0xFF);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,1);
            fBuff.rewind();
            Thread.sleep(10);
            
            fBuff.rewind();
            fBuff.put((byte)0x00);
            fBuff.rewind();
            JtagInf.writeData(flash_address,fBuff,1);
            fBuff.rewind();
            
           
        } catch (InterruptedException ex)  {
            Logger.getLogger(EEPROM.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
}
