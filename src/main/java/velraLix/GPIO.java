package velraLix;

import com.altera.jtaginterface.JTAGInterface;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * GPIO controller class
 */
//------------------------------------------------------------------------------
public class GPIO {
  int led_address;             // LED PIO base address
  int pb_address;              // Push button PIO address
  int dip_address;             // Dipswitch PIO address
  int lcd_address;             // LCD base address
  int sevn_address;            // Seven-segment display PIO address
  int pre_osc ;	               // store previous oscillator 0x00: external cristal 0x01: openRISC clk 
  int pre_psr ;	               // store previous oscillator 0x00 ~ 0x08
  boolean pre_pso ;	           // store previous strech setting 0x00: stretch 0x01: no-stretch  
  int scj_inf_base_address ;   // scj_reg address
  int max_reg_base_address ;   // max_reg address
  
  //base address of each register
  int mg_WriteAddress;
  int mg_ReadAddress0 ;   //for 32bit read
  int mg_ReadAddress1 ;   //for 32bit read
  int mg_ReadAddress2 ;   //for 32bit read
  int mg_ReadAddress3 ;   //for 32bit read
  int mg_ReadAddress4 ;   //for 32bit read
  int result_500 ;        //for R500
  int result_504 ;        //for R501
  int result_508 ;        //for C500
  int result_50C ;        //for C501
  int result_510 ;        //for B500
  int result_5FC ;        //for write data to RAM 
  int max_reg_data ;      //for data register in MAX-V
  int max_reg_cont ;      //for cntrol and status register in MAX-V
  int max_reg_write ;     //for write
  
  int max_reg_0 ;    //status 	for MAX-V
  int max_reg_4 ;   	//wvr_hex		for MAX-V
  int max_reg_8 ;    //wvr_data	for MAX-V
  int max_reg_c ;    //wvr_config	for MAX-V
  
  int lcd_reg_0 ;    //data 	for LCD
  int lcd_reg_4 ;    //reserved for LCD
  int lcd_reg_8 ;   	//reserved		for LCD
  int lcd_reg_c ;    //reserved	for LCD
  
  int dipsw_reg ;
  int led_reg ;
  int push_reg ;
  int sevn_reg ;
  
  //write-read buffer
  ByteBuffer mac_buff;
  ByteBuffer mg_Buff;
  ByteBuffer rBuff;
  ByteBuffer wBuff;
  ByteBuffer max_buff;
  ByteBuffer max_wbuff;
  
  int dip_data;
  
  
  URL led_on;
  URL led_off;
  Icon icon_on;
  Icon icon_off;
  JTAGInterface JtagInf;  // JTAG master interface instantiation
  JTextArea message;
  Timer timer1;
  ImageIcon sseg_0;
  ImageIcon sseg_1;
  ImageIcon sseg_2;
  ImageIcon sseg_3;
  ImageIcon sseg_4;
  ImageIcon sseg_5;
  ImageIcon sseg_6;
  ImageIcon sseg_7;
  ImageIcon sseg_8;
  ImageIcon sseg_9;
  ImageIcon sseg_a;
  ImageIcon sseg_b;
  ImageIcon sseg_c;
  ImageIcon sseg_d;
  ImageIcon sseg_e;
  ImageIcon sseg_f;
  
  I2C_Cont i2c_cont;
  
  //for i2c eeprom
  int version_offset = 0x00; 
  int board_name_offset = 0x08; 
  int board_pn_offset = 0x88; 
  int board_sn_offset = 0xA8; 
  int factory_test_date = 0xC8; 
  int factory_test_version = 0xE8;
  int fpga_mac0_offset = 0x108; 
  int fpga_mac1_offset = 0x128; 
  int miscellaneous = 0x148;
  int hps_eeprom_ver = 0x168; 
  int hps_emac0 = 0x16C; 
  int hps_emac1 = 0x174; 
  int hps_emac2 = 0x17C;
  int hps_emac3 = 0x184; 
  //---------------------------------------------------------------------------
  /**
   * Constructor
   * @param led_add 
   * @param pb_add 
   * @param dip_add 
   * @param lcd_add 
   * @param sev_seg_add 
   * @param jtaginf 
   * @param jTextArea_in 
   * @param timer1_in 
   */
  public GPIO(int led_add, int pb_add, int dip_add, int lcd_add, int sev_seg_add,
          JTAGInterface jtaginf, JTextArea jTextArea_in, Timer timer1_in) {
    
    led_address = led_add;
    pb_address = pb_add;
    dip_address = dip_add;
    lcd_address = lcd_add;
    sevn_address = sev_seg_add;
    JtagInf = jtaginf;
    message = jTextArea_in;
    timer1 = timer1_in;
  }
  
  /**
   * Only this constructor sets i2c_cont, which the *_i2c methods rely on.
   */
  public GPIO(int led_add, int pb_add, int dip_add, int lcd_add, int sev_seg_add, JTAGInterface jtaginf,JTextArea jTextArea_in,Timer timer1_in,I2C_Cont i2c_cont_in) {
    led_address = led_add;
    pb_address = pb_add;
    dip_address = dip_add;
    lcd_address = lcd_add;
    sevn_address = sev_seg_add; 
    JtagInf = jtaginf;
    message = jTextArea_in;
    timer1 = timer1_in;
    i2c_cont = i2c_cont_in;

  }
  
