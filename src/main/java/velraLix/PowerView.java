/*
 * Displays live readings for two devices with four plotted channels each, and can also write them
 * to a CSV log. A connect thread creates timer1 through initializeGUI and initialises i2c_cont
 * with sldService, the addresses and powerParameter. PowerView_init then sizes eight history
 * buffers to the plot width, hands them and the value labels to powerParameter, and starts the
 * background thread drt. After Start, each timer1 tick either raises get_data for drt or samples
 * directly; a sample shifts the buffers, calls btsView.sldRead(0), optionally logs a row and
 * repaints, all on the event thread. Clicking a small plot moves it into a large panel, and
 * clicking the large panel moves it back.
 */
package velraLix;

import com.altera.bts.systemconsole.client.ClientApp;
import com.altera.bts.systemconsole.client.SldService;
import com.altera.bts.systemconsole.client.SysConService;
import com.altera.jtaginterface.JTAGInterface;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.SplashScreen;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Nearly all state is public or package fields shared by the painters, the timer, drt and the
 * click handlers. Painting, the timer's work and each drt pass all run on the event thread, so the
 * buffers, divisors and peaks are read and written there. The drt loop itself touches only
 * get_data and running between passes, and hands everything else to the event thread.
 */
public class PowerView extends javax.swing.JDialog {
    
    // Default target device
    static String target_device    = "EPM2210";
    static String target_deviceID  = "0x020A40DD";
    
    /**
     * A value of 0 hands sampling to the background thread drt, which paces the passes it has the
     * event thread run; any other value makes the timer sample on the event thread itself.
     */
    public int use_thread_or_time=0;
    
    /**
     * Delay in milliseconds last chosen in the speed combo (1, 2000 or 6000), passed straight to
     * timer1.setDelay. Until the combo is changed it holds 50, and that value is shown in no
     * control.
     */
    public int speed_val=50;
    
    /**
     * Receives the eight buffer arrays and the value labels from PowerView_init or
     * ltc2978_testView_init_rta. It also holds the per-channel peaks, such as dev1_ch1_max, which
     * the painters raise, and the totals total_power_dev1 and total_power_dev2, which
     * update_graphics formats into jLabel14 and jLabel15.
     */
    public PowerParameter powerParameter= new PowerParameter();
    
    /**
     * Sampling timer, null until the connect thread has run initializeGUI. Start, the speed combo
     * and windowClosing all call it, so they depend on that thread having finished its first step.
     * Stop stops it, and so does a failed read inside a drt pass.
     */
    public Timer timer1;
    /**
     * Listener for timer1. Swing timers fire on the event thread, so its actionPerformed never
     * runs at the same time as a painter or a drt pass.
     */
    public TimerAction act = new TimerAction();
    
    BootConnect boot = new BootConnect();
    
    /**
     * Once started, timer0 fires boot after 1 ms. BootConnect stops it on its first tick, so each
     * start of timer0 leads to exactly one connect thread.
     */
    Timer timer0 = new Timer(1, boot);
    
    /**
     * Starting either of these instances runs the same connect steps as the thread BootConnect
     * creates, including a fresh timer1 from initializeGUI. A Thread can be started only once, so
     * each can connect once.
     */
    public jtagSelectThread jThread = new jtagSelectThread();
    /**
     * Initialised by the connect thread with sldService, dev_address, sopc_address and
     * powerParameter. Those values must therefore be set before that thread runs.
     */
    public OpenCoresI2C_controller i2c_cont= new OpenCoresI2C_controller();

    /**
     * A second dataReadThread with its own running flag. windowClosing clears the flag of drt
     * only.
     */
    public dataReadThread jReadThread = new dataReadThread();

    public jtagSelectThread boot_rta=new jtagSelectThread();
    
    /**
     * Set to 92 in the constructor and to 102 by set_address(0). The connect thread passes it by
     * value when it runs, so a later change does not reach the controller that was already
     * initialised.
     */
    public int dev_address;
    public int sopc_address;
    public int sys_id_addr;
    public int max_ver_addr;
    public int max_ver;

    
    /**
     * These are history buffers, newest sample at index 0. They are allocated by PowerView_init or
     * ltc2978_testView_init_rta and shared with powerParameter.
     */
    public int data_dev1_ch1[];
    public int data_dev1_ch3[];
    public int data_dev1_ch5[];
    public int data_dev1_ch7[];
    public int data_dev2_ch1[];
    public int data_dev2_ch3[];
    public int data_dev2_ch5[];
    public int data_dev2_ch7[];
    
    /**
     * Drawing size of each channel's painter in pixels. It is reset whenever the painter moves
     * between its small host (about 100 high) and the large one (about 400 high). A painter reads
     * its buffer at indices up to x minus 1, so x must not exceed max_plot_x.
     */
    public int max_plot_dev1_ch1_x=0;
    public int max_plot_dev1_ch1_y=0;
    public int max_plot_dev1_ch3_x=0;
    public int max_plot_dev1_ch3_y=0;
    public int max_plot_dev1_ch5_x=0;
    public int max_plot_dev1_ch5_y=0;
    public int max_plot_dev1_ch7_x=0;
    public int max_plot_dev1_ch7_y=0;
    
    public int max_plot_dev2_ch1_x=0;
    public int max_plot_dev2_ch1_y=0;
    public int max_plot_dev2_ch3_x=0;
    public int max_plot_dev2_ch3_y=0;
    public int max_plot_dev2_ch5_x=0;
    public int max_plot_dev2_ch5_y=0;
    public int max_plot_dev2_ch7_x=0;
    public int max_plot_dev2_ch7_y=0;

    /**
     * Length of every history buffer and the upper bound of both shift loops. It is also the end
     * point of each red peak line.
     */
    public int max_plot_x=0;
    
    /**
     * Divisor from milliamps to pixels for each channel, starting at 1: a sample v is drawn
     * v/divisor pixels above the bottom. The painter doubles it when the peak no longer fits.
     * Enlarging divides it by 4 and the return click multiplies it by 4. Integer division
     * truncates, so readings below the divisor are drawn at the bottom clamp.
     */
    public int scalar_val_dev1_ch1=1;
    public int scalar_val_dev1_ch3=1;
    public int scalar_val_dev1_ch5=1;
    public int scalar_val_dev1_ch7=1;
    public int scalar_val_dev2_ch1=1;
    public int scalar_val_dev2_ch3=1;
    public int scalar_val_dev2_ch5=1;
    public int scalar_val_dev2_ch7=1;
    
    /**
     * Which channel (1, 3, 5 or 7) sits in device 1's or device 2's large panel, or 0 before the
     * first enlargement. update_graphics and the return clicks switch on it, and neither one sets
     * it back to 0.
     */
    public int previous_dev1_ch=0;
    public int previous_dev2_ch=0;
    
    /**
     * Handshake flag between the timer, which sets it to 1 on the event thread, and drt, which
     * clears it after a pass. volatile makes the timer's write visible to drt's polling loop.
     * Ticks due while a pass holds the event thread are held back and coalesced by timer1, so at
     * most one request is pending at a time.
     */
    public volatile int get_data=0;
    
    /**
     * The sampler started by PowerView_init and told to stop by clearing running in windowClosing.
     */
    dataReadThread drt = new dataReadThread();

    /**
     * Log target. Start opens ./ltc2978.log when the checkbox is ticked, the drt pass writes rows
     * into it, and Stop or windowClosing closes it.
     */
    File file;
    FileWriter filewrite;
    
    /**
     * Mirrors the checkbox through jCheckBox1ActionPerformed and is cleared when opening the log
     * file fails. The drt pass writes a row only while it is true.
     */
    boolean log=false;
    
    /**
     * Builds the widgets, opens the service, shows the dialog and creates the eight painters. The
     * painters are created after setVisible(true), and nothing is placed in the plot hosts until
     * PowerView_init adds them. alone decides whether closing the dialog ends the whole process.
     */
    public PowerView(java.awt.Frame parent, boolean modal, velraLixView mainView, boolean alone) {
        super(parent, modal);
        initComponents();
        
        btsView = mainView;
        clientApp = btsView.clientApp;
        aloneMode = alone;
        try {
            // A failed open is logged under JTAGInterface's logger name and leaves sldService
            // null. That null is then what the connect thread hands to i2c_cont, and windowClosing
            // checks for it before closing the service.
            sldService = new SldService(clientApp, SysConService.DeviceType.MAX, 3, "virtual_jtag.jtag", "#1");

        } catch (IOException ex) {
            Logger.getLogger(JTAGInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The connect thread reads dev_address later, and set_address can change it before then.
        dev_address=92;
        sopc_address=0;
        
        sys_id_addr=67108868;
        max_ver_addr=67108864;
        
        // Closes the splash screen if the JVM was started with one. getSplashScreen returns null
        // when there is none.
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash != null) {
            splash.close();
        }
        
        // Center the window and add the icon
        setLocationRelativeTo(parent);
        // The icon is looked up relative to this class's package. If it is absent, getResource
        // returns null and the default icon stays.
        URL filename = this.getClass().getResource("resources/favicon.PNG");
        if (filename != null) {
            this.setIconImage(new ImageIcon(filename, "Icon").getImage());
        }
        
        // For a modal dialog, setVisible(true) blocks until the dialog is hidden, so the code
        // after it would run only then. With modal false the constructor carries on at once and
        // installs the painters while the dialog is already showing.
        this.setVisible(true);
        jTextArea1.setText("Connecting to the target board...\n\r");
        
        // The order of the cleanup steps matters. Monitoring and the timer stop first, so no new
        // tick raises get_data. drt is then told to end, and only after the pauses is the log
        // closed and, in aloneMode, the service and client released.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent winEvt) {
            try { 
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                powerIsMonitoring = false;
                
                timer1.stop();
                
                get_data=0;
                // drt ends at its next turn, and a pass it still has waiting does nothing, as
                // powerIsMonitoring is false, so the log file and service below are not touched by
                // it again.
                drt.running = false;
                // 100 ms matches drt's idle sleep, which gives its loop a turn to see that running
                // has been cleared.
                Thread.sleep(100); 
                           
                // filewrite is tested for null because the box can be ticked without Start ever
                // having opened a file.
                if(jCheckBox1.isSelected() && filewrite != null){
                    Thread.sleep(1000);
                    filewrite.close();
                }

                // Release the device when exiting the app
                if(aloneMode) {
                    if ( null != sldService ) {
                        sldService.closeService();
                        sldService = null;
                    }
                    if ( null != clientApp ) {
                            clientApp.tearDown();
                    }
                    System.out.println("windows close");
                    System.exit(0);
                } else {
                    // In the other mode only the dialog closes, and the main view's
                    // jButton_PowerMonitor and jButton_ClockControl are enabled again.
                    btsView.jButton_PowerMonitor.setEnabled(true);
                    btsView.jButton_ClockControl.setEnabled(true);
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } catch (Exception ex) {
                    Logger.getLogger(JTAGInterface.class.getName()).log(Level.SEVERE, null, ex);
                }
          }	//end windowClosing
        });	//END of windowListener

        // The two large panels and their eight caption labels start hidden. set_ch1_display and
        // set_ch2_display show them when a small plot is clicked.
        jPanel_dev1.setVisible(false);
        jPanel_dev2.setVisible(false);
        jLabel2.setVisible(false);
        jLabel4.setVisible(false);
        jLabel5.setVisible(false);
        jLabel6.setVisible(false);
        jLabel8.setVisible(false);
        jLabel12.setVisible(false);
        jLabel22.setVisible(false);
        jLabel23.setVisible(false);
        
        // The buttons swap on each Start and Stop. The checkbox is locked while monitoring, so the
        // log setting cannot change during a run.
        monitor_start.setEnabled(true);
        monitor_stop.setEnabled(false);
        jCheckBox1.setEnabled(true);
        
