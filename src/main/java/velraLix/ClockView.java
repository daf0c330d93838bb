/*
 * Runs a three-tab clock-control dialog for a development board. The first two tabs each program
 * one Si57x_controller, and the third programs four outputs through a clkSet object. All hardware
 * access goes over one SldService, which a background jtagSelectThread opens. The selected tab
 * index is the shared key: set_address maps it to a device address, and each @Action handler
 * switches on it to choose which text fields and which controller to use. Readback goes through
 * the shared estimate_freq object e_freq, which update_freq_display formats into labels. Closing
 * the window releases the service, then either exits the process or re-enables the parent view's
 * buttons.
 */
package velraLix;

import com.altera.bts.systemconsole.client.ClientApp;
import com.altera.bts.systemconsole.client.SldService;
import com.altera.bts.systemconsole.client.SysConService;
import com.altera.jtaginterface.JTAGInterface;

import java.awt.Cursor;
import java.awt.SplashScreen;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.Timer;

import org.jdesktop.application.Action;

/**
 * A dialog owned by a velraLixView. The aloneMode flag given at construction decides
 * whether closing it ends the whole program or just hands control back to the parent view.
 */
public class ClockView extends javax.swing.JDialog {
    /*--------------------------------------------------------------------------------*/
    /* Global variable declarations                                                   */
    /*--------------------------------------------------------------------------------*/
    // CPLD-FPGA configuration settings
    static String target_device   = "EPM2210";
    static String target_deviceID = "0x020A40DD";
	
    /**
     * BootConnect starts a connection thread and then stops timer0 on its first tick, so each
     * start of the timer leads to at most one connection attempt.
     */
    BootConnect boot = new BootConnect();
    /**
     * The 10 is the delay in milliseconds before the first tick. The timer only fires after
     * start() has been called on it.
     */
    Timer timer0 = new Timer(10, boot);

    // Board select thread
    public  jtagSelectThread jThread = new jtagSelectThread();

    // clock initialization
    clkSet clk_set;
    /**
     * One controller per Si57x tab. Both are built empty here. jtagSelectThread.run later binds
     * each one to the service, a device address and the four labels of its tab.
     */
    Si57x_controller si570 = new Si57x_controller();
    Si57x_controller si571 = new Si57x_controller();

    /**
     * Bus address of the device on the selected tab. set_address keeps it in step with clk_set's
     * copy. sopc_address is 0 for every tab.
     */
    public int dev_address, sopc_address;    
    
    // frequency estimate
    static double f_pfd = 25.0; // MHz 
    