  /**
   * Init register addresses
   * @param scj_inf_base_add 
   * @param max_reg_base_addre 
   * @param jComboBox 
   */
  public void init_gpio(int scj_inf_base_add, int max_reg_base_addre,JComboBox jComboBox) {
    scj_inf_base_address = scj_inf_base_add;
    max_reg_base_address = max_reg_base_addre;
    mg_Buff = ByteBuffer.allocate(4);          // Allocate a byte buffer 
    // mg_Buff is little-endian, unlike wBuff and rBuff, which keep ByteBuffer's default big-endian
    // order. Values built with <<24 in those two buffers therefore put their byte first on the
    // wire.
    mg_Buff.order(ByteOrder.LITTLE_ENDIAN);    // Set it up to use a little-endian byte order (NIOS-II runs little-endian)
    wBuff = ByteBuffer.allocate(4);          // Allocate a byte buffer 
    rBuff = ByteBuffer.allocate(4);          // Allocate a byte buffer 
    max_buff = ByteBuffer.allocate(56);          // Allocate a byte buffer 
    max_wbuff = ByteBuffer.allocate( 4 );          // Allocate a byte buffer 
    max_buff.order( ByteOrder.LITTLE_ENDIAN );    // Set it up to use a little-endian byte order (NIOS-II runs little-endian)
    max_wbuff.order( ByteOrder.LITTLE_ENDIAN );
    
    
    //base address of each register
    //SCJ
    mg_WriteAddress = scj_inf_base_address+0xC;
    mg_ReadAddress0 = scj_inf_base_address;   //for 32bit read
    mg_ReadAddress1 = scj_inf_base_address + 0x04;   //for 32bit read
    mg_ReadAddress2 = scj_inf_base_address + 0x08;   //for 32bit read
    mg_ReadAddress3 = scj_inf_base_address + 0x1C;   //for 32bit read
    mg_ReadAddress4 = scj_inf_base_address + 0x100;   //for 32bit read
    result_500 = scj_inf_base_address+0x100;        //for R500
    result_504 = scj_inf_base_address+0x104;        //for R501
    result_508 = scj_inf_base_address+0x108;        //for C500
    result_50C = scj_inf_base_address+0x10C;        //for C501
    result_510 = scj_inf_base_address+0x110;      //for B500
    result_5FC = scj_inf_base_address+0x1FC;        //for write data to RAM 
    
    //max2
    max_reg_cont   = max_reg_base_address ;      //for cntrol and status register in MAX-V
    max_reg_data   = max_reg_base_address ;      //for data register in MAX-V
    max_reg_write     = max_reg_base_address + 8;     //for write
    
    max_reg_0=  max_reg_base_address + 0x0;    //status 	for MAX-V
    max_reg_4 =  max_reg_base_address + 0x4;   	//wvr_hex		for MAX-V
    max_reg_8 =  max_reg_base_address + 0x8;    //wvr_data	for MAX-V
    max_reg_c =  max_reg_base_address + 0xc;    //wvr_config	for MAX-V
    
    //for MAC address
    mac_buff = ByteBuffer.allocate( 6 );          // Allocate a byte buffer 
    mac_buff.order( ByteOrder.LITTLE_ENDIAN );    // Set it up to use a little-endian byte order (NIOS-II runs little-endian)
    
    //LCD
    lcd_reg_0   = lcd_address ;      //data 	for LCD
    lcd_reg_4 =  lcd_address + 0x4;  //reserved for LCD
    lcd_reg_8 =  lcd_address + 0x8;   //reserved		for LCD
    lcd_reg_c =  lcd_address + 0xc;  //reserved	for LCD
    
    //other IP
    dipsw_reg = dip_address ;
    led_reg = led_address ;
    push_reg = pb_address ;
    sevn_reg = sevn_address ;
    
    
    
    dip_data = 0x4a0 ; // data to be written for the DIP-switch items
    pre_osc = 0x00 ;	// store previous oscillator 0x00: external cristal 0x01: openRISC clk
    // 0x09 lies outside the combo indices read back by getMax2Reg (0..7), so the first psr_change
    // always writes.
    pre_psr = 0x09 ;	// store previous oscillator 0x00 ~ 0x08
    pre_pso = false ;	// store previous strech setting 0x00: stret 0x01: no-stretch
    
    // get icon image
    led_on = getClass().getResource("resources/led_on.PNG");
    icon_on = new ImageIcon(led_on, "Icon");
    led_off = getClass().getResource("resources/led_off.PNG");
    icon_off = new ImageIcon(led_off, "Icon");
  }  
  
  // strech selector for SCJ clock function
  /**
   * Update PSO
   * @param jRadioButton 
   * @throws Exception 
   */
  public void pso_change(JRadioButton jRadioButton) throws Exception {
    int psr ;	          // store previous oscillator 0x00 ~ 0x08
    boolean pso ;	    // store previous strech setting 0x00: off-strech (implies 0x01: no-stretch)
    
    pso = jRadioButton.isSelected() ; //data shold 0x00: stretch 0x01: no-stretch
    if( pre_pso != pso ) {            //if there are any changes
      JtagInf.readData( max_reg_8,  mg_Buff, 4) ;
      psr = mg_Buff.getInt(); // read old data 
      
      // The value read back from max_reg_8 is repacked into the upper half-word: bits 3..0 move to
      // bits 27..24 and bits 15..8 move to bits 23..16. For example, 0x00000312 becomes
      // 0x02030000.
      psr = ((psr & 0xf)<<24) + ((psr & 0xff00)<<8)  ;      //seperate and push to upper-byte
      if( pso ) { psr = psr ;	}     //bit_4 : 0x00 stretch  0x01 no-stretch
      else {	psr = psr | 0x10000000 ;              	}	
      // The upper half is copied into the lower half, so both halves carry the same setting. For
      // example, 0x12030000 is written as 0x12031203.
      psr = psr + (psr >>16) ;
      wBuff.putInt(psr);
      
      JtagInf.writeData(max_reg_8, wBuff, 4);
    }
    // pre_pso is refreshed even when nothing was written, so the next call only writes on a real
    // change of the button.
    pre_pso = jRadioButton.isSelected();
  }  
  