        // Painter for device 1 channel 1. It draws a black background, a ten-step dark green grid,
        // the history as a green polyline with the oldest sample at the left and the newest (index
        // 0) at the right edge, and a red line at the peak labelled in mA. It also writes the
        // full-scale value into jLabel_dev1_ch1_unit. The other seven painters follow the same
        // steps with their own fields.
        jPanelx_dev1_ch1=new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0,0,max_plot_dev1_ch1_x,max_plot_dev1_ch1_y);
                
                g.setColor(new java.awt.Color(0,100,0));
                
                // Grid spacing is y/10 and x/10 with integer division. For a 100-pixel plot the
                // horizontal lines sit at 0, 10 and so on up to 90, so each step is one tenth of
                // full scale, e.g. 40 mA when the unit label reads 400mA.
                for(int k=0; k<10; k++)
                    g.drawLine(0,(max_plot_dev1_ch1_y/10)*k,max_plot_dev1_ch1_x,(max_plot_dev1_ch1_y/10)*k);
                for(int k=0; k<10; k++)
                    g.drawLine((max_plot_dev1_ch1_x/10)*k,0,(max_plot_dev1_ch1_x/10)*k,max_plot_dev1_ch1_y);
                
                // j walks the buffer backwards from the oldest entry. At i = 0 the segment joins
                // data[x-1] to data[x-2], and at the last step, i = x-2, it joins data[1] to
                // data[0].
                int j=max_plot_dev1_ch1_x-1;
                g.setColor(java.awt.Color.GREEN);
                // Autoscale uses the peak from earlier paints, before this paint updates it, and
                // doubles at most once per paint. With y = 100 and a peak of 300: divisor 1 gives
                // 90 - 300 < 0, so it becomes 2; the next paint gives 90 - 150 < 0, so 4; then 90
                // - 75 is no longer negative and the divisor stays.
                if ((max_plot_dev1_ch1_y*.9 - powerParameter.dev1_ch1_max/scalar_val_dev1_ch1)<0.) scalar_val_dev1_ch1*=2;
                
        for(int i=0;i<max_plot_dev1_ch1_x-1; i++){
            // Screen y grows downward, so the scaled reading is subtracted from the height. With y
            // = 100 and divisor 2, a reading of 150 lands at 100 - 75 = 25.
            int start_y = max_plot_dev1_ch1_y-data_dev1_ch1[j--]/scalar_val_dev1_ch1;
            int end_y = max_plot_dev1_ch1_y-data_dev1_ch1[j]/scalar_val_dev1_ch1;
            
            // Points at or below the bottom are held two pixels above it. A zero or negative
            // reading therefore stays visible as a line at y - 2 instead of merging with the
            // border.
            if (start_y>=max_plot_dev1_ch1_y-2) start_y=max_plot_dev1_ch1_y-2;
            if (end_y>=max_plot_dev1_ch1_y-2) end_y=max_plot_dev1_ch1_y-2;
            
            g.drawLine(i,start_y,i+1,end_y);
            
            // The peak stored in powerParameter only rises here, checked over indices x-2 down to
            // 0. The autoscale test above and the red line below both read it.
            if (powerParameter.dev1_ch1_max<data_dev1_ch1[j])
                powerParameter.dev1_ch1_max=data_dev1_ch1[j];
        }
        
        g.setColor(java.awt.Color.RED);
        
        g.drawLine(0, max_plot_dev1_ch1_y-powerParameter.dev1_ch1_max/scalar_val_dev1_ch1, max_plot_x, max_plot_dev1_ch1_y - powerParameter.dev1_ch1_max/scalar_val_dev1_ch1);
        
        // When the peak line lies within 20 pixels of the top, its label is drawn 15 pixels below
        // the line so that it stays inside the panel. Otherwise the label goes 5 pixels above the
        // line.
        if (max_plot_dev1_ch1_y - powerParameter.dev1_ch1_max/scalar_val_dev1_ch1 < 20) {
            g.drawString(String.format("%dmA",powerParameter.dev1_ch1_max),20,max_plot_dev1_ch1_y - powerParameter.dev1_ch1_max/scalar_val_dev1_ch1+15);
        }
        else {
            g.drawString(String.format("%dmA",powerParameter.dev1_ch1_max),20, max_plot_dev1_ch1_y - powerParameter.dev1_ch1_max/scalar_val_dev1_ch1-5);
        }
        double d = max_plot_x*(speed_val/1000.0);
        d+=1;
        // Full scale is height times divisor, e.g. 100 pixels at divisor 4 reads 400mA. It is
        // rewritten on every paint, and update_graphics copies it into the large view's unit
        // caption.
        jLabel_dev1_ch1_unit.setText(String.format("%dmA",max_plot_dev1_ch1_y*scalar_val_dev1_ch1));
            }
        };
        
        // Device 1 channel 3, drawn like the channel 1 plot from data_dev1_ch3 with its own size,
        // divisor and powerParameter.dev1_ch3_max.
        jPanelx_dev1_ch3=new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0,0,max_plot_dev1_ch3_x,max_plot_dev1_ch3_y);
                
                g.setColor(new java.awt.Color(0,100,0));
                
                for(int k=0; k<10; k++)
                    g.drawLine(0,(max_plot_dev1_ch3_y/10)*k,max_plot_dev1_ch3_x,(max_plot_dev1_ch3_y/10)*k);
                for(int k=0; k<10; k++)
                    g.drawLine((max_plot_dev1_ch3_x/10)*k,0,(max_plot_dev1_ch3_x/10)*k,max_plot_dev1_ch3_y);
                
                int j=max_plot_dev1_ch3_x-1;
                g.setColor(java.awt.Color.GREEN);
                if ((max_plot_dev1_ch3_y*.9 - powerParameter.dev1_ch3_max/scalar_val_dev1_ch3)<0.) scalar_val_dev1_ch3*=2;

        for(int i=0;i<max_plot_dev1_ch3_x-1; i++){
            int start_y = max_plot_dev1_ch3_y-data_dev1_ch3[j--]/scalar_val_dev1_ch3;
            int end_y = max_plot_dev1_ch3_y-data_dev1_ch3[j]/scalar_val_dev1_ch3;
            
            if (start_y>=max_plot_dev1_ch3_y-2) start_y=max_plot_dev1_ch3_y-2;
            if (end_y>=max_plot_dev1_ch3_y-2) end_y=max_plot_dev1_ch3_y-2;
            
            g.drawLine(i,start_y,i+1,end_y);

            if (powerParameter.dev1_ch3_max<data_dev1_ch3[j])
                powerParameter.dev1_ch3_max=data_dev1_ch3[j];
        }
        
        g.setColor(java.awt.Color.RED);
        
        g.drawLine(0, max_plot_dev1_ch3_y-powerParameter.dev1_ch3_max/scalar_val_dev1_ch3, max_plot_x, max_plot_dev1_ch3_y - powerParameter.dev1_ch3_max/scalar_val_dev1_ch3);
        if (max_plot_dev1_ch3_y - powerParameter.dev1_ch3_max/scalar_val_dev1_ch3 < 20) {
            g.drawString(String.format("%dmA",powerParameter.dev1_ch3_max),20,max_plot_dev1_ch3_y - powerParameter.dev1_ch3_max/scalar_val_dev1_ch3+15);
        }
        else {
            g.drawString(String.format("%dmA",powerParameter.dev1_ch3_max),20,max_plot_dev1_ch3_y - powerParameter.dev1_ch3_max/scalar_val_dev1_ch3-5);
        }
        jLabel_dev1_ch3_unit.setText(String.format("%dmA",max_plot_dev1_ch3_y*scalar_val_dev1_ch3));
            }
        };
        
        // Device 1 channel 5, drawn like the channel 1 plot from data_dev1_ch5 with its own size,
        // divisor and dev1_ch5_max.
        jPanelx_dev1_ch5=new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0,0,max_plot_dev1_ch5_x,max_plot_dev1_ch5_y);
                
                g.setColor(new java.awt.Color(0,100,0));
                
                for(int k=0; k<10; k++)
                    g.drawLine(0,(max_plot_dev1_ch5_y/10)*k,max_plot_dev1_ch5_x,(max_plot_dev1_ch5_y/10)*k);
                for(int k=0; k<10; k++)
                    g.drawLine((max_plot_dev1_ch5_x/10)*k,0,(max_plot_dev1_ch5_x/10)*k,max_plot_dev1_ch5_y);
                
                int j=max_plot_dev1_ch5_x-1;
                g.setColor(java.awt.Color.GREEN);
                if ((max_plot_dev1_ch5_y*.9 - powerParameter.dev1_ch5_max/scalar_val_dev1_ch5)<0.) scalar_val_dev1_ch5*=2;

        for(int i=0;i<max_plot_dev1_ch5_x-1; i++){
            int start_y = max_plot_dev1_ch5_y-data_dev1_ch5[j--]/scalar_val_dev1_ch5;
            int end_y = max_plot_dev1_ch5_y-data_dev1_ch5[j]/scalar_val_dev1_ch5;
            
            if (start_y>=max_plot_dev1_ch5_y-2) start_y=max_plot_dev1_ch5_y-2;
            if (end_y>=max_plot_dev1_ch5_y-2) end_y=max_plot_dev1_ch5_y-2;
            
            g.drawLine(i,start_y,i+1,end_y);
            
            if (powerParameter.dev1_ch5_max<data_dev1_ch5[j])
                powerParameter.dev1_ch5_max=data_dev1_ch5[j];
        }
        
        g.setColor(java.awt.Color.RED);
        
        g.drawLine(0, max_plot_dev1_ch5_y-powerParameter.dev1_ch5_max/scalar_val_dev1_ch5, max_plot_x, max_plot_dev1_ch5_y - powerParameter.dev1_ch5_max/scalar_val_dev1_ch5);
        if (max_plot_dev1_ch5_y - powerParameter.dev1_ch5_max/scalar_val_dev1_ch5 < 20) {
            g.drawString(String.format("%dmA",powerParameter.dev1_ch5_max),20,max_plot_dev1_ch5_y - powerParameter.dev1_ch5_max/scalar_val_dev1_ch5+15);
        }
        else {
            g.drawString(String.format("%dmA",powerParameter.dev1_ch5_max),20,max_plot_dev1_ch5_y - powerParameter.dev1_ch5_max/scalar_val_dev1_ch5-5);
        }
        jLabel_dev1_ch5_unit.setText(String.format("%dmA",max_plot_dev1_ch5_y*scalar_val_dev1_ch5));
            }
        };
        
        // Device 1 channel 7, drawn like the channel 1 plot from data_dev1_ch7 with its own size,
        // divisor and dev1_ch7_max.
        jPanelx_dev1_ch7=new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0,0,max_plot_dev1_ch7_x,max_plot_dev1_ch7_y);
                
                g.setColor(new java.awt.Color(0,100,0));
                
                for(int k=0; k<10; k++)
                    g.drawLine(0,(max_plot_dev1_ch7_y/10)*k,max_plot_dev1_ch7_x,(max_plot_dev1_ch7_y/10)*k);
                for(int k=0; k<10; k++)
                    g.drawLine((max_plot_dev1_ch7_x/10)*k,0,(max_plot_dev1_ch7_x/10)*k,max_plot_dev1_ch7_y);
                
                int j=max_plot_dev1_ch7_x-1;
                g.setColor(java.awt.Color.GREEN);
                if ((max_plot_dev1_ch7_y*.9 - powerParameter.dev1_ch7_max/scalar_val_dev1_ch7)<0.) scalar_val_dev1_ch7*=2;

        for(int i=0;i<max_plot_dev1_ch7_x-1; i++){
            int start_y = max_plot_dev1_ch7_y-data_dev1_ch7[j--]/scalar_val_dev1_ch7;
            int end_y = max_plot_dev1_ch7_y-data_dev1_ch7[j]/scalar_val_dev1_ch7;
            
            if (start_y>=max_plot_dev1_ch7_y-2) start_y=max_plot_dev1_ch7_y-2;
            if (end_y>=max_plot_dev1_ch7_y-2) end_y=max_plot_dev1_ch7_y-2;
            
            g.drawLine(i,start_y,i+1,end_y);
            
            if (powerParameter.dev1_ch7_max<data_dev1_ch7[j])
                powerParameter.dev1_ch7_max=data_dev1_ch7[j];
        }
        
        g.setColor(java.awt.Color.RED);
        
        g.drawLine(0, max_plot_dev1_ch7_y-powerParameter.dev1_ch7_max/scalar_val_dev1_ch7, max_plot_x, max_plot_dev1_ch7_y - powerParameter.dev1_ch7_max/scalar_val_dev1_ch7);
        
        if (max_plot_dev1_ch7_y - powerParameter.dev1_ch7_max/scalar_val_dev1_ch7 < 20) {
            g.drawString(String.format("%dmA",powerParameter.dev1_ch7_max),20,max_plot_dev1_ch7_y - powerParameter.dev1_ch7_max/scalar_val_dev1_ch7+15);
        }
        else {
            g.drawString(String.format("%dmA",powerParameter.dev1_ch7_max),20, max_plot_dev1_ch7_y - powerParameter.dev1_ch7_max/scalar_val_dev1_ch7-5);
        }
        jLabel_dev1_ch7_unit.setText(String.format("%dmA",max_plot_dev1_ch7_y*scalar_val_dev1_ch7));
            }
        };
        
        // Device 2 channel 1, drawn like the device 1 plots, except that its peak label is always
        // placed 5 pixels above the red line.
        jPanelx_dev2_ch1=new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0,0,max_plot_dev2_ch1_x,max_plot_dev2_ch1_y);
                
                g.setColor(new java.awt.Color(0,100,0));
                
                for(int k=0; k<10; k++)
                    g.drawLine(0,(max_plot_dev2_ch1_y/10)*k,max_plot_dev2_ch1_x,(max_plot_dev2_ch1_y/10)*k);
                for(int k=0; k<10; k++)
                    g.drawLine((max_plot_dev2_ch1_x/10)*k,0,(max_plot_dev2_ch1_x/10)*k,max_plot_dev2_ch1_y);
                
                int j=max_plot_dev2_ch1_x-1;
                g.setColor(java.awt.Color.GREEN);
                if ((max_plot_dev2_ch1_y*.9 - powerParameter.dev2_ch1_max/scalar_val_dev2_ch1)<0.) scalar_val_dev2_ch1*=2;
                
        for(int i=0;i<max_plot_dev2_ch1_x-1; i++){
            int start_y = max_plot_dev2_ch1_y-data_dev2_ch1[j--]/scalar_val_dev2_ch1;
            int end_y = max_plot_dev2_ch1_y-data_dev2_ch1[j]/scalar_val_dev2_ch1;
            
            if (start_y>=max_plot_dev2_ch1_y-2) start_y=max_plot_dev2_ch1_y-2;
            if (end_y>=max_plot_dev2_ch1_y-2) end_y=max_plot_dev2_ch1_y-2;
            
            g.drawLine(i,start_y,i+1,end_y);
            
            if (powerParameter.dev2_ch1_max<data_dev2_ch1[j])
                powerParameter.dev2_ch1_max=data_dev2_ch1[j];
        }
        
        g.setColor(java.awt.Color.RED);
        
        g.drawLine(0, max_plot_dev2_ch1_y-powerParameter.dev2_ch1_max/scalar_val_dev2_ch1, max_plot_x, max_plot_dev2_ch1_y - powerParameter.dev2_ch1_max/scalar_val_dev2_ch1);
        
        // This painter has no test for a peak near the top, so the text position depends only on
        // the line position.
        g.drawString(String.format("%dmA",powerParameter.dev2_ch1_max),20,max_plot_dev2_ch1_y - powerParameter.dev2_ch1_max/scalar_val_dev2_ch1-5);
        
        jLabel_dev2_ch1_unit.setText(String.format("%dmA",max_plot_dev2_ch1_y*scalar_val_dev2_ch1));
            }
        };
        
        // Device 2 channel 3, drawn like the device 1 channel 1 plot from data_dev2_ch3 with its
        // own size, divisor and dev2_ch3_max.
        jPanelx_dev2_ch3=new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0,0,max_plot_dev2_ch3_x,max_plot_dev2_ch3_y);
                
                g.setColor(new java.awt.Color(0,100,0));
                
                for(int k=0; k<10; k++)
                    g.drawLine(0,(max_plot_dev2_ch3_y/10)*k,max_plot_dev2_ch3_x,(max_plot_dev2_ch3_y/10)*k);
                for(int k=0; k<10; k++)
                    g.drawLine((max_plot_dev2_ch3_x/10)*k,0,(max_plot_dev2_ch3_x/10)*k,max_plot_dev2_ch3_y);
                
                int j=max_plot_dev2_ch3_x-1;
                g.setColor(java.awt.Color.GREEN);
                if ((max_plot_dev2_ch3_y*.9 - powerParameter.dev2_ch3_max/scalar_val_dev2_ch3)<0.) scalar_val_dev2_ch3*=2;

        for(int i=0;i<max_plot_dev2_ch3_x-1; i++){
            int start_y = max_plot_dev2_ch3_y-data_dev2_ch3[j--]/scalar_val_dev2_ch3;
            int end_y = max_plot_dev2_ch3_y-data_dev2_ch3[j]/scalar_val_dev2_ch3;
            
            if (start_y>=max_plot_dev2_ch3_y-2) start_y=max_plot_dev2_ch3_y-2;
            if (end_y>=max_plot_dev2_ch3_y-2) end_y=max_plot_dev2_ch3_y-2;
            
            g.drawLine(i,start_y,i+1,end_y);

            if (powerParameter.dev2_ch3_max<data_dev2_ch3[j])
                powerParameter.dev2_ch3_max=data_dev2_ch3[j];
        }
        
        g.setColor(java.awt.Color.RED);
        
        g.drawLine(0, max_plot_dev2_ch3_y-powerParameter.dev2_ch3_max/scalar_val_dev2_ch3, max_plot_x, max_plot_dev2_ch3_y - powerParameter.dev2_ch3_max/scalar_val_dev2_ch3);
        if (max_plot_dev2_ch3_y - powerParameter.dev2_ch3_max/scalar_val_dev2_ch3 < 20) {
            g.drawString(String.format("%dmA",powerParameter.dev2_ch3_max),20,max_plot_dev2_ch3_y - powerParameter.dev2_ch3_max/scalar_val_dev2_ch3+15);
        }
        else {
            g.drawString(String.format("%dmA",powerParameter.dev2_ch3_max),20,max_plot_dev2_ch3_y - powerParameter.dev2_ch3_max/scalar_val_dev2_ch3-5);
        }
        jLabel_dev2_ch3_unit.setText(String.format("%dmA",max_plot_dev2_ch3_y*scalar_val_dev2_ch3));
            }
        };
        
        // Device 2 channel 5, drawn the same way from data_dev2_ch5 and dev2_ch5_max.
        jPanelx_dev2_ch5=new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0,0,max_plot_dev2_ch5_x,max_plot_dev2_ch5_y);
                
                g.setColor(new java.awt.Color(0,100,0));
                
                for(int k=0; k<10; k++)
                    g.drawLine(0,(max_plot_dev2_ch5_y/10)*k,max_plot_dev2_ch5_x,(max_plot_dev2_ch5_y/10)*k);
                for(int k=0; k<10; k++)
                    g.drawLine((max_plot_dev2_ch5_x/10)*k,0,(max_plot_dev2_ch5_x/10)*k,max_plot_dev2_ch5_y);
                
                int j=max_plot_dev2_ch5_x-1;
                g.setColor(java.awt.Color.GREEN);
                if ((max_plot_dev2_ch5_y*.9 - powerParameter.dev2_ch5_max/scalar_val_dev2_ch5)<0.) scalar_val_dev2_ch5*=2;

        for(int i=0;i<max_plot_dev2_ch5_x-1; i++){
            int start_y = max_plot_dev2_ch5_y-data_dev2_ch5[j--]/scalar_val_dev2_ch5;
            int end_y = max_plot_dev2_ch5_y-data_dev2_ch5[j]/scalar_val_dev2_ch5;
            
            if (start_y>=max_plot_dev2_ch5_y-2) start_y=max_plot_dev2_ch5_y-2;
            if (end_y>=max_plot_dev2_ch5_y-2) end_y=max_plot_dev2_ch5_y-2;
            
            g.drawLine(i,start_y,i+1,end_y);
            
            if (powerParameter.dev2_ch5_max<data_dev2_ch5[j])
                powerParameter.dev2_ch5_max=data_dev2_ch5[j];
        }
        
        g.setColor(java.awt.Color.RED);
        
        g.drawLine(0, max_plot_dev2_ch5_y-powerParameter.dev2_ch5_max/scalar_val_dev2_ch5, max_plot_x, max_plot_dev2_ch5_y - powerParameter.dev2_ch5_max/scalar_val_dev2_ch5);
        if (max_plot_dev2_ch5_y - powerParameter.dev2_ch5_max/scalar_val_dev2_ch5 < 20) {
            g.drawString(String.format("%dmA",powerParameter.dev2_ch5_max),20,max_plot_dev2_ch5_y - powerParameter.dev2_ch5_max/scalar_val_dev2_ch5+15);
        }
        else {
            g.drawString(String.format("%dmA",powerParameter.dev2_ch5_max),20,max_plot_dev2_ch5_y - powerParameter.dev2_ch5_max/scalar_val_dev2_ch5-5);
        }
        jLabel_dev2_ch5_unit.setText(String.format("%dmA",max_plot_dev2_ch5_y*scalar_val_dev2_ch5));
            }
        };
        
        // Device 2 channel 7, drawn the same way from data_dev2_ch7 and dev2_ch7_max.
        jPanelx_dev2_ch7=new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                super.paintComponent(g);
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0,0,max_plot_dev2_ch7_x,max_plot_dev2_ch7_y);
                
                g.setColor(new java.awt.Color(0,100,0));
                
                for(int k=0; k<10; k++)
                    g.drawLine(0,(max_plot_dev2_ch7_y/10)*k,max_plot_dev2_ch7_x,(max_plot_dev2_ch7_y/10)*k);
                for(int k=0; k<10; k++)
                    g.drawLine((max_plot_dev2_ch7_x/10)*k,0,(max_plot_dev2_ch7_x/10)*k,max_plot_dev2_ch7_y);
                
                int j=max_plot_dev2_ch7_x-1;
                g.setColor(java.awt.Color.GREEN);
                if ((max_plot_dev2_ch7_y*.9 - powerParameter.dev2_ch7_max/scalar_val_dev2_ch7)<0.) scalar_val_dev2_ch7*=2;

        for(int i=0;i<max_plot_dev2_ch7_x-1; i++){
            int start_y = max_plot_dev2_ch7_y-data_dev2_ch7[j--]/scalar_val_dev2_ch7;
            int end_y = max_plot_dev2_ch7_y-data_dev2_ch7[j]/scalar_val_dev2_ch7;
            
            if (start_y>=max_plot_dev2_ch7_y-2) start_y=max_plot_dev2_ch7_y-2;
            if (end_y>=max_plot_dev2_ch7_y-2) end_y=max_plot_dev2_ch7_y-2;
            
            g.drawLine(i,start_y,i+1,end_y);
            
            if (powerParameter.dev2_ch7_max<data_dev2_ch7[j])
                powerParameter.dev2_ch7_max=data_dev2_ch7[j];
        }
        
        g.setColor(java.awt.Color.RED);
        
        g.drawLine(0, max_plot_dev2_ch7_y-powerParameter.dev2_ch7_max/scalar_val_dev2_ch7, max_plot_x, max_plot_dev2_ch7_y - powerParameter.dev2_ch7_max/scalar_val_dev2_ch7);
        
        if (max_plot_dev2_ch7_y - powerParameter.dev2_ch7_max/scalar_val_dev2_ch7 < 20) {
            g.drawString(String.format("%dmA",powerParameter.dev2_ch7_max),20,max_plot_dev2_ch7_y - powerParameter.dev2_ch7_max/scalar_val_dev2_ch7+15);
        }
        else {
            g.drawString(String.format("%dmA",powerParameter.dev2_ch7_max),20, max_plot_dev2_ch7_y - powerParameter.dev2_ch7_max/scalar_val_dev2_ch7-5);
        }
        jLabel_dev2_ch7_unit.setText(String.format("%dmA",max_plot_dev2_ch7_y*scalar_val_dev2_ch7));
            }
        };
    }
    
    /**
     * Must run after the dialog is laid out, because the widths come from getWidth. A zero-width
     * host gives a max_plot_x of -4, and the array allocation then throws
     * NegativeArraySizeException. It can run only once per instance, because a second drt.start()
     * throws IllegalThreadStateException.
     */
    public void PowerView_init(){
        // The painter is inset 2 pixels on each side (setBounds at 2,2) to stay inside the etched
        // border, hence the subtraction of 4. A host 230 pixels wide gives 226 columns, one sample
        // per column.
        max_plot_x=jPanel_dev1_ch1.getWidth()-4;

        // max_plot_y starts at the height of jPanel_dev1_ch1 and is read again from each following
        // host before that host's painter is sized. A host 104 pixels high gives 100.
        int max_plot_y=jPanel_dev1_ch1.getHeight()-4;
                
        // All eight buffers share the one length max_plot_x, which the shift loops rely on. New
        // int arrays start at zero, so each plot begins as a flat line at the bottom clamp.
        data_dev1_ch1 = new int[max_plot_x];
        data_dev1_ch3 = new int[max_plot_x];
        data_dev1_ch5 = new int[max_plot_x];
        data_dev1_ch7 = new int[max_plot_x];
        data_dev2_ch1 = new int[max_plot_x];
        data_dev2_ch3 = new int[max_plot_x];
        data_dev2_ch5 = new int[max_plot_x];
        data_dev2_ch7 = new int[max_plot_x];

        max_plot_dev1_ch1_x=max_plot_x;
        max_plot_dev1_ch1_y=max_plot_y;
        // setBounds places the painter inside the host's 2-pixel border, and add makes the host
        // its parent.
        jPanelx_dev1_ch1.setBounds(2,2,max_plot_x,max_plot_y);
        jPanel_dev1_ch1.add(jPanelx_dev1_ch1);
        
        max_plot_dev1_ch3_x=max_plot_x;
        max_plot_dev1_ch3_y=max_plot_y;
        jPanelx_dev1_ch3.setBounds(2,2,max_plot_x,max_plot_y);
        jPanel_dev1_ch3.add(jPanelx_dev1_ch3);
        
        max_plot_dev1_ch5_x=max_plot_x;
        max_plot_dev1_ch5_y=max_plot_y;
        
        max_plot_y=jPanel_dev1_ch5.getHeight()-4;
        jPanelx_dev1_ch5.setBounds(2,2,max_plot_x,max_plot_y);
        jPanel_dev1_ch5.add(jPanelx_dev1_ch5);
        
        max_plot_dev1_ch7_x=max_plot_x;
        max_plot_dev1_ch7_y=max_plot_y;
        
        max_plot_y=jPanel_dev1_ch7.getHeight()-4;
        jPanelx_dev1_ch7.setBounds(2,2,max_plot_x,max_plot_y);
        jPanel_dev1_ch7.add(jPanelx_dev1_ch7);
        
        max_plot_dev2_ch1_x=max_plot_x;
        max_plot_dev2_ch1_y=max_plot_y;
        
        max_plot_y=jPanel_dev2_ch1.getHeight()-4;
        jPanelx_dev2_ch1.setBounds(2,2,max_plot_x,max_plot_y);
        jPanel_dev2_ch1.add(jPanelx_dev2_ch1);
        
        max_plot_dev2_ch3_x=max_plot_x;
        max_plot_dev2_ch3_y=max_plot_y;
        
        max_plot_y=jPanel_dev2_ch3.getHeight()-4;
        jPanelx_dev2_ch3.setBounds(2,2,max_plot_x,max_plot_y);
        jPanel_dev2_ch3.add(jPanelx_dev2_ch3);
        
        max_plot_dev2_ch5_x=max_plot_x;
        max_plot_dev2_ch5_y=max_plot_y;
        
        max_plot_y=jPanel_dev2_ch5.getHeight()-4;
        jPanelx_dev2_ch5.setBounds(2,2,max_plot_x,max_plot_y);
        jPanel_dev2_ch5.add(jPanelx_dev2_ch5);
        
        max_plot_dev2_ch7_x=max_plot_x;
        max_plot_dev2_ch7_y=max_plot_y;
        
        max_plot_y=jPanel_dev2_ch7.getHeight()-4;
        jPanelx_dev2_ch7.setBounds(2,2,max_plot_x,max_plot_y);
        jPanel_dev2_ch7.add(jPanelx_dev2_ch7);
        
        // powerParameter receives the label objects themselves, not their text, so any text it
        // sets appears in the small view. update_graphics later copies those texts into the large
        // view's captions.
        powerParameter.dev1_ch1_a = dev1_ch1;
        powerParameter.dev1_ch3_a = dev1_ch3;
        powerParameter.dev1_ch5_a = dev1_ch5;
        powerParameter.dev1_ch7_a = dev1_ch7;
        
        powerParameter.dev2_ch1_a = dev2_ch1;
        powerParameter.dev2_ch3_a = dev2_ch3;
        powerParameter.dev2_ch5_a = dev2_ch5;
        powerParameter.dev2_ch7_a = dev2_ch7;
        
        powerParameter.dev1_temp = dev1_temp;
        powerParameter.dev2_temp = dev2_temp;
        
        // The same array objects, not copies, are stored in powerParameter. Anything written
        // through it is therefore what the shift loops move and the painters draw. Reallocating a
        // buffer without storing it again would leave the two sides holding different arrays.
        powerParameter.data_dev1_ch1 = data_dev1_ch1;
        powerParameter.data_dev1_ch3 = data_dev1_ch3;
        powerParameter.data_dev1_ch5 = data_dev1_ch5;
        powerParameter.data_dev1_ch7 = data_dev1_ch7;

        powerParameter.data_dev2_ch1 = data_dev2_ch1;
        powerParameter.data_dev2_ch3 = data_dev2_ch3;
        powerParameter.data_dev2_ch5 = data_dev2_ch5;
        powerParameter.data_dev2_ch7 = data_dev2_ch7;

        // The even-channel labels go into the *_v fields. The large view shows each one beside its
        // odd channel: ch0 with ch1, ch2 with ch3, ch4 with ch5 and ch6 with ch7.
        powerParameter.dev1_ch0_v = dev1_ch0;
        powerParameter.dev1_ch2_v = dev1_ch2;
        powerParameter.dev1_ch4_v = dev1_ch4;
        powerParameter.dev1_ch6_v = dev1_ch6;
        powerParameter.dev2_ch0_v = dev2_ch0;
        powerParameter.dev2_ch2_v = dev2_ch2;
        powerParameter.dev2_ch4_v = dev2_ch4;
        powerParameter.dev2_ch6_v = dev2_ch6;
        
        // Only device 1 channel 1's peak is zeroed here. The other seven keep whatever
        // powerParameter holds.
        powerParameter.dev1_ch1_max = 0;
        // drt starts polling at once. Before Start, get_data stays 0, so the thread sleeps 100 ms
        // per turn.
        drt.start();
    }
    
    /**
     * Sets up the same buffers and powerParameter links as PowerView_init, but without reading
     * panel sizes, placing painters or starting drt. With drt not started, mode 0 ticks only raise
     * get_data and no pass runs.
     */
    public void ltc2978_testView_init_rta(){
        int max_plot_y;
        // Fixed length 226, equal to what PowerView_init computes for a host laid out 226 wide
        // inside a 2-pixel border.
        max_plot_x=226;

        max_plot_y=1;
                
        data_dev1_ch1 = new int[max_plot_x];
        data_dev1_ch3 = new int[max_plot_x];
        data_dev1_ch5 = new int[max_plot_x];
        data_dev1_ch7 = new int[max_plot_x];
        data_dev2_ch1 = new int[max_plot_x];
        data_dev2_ch3 = new int[max_plot_x];
        data_dev2_ch5 = new int[max_plot_x];
        data_dev2_ch7 = new int[max_plot_x];

        powerParameter.dev1_ch1_a = dev1_ch1;
        powerParameter.dev1_ch3_a = dev1_ch3;
        powerParameter.dev1_ch5_a = dev1_ch5;
        powerParameter.dev1_ch7_a = dev1_ch7;
        
        powerParameter.dev2_ch1_a = dev2_ch1;
        powerParameter.dev2_ch3_a = dev2_ch3;
        powerParameter.dev2_ch5_a = dev2_ch5;
        powerParameter.dev2_ch7_a = dev2_ch7;
        
        powerParameter.dev1_temp = dev1_temp;
        powerParameter.dev2_temp = dev2_temp;
        
        powerParameter.data_dev1_ch1 = data_dev1_ch1;
        powerParameter.data_dev1_ch3 = data_dev1_ch3;
        powerParameter.data_dev1_ch5 = data_dev1_ch5;
        powerParameter.data_dev1_ch7 = data_dev1_ch7;

        powerParameter.data_dev2_ch1 = data_dev2_ch1;
        powerParameter.data_dev2_ch3 = data_dev2_ch3;
        powerParameter.data_dev2_ch5 = data_dev2_ch5;
        powerParameter.data_dev2_ch7 = data_dev2_ch7;

        powerParameter.dev1_ch0_v = dev1_ch0;
        powerParameter.dev1_ch2_v = dev1_ch2;
        powerParameter.dev1_ch4_v = dev1_ch4;
        powerParameter.dev1_ch6_v = dev1_ch6;
        powerParameter.dev2_ch0_v = dev2_ch0;
        powerParameter.dev2_ch2_v = dev2_ch2;
        powerParameter.dev2_ch4_v = dev2_ch4;
        powerParameter.dev2_ch6_v = dev2_ch6;
        
        powerParameter.dev1_ch1_max = 0;
    }

    /* This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every widget is created before any is configured, so later steps such as the caption
        // copies in set_ch1_display can refer to any field whatever the order.
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel24 = new javax.swing.JLabel();
        jLabel30 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        monitor_start = new javax.swing.JButton();
        monitor_stop = new javax.swing.JButton();
        jComboBox2 = new javax.swing.JComboBox();
        jCheckBox1 = new javax.swing.JCheckBox();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        dev2_temp = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jPanel_dev2_ch7 = new javax.swing.JPanel();
        jPanel_dev2_ch5 = new javax.swing.JPanel();
        jPanel_dev2_ch3 = new javax.swing.JPanel();
        jPanel_dev2_ch1 = new javax.swing.JPanel();
        dev2_ch1 = new javax.swing.JLabel();
        dev2_ch3 = new javax.swing.JLabel();
        dev2_ch5 = new javax.swing.JLabel();
        dev2_ch7 = new javax.swing.JLabel();
        jPanel_dev2 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel_dev2_ch1_unit = new javax.swing.JLabel();
        jLabel_dev2_ch3_unit = new javax.swing.JLabel();
        jLabel_dev2_ch5_unit = new javax.swing.JLabel();
        jLabel_dev2_ch7_unit = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        dev2_ch0 = new javax.swing.JLabel();
        dev2_ch2 = new javax.swing.JLabel();
        dev2_ch4 = new javax.swing.JLabel();
        dev2_ch6 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        dev1_temp = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        dev1_ch1 = new javax.swing.JLabel();
        dev1_ch3 = new javax.swing.JLabel();
        dev1_ch5 = new javax.swing.JLabel();
        dev1_ch7 = new javax.swing.JLabel();
        jPanel_dev1_ch7 = new javax.swing.JPanel();
        jPanel_dev1_ch5 = new javax.swing.JPanel();
        jPanel_dev1_ch3 = new javax.swing.JPanel();
        jPanel_dev1_ch1 = new javax.swing.JPanel();
        jLabel31 = new javax.swing.JLabel();
        jLabel38 = new javax.swing.JLabel();
        jLabel37 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jPanel_dev1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel_dev1_ch1_unit = new javax.swing.JLabel();
        jLabel_dev1_ch3_unit = new javax.swing.JLabel();
        jLabel_dev1_ch5_unit = new javax.swing.JLabel();
        jLabel_dev1_ch7_unit = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        dev1_ch0 = new javax.swing.JLabel();
        dev1_ch2 = new javax.swing.JLabel();
        dev1_ch4 = new javax.swing.JLabel();
        dev1_ch6 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();

        // DISPOSE_ON_CLOSE is applied after the windowClosing listeners have run. The
        // constructor's listener therefore finishes its cleanup, or exits the process in
        // aloneMode, before the dialog is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form");

        jScrollPane1.setName("jScrollPane1");

        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1");
        jScrollPane1.setViewportView(jTextArea1);

        jLabel24.setName("jLabel24");

        // Texts and fonts come from the Swing Application Framework resource map for PowerView,
        // keyed by component name. Several components borrow another component's font key, e.g.
        // monitor_start uses monitor_stop.font and jLabel18 uses jLabel19.font.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(velraLixApp.class).getContext().getResourceMap(PowerView.class);
        jLabel30.setFont(resourceMap.getFont("jLabel30.font")); // NOI18N
        jLabel30.setText(resourceMap.getString("jLabel30.text")); // NOI18N
        jLabel30.setName("jLabel30"); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N
        // AbsoluteLayout places children at fixed pixel positions given as x, y, width and height,
        // where -1 means the preferred size.
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        monitor_start.setFont(resourceMap.getFont("monitor_stop.font")); // NOI18N
        monitor_start.setText(resourceMap.getString("monitor_start.text")); // NOI18N
        monitor_start.setName("monitor_start"); // NOI18N
        monitor_start.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                monitor_startActionPerformed(evt);
            }
        });
        jPanel1.add(monitor_start, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        monitor_stop.setFont(resourceMap.getFont("monitor_stop.font")); // NOI18N
        monitor_stop.setText(resourceMap.getString("monitor_stop.text")); // NOI18N
        monitor_stop.setName("monitor_stop"); // NOI18N
        monitor_stop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                monitor_stopActionPerformed(evt);
            }
        });
        jPanel1.add(monitor_stop, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 20, -1, -1));

        jComboBox2.setFont(resourceMap.getFont("jComboBox2.font")); // NOI18N
        // The item order fixes the mapping in jComboBox2ActionPerformed: index 0 is 1 ms, 1 is
        // 2000 ms and 2 is 6000 ms.
        jComboBox2.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Fast", "Medium", "Slow" }));
        jComboBox2.setSelectedIndex(1);
        jComboBox2.setName("jComboBox2"); // NOI18N
        // The listener is added after setSelectedIndex(1). The initial selection therefore does
        // not call jComboBox2ActionPerformed, which would use timer1 before it exists.
        jComboBox2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });
        jPanel1.add(jComboBox2, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 20, 70, -1));

        jCheckBox1.setFont(resourceMap.getFont("jCheckBox1.font")); // NOI18N
        jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
        jCheckBox1.setName("jCheckBox1"); // NOI18N
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel1.add(jCheckBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        jLabel18.setFont(resourceMap.getFont("jLabel19.font")); // NOI18N
        jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        jLabel18.setName("jLabel18"); // NOI18N
        jPanel1.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(185, 25, -1, -1));

        jLabel19.setFont(resourceMap.getFont("jLabel19.font")); // NOI18N
        jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        jLabel19.setName("jLabel19"); // NOI18N
        jPanel1.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 60, -1, -1));

        jLabel20.setFont(resourceMap.getFont("jLabel19.font")); // NOI18N
        jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N
        jPanel1.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 60, -1, -1));

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel3.border.title"))); // NOI18N
        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        dev2_temp.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_temp.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev2_temp.setText(resourceMap.getString("dev2_temp.text")); // NOI18N
        dev2_temp.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev2_temp.setName("dev2_temp"); // NOI18N
        jPanel3.add(dev2_temp, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 460, 40, -1));

        jLabel11.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N
        jPanel3.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 460, -1, -1));

        jLabel7.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N
        jPanel3.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jLabel3.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        jPanel3.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, -1, -1));

        jLabel1.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        jPanel3.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, -1, -1));

        jLabel9.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N
        jPanel3.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 390, 20, -1));

        // A small plot host has a GroupLayout gap of 226 by 100 inside its etched border. A click
        // on it enlarges channel 7 of device 2.
        jPanel_dev2_ch7.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev2_ch7.setFont(resourceMap.getFont("jPanel_dev2_ch7.font")); // NOI18N
        jPanel_dev2_ch7.setName("jPanel_dev2_ch7"); // NOI18N
        jPanel_dev2_ch7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev2_ch7MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev2_ch7Layout = new GroupLayout(jPanel_dev2_ch7);
        jPanel_dev2_ch7.setLayout(jPanel_dev2_ch7Layout);
        jPanel_dev2_ch7Layout.setHorizontalGroup(
            jPanel_dev2_ch7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev2_ch7Layout.setVerticalGroup(
            jPanel_dev2_ch7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        // The height of 104 is the 100-pixel gap plus the 2-pixel border on each side. The four
        // hosts sit at y 20, 130, 240 and 350, 110 pixels apart.
        jPanel3.add(jPanel_dev2_ch7, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 350, -1, 104));

        jPanel_dev2_ch5.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev2_ch5.setFont(resourceMap.getFont("jPanel_dev2_ch7.font")); // NOI18N
        jPanel_dev2_ch5.setName("jPanel_dev2_ch5"); // NOI18N
        jPanel_dev2_ch5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev2_ch5MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev2_ch5Layout = new GroupLayout(jPanel_dev2_ch5);
        jPanel_dev2_ch5.setLayout(jPanel_dev2_ch5Layout);
        jPanel_dev2_ch5Layout.setHorizontalGroup(
            jPanel_dev2_ch5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev2_ch5Layout.setVerticalGroup(
            jPanel_dev2_ch5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        jPanel3.add(jPanel_dev2_ch5, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 240, -1, 104));

        jPanel_dev2_ch3.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev2_ch3.setFont(resourceMap.getFont("jPanel_dev2_ch7.font")); // NOI18N
        jPanel_dev2_ch3.setName("jPanel_dev2_ch3"); // NOI18N
        jPanel_dev2_ch3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev2_ch3MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev2_ch3Layout = new GroupLayout(jPanel_dev2_ch3);
        jPanel_dev2_ch3.setLayout(jPanel_dev2_ch3Layout);
        jPanel_dev2_ch3Layout.setHorizontalGroup(
            jPanel_dev2_ch3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev2_ch3Layout.setVerticalGroup(
            jPanel_dev2_ch3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        jPanel3.add(jPanel_dev2_ch3, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 130, -1, 104));

        jPanel_dev2_ch1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev2_ch1.setFont(resourceMap.getFont("jPanel_dev2_ch7.font")); // NOI18N
        jPanel_dev2_ch1.setName("jPanel_dev2_ch1"); // NOI18N
        jPanel_dev2_ch1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev2_ch1MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev2_ch1Layout = new GroupLayout(jPanel_dev2_ch1);
        jPanel_dev2_ch1.setLayout(jPanel_dev2_ch1Layout);
        jPanel_dev2_ch1Layout.setHorizontalGroup(
            jPanel_dev2_ch1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev2_ch1Layout.setVerticalGroup(
            jPanel_dev2_ch1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        jPanel3.add(jPanel_dev2_ch1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, -1, 104));

        dev2_ch1.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_ch1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev2_ch1.setText(resourceMap.getString("dev2_ch1.text")); // NOI18N
        dev2_ch1.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev2_ch1.setName("dev2_ch1"); // NOI18N
        jPanel3.add(dev2_ch1, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 60, 70, -1));

        dev2_ch3.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_ch3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev2_ch3.setText(resourceMap.getString("dev2_ch3.text")); // NOI18N
        dev2_ch3.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev2_ch3.setName("dev2_ch3"); // NOI18N
        jPanel3.add(dev2_ch3, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 170, 70, -1));

        dev2_ch5.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_ch5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev2_ch5.setText(resourceMap.getString("dev2_ch5.text")); // NOI18N
        dev2_ch5.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev2_ch5.setName("dev2_ch5"); // NOI18N
        jPanel3.add(dev2_ch5, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 280, 70, -1));

        dev2_ch7.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_ch7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev2_ch7.setText(resourceMap.getString("dev2_ch7.text")); // NOI18N
        dev2_ch7.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev2_ch7.setName("dev2_ch7"); // NOI18N
        jPanel3.add(dev2_ch7, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 390, 70, -1));

        // The large host is 226 by 400 inside its border, four times the height of a small one.
        // Clicking it returns the enlarged channel to its small host.
        jPanel_dev2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev2.setFont(resourceMap.getFont("jPanel_dev2_ch7.font")); // NOI18N
        jPanel_dev2.setName("jPanel_dev2"); // NOI18N
        jPanel_dev2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev2MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev2Layout = new GroupLayout(jPanel_dev2);
        jPanel_dev2.setLayout(jPanel_dev2Layout);
        jPanel_dev2Layout.setHorizontalGroup(
            jPanel_dev2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev2Layout.setVerticalGroup(
            jPanel_dev2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );

        // Placed at 80,20 with height 404, it spans y 20 to 424 over the stack of small hosts.
        // That overlap is why the click handlers show it only while they hide the small view.
        jPanel3.add(jPanel_dev2, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, -1, 404));

        jLabel5.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        jLabel5.setPreferredSize(new java.awt.Dimension(54, 14));
        jPanel3.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 230, -1, -1));

        jLabel6.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jLabel6.setName("jLabel6"); // NOI18N
        jPanel3.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 230, 70, -1));

        jLabel_dev2_ch1_unit.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel_dev2_ch1_unit.setText(resourceMap.getString("jLabel_dev2_ch1_unit.text")); // NOI18N
        jLabel_dev2_ch1_unit.setName("jLabel_dev2_ch1_unit"); // NOI18N
        // Each unit label sits above its small host at x 315. The painter rewrites it with the
        // full-scale value on every paint.
        jPanel3.add(jLabel_dev2_ch1_unit, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 15, -1, -1));

        jLabel_dev2_ch3_unit.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel_dev2_ch3_unit.setText(resourceMap.getString("jLabel_dev2_ch3_unit.text")); // NOI18N
        jLabel_dev2_ch3_unit.setName("jLabel_dev2_ch3_unit"); // NOI18N
        jPanel3.add(jLabel_dev2_ch3_unit, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 125, -1, -1));

        jLabel_dev2_ch5_unit.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel_dev2_ch5_unit.setText(resourceMap.getString("jLabel_dev2_ch5_unit.text")); // NOI18N
        jLabel_dev2_ch5_unit.setName("jLabel_dev2_ch5_unit"); // NOI18N
        jPanel3.add(jLabel_dev2_ch5_unit, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 235, -1, -1));

        jLabel_dev2_ch7_unit.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel_dev2_ch7_unit.setText(resourceMap.getString("jLabel_dev2_ch7_unit.text")); // NOI18N
        jLabel_dev2_ch7_unit.setName("jLabel_dev2_ch7_unit"); // NOI18N
        jPanel3.add(jLabel_dev2_ch7_unit, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 345, -1, -1));

        jLabel12.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N
        jPanel3.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(325, 15, -1, -1));

        dev2_ch0.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_ch0.setText(resourceMap.getString("dev2_ch0.text")); // NOI18N
        dev2_ch0.setName("dev2_ch0"); // NOI18N
        jPanel3.add(dev2_ch0, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        dev2_ch2.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_ch2.setText(resourceMap.getString("dev2_ch2.text")); // NOI18N
        dev2_ch2.setName("dev2_ch2"); // NOI18N
        jPanel3.add(dev2_ch2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, -1));

        dev2_ch4.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_ch4.setText(resourceMap.getString("dev2_ch4.text")); // NOI18N
        dev2_ch4.setName("dev2_ch4"); // NOI18N
        jPanel3.add(dev2_ch4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 300, -1, -1));

        dev2_ch6.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        dev2_ch6.setText(resourceMap.getString("dev2_ch6.text")); // NOI18N
        dev2_ch6.setName("dev2_ch6"); // NOI18N
        jPanel3.add(dev2_ch6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 410, -1, -1));

        jLabel23.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N
        jPanel3.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 250, -1, -1));

        jLabel15.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N
        // jLabel15 shows device 2's total, set by update_graphics from
        // powerParameter.total_power_dev2.
        jPanel3.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 470, 70, -1));

        jLabel17.setFont(resourceMap.getFont("dev2_temp.font")); // NOI18N
        jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N
        jPanel3.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(255, 470, -1, -1));

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel4.border.title"))); // NOI18N
        jPanel4.setName("jPanel4"); // NOI18N
        jPanel4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        dev1_temp.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_temp.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev1_temp.setText(resourceMap.getString("dev1_temp.text")); // NOI18N
        dev1_temp.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev1_temp.setName("dev1_temp"); // NOI18N
        jPanel4.add(dev1_temp, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 460, 40, -1));

        jLabel10.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N
        jPanel4.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 460, -1, -1));

        dev1_ch1.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_ch1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev1_ch1.setText(resourceMap.getString("dev1_ch1.text")); // NOI18N
        dev1_ch1.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev1_ch1.setName("dev1_ch1"); // NOI18N
        jPanel4.add(dev1_ch1, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 60, 70, -1));

        dev1_ch3.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_ch3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev1_ch3.setText(resourceMap.getString("dev1_ch3.text")); // NOI18N
        dev1_ch3.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev1_ch3.setName("dev1_ch3"); // NOI18N
        jPanel4.add(dev1_ch3, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 170, 70, -1));

        dev1_ch5.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_ch5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev1_ch5.setText(resourceMap.getString("dev1_ch5.text")); // NOI18N
        dev1_ch5.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev1_ch5.setName("dev1_ch5"); // NOI18N
        jPanel4.add(dev1_ch5, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 280, 70, -1));

        dev1_ch7.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_ch7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        dev1_ch7.setText(resourceMap.getString("dev1_ch7.text")); // NOI18N
        dev1_ch7.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        dev1_ch7.setName("dev1_ch7"); // NOI18N
        jPanel4.add(dev1_ch7, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 390, 70, -1));

        jPanel_dev1_ch7.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev1_ch7.setFont(resourceMap.getFont("jPanel_dev1_ch1.font")); // NOI18N
        jPanel_dev1_ch7.setName("jPanel_dev1_ch7"); // NOI18N
        jPanel_dev1_ch7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev1_ch7MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev1_ch7Layout = new GroupLayout(jPanel_dev1_ch7);
        jPanel_dev1_ch7.setLayout(jPanel_dev1_ch7Layout);
        jPanel_dev1_ch7Layout.setHorizontalGroup(
            jPanel_dev1_ch7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev1_ch7Layout.setVerticalGroup(
            jPanel_dev1_ch7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        jPanel4.add(jPanel_dev1_ch7, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 350, -1, 104));

        jPanel_dev1_ch5.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev1_ch5.setFont(resourceMap.getFont("jPanel_dev1_ch1.font")); // NOI18N
        jPanel_dev1_ch5.setName("jPanel_dev1_ch5"); // NOI18N
        jPanel_dev1_ch5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev1_ch5MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev1_ch5Layout = new GroupLayout(jPanel_dev1_ch5);
        jPanel_dev1_ch5.setLayout(jPanel_dev1_ch5Layout);
        jPanel_dev1_ch5Layout.setHorizontalGroup(
            jPanel_dev1_ch5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev1_ch5Layout.setVerticalGroup(
            jPanel_dev1_ch5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        jPanel4.add(jPanel_dev1_ch5, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 240, -1, 104));

        jPanel_dev1_ch3.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev1_ch3.setFont(resourceMap.getFont("jPanel_dev1_ch1.font")); // NOI18N
        jPanel_dev1_ch3.setName("jPanel_dev1_ch3"); // NOI18N
        jPanel_dev1_ch3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev1_ch3MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev1_ch3Layout = new GroupLayout(jPanel_dev1_ch3);
        jPanel_dev1_ch3.setLayout(jPanel_dev1_ch3Layout);
        jPanel_dev1_ch3Layout.setHorizontalGroup(
            jPanel_dev1_ch3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev1_ch3Layout.setVerticalGroup(
            jPanel_dev1_ch3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        jPanel4.add(jPanel_dev1_ch3, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 130, -1, 104));

        jPanel_dev1_ch1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev1_ch1.setFont(resourceMap.getFont("jPanel_dev1_ch1.font")); // NOI18N
        jPanel_dev1_ch1.setName("jPanel_dev1_ch1"); // NOI18N
        jPanel_dev1_ch1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev1_ch1MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev1_ch1Layout = new GroupLayout(jPanel_dev1_ch1);
        jPanel_dev1_ch1.setLayout(jPanel_dev1_ch1Layout);
        jPanel_dev1_ch1Layout.setHorizontalGroup(
            jPanel_dev1_ch1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev1_ch1Layout.setVerticalGroup(
            jPanel_dev1_ch1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        jPanel4.add(jPanel_dev1_ch1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, -1, 104));

        jLabel31.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel31.setText(resourceMap.getString("jLabel31.text")); // NOI18N
        jLabel31.setName("jLabel31"); // NOI18N
        jPanel4.add(jLabel31, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, -1, -1));

        jLabel38.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel38.setText(resourceMap.getString("jLabel38.text")); // NOI18N
        jLabel38.setName("jLabel38"); // NOI18N
        jPanel4.add(jLabel38, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, -1, -1));

        jLabel37.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel37.setText(resourceMap.getString("jLabel37.text")); // NOI18N
        jLabel37.setName("jLabel37"); // NOI18N
        jPanel4.add(jLabel37, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 270, -1, -1));

        jLabel13.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N
        jPanel4.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 390, -1, -1));

        // Device 1's large host, built the same way as jPanel_dev2 and placed over device 1's
        // small hosts.
        jPanel_dev1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel_dev1.setFont(resourceMap.getFont("jPanel_dev1_ch1.font")); // NOI18N
        jPanel_dev1.setName("jPanel_dev1"); // NOI18N
        jPanel_dev1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanel_dev1MouseClicked(evt);
            }
        });

        GroupLayout jPanel_dev1Layout = new GroupLayout(jPanel_dev1);
        jPanel_dev1.setLayout(jPanel_dev1Layout);
        jPanel_dev1Layout.setHorizontalGroup(
            jPanel_dev1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );
        jPanel_dev1Layout.setVerticalGroup(
            jPanel_dev1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );

        jPanel4.add(jPanel_dev1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, -1, 404));

        jLabel2.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        jLabel2.setPreferredSize(new java.awt.Dimension(47, 14));
        jPanel4.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 230, -1, -1));

        jLabel4.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jLabel4.setName("jLabel4"); // NOI18N
        jPanel4.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 230, 70, -1));

        jLabel_dev1_ch1_unit.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel_dev1_ch1_unit.setText(resourceMap.getString("jLabel_dev1_ch1_unit.text")); // NOI18N
        jLabel_dev1_ch1_unit.setName("jLabel_dev1_ch1_unit"); // NOI18N
        jPanel4.add(jLabel_dev1_ch1_unit, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 15, -1, -1));

        jLabel_dev1_ch3_unit.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel_dev1_ch3_unit.setText(resourceMap.getString("jLabel_dev1_ch3_unit.text")); // NOI18N
        jLabel_dev1_ch3_unit.setName("jLabel_dev1_ch3_unit"); // NOI18N
        jPanel4.add(jLabel_dev1_ch3_unit, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 125, -1, -1));

        jLabel_dev1_ch5_unit.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel_dev1_ch5_unit.setText(resourceMap.getString("jLabel_dev1_ch5_unit.text")); // NOI18N
        jLabel_dev1_ch5_unit.setName("jLabel_dev1_ch5_unit"); // NOI18N
        jPanel4.add(jLabel_dev1_ch5_unit, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 235, -1, -1));

        jLabel_dev1_ch7_unit.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel_dev1_ch7_unit.setText(resourceMap.getString("jLabel_dev1_ch7_unit.text")); // NOI18N
        jLabel_dev1_ch7_unit.setName("jLabel_dev1_ch7_unit"); // NOI18N
        jPanel4.add(jLabel_dev1_ch7_unit, new org.netbeans.lib.awtextra.AbsoluteConstraints(315, 345, -1, -1));

        jLabel8.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N
        jPanel4.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(325, 15, -1, -1));

        dev1_ch0.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_ch0.setText(resourceMap.getString("dev1_ch0.text")); // NOI18N
        dev1_ch0.setName("dev1_ch0"); // NOI18N
        jPanel4.add(dev1_ch0, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        dev1_ch2.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_ch2.setText(resourceMap.getString("dev1_ch2.text")); // NOI18N
        dev1_ch2.setName("dev1_ch2"); // NOI18N
        jPanel4.add(dev1_ch2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, -1, -1));

        dev1_ch4.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_ch4.setText(resourceMap.getString("dev1_ch4.text")); // NOI18N
        dev1_ch4.setName("dev1_ch4"); // NOI18N
        jPanel4.add(dev1_ch4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 290, -1, -1));

        dev1_ch6.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        dev1_ch6.setText(resourceMap.getString("dev1_ch6.text")); // NOI18N
        dev1_ch6.setName("dev1_ch6"); // NOI18N
        jPanel4.add(dev1_ch6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 410, -1, -1));

        jLabel22.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
        jLabel22.setName("jLabel22"); // NOI18N
        jPanel4.add(jLabel22, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 250, -1, -1));

        jLabel14.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N
        jPanel4.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 470, 70, -1));

        jLabel16.setFont(resourceMap.getFont("dev1_temp.font")); // NOI18N
        jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N
        jPanel4.add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(255, 470, -1, -1));

        // Device 1's box (jPanel4) and device 2's box (jPanel3) sit side by side, each 400 by 490.
        // Below them are the status text area (360 by 68) and the control box (340 by 80).
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel30)
                            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 360, GroupLayout.PREFERRED_SIZE))
                        .addGap(20, 20, 20)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel24)
                .addGap(1, 1, 1)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 490, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 490, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel30)
                        .addGap(6, 6, 6)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack lays out the dialog at its preferred sizes. Once it returns, the hosts report the
        // widths and heights that PowerView_init reads.
        pack();
    }

    /**
     * Needs timer1 to exist, which means the connect thread has run initializeGUI. The checkbox is
     * read after it is locked, so the log setting matches the file for the whole run.
     */
    private void monitor_startActionPerformed(java.awt.event.ActionEvent evt)  {
        try{

            // Swing timers fire on the event thread, which is running this handler. No tick can
            // act before powerIsMonitoring is set on the next line.
            timer1.start();
            powerIsMonitoring = true;       
            monitor_start.setEnabled(false);
            monitor_stop.setEnabled(true);
            jCheckBox1.setEnabled(false);

            if(jCheckBox1.isSelected()) {
                // The path is relative to the process's working directory.
                file = new File("./ltc2978.log");

                // FileWriter truncates an existing ltc2978.log, so each Start with logging begins
                // a fresh file.
                filewrite = new FileWriter(file);
                filewrite.write("Start logging the results\n");
                // The eight column names follow the order of the row that the drt pass writes.
                filewrite.write("device1_ch1,device1_ch3,device1_ch5,device1_ch7,device2_ch1,device2_ch3,device2_ch5,device2_ch7\n");
            }
        } catch (IOException ex) {
            Logger.getLogger(PowerView.class.getName()).log(Level.SEVERE, null, ex);
            // Monitoring goes on without a log.
            jCheckBox1.setSelected(false);
            log=false;
        }
    }

    /**
     * Stops the ticks and clears powerIsMonitoring, so a pass that is still queued returns without
     * touching the buffers or the log.
     */
    private void monitor_stopActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            timer1.stop();
            powerIsMonitoring = false;
            monitor_start.setEnabled(true);
            monitor_stop.setEnabled(false);
            jCheckBox1.setEnabled(true);

            // The checkbox was locked since Start, so its state is the one Start saw. If it is
            // ticked here, Start either opened filewrite or cleared the box when opening failed.
            if(jCheckBox1.isSelected()) {
                // The event thread sleeps for one second here, so the window does not respond
                // until the log is closed.
                Thread.sleep(1000);
                filewrite.close();
            }
        } catch (Exception ex) {
            Logger.getLogger(PowerView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Maps the combo index to a delay and applies it at once. Swing Timer.setDelay affects the
     * following ticks even while the timer is running.
     */
    private void jComboBox2ActionPerformed(java.awt.event.ActionEvent evt) {
        switch(jComboBox2.getSelectedIndex()) {
            // At 1 ms in mode 0 the sample rate is limited by the read and repaint time and by
            // drt's 100 ms idle sleep, not by the delay.
            case 0: speed_val=1; break;
            case 1: speed_val=2000; break;
            case 2: speed_val=6000; break;
            default: break;
        }
        timer1.setDelay(speed_val);
    }

    /**
     * A click anywhere on the plot reaches the host's listener. The painter has no mouse listener
     * of its own, and AWT delivers the event to the nearest ancestor that has one.
     */
    private void jPanel_dev1_ch1MouseClicked(java.awt.event.MouseEvent evt) {
        set_ch1_display(1);
    }

    /**
     * Undoes set_ch1_display: shows the small view again, hides the large view and its captions,
     * and returns the last enlarged painter to its own host at the small size.
     */
    private void jPanel_dev1MouseClicked(java.awt.event.MouseEvent evt) {
        enable_display_ch1();
        jLabel2.setVisible(false);
        jLabel4.setVisible(false);
        jLabel8.setVisible(false);

        jPanel_dev1.setVisible(false);
        jLabel22.setVisible(false);

        // previous_dev1_ch is left as it is, so update_graphics keeps copying that channel's texts
        // into the now hidden captions.
        switch(previous_dev1_ch) {
            case 1:
                max_plot_dev1_ch1_x = jPanel_dev1_ch1.getWidth()-4;
                max_plot_dev1_ch1_y = jPanel_dev1_ch1.getHeight()-4;

                jPanelx_dev1_ch1.setBounds(2,2,max_plot_dev1_ch1_x,max_plot_dev1_ch1_y);
                jPanel_dev1_ch1.add(jPanelx_dev1_ch1);

                // Multiplying by 4 restores the full scale only when the divisor was at least 4.
                // With a divisor of 8 the steps run 8, 2 on enlarging, then 2 again on return,
                // because 2 fails this test. A divisor of 16 runs 16, 4, 16. The paint-time
                // doubling raises a small divisor again when the peak no longer fits.
                if(scalar_val_dev1_ch1>=4){
                    scalar_val_dev1_ch1=scalar_val_dev1_ch1*4;
                }
                break;
            case 3:
                max_plot_dev1_ch3_x = jPanel_dev1_ch3.getWidth()-4;
                max_plot_dev1_ch3_y = jPanel_dev1_ch3.getHeight()-4;

                jPanelx_dev1_ch3.setBounds(2,2,max_plot_dev1_ch3_x,max_plot_dev1_ch3_y);
                jPanel_dev1_ch3.add(jPanelx_dev1_ch3);

                if(scalar_val_dev1_ch3>=4) {
                    scalar_val_dev1_ch3=scalar_val_dev1_ch3*4;
                }
                break;
            case 5:
                max_plot_dev1_ch5_x = jPanel_dev1_ch3.getWidth()-4;
                max_plot_dev1_ch5_y = jPanel_dev1_ch3.getHeight()-4;

                jPanelx_dev1_ch5.setBounds(2,2,max_plot_dev1_ch5_x,max_plot_dev1_ch5_y);
                jPanel_dev1_ch5.add(jPanelx_dev1_ch5);

                if(scalar_val_dev1_ch5>=4) {
                    scalar_val_dev1_ch5=scalar_val_dev1_ch5*4;
                }
                break;
            case 7:
                max_plot_dev1_ch7_x = jPanel_dev1_ch3.getWidth()-4;
                max_plot_dev1_ch7_y = jPanel_dev1_ch3.getHeight()-4;

                jPanelx_dev1_ch7.setBounds(2,2,max_plot_dev1_ch7_x,max_plot_dev1_ch7_y);
                jPanel_dev1_ch7.add(jPanelx_dev1_ch7);

                if(scalar_val_dev1_ch7>=4) {
                    scalar_val_dev1_ch7=scalar_val_dev1_ch7*4;
                }
                break;
            default: break;
        }
    }


    private void jPanel_dev1_ch3MouseClicked(java.awt.event.MouseEvent evt) {
        set_ch1_display(3);
    }

    private void jPanel_dev1_ch5MouseClicked(java.awt.event.MouseEvent evt) {
        set_ch1_display(5);
    }

    private void jPanel_dev1_ch7MouseClicked(java.awt.event.MouseEvent evt) {
        set_ch1_display(7);
    }

    private void jPanel_dev2_ch1MouseClicked(java.awt.event.MouseEvent evt) {
        set_ch2_display(1);
    }

    private void jPanel_dev2_ch3MouseClicked(java.awt.event.MouseEvent evt) {
        set_ch2_display(3);
    }

    private void jPanel_dev2_ch5MouseClicked(java.awt.event.MouseEvent evt) {
        set_ch2_display(5);
    }

    private void jPanel_dev2_ch7MouseClicked(java.awt.event.MouseEvent evt) {
        set_ch2_display(7);
    }

    /**
     * Device 2 counterpart of jPanel_dev1MouseClicked, driven by previous_dev2_ch.
     */
    private void jPanel_dev2MouseClicked(java.awt.event.MouseEvent evt) {
        enable_display_ch2();
        jPanel_dev2.setVisible(false);
        jLabel5.setVisible(false);
        jLabel6.setVisible(false);
        jLabel12.setVisible(false);
        jLabel23.setVisible(false);

        switch(previous_dev2_ch) {
            case 1:
                max_plot_dev2_ch1_x = jPanel_dev2_ch1.getWidth()-4;
                max_plot_dev2_ch1_y = jPanel_dev2_ch1.getHeight()-4;

                jPanelx_dev2_ch1.setBounds(2,2,max_plot_dev2_ch1_x,max_plot_dev2_ch1_y);
                jPanel_dev2_ch1.add(jPanelx_dev2_ch1);

                if(scalar_val_dev2_ch1>=4) {
                    scalar_val_dev2_ch1=scalar_val_dev2_ch1*4;
                }
                break;
            case 3:
                max_plot_dev2_ch3_x = jPanel_dev2_ch3.getWidth()-4;
                max_plot_dev2_ch3_y = jPanel_dev2_ch3.getHeight()-4;

                jPanelx_dev2_ch3.setBounds(2,2,max_plot_dev2_ch3_x,max_plot_dev2_ch3_y);
                jPanel_dev2_ch3.add(jPanelx_dev2_ch3);

                if(scalar_val_dev2_ch3>=4) {
                    scalar_val_dev2_ch3=scalar_val_dev2_ch3*4;
                }
                break;
            case 5:
                max_plot_dev2_ch5_x = jPanel_dev2_ch3.getWidth()-4;
                max_plot_dev2_ch5_y = jPanel_dev2_ch3.getHeight()-4;

                jPanelx_dev2_ch5.setBounds(2,2,max_plot_dev2_ch5_x,max_plot_dev2_ch5_y);
                jPanel_dev2_ch5.add(jPanelx_dev2_ch5);

                if(scalar_val_dev2_ch5>=4) {
                    scalar_val_dev2_ch5=scalar_val_dev2_ch5*4;
                }
                break;
            case 7:
                max_plot_dev2_ch7_x = jPanel_dev2_ch3.getWidth()-4;
                max_plot_dev2_ch7_y = jPanel_dev2_ch3.getHeight()-4;

                jPanelx_dev2_ch7.setBounds(2,2,max_plot_dev2_ch7_x,max_plot_dev2_ch7_y);
                jPanel_dev2_ch7.add(jPanelx_dev2_ch7);

                if(scalar_val_dev2_ch7>=4) {
                    scalar_val_dev2_ch7=scalar_val_dev2_ch7*4;
                }
                break;
            default:
                break;
        }


    }

    /**
     * log follows the checkbox. The checkbox is disabled during monitoring, so log cannot change
     * in the middle of a run.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        if(jCheckBox1.isSelected())
            log=true;
        else
            log=false;
    }

    /**
     * Enlarges one device 1 channel. It hides the small view, moves that painter into jPanel_dev1
     * at the large size, records ch in previous_dev1_ch, scales the divisor down and copies the
     * captions. A ch other than 1, 3, 5 or 7 still hides the small view and shows an empty large
     * panel.
     */
    private void set_ch1_display(int ch) {
        disable_display_ch1();

        switch(ch) {
            case 1:
                // A large host 404 pixels high gives a 400-pixel plot, four times the 100 pixels
                // of a small one.
                max_plot_dev1_ch1_x = jPanel_dev1.getWidth()-4;
                max_plot_dev1_ch1_y = jPanel_dev1.getHeight()-4;

                jPanelx_dev1_ch1.setBounds(2,2,max_plot_dev1_ch1_x,max_plot_dev1_ch1_y);
                // Adding a component to a new parent removes it from its old one, so the painter
                // leaves jPanel_dev1_ch1.
                jPanel_dev1.add(jPanelx_dev1_ch1);
                previous_dev1_ch=1;

                // Dividing by 4 for a plot four times taller keeps the full scale: divisor 8 on
                // 100 pixels is 800 mA, and divisor 2 on 400 pixels is also 800 mA. A divisor of 1
                // or 2 is left alone, so its full scale grows fourfold, e.g. 200 mA becomes 800
                // mA.
                if(scalar_val_dev1_ch1>=4) {
                    scalar_val_dev1_ch1=scalar_val_dev1_ch1/4;
                }

                // Copies the current texts of the small view's title, value, unit and even-channel
                // labels. update_graphics keeps the value, unit and even-channel captions current
                // after this.
                jLabel2.setText(jLabel31.getText());
                jLabel4.setText(dev1_ch1.getText());
                jLabel8.setText(jLabel_dev1_ch1_unit.getText());

                jLabel22.setText(dev1_ch0.getText());
                break;
            case 3:
                max_plot_dev1_ch3_x = jPanel_dev1.getWidth()-4;
                max_plot_dev1_ch3_y = jPanel_dev1.getHeight()-4;

                jPanelx_dev1_ch3.setBounds(2,2,max_plot_dev1_ch3_x,max_plot_dev1_ch3_y);
                jPanel_dev1.add(jPanelx_dev1_ch3);
                previous_dev1_ch=3;

                if(scalar_val_dev1_ch3>=4) {
                    scalar_val_dev1_ch3=scalar_val_dev1_ch3/4;
                }

                jLabel2.setText(jLabel38.getText());
                jLabel4.setText(dev1_ch3.getText());
                jLabel8.setText(jLabel_dev1_ch3_unit.getText());

                jLabel22.setText(dev1_ch2.getText());
                break;
            case 5:
                max_plot_dev1_ch5_x = jPanel_dev1.getWidth()-4;
                max_plot_dev1_ch5_y = jPanel_dev1.getHeight()-4;

                jPanelx_dev1_ch5.setBounds(2,2,max_plot_dev1_ch5_x,max_plot_dev1_ch5_y);
                jPanel_dev1.add(jPanelx_dev1_ch5);
                previous_dev1_ch=5;

                if(scalar_val_dev1_ch5>=4) {
                    scalar_val_dev1_ch5=scalar_val_dev1_ch5/4;
                }

                jLabel2.setText(jLabel37.getText());
                jLabel4.setText(dev1_ch5.getText());
                jLabel8.setText(jLabel_dev1_ch5_unit.getText());

                jLabel22.setText(dev1_ch4.getText());
                break;
            case 7:
                max_plot_dev1_ch7_x = jPanel_dev1.getWidth()-4;
                max_plot_dev1_ch7_y = jPanel_dev1.getHeight()-4;

                jPanelx_dev1_ch7.setBounds(2,2,max_plot_dev1_ch7_x,max_plot_dev1_ch7_y);
                jPanel_dev1.add(jPanelx_dev1_ch7);
                previous_dev1_ch=7;

                if(scalar_val_dev1_ch7>=4) {
                    scalar_val_dev1_ch7=scalar_val_dev1_ch7/4;
                }

                jLabel2.setText(jLabel13.getText());
                jLabel4.setText(dev1_ch7.getText());
                jLabel8.setText(jLabel_dev1_ch7_unit.getText());

                jLabel22.setText(dev1_ch6.getText());
                break;
            default:
                break;
        }

        // The captions and the large host are shown only after the small view is hidden, so the
        // two views are never visible together.
        jLabel2.setVisible(true);
        jLabel4.setVisible(true);
        jLabel8.setVisible(true);

        jPanel_dev1.setVisible(true);
        jLabel22.setVisible(true);
    }

    /**
     * Device 2 counterpart of set_ch1_display, using jPanel_dev2, previous_dev2_ch and the
     * captions jLabel5, jLabel6, jLabel12 and jLabel23.
     */
    private void set_ch2_display(int ch) {
        disable_display_ch2();

        switch(ch) {
            case 1:
                max_plot_dev2_ch1_x = jPanel_dev2.getWidth()-4;
                max_plot_dev2_ch1_y = jPanel_dev2.getHeight()-4;

                jPanelx_dev2_ch1.setBounds(2,2,max_plot_dev2_ch1_x,max_plot_dev2_ch1_y);
                jPanel_dev2.add(jPanelx_dev2_ch1);
                previous_dev2_ch=1;

                if(scalar_val_dev2_ch1>=4) {
                    scalar_val_dev2_ch1=scalar_val_dev2_ch1/4;
                }

                jLabel5.setText(jLabel7.getText());
                jLabel6.setText(dev2_ch1.getText());
                jLabel12.setText(jLabel_dev2_ch1_unit.getText());

                jLabel23.setText(dev2_ch0.getText());
                break;
            case 3:
                max_plot_dev2_ch3_x = jPanel_dev2.getWidth()-4;
                max_plot_dev2_ch3_y = jPanel_dev2.getHeight()-4;

                jPanelx_dev2_ch3.setBounds(2,2,max_plot_dev2_ch3_x,max_plot_dev2_ch3_y);
                jPanel_dev2.add(jPanelx_dev2_ch3);
                previous_dev2_ch=3;

                if(scalar_val_dev2_ch3>=4) {
                    scalar_val_dev2_ch3=scalar_val_dev2_ch3/4;
                }

                jLabel5.setText(jLabel3.getText());
                jLabel6.setText(dev2_ch3.getText());
                jLabel12.setText(jLabel_dev2_ch3_unit.getText());

                jLabel23.setText(dev2_ch2.getText());
                break;
            case 5:
                max_plot_dev2_ch5_x = jPanel_dev2.getWidth()-4;
                max_plot_dev2_ch5_y = jPanel_dev2.getHeight()-4;

                jPanelx_dev2_ch5.setBounds(2,2,max_plot_dev2_ch5_x,max_plot_dev2_ch5_y);
                jPanel_dev2.add(jPanelx_dev2_ch5);
                previous_dev2_ch=5;

                if(scalar_val_dev2_ch5>=4) {
                    scalar_val_dev2_ch5=scalar_val_dev2_ch5/4;
                }

                jLabel5.setText(jLabel1.getText());
                jLabel6.setText(dev2_ch5.getText());
                jLabel12.setText(jLabel_dev2_ch5_unit.getText());

                jLabel23.setText(dev2_ch4.getText());
                break;
            case 7:
                max_plot_dev2_ch7_x = jPanel_dev2.getWidth()-4;
                max_plot_dev2_ch7_y = jPanel_dev2.getHeight()-4;

                jPanelx_dev2_ch7.setBounds(2,2,max_plot_dev2_ch7_x,max_plot_dev2_ch7_y);
                jPanel_dev2.add(jPanelx_dev2_ch7);
                previous_dev2_ch=7;

                if(scalar_val_dev2_ch7>=4) {
                    scalar_val_dev2_ch7=scalar_val_dev2_ch7/4;
                }

                jLabel5.setText(jLabel9.getText());
                jLabel6.setText(dev2_ch7.getText());
                jLabel12.setText(jLabel_dev2_ch7_unit.getText());

                jLabel23.setText(dev2_ch6.getText());
                break;
            default:
                break;
        }
        jPanel_dev2.setVisible(true);
        jLabel5.setVisible(true);
        jLabel6.setVisible(true);
        jLabel12.setVisible(true);
        jLabel23.setVisible(true);
    }
    
    /**
     * Only sel 0 changes anything, setting dev_address to 102 and sopc_address to 0. Any other
     * value leaves the current addresses unchanged.
     */
    public void set_address(int sel){
        if(sel==0) {
            dev_address=102;
            sopc_address=0;
        }
    }
    
    
    /**
     * Hides the twenty components of device 1's small view: four hosts, eight channel labels, four
     * titles and four unit labels. enable_display_ch1 shows the same twenty again.
     */
    private void disable_display_ch1() {
        jPanel_dev1_ch1.setVisible(false);
        jPanel_dev1_ch3.setVisible(false);
        jPanel_dev1_ch5.setVisible(false);
        jPanel_dev1_ch7.setVisible(false);
        dev1_ch1.setVisible(false);
        dev1_ch3.setVisible(false);
        dev1_ch5.setVisible(false);
        dev1_ch7.setVisible(false);
        dev1_ch0.setVisible(false);
        dev1_ch2.setVisible(false);
        dev1_ch4.setVisible(false);
        dev1_ch6.setVisible(false);

        jLabel31.setVisible(false);
        jLabel38.setVisible(false);
        jLabel37.setVisible(false);
        jLabel13.setVisible(false);

        jLabel_dev1_ch1_unit.setVisible(false);
        jLabel_dev1_ch3_unit.setVisible(false);
        jLabel_dev1_ch5_unit.setVisible(false);
        jLabel_dev1_ch7_unit.setVisible(false);
    }

    private void enable_display_ch1() {
        jPanel_dev1_ch1.setVisible(true);
        jPanel_dev1_ch3.setVisible(true);
        jPanel_dev1_ch5.setVisible(true);
        jPanel_dev1_ch7.setVisible(true);
        dev1_ch1.setVisible(true);
        dev1_ch3.setVisible(true);
        dev1_ch5.setVisible(true);
        dev1_ch7.setVisible(true);
        dev1_ch0.setVisible(true);
        dev1_ch2.setVisible(true);
        dev1_ch4.setVisible(true);
        dev1_ch6.setVisible(true);

        jLabel31.setVisible(true);
        jLabel38.setVisible(true);
        jLabel37.setVisible(true);
        jLabel13.setVisible(true);

        jLabel_dev1_ch1_unit.setVisible(true);
        jLabel_dev1_ch3_unit.setVisible(true);
        jLabel_dev1_ch5_unit.setVisible(true);
        jLabel_dev1_ch7_unit.setVisible(true);
    }

    /**
     * Hides the same twenty kinds of components for device 2. enable_display_ch2 is its inverse.
     */
    private void disable_display_ch2() {
        jPanel_dev2_ch1.setVisible(false);
        jPanel_dev2_ch3.setVisible(false);
        jPanel_dev2_ch5.setVisible(false);
        jPanel_dev2_ch7.setVisible(false);
        dev2_ch1.setVisible(false);
        dev2_ch3.setVisible(false);
        dev2_ch5.setVisible(false);
        dev2_ch7.setVisible(false);
        dev2_ch0.setVisible(false);
        dev2_ch2.setVisible(false);
        dev2_ch4.setVisible(false);
        dev2_ch6.setVisible(false);

        jLabel7.setVisible(false);
        jLabel3.setVisible(false);
        jLabel1.setVisible(false);
        jLabel9.setVisible(false);

        jLabel_dev2_ch1_unit.setVisible(false);
        jLabel_dev2_ch3_unit.setVisible(false);
        jLabel_dev2_ch5_unit.setVisible(false);
        jLabel_dev2_ch7_unit.setVisible(false);
    }

    private void enable_display_ch2() {
        jPanel_dev2_ch1.setVisible(true);
        jPanel_dev2_ch3.setVisible(true);
        jPanel_dev2_ch5.setVisible(true);
        jPanel_dev2_ch7.setVisible(true);
        dev2_ch1.setVisible(true);
        dev2_ch3.setVisible(true);
        dev2_ch5.setVisible(true);
        dev2_ch7.setVisible(true);
        dev2_ch0.setVisible(true);
        dev2_ch2.setVisible(true);
        dev2_ch4.setVisible(true);
        dev2_ch6.setVisible(true);

        jLabel7.setVisible(true);
        jLabel3.setVisible(true);
        jLabel1.setVisible(true);
        jLabel9.setVisible(true);

        jLabel_dev2_ch1_unit.setVisible(true);
        jLabel_dev2_ch3_unit.setVisible(true);
        jLabel_dev2_ch5_unit.setVisible(true);
        jLabel_dev2_ch7_unit.setVisible(true);
    }
    
    /**
     * This is the only place timer1 is created, with a 1500 ms delay. That value is used until the
     * speed combo is changed, and the initial speed_val of 50 is never applied to the timer.
     */
    public void initializeGUI(){
        timer1 = new Timer(1500,act);
    }

    /**
     * Body of each timer1 tick. In mode 0 it only signals drt. In any other mode it does the
     * shift, read and repaint itself, with no log row and no powerIsMonitoring test, and relies on
     * Stop stopping the timer.
     */
    class TimerAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ev) {
            // In mode 0 the timer only raises get_data and the background thread has the shift,
            // read, log and repaint done. The return keeps the timer's own shift and read below from
            // running a second time.
            if(use_thread_or_time==0){
                get_data=1;
                try{
                    Thread.sleep(1);
                }catch(Exception e){};
                drt.isAlive();
                return;
            }
            
            // The copy runs in descending order, so each sample moves one place older without
            // being overwritten before it is copied. With 226 entries, index 224 goes to 225 (the
            // old 225 is dropped) and so on down to index 0 going to 1, which leaves index 0
            // holding the previous newest value.
            for(int i=max_plot_x-1; i>0; i--){
                data_dev1_ch1[i] = data_dev1_ch1[i-1];
                data_dev1_ch3[i] = data_dev1_ch3[i-1];
                data_dev1_ch5[i] = data_dev1_ch5[i-1];
                data_dev1_ch7[i] = data_dev1_ch7[i-1];
                data_dev2_ch1[i] = data_dev2_ch1[i-1];
                data_dev2_ch3[i] = data_dev2_ch3[i-1];
                data_dev2_ch5[i] = data_dev2_ch5[i-1];
                data_dev2_ch7[i] = data_dev2_ch7[i-1];
            }
            
            try{
                // An exception from the read is logged. The repaint below still runs with whatever
                // the buffers hold.
                btsView.sldRead(0);
            } catch(Exception ex) {
                Logger.getLogger(PowerView.class.getName()).log(Level.SEVERE, null, ex);}
            
            // Refreshes the captions and totals and repaints all the plots after the read.
            update_graphics();
        }
    }
    
    /**
     * Background sampler. It waits for the timer's flag, then has the event thread shift the
     * buffers, read the hardware, log an optional CSV row and repaint.
     */
    public class dataReadThread extends Thread{

        /** Cleared by windowClosing, which ends the loop. */
        volatile boolean running = true;
        
        /**
         * Each turn polls get_data. When it is raised, the loop runs one pass synchronously on the
         * event thread and then clears the flag; otherwise it sleeps 100 ms. A tick can therefore
         * wait up to about 100 ms before its pass starts.
         */
        @Override
        public void run(){
            // The loop ends when windowClosing clears running, or when the process exits.
            while(running){
                if(get_data==1){
                    try{
                        // The pass runs on the event thread, which paints from the same arrays and
                        // labels, as the timer's own work does in its other mode. A pass that
                        // waited while Stop or windowClosing ran is dropped.
                        SwingUtilities.invokeAndWait(() -> {
                            if(!powerIsMonitoring) return;
                            // Same descending shift as in TimerAction. The CSV row below reads
                            // index 0 after the read, so it records the value left there.
                            for(int i=max_plot_x-1;i>0; i--){
                                data_dev1_ch1[i] = data_dev1_ch1[i-1];
                                data_dev1_ch3[i] = data_dev1_ch3[i-1];
                                data_dev1_ch5[i] = data_dev1_ch5[i-1];
                                data_dev1_ch7[i] = data_dev1_ch7[i-1];
                                data_dev2_ch1[i] = data_dev2_ch1[i-1];
                                data_dev2_ch3[i] = data_dev2_ch3[i-1];
                                data_dev2_ch5[i] = data_dev2_ch5[i-1];
                                data_dev2_ch7[i] = data_dev2_ch7[i-1];
                            }
                    
                            try{
                                btsView.sldRead(0);
                            } catch(Exception ex) {
                                // A failed read stops timer1 and restores the buttons, so no new
                                // tick raises get_data. This pass still goes on to log and
                                // repaint.
                                monitor_stop.setEnabled(false);
                                monitor_start.setEnabled(true);
                                timer1.stop();
                                Logger.getLogger(PowerView.class.getName()).log(Level.SEVERE, null, ex);
                            }

                            // The checkbox is locked during monitoring, so a true log here means
                            // Start opened filewrite for this run.
                            if(log==true) {
                                try{
                                    // One line per pass holds the eight index-0 values in the
                                    // header's column order, e.g. 120,0,35,7,98,0,41,5 and a
                                    // newline. FileWriter buffers its output, so rows may reach
                                    // the disk only when its buffer fills or the writer is closed.
                                    String str= data_dev1_ch1[0]+","+data_dev1_ch3[0]+","+data_dev1_ch5[0]+","+data_dev1_ch7[0]+","+data_dev2_ch1[0]+","+data_dev2_ch3[0]+","+data_dev2_ch5[0]+","+data_dev2_ch7[0]+"\n";
                                    filewrite.write(str);
                                } catch(IOException ex) {
                                    Logger.getLogger(PowerView.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                            // Repainting inside the same event-thread task means the plots never
                            // show a half-shifted buffer.
                            update_graphics();
                        });
                    } catch(Exception ex) {
                        // Catches InterruptedException and InvocationTargetException from
                        // invokeAndWait; the latter wraps anything the pass threw. A failed pass
                        // therefore does not end the loop.
                        Logger.getLogger(PowerView.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    // Cleared after the pass, not before. A tick handled in the short gap between
                    // the pass ending and this write sets 1 and is then lost.
                    get_data=0;
                }
                else{
                    // Idle sleep while no tick is pending. It sets the polling delay and the 100
                    // ms pause that windowClosing waits for.
                    try{
                        Thread.sleep(100);
                    }catch(Exception e){};
                }
            }
        }
    }
    
    /**
     * Refreshes the large-view captions from the small-view labels of the enlarged channels,
     * writes both totals and repaints. It is called on the event thread, by TimerAction or by a
     * drt pass.
     */
    private void update_graphics(){
        // With previous_dev1_ch still 0, no caption is touched for device 1.
        switch(previous_dev1_ch){
            case 1:
                jLabel4.setText(dev1_ch1.getText());
                jLabel8.setText(jLabel_dev1_ch1_unit.getText());
                jLabel22.setText(dev1_ch0.getText());
                break;
            case 3:
                jLabel4.setText(dev1_ch3.getText());
                jLabel8.setText(jLabel_dev1_ch3_unit.getText());
                jLabel22.setText(dev1_ch2.getText());
                break;
            case 5:
                jLabel4.setText(dev1_ch5.getText());
                jLabel8.setText(jLabel_dev1_ch5_unit.getText());
                jLabel22.setText(dev1_ch4.getText());
                break;
            case 7:
                jLabel4.setText(dev1_ch7.getText());
                jLabel8.setText(jLabel_dev1_ch7_unit.getText());
                jLabel22.setText(dev1_ch6.getText());
                break;
            default:break;
        }
        
        switch(previous_dev2_ch){
            case 1:
                jLabel6.setText(dev2_ch1.getText());
                jLabel12.setText(jLabel_dev2_ch1_unit.getText());
                jLabel23.setText(dev2_ch0.getText());
                break;
            case 3:
                jLabel6.setText(dev2_ch3.getText());
                jLabel12.setText(jLabel_dev2_ch3_unit.getText());
                jLabel23.setText(dev2_ch2.getText());
                break;
            case 5:
                jLabel6.setText(dev2_ch5.getText());
                jLabel12.setText(jLabel_dev2_ch5_unit.getText());
                jLabel23.setText(dev2_ch4.getText());
                break;
            case 7:
                jLabel6.setText(dev2_ch7.getText());
                jLabel12.setText(jLabel_dev2_ch7_unit.getText());
                jLabel23.setText(dev2_ch6.getText());
                break;
            default:break;
        }
        
        // %5.2f pads to at least five characters with two decimals, e.g. 3.14159 gives " 3.14mW"
        // and 1234.5 gives "1234.50mW".
        jLabel14.setText(String.format("%5.2fmW",powerParameter.total_power_dev1));
        jLabel15.setText(String.format("%5.2fmW",powerParameter.total_power_dev2));
        
        // updateUI reinstalls each panel's look-and-feel delegate, which also revalidates and
        // repaints it. Eighteen panels are refreshed, hidden or not: the eight painters, their
        // eight small hosts and the two large hosts.
        jPanelx_dev1_ch1.updateUI();
        jPanel_dev1_ch1.updateUI();
        jPanelx_dev1_ch3.updateUI();
        jPanel_dev1_ch3.updateUI();
        jPanelx_dev1_ch5.updateUI();
        jPanel_dev1_ch5.updateUI();
        jPanelx_dev1_ch7.updateUI();
        jPanel_dev1_ch7.updateUI();

        jPanelx_dev2_ch1.updateUI();
        jPanel_dev2_ch1.updateUI();
        jPanelx_dev2_ch3.updateUI();
        jPanel_dev2_ch3.updateUI();
        jPanelx_dev2_ch5.updateUI();
        jPanel_dev2_ch5.updateUI();
        jPanelx_dev2_ch7.updateUI();
        jPanel_dev2_ch7.updateUI();
        
        jPanel_dev1.updateUI();
        jPanel_dev2.updateUI();
    }
    
    /**
     * timer0's listener. It shows a wait cursor, starts a new connect thread and stops timer0, so
     * one tick gives one connection attempt. The connect thread restores the default cursor when
     * it finishes.
     */
    class BootConnect implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ev) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            jtagSelectThread tr = new jtagSelectThread();
            tr.start();

            timer0.stop();
        }
    }
    
    /**
     * Connect steps, run off the event thread: report the connection in the text area, create
     * timer1, then initialise i2c_cont. timer1 is created before the controller init, so it exists
     * even if that init throws.
     */
    public class jtagSelectThread extends Thread{

        @Override
        public void run() {
            String s1 = "Connected to the target";
            jTextArea1.setText(s1);

            initializeGUI();
            
            // dev_address and sopc_address are read at this moment, so set_address must be called
            // before the thread starts for its value to be used.
            i2c_cont.OpenCoresI2C_controller_init(sldService,dev_address,sopc_address,powerParameter);


            // If the init above throws, the thread ends here and the wait cursor set by
            // BootConnect stays.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public ClientApp clientApp = null;                                                // System Console Client Application interface handle
    public SldService sldService = null;                                            // System Console System Load & Debug Service interface handle
    /**
     * Main view that supplies clientApp, the sldRead call used for every sample, and the two
     * buttons that are enabled again on close.
     */
    private final velraLixView btsView;
    /**
     * Chooses what closing does: true ends the process, false only closes the dialog.
     */
    public final  boolean aloneMode;

    /**
     * Written by Start, Stop and windowClosing, and read inside the drt pass. All of these run on
     * the event thread, so the field needs no volatile.
     */
    public boolean powerIsMonitoring = false;

    // Variables declaration
    public javax.swing.JLabel dev1_ch1;
    public javax.swing.JLabel dev1_ch3;
    public javax.swing.JLabel dev1_ch5;
    public javax.swing.JLabel dev1_ch7;
    public javax.swing.JLabel dev1_temp;
    public javax.swing.JLabel dev2_ch1;
    public javax.swing.JLabel dev2_ch3;
    public javax.swing.JLabel dev2_ch5;
    public javax.swing.JLabel dev2_ch7;
    public javax.swing.JLabel dev2_temp;
    public javax.swing.JLabel dev1_ch0;
    public javax.swing.JLabel dev1_ch2;
    public javax.swing.JLabel dev1_ch4;
    public javax.swing.JLabel dev1_ch6;
    public javax.swing.JLabel dev2_ch0;
    public javax.swing.JLabel dev2_ch2;
    public javax.swing.JLabel dev2_ch4;
    public javax.swing.JLabel dev2_ch6;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JComboBox jComboBox2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel37;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    public javax.swing.JLabel jLabel_dev1_ch1_unit;
    public javax.swing.JLabel jLabel_dev1_ch3_unit;
    public javax.swing.JLabel jLabel_dev1_ch5_unit;
    public javax.swing.JLabel jLabel_dev1_ch7_unit;
    private javax.swing.JLabel jLabel_dev2_ch1_unit;
    private javax.swing.JLabel jLabel_dev2_ch3_unit;
    private javax.swing.JLabel jLabel_dev2_ch5_unit;
    private javax.swing.JLabel jLabel_dev2_ch7_unit;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    /**
     * jPanel_dev1 and jPanel_dev2 are the large hosts, and the *_ch* panels are the small hosts.
     * Each small host holds its painter except while that painter is enlarged.
     */
    public javax.swing.JPanel jPanel_dev1;
    public javax.swing.JPanel jPanel_dev1_ch1;
    public javax.swing.JPanel jPanel_dev1_ch3;
    public javax.swing.JPanel jPanel_dev1_ch5;
    public javax.swing.JPanel jPanel_dev1_ch7;
    public javax.swing.JPanel jPanel_dev2;
    public javax.swing.JPanel jPanel_dev2_ch1;
    public javax.swing.JPanel jPanel_dev2_ch3;
    public javax.swing.JPanel jPanel_dev2_ch5;
    public javax.swing.JPanel jPanel_dev2_ch7;
    private javax.swing.JScrollPane jScrollPane1;
    public javax.swing.JTextArea jTextArea1;
    public javax.swing.JButton monitor_start;
    public javax.swing.JButton monitor_stop;
    
    /**
     * Painters built in the constructor. PowerView_init adds each one to its small host, and the
     * click handlers move it between that host and the large one.
     */
    public JPanel jPanelx_dev1_ch1;
    public JPanel jPanelx_dev1_ch3;
    public JPanel jPanelx_dev1_ch5;
    public JPanel jPanelx_dev1_ch7;
    public JPanel jPanelx_dev2_ch1;
    public JPanel jPanelx_dev2_ch3;
    public JPanel jPanelx_dev2_ch5;
    public JPanel jPanelx_dev2_ch7;
}