    /**
     * The same instance is passed to the clkSet constructor at connection time.
     * update_freq_display reads its ddr3_* fields after read_values, so the two share readback
     * state through this object.
     */
    estimate_freq e_freq = new estimate_freq();
    
    
    
    
    /**
     * alone becomes aloneMode. clientApp is taken from the parent view, so the view must
     * already hold its ClientApp when this dialog is built.
     */
    public ClockView(java.awt.Frame parent, boolean modal, velraLixView view ,boolean alone) {
        super(parent, modal);
        // Must run first: every widget used below, including jTabbedPane1 and jTextArea1, is
        // created inside initComponents.
        initComponents();
        btsView = view;
        clientApp =btsView.clientApp;
        aloneMode = alone;
        // Overwritten right away by set_address(0), which sets dev_address to 0x66 for the first
        // tab.
        dev_address = 0x00; 
        sopc_address = 0x0;
        jTabbedPane1.setSelectedIndex(0);
        // clk_set is still null at this point, so set_address only updates this dialog's own
        // dev_address and sopc_address.
        set_address(jTabbedPane1.getSelectedIndex());
        // getSplashScreen returns null when the JVM was started without a splash image, so the
        // close happens only when one is showing.
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (null != splash) {
            splash.close();
        }
        setLocationRelativeTo(parent);
        // getResource returns null when the icon resource is missing. In that case the default
        // window icon is kept.
        URL filename = this.getClass().getResource("resources/favicon.PNG");                                                                                     
        if (null != filename) {
            this.setIconImage(new javax.swing.ImageIcon(filename, "Icon").getImage());
        }
        setVisible(true);  
        jTextArea1.setText("Connecting to the target board..."+"\n\r");  
        
        //Add windows listener (check if we re close the windows)
        this.addWindowListener(new java.awt.event.WindowAdapter(){ 
          // Runs on a window close request, before the DISPOSE_ON_CLOSE default operation set in
          // initComponents disposes the dialog.
          @Override
          public void windowClosing(java.awt.event.WindowEvent winEvt) {
            try {
              //Set cursor
              setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

              //destroy object
              si570=null;
              si571=null;
              clk_set=null;


              // The service reference is cleared after closing, so a second close event skips this
              // block instead of closing the service twice.
              if (null != sldService) {
                sldService.closeService();
                sldService =null;
              }
              //Peform close application
              if (aloneMode) {
                // The client app is torn down only in stand-alone mode. When embedded, the parent
                // view still owns clientApp and keeps using it after this dialog is gone.
                if (null != clientApp) { // terminate the Java JTAG client app
                  clientApp.tearDown();
                }
                System.out.println("windows close");
                System.exit(0);
              }
              else {
                // Embedded mode re-enables the parent's PowerMonitor and ClockControl buttons so
                // they can be used again; the process keeps running.
                btsView.jButton_PowerMonitor.setEnabled(true);
                btsView.jButton_ClockControl.setEnabled(true);
              }
             setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (Exception ex) {
              // Failures during cleanup are only logged. The dialog is still disposed, because the
              // default close operation runs after the listeners.
              Logger.getLogger(JTAGInterface.class.getName()).log(Level.SEVERE, null, ex);
            }//end try catch
          }
        });
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Widgets are all created first and configured afterwards. Each gets a name that matches
        // the resource keys its text, font and icon are looked up under.
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel24 = new javax.swing.JLabel();
        jLabel30 = new javax.swing.JLabel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        Si570_clk0_in = new javax.swing.JTextField();
        jLabel31 = new javax.swing.JLabel();
        Si570_fXTAL = new javax.swing.JLabel();
        Si570_clear = new javax.swing.JButton();
        Si570_set = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        Si570_hs_div = new javax.swing.JLabel();
        Si570_n1 = new javax.swing.JLabel();
        Si570_rfreq = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel37 = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        jSeparator5 = new javax.swing.JSeparator();
        jLabel38 = new javax.swing.JLabel();
        jSeparator4 = new javax.swing.JSeparator();
        jLabel39 = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        Si571_clk0_in = new javax.swing.JTextField();
        jLabel36 = new javax.swing.JLabel();
        Si571_fXTAL = new javax.swing.JLabel();
        Si571_clear = new javax.swing.JButton();
        Si571_set = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        jLabel40 = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        Si571_hs_div = new javax.swing.JLabel();
        Si571_n1 = new javax.swing.JLabel();
        Si571_rfreq = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel41 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        jSeparator15 = new javax.swing.JSeparator();
        jLabel42 = new javax.swing.JLabel();
        jSeparator16 = new javax.swing.JSeparator();
        jLabel43 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        u38_clk0 = new javax.swing.JLabel();
        u38_clk1 = new javax.swing.JLabel();
        u38_clk2 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        jSeparator8 = new javax.swing.JSeparator();
        jLabel18 = new javax.swing.JLabel();
        jSeparator9 = new javax.swing.JSeparator();
        jLabel10 = new javax.swing.JLabel();
        u38_clk3 = new javax.swing.JLabel();
        jSeparator10 = new javax.swing.JSeparator();
        ddr3_Fvco = new javax.swing.JLabel();
        jLabel32 = new javax.swing.JLabel();
        ddr3_read = new javax.swing.JButton();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        u38_clk0_in = new javax.swing.JTextField();
        u38_clk1_in = new javax.swing.JTextField();
        u38_clk2_in = new javax.swing.JTextField();
        u38_clk3_in = new javax.swing.JTextField();
        ddr3_clear = new javax.swing.JButton();
        ddr3_set = new javax.swing.JButton();
        ddr3_dis_clk3 = new javax.swing.JCheckBox();
        ddr3_dis_clk2 = new javax.swing.JCheckBox();
        ddr3_dis_clk1 = new javax.swing.JCheckBox();
        ddr3_dis_clk0 = new javax.swing.JCheckBox();
        ddr3_dis_all = new javax.swing.JCheckBox();

        // DISPOSE_ON_CLOSE disposes the dialog only after the windowClosing listener added in the
        // constructor has run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        // Labels, fonts and icons come from the ResourceMap for ClockView, keyed by component
        // name. Display text is therefore changed in the resource file, not in this method.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(velraLixApp.class).getContext().getResourceMap(ClockView.class);
        jLabel24.setIcon(resourceMap.getIcon("jLabel24.icon")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N

        jLabel30.setText(resourceMap.getString("jLabel30.text")); // NOI18N
        jLabel30.setName("jLabel30"); // NOI18N

        jTabbedPane1.setFont(resourceMap.getFont("jTabbedPane1.font")); // NOI18N
        jTabbedPane1.setName("jTabbedPane1"); // NOI18N
        // Registered before any tab is added, so selection changes while tabs are being inserted
        // also go through set_address. That method copes with clk_set still being null at that
        // point.
        jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        jPanel2.setName("jPanel2"); // NOI18N
        // Every panel uses absolute positions. AbsoluteConstraints take x, y, width and height,
        // where -1 means the component's preferred size.
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        Si570_clk0_in.setFont(resourceMap.getFont("Si570_clk0_in.font")); // NOI18N
        Si570_clk0_in.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        Si570_clk0_in.setText(resourceMap.getString("Si570_clk0_in.text")); // NOI18N
        Si570_clk0_in.setName("Si570_clk0_in"); // NOI18N
        // The key listener calls an empty handler. The field is only read when the Set action
        // runs.
        Si570_clk0_in.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                Si570_clk0_inKeyReleased(evt);
            }
        });
        jPanel2.add(Si570_clk0_in, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 70, -1));

        jLabel31.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel31.setText(resourceMap.getString("jLabel31.text")); // NOI18N
        jLabel31.setName("jLabel31"); // NOI18N
        jPanel2.add(jLabel31, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 130, -1, -1));

        Si570_fXTAL.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        Si570_fXTAL.setText(resourceMap.getString("Si570_fXTAL.text")); // NOI18N
        Si570_fXTAL.setName("Si570_fXTAL"); // NOI18N
        jPanel2.add(Si570_fXTAL, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 130, -1, -1));

        // The ActionMap holds actions built from this instance's @Action methods, keyed by method
        // name, and setAction binds each button to one of them. Renaming one of those methods
        // without updating its key leaves the button without an action, because get returns null
        // for an unknown key.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(velraLixApp.class).getContext().getActionMap(ClockView.class, this);
        Si570_clear.setAction(actionMap.get("clear_clicked_Si57x")); // NOI18N
        Si570_clear.setFont(resourceMap.getFont("Si570_set.font")); // NOI18N
        Si570_clear.setText(resourceMap.getString("Si570_clear.text")); // NOI18N
        Si570_clear.setName("Si570_clear"); // NOI18N
        // Si570_clear has both the action and this extra listener. The listener's handler is
        // empty, so the clear work happens only through clear_clicked_Si57x.
        Si570_clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Si570_clearActionPerformed(evt);
            }
        });
        jPanel2.add(Si570_clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 170, 70, 25));

        // Both Si57x tabs bind to the same set and clear actions. The handlers tell the tabs apart
        // only by the selected tab index.
        Si570_set.setAction(actionMap.get("set_clicked_Si57x")); // NOI18N
        Si570_set.setFont(resourceMap.getFont("Si570_set.font")); // NOI18N
        Si570_set.setText(resourceMap.getString("Si570_set.text")); // NOI18N
        Si570_set.setName("Si570_set"); // NOI18N
        jPanel2.add(Si570_set, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 170, 132, 25));

        jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        jPanel2.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 60, -1, -1));

        jLabel16.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N
        jPanel2.add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, -1, -1));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel1.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("jPanel1.border.titleFont"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        Si570_hs_div.setFont(resourceMap.getFont("Si570_n1.font")); // NOI18N
        Si570_hs_div.setText(resourceMap.getString("Si570_hs_div.text")); // NOI18N
        Si570_hs_div.setName("Si570_hs_div"); // NOI18N
        jPanel1.add(Si570_hs_div, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 15, -1, -1));

        Si570_n1.setFont(resourceMap.getFont("Si570_n1.font")); // NOI18N
        Si570_n1.setText(resourceMap.getString("Si570_n1.text")); // NOI18N
        Si570_n1.setName("Si570_n1"); // NOI18N
        jPanel1.add(Si570_n1, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 40, -1, -1));

        Si570_rfreq.setFont(resourceMap.getFont("Si570_n1.font")); // NOI18N
        Si570_rfreq.setText(resourceMap.getString("Si570_rfreq.text")); // NOI18N
        Si570_rfreq.setName("Si570_rfreq"); // NOI18N
        jPanel1.add(Si570_rfreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 65, -1, -1));

        jLabel13.setFont(resourceMap.getFont("Si570_n1.font")); // NOI18N
        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N
        jPanel1.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 15, -1, -1));

        jLabel37.setFont(resourceMap.getFont("Si570_n1.font")); // NOI18N
        jLabel37.setText(resourceMap.getString("jLabel37.text")); // NOI18N
        jLabel37.setName("jLabel37"); // NOI18N
        jPanel1.add(jLabel37, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        jSeparator3.setName("jSeparator3"); // NOI18N
        jPanel1.add(jSeparator3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 35, 142, 10));

        jSeparator5.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator5.setName("jSeparator5"); // NOI18N
        jPanel1.add(jSeparator5, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 15, 10, 70));

        jLabel38.setFont(resourceMap.getFont("Si570_n1.font")); // NOI18N
        jLabel38.setText(resourceMap.getString("jLabel38.text")); // NOI18N
        jLabel38.setName("jLabel38"); // NOI18N
        jPanel1.add(jLabel38, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 65, -1, -1));

        jSeparator4.setName("jSeparator4"); // NOI18N
        jPanel1.add(jSeparator4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 142, 10));

        jPanel2.add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 160, 90));

        jLabel39.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel39.setText(resourceMap.getString("jLabel39.text")); // NOI18N
        jLabel39.setName("jLabel39"); // NOI18N
        jPanel2.add(jLabel39, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, -1, -1));

        // Tab insertion order fixes the indices: this Si570 panel is 0, the Si571 panel is 1 and
        // the third panel is 2. set_address and every switch on getSelectedIndex depend on this
        // order.
        jTabbedPane1.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N

        jPanel7.setName("jPanel7"); // NOI18N
        jPanel7.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        Si571_clk0_in.setFont(resourceMap.getFont("Si571_clk0_in.font")); // NOI18N
        Si571_clk0_in.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        Si571_clk0_in.setText(resourceMap.getString("Si571_clk0_in.text")); // NOI18N
        Si571_clk0_in.setName("Si571_clk0_in"); // NOI18N
        Si571_clk0_in.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                Si571_clk0_inKeyReleased(evt);
            }
        });
        jPanel7.add(Si571_clk0_in, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 80, 70, -1));

        jLabel36.setFont(resourceMap.getFont("jLabel40.font")); // NOI18N
        jLabel36.setText(resourceMap.getString("jLabel36.text")); // NOI18N
        jLabel36.setName("jLabel36"); // NOI18N
        jPanel7.add(jLabel36, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 130, -1, -1));

        Si571_fXTAL.setFont(resourceMap.getFont("jLabel40.font")); // NOI18N
        Si571_fXTAL.setText(resourceMap.getString("Si571_fXTAL.text")); // NOI18N
        Si571_fXTAL.setName("Si571_fXTAL"); // NOI18N
        jPanel7.add(Si571_fXTAL, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 130, -1, -1));

        // Same action keys as the Si570 buttons, but with no extra listener.
        Si571_clear.setAction(actionMap.get("clear_clicked_Si57x")); // NOI18N
        Si571_clear.setFont(resourceMap.getFont("Si571_clear.font")); // NOI18N
        Si571_clear.setText(resourceMap.getString("Si571_clear.text")); // NOI18N
        Si571_clear.setName("Si571_clear"); // NOI18N
        jPanel7.add(Si571_clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 170, 70, 25));

        Si571_set.setAction(actionMap.get("set_clicked_Si57x")); // NOI18N
        Si571_set.setFont(resourceMap.getFont("Si571_clear.font")); // NOI18N
        Si571_set.setText(resourceMap.getString("Si571_set.text")); // NOI18N
        Si571_set.setName("Si571_set"); // NOI18N
        jPanel7.add(Si571_set, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 170, 132, 25));

        jLabel6.setFont(resourceMap.getFont("jLabel40.font")); // NOI18N
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        jPanel7.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 60, -1, -1));

        jLabel40.setFont(resourceMap.getFont("jLabel40.font")); // NOI18N
        jLabel40.setText(resourceMap.getString("jLabel40.text")); // NOI18N
        jLabel40.setName("jLabel40"); // NOI18N
        jPanel7.add(jLabel40, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, -1, -1));

        jPanel8.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel8.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("jPanel8.border.titleFont"))); // NOI18N
        jPanel8.setName("jPanel8"); // NOI18N
        jPanel8.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        Si571_hs_div.setFont(resourceMap.getFont("Si571_rfreq.font")); // NOI18N
        Si571_hs_div.setText(resourceMap.getString("Si571_hs_div.text")); // NOI18N
        Si571_hs_div.setName("Si571_hs_div"); // NOI18N
        jPanel8.add(Si571_hs_div, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 15, -1, -1));

        Si571_n1.setFont(resourceMap.getFont("Si571_rfreq.font")); // NOI18N
        Si571_n1.setText(resourceMap.getString("Si571_n1.text")); // NOI18N
        Si571_n1.setName("Si571_n1"); // NOI18N
        jPanel8.add(Si571_n1, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 40, -1, -1));

        Si571_rfreq.setFont(resourceMap.getFont("Si571_rfreq.font")); // NOI18N
        Si571_rfreq.setText(resourceMap.getString("Si571_rfreq.text")); // NOI18N
        Si571_rfreq.setName("Si571_rfreq"); // NOI18N
        jPanel8.add(Si571_rfreq, new org.netbeans.lib.awtextra.AbsoluteConstraints(85, 65, -1, -1));

        jLabel14.setFont(resourceMap.getFont("Si571_rfreq.font")); // NOI18N
        jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N
        jPanel8.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 15, -1, -1));

        jLabel41.setFont(resourceMap.getFont("Si571_rfreq.font")); // NOI18N
        jLabel41.setText(resourceMap.getString("jLabel41.text")); // NOI18N
        jLabel41.setName("jLabel41"); // NOI18N
        jPanel8.add(jLabel41, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        jSeparator6.setName("jSeparator6"); // NOI18N
        jPanel8.add(jSeparator6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 35, 142, 10));

        jSeparator15.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator15.setName("jSeparator15"); // NOI18N
        jPanel8.add(jSeparator15, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 15, 10, 70));

        jLabel42.setFont(resourceMap.getFont("Si571_rfreq.font")); // NOI18N
        jLabel42.setText(resourceMap.getString("jLabel42.text")); // NOI18N
        jLabel42.setName("jLabel42"); // NOI18N
        jPanel8.add(jLabel42, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 65, -1, -1));

        jSeparator16.setName("jSeparator16"); // NOI18N
        jPanel8.add(jSeparator16, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 142, 10));

        jPanel7.add(jPanel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 160, 90));

        jLabel43.setFont(resourceMap.getFont("jLabel40.font")); // NOI18N
        jLabel43.setText(resourceMap.getString("jLabel43.text")); // NOI18N
        jLabel43.setName("jLabel43"); // NOI18N
        jPanel7.add(jLabel43, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, -1, -1));

        // Second tab, index 1. set_address maps it to address 0x55, the same address si571 is
        // initialized with.
        jTabbedPane1.addTab(resourceMap.getString("jPanel7.TabConstraints.tabTitle"), jPanel7); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel5.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("jPanel5.border.titleFont"))); // NOI18N
        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        u38_clk0.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        u38_clk0.setText(resourceMap.getString("u38_clk0.text")); // NOI18N
        u38_clk0.setName("u38_clk0"); // NOI18N
        jPanel5.add(u38_clk0, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 20, -1, -1));

        u38_clk1.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        u38_clk1.setText(resourceMap.getString("u38_clk1.text")); // NOI18N
        u38_clk1.setName("u38_clk1"); // NOI18N
        jPanel5.add(u38_clk1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, -1, -1));

        u38_clk2.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        u38_clk2.setText(resourceMap.getString("u38_clk2.text")); // NOI18N
        u38_clk2.setName("u38_clk2"); // NOI18N
        jPanel5.add(u38_clk2, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 80, -1, -1));

        jLabel15.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N
        jPanel5.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        jLabel17.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N
        jPanel5.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, -1));

        jSeparator7.setName("jSeparator7"); // NOI18N
        jPanel5.add(jSeparator7, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 142, 10));

        jSeparator8.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator8.setName("jSeparator8"); // NOI18N
        jPanel5.add(jSeparator8, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 15, 10, 110));

        jLabel18.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        jLabel18.setName("jLabel18"); // NOI18N
        jPanel5.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, -1, -1));

        jSeparator9.setName("jSeparator9"); // NOI18N
        jPanel5.add(jSeparator9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, 142, 10));

        jLabel10.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N
        jPanel5.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, -1, -1));

        u38_clk3.setFont(resourceMap.getFont("jLabel18.font")); // NOI18N
        u38_clk3.setText(resourceMap.getString("u38_clk3.text")); // NOI18N
        u38_clk3.setName("u38_clk3"); // NOI18N
        jPanel5.add(u38_clk3, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 110, -1, -1));

        jSeparator10.setName("jSeparator10"); // NOI18N
        jPanel5.add(jSeparator10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 142, 10));

        jPanel3.add(jPanel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 160, 135));

        ddr3_Fvco.setFont(resourceMap.getFont("jLabel32.font")); // NOI18N
        ddr3_Fvco.setText(resourceMap.getString("ddr3_Fvco.text")); // NOI18N
        ddr3_Fvco.setName("ddr3_Fvco"); // NOI18N
        jPanel3.add(ddr3_Fvco, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 10, -1, -1));

        jLabel32.setFont(resourceMap.getFont("jLabel32.font")); // NOI18N
        jLabel32.setText(resourceMap.getString("jLabel32.text")); // NOI18N
        jLabel32.setName("jLabel32"); // NOI18N
        jPanel3.add(jLabel32, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 10, -1, -1));

        // Read, clear and set on this tab go to the clkSet-based actions read_clicked,
        // clear_clicked and set_clicked, not to the Si57x ones.
        ddr3_read.setAction(actionMap.get("read_clicked")); // NOI18N
        ddr3_read.setFont(resourceMap.getFont("ddr3_set.font")); // NOI18N
        ddr3_read.setText(resourceMap.getString("ddr3_read.text")); // NOI18N
        ddr3_read.setName("ddr3_read"); // NOI18N
        jPanel3.add(ddr3_read, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 170, 60, 25));

        jLabel11.setFont(resourceMap.getFont("jLabel21.font")); // NOI18N
        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N
        jPanel3.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 140, -1, -1));

        jLabel12.setFont(resourceMap.getFont("jLabel21.font")); // NOI18N
        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N
        jPanel3.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 110, -1, -1));

        jLabel19.setFont(resourceMap.getFont("jLabel21.font")); // NOI18N
        jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        jLabel19.setName("jLabel19"); // NOI18N
        jPanel3.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 80, -1, -1));

        jLabel20.setFont(resourceMap.getFont("jLabel21.font")); // NOI18N
        jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N
        jPanel3.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 50, -1, -1));

        jLabel21.setFont(resourceMap.getFont("jLabel21.font")); // NOI18N
        jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
        jLabel21.setName("jLabel21"); // NOI18N
        jPanel3.add(jLabel21, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 30, -1, -1));

        u38_clk0_in.setFont(resourceMap.getFont("u38_clk0_in.font")); // NOI18N
        u38_clk0_in.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        u38_clk0_in.setText(resourceMap.getString("u38_clk0_in.text")); // NOI18N
        u38_clk0_in.setName("u38_clk0_in"); // NOI18N
        // Only the first output's field has a key listener. On each key release its text is copied
        // into the other three fields.
        u38_clk0_in.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                u38_clk0_inKeyReleased(evt);
            }
        });
        jPanel3.add(u38_clk0_in, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 50, 70, -1));

        u38_clk1_in.setFont(resourceMap.getFont("u38_clk0_in.font")); // NOI18N
        u38_clk1_in.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        u38_clk1_in.setText(resourceMap.getString("u38_clk1_in.text")); // NOI18N
        u38_clk1_in.setName("u38_clk1_in"); // NOI18N
        jPanel3.add(u38_clk1_in, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 70, -1));

        u38_clk2_in.setFont(resourceMap.getFont("u38_clk0_in.font")); // NOI18N
        u38_clk2_in.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        u38_clk2_in.setText(resourceMap.getString("u38_clk2_in.text")); // NOI18N
        u38_clk2_in.setName("u38_clk2_in"); // NOI18N
        jPanel3.add(u38_clk2_in, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, 70, -1));

        u38_clk3_in.setFont(resourceMap.getFont("u38_clk0_in.font")); // NOI18N
        u38_clk3_in.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        u38_clk3_in.setText(resourceMap.getString("u38_clk3_in.text")); // NOI18N
        u38_clk3_in.setName("u38_clk3_in"); // NOI18N
        jPanel3.add(u38_clk3_in, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 140, 70, -1));

        ddr3_clear.setAction(actionMap.get("clear_clicked")); // NOI18N
        ddr3_clear.setFont(resourceMap.getFont("ddr3_set.font")); // NOI18N
        ddr3_clear.setText(resourceMap.getString("ddr3_clear.text")); // NOI18N
        ddr3_clear.setName("ddr3_clear"); // NOI18N
        jPanel3.add(ddr3_clear, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 170, 70, 25));

        ddr3_set.setAction(actionMap.get("set_clicked")); // NOI18N
        ddr3_set.setFont(resourceMap.getFont("ddr3_set.font")); // NOI18N
        ddr3_set.setText(resourceMap.getString("ddr3_set.text")); // NOI18N
        ddr3_set.setName("ddr3_set"); // NOI18N
        jPanel3.add(ddr3_set, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 170, 132, 25));

        ddr3_dis_clk3.setFont(resourceMap.getFont("ddr3_dis_clk2.font")); // NOI18N
        ddr3_dis_clk3.setText(resourceMap.getString("ddr3_dis_clk3.text")); // NOI18N
        ddr3_dis_clk3.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        ddr3_dis_clk3.setName("ddr3_dis_clk3"); // NOI18N
        // Each checkbox passes its new selected state to the matching clkSet method at the moment
        // it is clicked. Readback never writes anything back into these boxes.
        ddr3_dis_clk3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ddr3_dis_clk3ActionPerformed(evt);
            }
        });
        jPanel3.add(ddr3_dis_clk3, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 140, -1, -1));

        ddr3_dis_clk2.setFont(resourceMap.getFont("ddr3_dis_clk2.font")); // NOI18N
        ddr3_dis_clk2.setText(resourceMap.getString("ddr3_dis_clk2.text")); // NOI18N
        ddr3_dis_clk2.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        ddr3_dis_clk2.setName("ddr3_dis_clk2"); // NOI18N
        ddr3_dis_clk2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ddr3_dis_clk2ActionPerformed(evt);
            }
        });
        jPanel3.add(ddr3_dis_clk2, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 110, -1, -1));

        ddr3_dis_clk1.setFont(resourceMap.getFont("ddr3_dis_clk2.font")); // NOI18N
        ddr3_dis_clk1.setText(resourceMap.getString("ddr3_dis_clk1.text")); // NOI18N
        ddr3_dis_clk1.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        ddr3_dis_clk1.setName("ddr3_dis_clk1"); // NOI18N
        ddr3_dis_clk1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ddr3_dis_clk1ActionPerformed(evt);
            }
        });
        jPanel3.add(ddr3_dis_clk1, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, -1, -1));

        ddr3_dis_clk0.setFont(resourceMap.getFont("ddr3_dis_clk2.font")); // NOI18N
        ddr3_dis_clk0.setText(resourceMap.getString("ddr3_dis_clk0.text")); // NOI18N
        ddr3_dis_clk0.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        ddr3_dis_clk0.setName("ddr3_dis_clk0"); // NOI18N
        ddr3_dis_clk0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ddr3_dis_clk0ActionPerformed(evt);
            }
        });
        jPanel3.add(ddr3_dis_clk0, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 50, -1, -1));

        ddr3_dis_all.setFont(resourceMap.getFont("ddr3_dis_clk2.font")); // NOI18N
        ddr3_dis_all.setText(resourceMap.getString("ddr3_dis_all.text")); // NOI18N
        ddr3_dis_all.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        ddr3_dis_all.setName("ddr3_dis_all"); // NOI18N
        ddr3_dis_all.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ddr3_dis_allActionPerformed(evt);
            }
        });
        jPanel3.add(ddr3_dis_all, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 20, -1, -1));

        // Third tab, index 2. It is the only tab whose four fields set_clicked reads.
        jTabbedPane1.addTab(resourceMap.getString("jPanel3.TabConstraints.tabTitle"), jPanel3); // NOI18N

        // Fixed preferred sizes keep the tab pane and the log area 420 pixels wide. The tab pane
        // is 230 pixels high and the log is 60. The trailing container gaps take any extra width
        // and height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel30)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel24)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel30)
                .addGap(6, 6, 6)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // pack sizes the dialog to these preferred sizes. setLocationRelativeTo in the constructor
        // runs afterwards, so it centres the packed size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void Si570_clk0_inKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_Si570_clk0_inKeyReleased
            
    }//GEN-LAST:event_Si570_clk0_inKeyReleased

    /**
     * Typing in the first field overwrites the other three on every key release, so one shared
     * frequency can be entered once. To set different values, fill the first field before the
     * others.
     */
    private void u38_clk0_inKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_u38_clk0_inKeyReleased
            u38_clk1_in.setText(u38_clk0_in.getText());
            u38_clk2_in.setText(u38_clk0_in.getText());
            u38_clk3_in.setText(u38_clk0_in.getText());
    }//GEN-LAST:event_u38_clk0_inKeyReleased

    /**
     * Keeps dev_address, and clk_set's copy once it exists, pointing at the device for the tab now
     * shown.
     */
    private void jTabbedPane1StateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged
            set_address(jTabbedPane1.getSelectedIndex());
    }//GEN-LAST:event_jTabbedPane1StateChanged

    /**
     * Precondition: clk_set is created only in jtagSelectThread.run, so this handler and the four
     * per-clock checkbox handlers below rely on the connection having finished.
     */
    private void ddr3_dis_allActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ddr3_dis_allActionPerformed
        clk_set.disable_all_check(ddr3_dis_all.isSelected());
    }//GEN-LAST:event_ddr3_dis_allActionPerformed

    /**
     * The selected state, true when checked, is passed straight through; clkSet decides what to do
     * with it.
     */
    private void ddr3_dis_clk0ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ddr3_dis_clk0ActionPerformed
        clk_set.disable_clk0_check(ddr3_dis_clk0.isSelected());  
    }//GEN-LAST:event_ddr3_dis_clk0ActionPerformed

    private void ddr3_dis_clk1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ddr3_dis_clk1ActionPerformed
        clk_set.disable_clk1_check(ddr3_dis_clk1.isSelected());  
    }//GEN-LAST:event_ddr3_dis_clk1ActionPerformed

    private void ddr3_dis_clk2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ddr3_dis_clk2ActionPerformed
        clk_set.disable_clk2_check(ddr3_dis_clk2.isSelected());  
    }//GEN-LAST:event_ddr3_dis_clk2ActionPerformed

    private void ddr3_dis_clk3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ddr3_dis_clk3ActionPerformed
        clk_set.disable_clk3_check(ddr3_dis_clk3.isSelected());  
    }//GEN-LAST:event_ddr3_dis_clk3ActionPerformed

    private void Si571_clk0_inKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_Si571_clk0_inKeyReleased
    }//GEN-LAST:event_Si571_clk0_inKeyReleased

    /**
     * Empty. The Si570 clear button does its work through its clear_clicked_Si57x action.
     */
    private void Si570_clearActionPerformed(java.awt.event.ActionEvent evt) {
        
    }


    /*--------------------------------------------------------------------------------*/
    /* Initialize SOPC address                                                        */
    /*--------------------------------------------------------------------------------*/

    public void set_address(int sel) {

        // Tab 0 selects device 0x66, tab 1 selects 0x55 and tab 2 selects 0x70. The first two
        // match the addresses given to si570 and si571 at connection. Any other index leaves both
        // addresses unchanged.
        if (sel == 0) {
            dev_address = 0x66;
            sopc_address = 0x0;
            // clk_set is null until jtagSelectThread.run creates it, for example during the
            // constructor's call. It then starts from the dev_address current at that moment.
            if (clk_set != null) {
                clk_set.dev_address = 0x66;
                clk_set.sopc_address = 0x0;
            }
        }
        else if (sel == 1) {
            dev_address = 0x55;
            sopc_address = 0x0;
            if (clk_set != null) {
                clk_set.dev_address = 0x55;
                clk_set.sopc_address = 0x0;
            }
        }
        else if (sel == 2) {
            dev_address = 0x70;
            sopc_address = 0x0;
            if (clk_set != null) {
                clk_set.dev_address = 0x70;
                clk_set.sopc_address = 0x0;
            }
        }

    }

    /*--------------------------------------------------------------------------------*/
    /* Initialize clock panel display                                                 */
    /*--------------------------------------------------------------------------------*/  
    public void initializeGUI() {
       
       
    }

    /*--------------------------------------------------------------------------------*/
    /* Actions to command the Board                                                  */
    /*--------------------------------------------------------------------------------*/  
    //////////////////////////////
    // DDR3 reference clock  
    //////////////////////////////   
    @Action
    public void set_clicked() {
        // The wait cursor is restored on every exit path below: both validation returns, the catch
        // block and the normal end.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // Any exception from parsing or from a clk_set call ends up in the catch below, which
        // appends its message to the log area.
        try {
            // find max frequency
            String text0="";
            String text1="";
            String text2="";
            String text3="";
            
            // Only tab 2 supplies all four strings, and the button bound to this action sits on
            // that tab.
            switch(jTabbedPane1.getSelectedIndex()){
                case 0: 
                    text0 =Si570_clk0_in.getText();                    
                    break;
                case 1: 
                    text0 =Si571_clk0_in.getText();  
                    break;
                case 2:
                    text0 =u38_clk0_in.getText();
                    text1 =u38_clk1_in.getText();
                    text2 =u38_clk2_in.getText();
                    text3 =u38_clk3_in.getText();
                    break;
                default:
                    break;
            }
            
            // parseDouble throws NumberFormatException on non-numeric text. That skips every
            // hardware write and goes straight to the catch.
            double input_freq0 = Double.parseDouble(text0); 
            double input_freq1 = Double.parseDouble(text1); 
            double input_freq2 = Double.parseDouble(text2); 
            double input_freq3 = Double.parseDouble(text3);
            double input_freq  = 0.0;
            
            // get max freq
            input_freq = input_freq0;
            // input_freq ends up as the largest of the four inputs, and find_f_vco below sizes the
            // shared VCO from it. Example: inputs 100, 250, 400, 125 give 400.
            if(input_freq<input_freq1) input_freq = input_freq1;
            if(input_freq<input_freq2) input_freq = input_freq2;
            if(input_freq<input_freq3) input_freq = input_freq3;         
            
            // make sure only 1 freq is above 350MHz
            double more_than_350MHz[] = new double[4];
            // more_than_350MHz collects the distinct values above 350. count is therefore the
            // number of different frequencies over 350, at most 4, and repeats of one value count
            // only once.
            int count = 0;
            int i = 0;      
                   
            if(input_freq0>350) {
                more_than_350MHz[count++] = input_freq0;
            }
            if(input_freq1>350) {
                // count is at most 1 at this point, so comparing against slot 0 alone is enough to
                // skip a duplicate.
                if(count==0 || more_than_350MHz[0]!=input_freq1) {
                    more_than_350MHz[count++] = input_freq1;
                }
            }
            if(input_freq2>350) {
                i = 0;
                // Linear search for an equal earlier entry. If i reaches count, the value is new
                // and is appended.
                while((i<count)&&(more_than_350MHz[i]!=input_freq2)) {
                    i++;
                }                            
                if(i==count) {
                    more_than_350MHz[count++] = input_freq2;    
                }
            }
            if(input_freq3>350) {
                i = 0;
                while((i<count)&&(more_than_350MHz[i]!=input_freq3)) {
                    i++;
                }                            
                if(i==count) {
                    more_than_350MHz[count++] = input_freq3;    
                }
            }

            // Two or more different values above 350 are rejected before anything is written.
            // Example: 400, 400, 100, 100 gives count 1 and proceeds; 400, 450, 100, 100 gives
            // count 2 and stops here.
            if(count>1) {
                JFrame frame = new JFrame();
                JOptionPane.showMessageDialog(frame, "Only 1 frequency can be set above 350MHz\nPlease set same frequency for all\n or set lower than 350Mhz");
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            
            // check_frq_range returns bit flags, and they are OR-ed across all four inputs. Each
            // failing rule therefore produces one message, even if several outputs break it.
            int error=0;
            error |= clk_set.check_frq_range(input_freq0);
            error |= clk_set.check_frq_range(input_freq1);
            error |= clk_set.check_frq_range(input_freq2);
            error |= clk_set.check_frq_range(input_freq3);
            
            String error_message="";
            
            // Flags 1, 2 and 4 each add one line. Several lines can appear together when different
            // outputs break different rules.
            if((error&1)!=0) error_message = "Frequency 350 - 367MHz is not allowed\n\r"; 
            if((error&2)!=0) error_message = error_message + "Frequency 473.33 - 550MHz is not allowed\n\r";
            if((error&4)!=0) error_message = error_message + "Frequency has to be less than 710MHz\n\r";

            // Any flag aborts the whole set, so no output is written when even one input fails a
            // range check.
            if(error!=0) {
                JFrame frame = new JFrame();
                JOptionPane.showMessageDialog(frame, error_message);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // select oscillator
            clk_set.pause_LOL();
            // Sequence kept by this method: pause_LOL and the reference select come first, then
            // the VCO is found, computed and written, then each output is written, and
            // apply_new_clk comes last.
            clk_set.ref_clk_select();

            // Setting Vco freq
            clk_set.find_f_vco(input_freq);                   

            // update freq difference
            clk_set.getParameter(f_pfd);
            // getParameter is called with f_pfd (25.0) just before the VCO setting is derived and
            // written. It is called again with each output frequency just before that output's
            // write_new_setting.
            clk_set.get_f_vco_setting();
            clk_set.write_f_vco_setting();

            // update clk0    
            clk_set.getParameter(input_freq0);
            // The output register bases 0x35, 0x40, 0x4B and 0x56 are 11 apart, one block each for
            // clk0 to clk3.
            clk_set.write_new_setting(input_freq0,0x35);   
            // set mux clk0
            if(input_freq0>=366.6666) clk_set.reg51|=0x10;


            // update clk1
            clk_set.getParameter(input_freq1);
            // At or above 366.6666, each output sets its own reg51 bit: 0x10 for clk0, 0x20 for
            // clk1, 0x40 for clk2 and 0x80 for clk3. Example: 400, 100, 400, 100 sets 0x10 and
            // 0x40. This method only sets these bits before apply_new_clk and never clears them.
            clk_set.write_new_setting(input_freq1,0x40);   
            // set mux clk1    
            if(input_freq1>=366.6666) clk_set.reg51|=0x20;


            // update clk2
            clk_set.getParameter(input_freq2);
            clk_set.write_new_setting(input_freq2,0x4B);   
            // set mux clk2
            if(input_freq2>=366.6666) clk_set.reg51|=0x40;


            // update clk3   
            clk_set.getParameter(input_freq3);
            clk_set.write_new_setting(input_freq3,0x56);  
            // set mux clk3
            if(input_freq3>=366.6666) clk_set.reg51|=0x80;


            //apply settings
            clk_set.apply_new_clk();  

            // read value
            read_clicked();                     

        } 
        catch (Exception ex) {
            // Failure is reported by appending the exception message to the log area and logging
            // it. Nothing is rolled back, so writes already issued before the exception stay in
            // place.
            String s=jTextArea1.getText();

            s+=ex.getMessage();
            jTextArea1.setText(s);
            Logger.getLogger(ClockView.class.getName()).log(Level.SEVERE, null, ex);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    //////////////////////////////
    // Si570 or Si571   
    //////////////////////////////   
    @Action
    public void set_clicked_Si57x() {
        // Tab 0 drives si570 and tab 1 drives si571 with the value parseDouble reads from that
        // tab's field. On tab 2 nothing is sent.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            switch(jTabbedPane1.getSelectedIndex()){
                case 0:
                    // targetFreq is declared in case 0 but is in scope in case 1 as well, because
                    // all cases share one switch block. Case 1 only assigns it.
                    double targetFreq = Double.parseDouble(Si570_clk0_in.getText());
                    si570.set_new_freq_Si57x(targetFreq);
                    break;
                case 1:
                    targetFreq = Double.parseDouble(Si571_clk0_in.getText());
                    si571.set_new_freq_Si57x(targetFreq);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException ex) {
            // Text that is no number is reported as in set_clicked, and nothing is sent.
            jTextArea1.setText(jTextArea1.getText() + ex.getMessage());
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Action
    public void clear_clicked() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
                  
            // Clears the clkSet outputs and reads the new state back into the labels. It then
            // copies those labels into the four input fields, so the form shows what was read
            // back.
            clk_set.clear_setting();  
            
            read_clicked();

            set_default_read_in_textBox();
        } 
        catch (Exception ex) {
            // As in set_clicked, the failure is appended to the log area and logged.
            jTextArea1.setText(jTextArea1.getText() + ex.getMessage());
            Logger.getLogger(ClockView.class.getName()).log(Level.SEVERE, null, ex);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    @Action
    public void clear_clicked_Si57x() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The tab index picks si570 or si571. On tab 2 nothing is cleared.
            switch(jTabbedPane1.getSelectedIndex()){
                case 0:
                    si570.clear_57x();
                    break;
                case 1:
                    si571.clear_57x();
                    break;
                default:
                    break;
            }
        } 
        catch (Exception ex) {
            jTextArea1.setText(jTextArea1.getText() + ex.getMessage());
            Logger.getLogger(ClockView.class.getName()).log(Level.SEVERE, null, ex);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    //////////////////////////////
    // DDR3 reference clock 
    //////////////////////////////  
    @Action
    public void read_clicked() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {   

            // read_values receives the tab index so it knows which tab is shown.
            // update_freq_display then always fills the tab 2 labels from e_freq, whichever tab is
            // selected.
            clk_set.read_values(jTabbedPane1.getSelectedIndex());    

            update_freq_display();
        } 
        catch (Exception ex) {
            // Errors are only logged, and the labels keep their previous text.
            Logger.getLogger(ClockView.class.getName()).log(Level.SEVERE, null, ex);
        }

          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void set_default_read_in_textBox() {
        int tab = jTabbedPane1.getSelectedIndex();
        
        // Only the third tab has readback labels to copy from. Other tabs leave their input fields
        // unchanged.
        if(tab==2) {
            u38_clk0_in.setText(u38_clk0.getText());
            u38_clk1_in.setText(u38_clk1.getText());
            u38_clk2_in.setText(u38_clk2.getText());
            u38_clk3_in.setText(u38_clk3.getText());
        }
    }

    public void update_freq_display() {
        // %3.4f prints four decimals with a minimum width of 3; for example, 125.0 becomes
        // 125.0000.
        ddr3_Fvco.setText(String.format("%3.4f",e_freq.ddr3_F_vco));
        u38_clk0.setText(String.format("%3.4f",e_freq.ddr3_clk0e));
        u38_clk1.setText(String.format("%3.4f",e_freq.ddr3_clk1e));
        u38_clk2.setText(String.format("%3.4f",e_freq.ddr3_clk2e));
        u38_clk3.setText(String.format("%3.4f",e_freq.ddr3_clk3e));
    }

    /*--------------------------------------------------------------------------------*/
    /* Connect to the board                                                           */
    /*--------------------------------------------------------------------------------*/

    
    
    class BootConnect implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent ev) {
            // The connection is made on a new jtagSelectThread so the event thread is not held
            // while the service opens. That thread resets the cursor when it finishes.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
             // connect in a background thread
             jtagSelectThread tr = new jtagSelectThread();
             tr.start();
                       
            // run only once
            timer0.stop();
        }
    }

    // Thread that performs the board select activities 
    public class jtagSelectThread extends Thread {

        @Override
        public void run() {
            // Builds the SldService, then the controllers that share it, then restores the cursor
            // that BootConnect set to WAIT.
            String s1 = "Connected to the target"; // chain status

            jTextArea1.setText(s1);
            initializeGUI();
            
            try {
                // Every controller created below shares this one service, built from clientApp
                // with the arguments as given.
                sldService = new SldService (clientApp, SysConService.DeviceType.MAX, 3, "virtual_jtag.jtag","#1");
            } catch (IOException ex) {
                // On IOException the failure is only logged. sldService keeps its earlier value,
                // and that value is what the controllers below receive.
                Logger.getLogger(JTAGInterface.class.getName()).log(Level.SEVERE, null, ex);
            }
            // clkSet takes dev_address and sopc_address as they stand now, that is, those of the
            // tab selected when the thread runs. set_address keeps clkSet's copy updated
            // afterwards.
            clk_set = new clkSet(sldService, dev_address, sopc_address,e_freq);
            // The Si57x controllers get the fixed addresses 0x66 and 0x55, matching set_address
            // for tabs 0 and 1, plus the labels of their own tab to display into. The trailing
            // numbers are passed through unchanged.
            si570.Si57x_controller_init(sldService, 0x66, sopc_address,Si570_hs_div,Si570_n1,Si570_rfreq,Si570_fXTAL,100,7);
            si571.Si57x_controller_init(sldService, 0x55, sopc_address,Si571_hs_div,Si571_n1,Si571_rfreq,Si571_fXTAL,148.5,20);


           // Resets the wait cursor set by BootConnect.actionPerformed once the service and all
           // three controllers exist.
           setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }
    }
        
    /*--------------------------------------------------------------------------------*/
    /* Global buttons, text fields declarations                                       */
    /*--------------------------------------------------------------------------------*/
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton Si570_clear;
    public javax.swing.JTextField Si570_clk0_in;
    private javax.swing.JLabel Si570_fXTAL;
    private javax.swing.JLabel Si570_hs_div;
    private javax.swing.JLabel Si570_n1;
    private javax.swing.JLabel Si570_rfreq;
    private javax.swing.JButton Si570_set;
    private javax.swing.JButton Si571_clear;
    public javax.swing.JTextField Si571_clk0_in;
    private javax.swing.JLabel Si571_fXTAL;
    private javax.swing.JLabel Si571_hs_div;
    private javax.swing.JLabel Si571_n1;
    private javax.swing.JLabel Si571_rfreq;
    private javax.swing.JButton Si571_set;
    private javax.swing.JLabel ddr3_Fvco;
    private javax.swing.JButton ddr3_clear;
    private javax.swing.JCheckBox ddr3_dis_all;
    private javax.swing.JCheckBox ddr3_dis_clk0;
    private javax.swing.JCheckBox ddr3_dis_clk1;
    private javax.swing.JCheckBox ddr3_dis_clk2;
    private javax.swing.JCheckBox ddr3_dis_clk3;
    private javax.swing.JButton ddr3_read;
    private javax.swing.JButton ddr3_set;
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
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JLabel jLabel37;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel39;
    private javax.swing.JLabel jLabel40;
    private javax.swing.JLabel jLabel41;
    private javax.swing.JLabel jLabel42;
    private javax.swing.JLabel jLabel43;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator10;
    private javax.swing.JSeparator jSeparator15;
    private javax.swing.JSeparator jSeparator16;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JSeparator jSeparator9;
    /**
     * Public, so the owning view can read or change the selected tab, and with it the device
     * address chosen by set_address.
     */
    public javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Log area: jtagSelectThread writes the connection status here, and set_clicked appends
     * exception messages.
     */
    public javax.swing.JTextArea jTextArea1;
    private javax.swing.JLabel u38_clk0;
    public javax.swing.JTextField u38_clk0_in;
    private javax.swing.JLabel u38_clk1;
    public javax.swing.JTextField u38_clk1_in;
    private javax.swing.JLabel u38_clk2;
    public javax.swing.JTextField u38_clk2_in;
    private javax.swing.JLabel u38_clk3;
    public javax.swing.JTextField u38_clk3_in;
    public javax.swing.JPanel jPanelx;
    // End of variables declaration//GEN-END:variables

    
    public ClientApp clientApp = null;
    /**
     * Opened by jtagSelectThread.run and shared by clk_set, si570 and si571. The window-closing
     * handler closes it and clears it.
     */
    public SldService sldService = null;
    /**
     * The parent view: its clientApp is reused, and in embedded mode its buttons are re-enabled
     * when this dialog closes.
     */
    private final velraLixView btsView;
    /**
     * True when the dialog runs as the whole application. Closing it then tears down clientApp and
     * exits the JVM.
     */
    public final boolean aloneMode;
}