  //---------------------------------------------------------------------------
  /**
   * Update PSR
   * @param jComboBox 
   * @throws Exception 
   */
  public void psr_change(JComboBox jComboBox) throws Exception {
    int psr ;         // store previous oscillator 0x00 ~ 0x08
    int psr_old;       // store previous oscillator 0x00 ~ 0x08
    
    psr = jComboBox.getSelectedIndex()  ;
    if( psr != pre_psr ) {  //if there are any changes
      
      JtagInf.readData( max_reg_8,  mg_Buff, 4);
      JtagInf.readData( max_reg_8,  mg_Buff, 4);
      psr_old = mg_Buff.getInt(); // read old data 
      
      // Old bits 15..11 move to 23..19, old bits 7..0 move to 31..24, and the combo index goes
      // into bits 18..16. For example, old 0x0000A812 with index 3 gives 0x00A80000 | 0x12000000 |
      // 0x00030000 = 0x12AB0000, which is then written as 0x12AB12AB.
      int tmp = (psr_old & 0xF800)  <<8 ;   //keep osc and offset
      psr_old = (psr_old & 0xFF)  <<24 ;  //keep upper byte
      // The index lands in bits 18..16 and is mirrored into bits 10..8. getMax2Reg reads it back
      // from bits 10..8, so the index range 0..7 fits the three-bit field.
      psr = psr <<16 ;                   	 //seperate and push to upper-byte
      psr = tmp | psr_old | psr;                 //join them
      psr = psr + (psr >>16) ;
      wBuff.putInt(psr);
      JtagInf.writeData(max_reg_8, wBuff, 4);
      
      
      //confirm data
      JtagInf.readData( max_reg_8,  mg_Buff, 4);
      JtagInf.readData( max_reg_8,  mg_Buff, 4);
      psr = mg_Buff.getInt(); // read old data 
      
    }
    pre_psr = jComboBox.getSelectedIndex() ;
  }
  
  // Program changer only for debugging purpose
  /**
   * Change program
   * @throws Exception 
   */
  public void prog_change() throws Exception {
    int psr ;         // store previous oscillator 0x00 ~ 0x08
    
    
    JtagInf.readData( max_reg_8,  mg_Buff, 4);
    psr = mg_Buff.getInt(); // read old data 
    
    // Same half-word packing as psr_change, but the 0xF700 mask drops bit 11 and no new index is
    // added. For example, old 0x0000FF12 gives 0x12F70000, written as 0x12F712F7.
    int tmp = (psr & 0xF700)  <<8 ;   //keep osc and offset
    psr = (psr & 0xFF)  <<24 ;  //keep upper byte
    psr = tmp + psr  ;                 //join them
    psr = psr + (psr >>16) ;
    wBuff.putInt(psr);
    JtagInf.writeData(max_reg_8, wBuff, 4);
    
  }
  
  
  //---------------------------------------------------------------------------
  /**
   * Read MAX II register settings
   * @param jComboBox_psr 
   * @param jComboBox2 
   * @param jRadioButton_stretch 
   * @param jRadioButton_nostretch 
   * @param jLabel_pss 
   * @param timer1 
   * @throws Exception 
   */
  public void getMax2Reg(
          JComboBox jComboBox_psr,
          JComboBox jComboBox2,   
          JRadioButton jRadioButton_stretch,
          JRadioButton jRadioButton_nostretch,
          JLabel jLabel_pss,
          Timer timer1) throws Exception {
    int err ;
    int reg_val ;
    max_reg_0 = max_reg_base_address ;
    
    JtagInf.readData( max_reg_8,  mg_Buff, 4);
    
    // Two reads are issued, and only the status and data of the second one are used.
    err =JtagInf.readData( max_reg_8,  mg_Buff, 4);
    
    if (err == 0 ) { 
      reg_val = mg_Buff.getInt();
      
      // The PSR index is taken from bits 10..8, and the PSS number shown is bits 3..0.
      jComboBox_psr.setSelectedIndex( (reg_val & 0x700) >> 8 ) ; 	// get PSR value
      jLabel_pss.setText("PSS: "+ (reg_val & 0xf) );
      // Bit 4 clear selects the stretch button and sets pre_pso true; bit 4 set does the opposite.
      if (((reg_val & 0x10) >> 4) == 0) {
        jRadioButton_stretch.setSelected(true);   // Stretch
        jRadioButton_nostretch.setSelected(false);
        pre_pso = true ;
      }
      else {
        jRadioButton_stretch.setSelected(false);   // Stretch
        jRadioButton_nostretch.setSelected(true);
        pre_pso = false ;
      }
    } else {
      addStringonjTextArea1("Could not read from MAX-II\n\r") ;
      addStringonjTextArea1("Please check connections and re-start program\n\r") ;
      // On a read failure the periodic timer is stopped, so polling does not continue against an
      // unreachable device.
      timer1.stop();
    }
  }
  
  //---------------------------------------------------------------------------
  /**
   * Get MAX V version
   * @param jLabel
   * @param timer
   * @throws Exception 
   */
  public void getMax2Version(JLabel jLabel, Timer timer) throws Exception {
    int err;
    // need to clear wvr_hex reg
    mg_Buff.put((byte) 0 );
    mg_Buff.put((byte) 0 );
    mg_Buff.put((byte) 0 );
    mg_Buff.put((byte) 0 );
    JtagInf.writeData(max_reg_4, mg_Buff, 4); 
    
    JtagInf.readData( max_reg_0,  mg_Buff, 4);
    err = JtagInf.readData( max_reg_0,  mg_Buff, 4);
    if (err == 0 ) { 
      int data = mg_Buff.getInt();
      jLabel.setText("MAX V ver: "+ Integer.toString(data & 0xFFFF) );
    } else {
      addStringonjTextArea1("Could not read value from MAX-V\n\r") ;
      addStringonjTextArea1("Please exit this program and check MAX-V\n\r") ;
      timer.stop();
    } 
  }
  
  public void getMacAddress(int mac_address, JLabel jLabel, Timer timer) throws Exception{
    ByteBuffer flash_write_Buff = ByteBuffer.allocate( 2 );          // Allocate a byte buffer for MAC address
    flash_write_Buff.order( ByteOrder.LITTLE_ENDIAN );    // Set it up to use a little-endian byte order (NIOS-II runs little-endian)
    // A two-byte 0xFF, 0x00 write to the same address precedes the six-byte MAC read.
    flash_write_Buff.put( (byte) 0xFF );    
    flash_write_Buff.put( (byte) 0x00 );    
    JtagInf.writeData(mac_address,flash_write_Buff,2);
    
    if (JtagInf.readData( mac_address,  mac_buff, 6) == 0) {
      String mac_string = "";
      // Bytes are printed in buffer order as two-digit lowercase hex, with colons between them.
      // For example, 00 11 22 33 44 55 is shown as "00:11:22:33:44:55".
      mac_string = mac_string +  String.format("%02x", mac_buff.get(0) & 0xFF) + ":";
      mac_string = mac_string +  String.format("%02x", mac_buff.get(1) & 0xFF) + ":";
      mac_string = mac_string +  String.format("%02x", mac_buff.get(2) & 0xFF) + ":";
      mac_string = mac_string +  String.format("%02x", mac_buff.get(3) & 0xFF) + ":";
      mac_string = mac_string +  String.format("%02x", mac_buff.get(4) & 0xFF) + ":";
      mac_string = mac_string +  String.format("%02x", mac_buff.get(5) & 0xFF);
      jLabel.setText("MAC: "+ mac_string );
    }
    else { 
      addStringonjTextArea1("Could not read from Flash\n\r") ;
      addStringonjTextArea1("Please check connections and re-start program\n\r") ;
      timer.stop();
    }
  }
  
  public void getMacAddress_i2c(int OPENCORES_I2C_0_BASE,JLabel jLabel_mac1, JLabel jLabel_mac2,JLabel jLabel_mac0) throws Exception{
    
    
    i2c_cont.I2C_init( OPENCORES_I2C_0_BASE,50000000, 100000); 
    i2c_cont.I2C_init( OPENCORES_I2C_0_BASE,50000000, 100000); 
    
    // 256 bytes are read from device 0x51 starting at fpga_mac0_offset (0x108). Indices 0..31
    // are therefore the first text MAC and 32..63 the second (fpga_mac1_offset).
    int[] r_data = i2c_cont.sequential_read_24LC32A( OPENCORES_I2C_0_BASE,0x51, fpga_mac0_offset, 256 );
    
    String str = "MAC1:  ";	
    char data_c='\0';
    boolean offset_boolean = false;
    // Leading spaces are skipped until the first other character, and a NUL ends the field. A
    // colon is added after each odd index below 11. For example, "001122334455" becomes
    // "00:11:22:33:44:55".
    for (int i = 0; i<32; i++) {
      data_c = (char) r_data[i];
      if(data_c == 0x00)
        break;
      else if (data_c!=0x20 || offset_boolean ==true) {
        offset_boolean = true;
        str=str+data_c;
        
        if (i % 2 != 0 && i < 11) {
          str=str+":" ;
        }
      }
    }
    jLabel_mac1.setText( str ) ;
    
    offset_boolean = false;
    str = "MAC2:  ";	
    for (int i=32; i<64; i++){
      data_c = (char) r_data[i];
      if(data_c == 0x00)
        break;
      else if (data_c!=0x20 || offset_boolean ==true) {
        offset_boolean = true;
        str += data_c;
        // Colons follow odd indices 33..41, the same five-colon layout as the first MAC, offset by
        // 32.
        if(i%2 != 0 && i < 43) {
          str+=":" ;
        }
      }
    }
    jLabel_mac2.setText( str ) ;
    
    // The HPS MAC is read starting at hps_emac1 (0x174), and only its first six bytes are used.
    r_data = i2c_cont.sequential_read_24LC32A( OPENCORES_I2C_0_BASE,0x51, hps_emac1, 256 );
    offset_boolean = false;
    str = "HPS MAC:  ";
    int[] r_data_hps = new int[6]; 
    for (int i = 0; i<6; i++) {
      r_data_hps[i] = r_data[i];
    }	
    // Bytes are printed in reverse order. For example, stored 55 44 33 22 11 00 is shown as
    // "00:11:22:33:44:55". The trailing colon is removed afterwards.
    for(int i=0;i<6;i++) {
      str += String.format("%02x", r_data_hps[5-i]);
      str += ":" ;
    }
    str = str.substring(0, str.length()-1);
    jLabel_mac0.setText( str ) ;
  }
  
  //---------------------------------------------------------------------------
  /**
   * Get current LCD output
   * @param lcdOutTopTxtFld 
   * @param lcdOutBotTxtFld 
   * @throws Exception 
   */
  public void getLCDdata(JTextField lcdOutTopTxtFld,JTextField lcdOutBotTxtFld) throws Exception{
    try {
      
      // hold at least 15msec high
      
      wBuff.putInt(0x80000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(100);
      
      int data;
      String lcdTxt0 ="";
      // Exactly 16 characters are read per line, one per read of lcd_reg_c, each taken from bits
      // 31..24.
      for(int i=0;i<16;i++){
        JtagInf.readData(lcd_reg_c, rBuff, 4);
        data = rBuff.getInt();
        lcdTxt0 += Character.toString((char) (data>>24));
        Thread.sleep(1);
      }
      lcdOutTopTxtFld.setText(lcdTxt0);
      
      wBuff.putInt(0xC0000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      
      Thread.sleep(1);
      
      String lcdTxt1 ="";
      for(int i=0;i<16;i++){
        JtagInf.readData(lcd_reg_c, rBuff, 4);
        data = rBuff.getInt();
        lcdTxt1 += Character.toString((char) (data>>24));
        Thread.sleep(1);
      }
      lcdOutBotTxtFld.setText(lcdTxt1);
      
    } catch (Exception ex) {
      // Any JTAG or sleep failure is only logged, so the text fields may keep stale content.
      Logger.getLogger(velraLixView.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  //---------------------------------------------------------------------------
  /**
   * LCD functions
   * @param lcdOutTopTxtFld 
   * @param lcdOutBotTxtFld 
   */
  public void lcdWrite(
          JTextField lcdOutTopTxtFld,
          JTextField lcdOutBotTxtFld
          ) {
    
    String textInTop=lcdOutTopTxtFld.getText();
    int lengthTop = textInTop.length();
    // Both lines are limited to 16 characters, matching the 16 positions read back by getLCDdata.
    // Nothing is written if either line is too long.
    if (lengthTop>16){
      JFrame frame = new JFrame();
      JOptionPane.showMessageDialog(frame, "Can not exceed 16 charactors");
      return;
    }
    
    String textInBot=lcdOutBotTxtFld.getText();
    int lengthBot = textInBot.length();
    if (lengthBot>16){
      JFrame frame = new JFrame();
      JOptionPane.showMessageDialog(frame, "Can not exceed 16 charactors");
      return;
    }
    
    try {
      // hold at least 15msec high
      wBuff.putInt(0x80000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(100);
      
      // The sequence 0x30 three times, 0x38, 0x08, 0x01, 0x06, 0x0C follows the HD44780-style
      // initialisation order, with pauses between commands. The 0x01 clear gets a longer 4 ms
      // wait.
      wBuff.putInt(0x30000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(1);
      
      wBuff.putInt(0x30000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(1);
      
      wBuff.putInt(0x30000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(1);
      
      wBuff.putInt(0x38000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(1);
      
      wBuff.putInt(0x08000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(1);
      
      wBuff.putInt(0x01000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(4);
      
      wBuff.putInt(0x06000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(1);
      
      wBuff.putInt(0x0C000000);//selection of LCD cursor.
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(1);
      
      char[] Array_Char_Text = textInTop.toCharArray();
      for(int i = 0; i< lengthTop;i++ ){
        // Each character goes into the top byte. Characters above 0xFF do not fit into one byte.
        wBuff.putInt(Array_Char_Text[i]<<24);
        JtagInf.writeData(lcd_reg_8, wBuff, 4);
        Thread.sleep(1);
      }
      // 0xC0 moves the cursor to line 2 before the bottom text is sent.
      wBuff.putInt(0xC0000000);
      JtagInf.writeData(lcd_reg_0, wBuff, 4);
      Thread.sleep(1);
      
      Array_Char_Text = textInBot.toCharArray();
      for(int i = 0; i< lengthBot;i++ ){
        wBuff.putInt(Array_Char_Text[i]<<24);
        JtagInf.writeData(lcd_reg_8, wBuff, 4);
        Thread.sleep(1);
      }
    } catch (Exception ex) {
      Logger.getLogger(velraLixView.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  
  //---------------------------------------------------------------------------
  /**
   * Get dip-switch status 
   * @param jSlider4 
   * @param jSlider3 
   * @param jSlider2 
   * @param jSlider1 
   * @throws Exception 
   */
  public void getDipswitch(
          JSlider jSlider4,
          JSlider jSlider3,
          JSlider jSlider2,
          JSlider jSlider1) throws Exception {
    
    
    // Only one byte is read from the DIP switch register.
    JtagInf.readData(dipsw_reg,rBuff,1);
    int sw = 0x000000ff & rBuff.get(0);
    
    // Each slider gets the masked bit value, not 0 or 1. For example, switch 4 on sets jSlider4 to
    // 8.
    jSlider4.setValue(sw & 8);
    jSlider3.setValue(sw & 4);
    jSlider2.setValue(sw & 2);
    jSlider1.setValue(sw & 1);
    
    return;
  }
  //---------------------------------------------------------------------------
  /**
   * Get LED status
   * @param led_b0
   * @param led_b1 
   * @param led_b2 
   * @param led_b3 
   * @param led0Lbl
   * @param led1Lbl
   * @param led2Lbl
   * @param led3Lbl 
   * @throws Exception 
   * @return int
   */
  public int getLED(
          JToggleButton led_b0,
          JToggleButton led_b1,
          JToggleButton led_b2,
          JToggleButton led_b3,
          JLabel led0Lbl,
          JLabel led1Lbl,
          JLabel led2Lbl,
          JLabel led3Lbl
          ) throws Exception {
    
    JtagInf.readData(led_reg,rBuff,4);
    
    int sw = 0x000000ff & rBuff.get(0);
    
    // A set bit shows the offled image and selects the toggle button; a clear bit shows onled and
    // deselects it.
    if((sw & 1)>0) {
      led0Lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/offled.jpg")));
      led_b0.setSelected(true);
    } else {
      led0Lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/onled.jpg"))); 
      led_b0.setSelected(false);
    }
    
    if((sw & 2)>0) {
      led1Lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/offled.jpg")));
      led_b1.setSelected(true);
    } else {
      led1Lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/onled.jpg")));
      led_b1.setSelected(false);
    }
    
    if((sw & 4)>0) {
      led2Lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/offled.jpg")));
      led_b2.setSelected(true);
    } else {
      led2Lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/onled.jpg")));
      led_b2.setSelected(false);
    }
    
    if((sw & 8)>0) {
      led3Lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/offled.jpg")));
      led_b3.setSelected(true);
    } else {
      led3Lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/onled.jpg")));
      led_b3.setSelected(false);
    }
    
    // The whole 32-bit word is returned in big-endian buffer order. led_onoff uses it as the
    // current state.
    rBuff.rewind();
    return rBuff.getInt();
  }
  
  //---------------------------------------------------------------------------
  /**
   * Get pushbutton status
   * @param pb0_icon 
   * @param pb1_icon 
   * @throws Exception 
   */
  public void getPushButton(JLabel pb0_icon, JLabel pb1_icon) throws Exception {
    JtagInf.readData(push_reg, rBuff, 4);
    int data = rBuff.get(0) & 0xFF;
    
    // change icon to show push-button input data
    // if is a `1', show icon for UP
    int btn = data & 0x2;
    // Bit 1 drives pb1_icon and bit 0 drives pb0_icon. A set bit shows the up image.
    if ( btn != 0 ) {
      pb1_icon.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/upPB.jpg")));
    } else {
      pb1_icon.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/downPB.jpg")));
    }
    
    btn = data & 0x1;
    if ( btn != 0 ) {
      pb0_icon.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/upPB.jpg")));
    } else {
      pb0_icon.setIcon(new javax.swing.ImageIcon(getClass().getResource("resources/downPB.jpg")));
    }
  }
  
  //---------------------------------------------------------------------------
  /**
   * LED on-off function
   * @param turnON 
   * @param maskBIT 
   * @param led_b0 
   * @param led_b1 
   * @param led_b2 
   * @param led_b3
   * @param led0Lbl 
   * @param led1Lbl 
   * @param led2Lbl
   * @param led3Lbl
   * @throws Exception 
   */
  public void led_onoff(
          boolean turnON,
          int maskBIT,
          JToggleButton led_b0,
          JToggleButton led_b1,
          JToggleButton led_b2,
          JToggleButton led_b3,
          JLabel led0Lbl,
          JLabel led1Lbl,
          JLabel led2Lbl,
          JLabel led3Lbl) throws Exception {
    int current;
    led_reg = led_address ;
    // A fresh buffer is allocated, so the write starts at position 0.
    wBuff = ByteBuffer.allocate(4);
    
    // If getLED throws, current stays 0 and the write is based on all bits clear.
    current = 0;
    // get current LED status and ensure this bitmap makes sense
    try {
      current =  getLED(led_b0,led_b1,led_b2,led_b3,led0Lbl,led1Lbl,led2Lbl,led3Lbl);
    } catch (Exception ex) {
      Logger.getLogger(GPIO.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    if (turnON) {
      // turn on proper bit
      wBuff.putInt(current | maskBIT);
    } else {
      // mask off proper bit
      maskBIT = (0xFFFF0000 - maskBIT);
      wBuff.putInt(current & maskBIT);
    }

    JtagInf.writeData(led_reg, wBuff, 4);
    try {
      // The LED state is read again after the write so the icons and buttons reflect the hardware.
      getLED(led_b0,led_b1,led_b2,led_b3,led0Lbl,led1Lbl,led2Lbl,led3Lbl);
    } catch (Exception ex) {
      Logger.getLogger(GPIO.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  
  //---------------------------------------------------------------------------
  /**
   * Message output
   * @param line 
   */
  public void addStringonjTextArea1(String line) {
    String old_str = message.getText();
    // Every line gets "\n\r" appended, including lines that already end with one.
    old_str = old_str + line + "\n\r";
    message.setText( old_str ) ;
  }
  
  
  //---------------------------------------------------------------------------
  /**
   * Get seven-segment display present data
   * @param jLabel_sseg1 
   * @param jLabel_sseg2 
   * @param jLabel_sseg3 
   * @param jLabel_sseg4 
   * @throws Exception 
   */
  public void get_7_seg(JLabel jLabel_sseg1, JLabel jLabel_sseg2, JLabel jLabel_sseg3, JLabel jLabel_sseg4) throws Exception {
    
    int oData;
    int a;
    
    
    //read back from PIO register
    JtagInf.readData(sevn_reg,  rBuff, 4);
    
    //get each digit value mask off extra bits	
    oData = rBuff.get(0) & 0xFF;
    oData = oData + ((rBuff.get(1) & 0xFF)<<8);
    a= (oData & 0xF000)>>12;
    change_sseg(a,jLabel_sseg1);
    a= (oData & 0x0F00)>>8;
    change_sseg(a,jLabel_sseg2);
    a= (oData & 0x00F0)>>4;
    change_sseg(a,jLabel_sseg3);
    a= oData & 0x000F;
    change_sseg(a,jLabel_sseg4);
    
  }
  
  
  //---------------------------------------------------------------------------
  /**
   * Set seven-segment data
   * @param jTextField 
   * @throws Exception 
   */
  public void set_7_seg(JTextField jTextField) throws Exception {
    int sseg0 = 0;
    try{
      sseg0 = Integer.parseInt(jTextField.getText(),16);
    } catch (Exception ex) {
      JFrame frame = new JFrame();
      JOptionPane.showMessageDialog(frame, "Please enter Hex value\n\r0x0000 to 0xFFFF");
      return;
    }
    
    // Input is parsed as hex, and values above 0xFFFF are rejected with the same message as a
    // parse failure.
    if(sseg0 > 0xFFFF) {
      JFrame frame = new JFrame();
      JOptionPane.showMessageDialog(frame, "Please enter Hex value\n\r0x0000 to 0xFFFF");
      return;
    }
    
    // data written as: {0x00, 0x00}
    int sseg1 = (sseg0 & (0x00FF     ));
    int sseg2 = (sseg0 & (0xFF00     ));
    sseg0 = (sseg2<<8) + (sseg1 << 24) ;
    wBuff.putInt(sseg0);
    JtagInf.writeData(sevn_reg, wBuff, 4);
  }
  
  //---------------------------------------------------------------------------
  /**
   * 7-segment related
   * @param a 
   * @param jLabel_sseg
   */
  private void change_sseg(int a, JLabel jLabel_sseg ) {
    // Only 0..15 change the icon. get_7_seg always passes a four-bit digit.
    switch (a) {
      case 0x0: { jLabel_sseg.setIcon(sseg_0); } break ;
      case 0x1: { jLabel_sseg.setIcon(sseg_1); } break ;
      case 0x2: { jLabel_sseg.setIcon(sseg_2); } break ;
      case 0x3: { jLabel_sseg.setIcon(sseg_3); } break ;
      case 0x4: { jLabel_sseg.setIcon(sseg_4); } break ;
      case 0x5: { jLabel_sseg.setIcon(sseg_5); } break ;
      case 0x6: { jLabel_sseg.setIcon(sseg_6); } break ;
      case 0x7: { jLabel_sseg.setIcon(sseg_7); } break ;
      case 0x8: { jLabel_sseg.setIcon(sseg_8); } break ;
      case 0x9: { jLabel_sseg.setIcon(sseg_9); } break ;
      case 0xa: { jLabel_sseg.setIcon(sseg_a); } break ;
      case 0xb: { jLabel_sseg.setIcon(sseg_b); } break ;
      case 0xc: { jLabel_sseg.setIcon(sseg_c); } break ;
      case 0xd: { jLabel_sseg.setIcon(sseg_d); } break ;
      case 0xe: { jLabel_sseg.setIcon(sseg_e); } break ;
      case 0xf: { jLabel_sseg.setIcon(sseg_f); } break ;
    } // close switch(a)
    
  }  
  
  //---------------------------------------------------------------------------
  /**
   * Get board information
   * @param boardInfo_address 
   * @param jLabel_name 
   * @param jLabel_pn 
   * @param jLabel_seri 
   * @param jLabel_test 
   * @throws Exception 
   */
  public void get_boardInfo(int boardInfo_address,JLabel jLabel_name, JLabel jLabel_pn, JLabel jLabel_seri, JLabel jLabel_test) throws Exception{
    int i;
    ByteBuffer flash_Buff = ByteBuffer.allocate( 0x100 );          // Allocate a byte buffer for board information
    flash_Buff.order( ByteOrder.LITTLE_ENDIAN );    // Set it up to use a little-endian byte order (NIOS-II runs little-endian)
    // The first two bytes, 0xFF and 0x00, are written to the board-info address before the
    // 256-byte read at the same address. The read overwrites the buffer from index 0.
    flash_Buff.put( (byte)0xFF );    
    flash_Buff.put( (byte)0x00 );    
    JtagInf.writeData(boardInfo_address,flash_Buff,0x2);
    if (JtagInf.readData( boardInfo_address,  flash_Buff, 0x100) == 0) {
      String board_name_string = "";
      char data_c='\0';
      boolean offset_boolean = false;		
      // Fields are fixed slices of the 256 bytes: name 0x00..0x7F, P/N 0x80..0x9F, serial
      // 0xA0..0xBF, block 0xC0..0xDF and test version 0xE0..0xFF. Leading spaces are dropped, and
      // NULs are not treated as terminators here.
      for(i=0; i<0x80;i++) {
        
        data_c=(char)flash_Buff.get(i);
        if (data_c!=0x20 || offset_boolean ==true) {
          offset_boolean = true;
          board_name_string =board_name_string+data_c;
          
        } 
      }
      jLabel_name.setText("Board Name: "+ board_name_string );
      
      
      board_name_string = "";
      offset_boolean = false;
      for(i=0x80; i<0xA0;i++) {
        
        data_c=(char)flash_Buff.get(i);
        if (data_c!=0x20 || offset_boolean ==true) {
          offset_boolean = true;
          board_name_string =board_name_string+data_c;
        } 
      }
      jLabel_pn.setText("Board P/N: "+ board_name_string  );
      
      board_name_string = "";
      offset_boolean = false;
      for(i=0xA0; i<0xC0;i++) {
        
        data_c=(char)flash_Buff.get(i);
        if (data_c!=0x20 || offset_boolean ==true) {
          offset_boolean = true;
          board_name_string =board_name_string+data_c;
        } 
      }
      jLabel_seri.setText("Serial number: "+ board_name_string  );
      
      board_name_string = "";
      offset_boolean = false;
      for(i=0xC0; i<0xE0;i++) {
        
        data_c=(char)flash_Buff.get(i);
        if (data_c!=0x20 || offset_boolean ==true) {
          offset_boolean = true;
          board_name_string =board_name_string+data_c;
        } 
      }
      
      
      String test_string = "";
      offset_boolean = false;
      for(i=0xE0; i<0x100;i++) {
        
        data_c=(char)flash_Buff.get(i);
        if (data_c!=0x20 || offset_boolean ==true) {
          offset_boolean = true;
          test_string =test_string+data_c;
        } 
      }
      jLabel_test.setText("Factory test version: "+ test_string  );
    }
    else { 
      addStringonjTextArea1("Could not read from Flash\n\r") ;
      addStringonjTextArea1("Please check connections and re-start program\n\r") ;
    }
  }  
  public void get_boardInfo_i2c(int OPENCORES_I2C_0_BASE,JLabel jLabel_name, JLabel jLabel_pn, JLabel jLabel_seri, JLabel jLabel_test) throws Exception{ 
    
    i2c_cont.I2C_init( OPENCORES_I2C_0_BASE,50000000, 100000); 
    i2c_cont.I2C_init( OPENCORES_I2C_0_BASE,50000000, 100000); 
    
    // 266 bytes from address 0 are enough to cover the last field, factory_test_version, which
    // ends at 0xE8 + 32 = 0x108 = 264.
    int[] r_data = i2c_cont.sequential_read_24LC32A( OPENCORES_I2C_0_BASE,0x51, 0x00, 256 + 10 );
    
    
    
    String str = "";
    char data_c='\0';
    boolean offset_boolean = false;		
    // Each field is a fixed-size slice at its EEPROM offset: 128 bytes for the name and 32 for the
    // others. Leading spaces are skipped, and the first NUL ends the field.
    for(int i=board_name_offset; i<(board_name_offset+128);i++) {
      data_c= (char) r_data[i];
      if(data_c == 0x00) {
        break;}
      else if (data_c!=0x20 || offset_boolean ==true) {
        offset_boolean = true;
        str =str+data_c;
        
      } 
    }
    jLabel_name.setText("Board Name: "+ str );
    
    
    str = "";
    offset_boolean = false;
    for(int i=board_pn_offset; i<(board_pn_offset+32);i++) {
      
      data_c= (char) r_data[i];
      if(data_c == 0x00) {
        break;}
      else if (data_c!=0x20 || offset_boolean ==true) {
        offset_boolean = true;
        str =str+data_c;
        
      } 
    }
    jLabel_pn.setText("Board P/N: "+ str  );
    
    str = "";
    offset_boolean = false;
    for(int i=board_sn_offset; i<(board_sn_offset+32);i++) {
      
      data_c= (char) r_data[i];
      if(data_c == 0x00) {
        break;}
      else if (data_c!=0x20 || offset_boolean ==true) {
        offset_boolean = true;
        str =str+data_c;
        
      } 
    }
    jLabel_seri.setText("Serial number: "+ str  );
    
    str = "";
    offset_boolean = false;
    for(int i=factory_test_date; i<(factory_test_date+32);i++) {
      
      data_c= (char) r_data[i];
      if(data_c == 0x00) {
        break;}
      else if (data_c!=0x20 || offset_boolean ==true) {
        offset_boolean = true;
        str =str+data_c;
        
      } 
    }
    
    
    String test_string = "";
    offset_boolean = false;
    for(int i=factory_test_version; i<(factory_test_version+32);i++) {
      data_c= (char) r_data[i];
      if(data_c == 0x00) {
        break;}
      else if (data_c!=0x20 || offset_boolean ==true) {
        offset_boolean = true;
        test_string =test_string+data_c;
        
      } 
    }
    jLabel_test.setText("Factory test version: "+ test_string  );
  }
}
