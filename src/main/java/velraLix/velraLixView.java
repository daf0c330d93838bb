/*
 * Builds the board test window and drives it over JTAG. The constructor opens a System Console
 * client, points the shared JTAGInterface's master service at the FPGA's JTAG memory master, lays
 * out the tabs, and then hands that interface, one shared I2C controller and the widgets to each
 * test object. Each timer0 tick and each control handler goes through run, so an exception is
 * logged and the event simply ends. After a design is programmed, programmingFinished reads the
 * design's identification word, selects the matching tab and initialises that design's test object
 * again. Later ticks refresh only the shown tab, and only the link tests whose Start was pressed.
 */
package velraLix;

import com.altera.bts.systemconsole.client.ClientApp;
import com.altera.bts.systemconsole.client.MasterService;
import com.altera.bts.systemconsole.client.ProgrammerCallback;
import com.altera.bts.systemconsole.client.SysConService;
import com.altera.jtaginterface.JTAGInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main window: a tab per part of the board test (the board, GPIO, memories, transceiver
 * links, DDR3, SDI and video). It holds the link to the JTAG host and the test objects, which rta
 * uses as well, so the constructor makes and initialises them all. timer0 connects on its first
 * tick and refreshes the tab shown on the later ones.
 */
public class velraLixView extends FrameView implements ProgrammerCallback {

    /**
     * Read once, on the first connected tick. CLK opens only the clock dialog and PWR opens only
     * the power dialog; any other value runs the full board connect.
     */
    public enum GuiType { BTS, CLK, PWR }

    // The design's addresses as the FPGA's JTAG master sees them, clear of the blocks the test
    // classes address themselves. The stand-in board holds the same I2C core and flash window.
    static final int MAILBOX_BASE = 0x00000400;
    /**
     * Base of the I2C core that the board information, MAC, real-time clock, LCD and EEPROM
     * accesses all go through.
     */
    static final int OPENCORES_I2C_0_BASE = 0x00800000;
    static final int LED_PIO_BASE = 0x00810000;
    static final int PB_PIO_BASE = 0x00810010;
    static final int DIPSW_PIO_BASE = 0x00810020;
    static final int SSEG_PIO_BASE = 0x00810030;
    /**
     * Passed to gpio.init_gpio together with MAILBOX_BASE, both at start-up and again when the
     * configuration design is reloaded.
     */
    static final int MAX_REG_BASE = 0x00820000;
    /**
     * Handed to eeprom.init_SRAM_FLASH with the flash and SSRAM bases.
     */
    static final int FLASH_RESET_ADDRESS = 0x00830000;
    /**
     * checkSOF reads this word to tell which design is loaded.
     */
    static final int SOF_ID_ADDRESS = 0x00840000;
    static final int SSRAM_BASE = 0x02000000;
    /**
     * 0x00200000 bytes is 2 MiB of SSRAM. FLASH_SIZE below is 0x04000000, or 64 MiB, so the flash
     * field's default 03FE.0000 lies inside that window.
     */
    static final int SSRAM_SIZE = 0x00200000;
    static final int FLASH_BASE = 0x08000000;
    static final int FLASH_SIZE = 0x04000000;
    // Targets on the design's OpenCores I2C bus
    static final int RTC_I2C_ADDRESS = 0x68;
    /**
     * Used only by lcdWrite and the Backlight button.
     */
    static final int LCD_I2C_ADDRESS = 0x28;

    /**
     * Final, so the first-tick branch in timer0Tick can't change between ticks.
     */
    final GuiType guiType;
    ClientApp clientApp;
    /**
     * A single instance. Its masterService is set in the constructor, and every test object built
     * there receives this same reference.
     */
    JTAGInterface jtagInf = new JTAGInterface();
    GPIO gpio;
    EEPROM eeprom;
    LCD_I2C lcd;
    RTC_I2C rtc;
    DDR3 ddr3;
    XCVR_Q xcvr_q;
    SDI_VIDEO sdi;
    /**
     * Only allocated here. Per its class, channels must be set before PMA_init sizes the arrays,
     * and PMA_init must run before pma_read or pma_write.
     */
    PMA_SET_Q pma_set_q = new PMA_SET_Q();
    /**
     * The constructor wires this object's labels and progress bars, and ddr3.doTest writes into
     * them on each refresh of the DDR3 tab.
     */
    Performance performance = new Performance();
    /**
     * Receives this view as its ProgrammerCallback, which is how programmingFinished gets called.
     */
    Programmer programmer;
    /**
     * Stays null until the first full connect tick; CLK and PWR modes never create it, so willExit
     * checks for null.
     */
    HeartBeat heartBeat;
    ClockView clockView;
    /**
     * Set only by openPowerView. sldRead(0) therefore needs the power dialog to have been opened
     * first.
     */
    PowerView powerView;
    /** The loaded design, as checkSOF reads it: 1 configuration, 4 transceivers, 5 DDR3, 6 SDI. */
    int sof_sel;
    /** Set by velraLixApp once timer0 runs; the view gives it no meaning. */
    int conf_mode;
    /**
     * Set at the start of the first tick, before the connect reads. If one of those reads throws,
     * later ticks still go straight to refresh and don't retry the connect.
     */
    boolean connected = false;
    /**
     * The LVDS and CMOS run flags live in the view, while the transceiver, DDR3 and SDI run flags
     * live in their test objects. Start and Stop handlers set them, and refresh reads them.
     */
    boolean lvds_running = false;
    boolean cmos_running = false;
    /**
     * Fires every 1000 ms. It is not started here, and each tick runs inside run.
     */
    Timer timer0 = new Timer(1000, evt -> run(this::timer0Tick));

    /**
     * Step order matters here: the master service first, then the widgets, then the test objects
     * that use both.
     */
    public velraLixView(SingleFrameApplication app, GuiType type) throws Exception {
        super(app);
        guiType = type;
        clientApp = new ClientApp();
        // Set before any test object is built or initialised below, since all of them share
        // jtagInf.
        jtagInf.masterService = new MasterService(clientApp, SysConService.DeviceType.FPGA, 1, "jtagmem_0",
                0, 4, SysConService.AccessMode.READWRITE);
        // Must run before the test objects are built, because they are handed widgets such as
        // jTextArea1, jComboBox_psr and the tables, which stay null until initComponents assigns
        // them.
        initComponents();
        // One I2C controller is shared by gpio, eeprom, lcd and rtc.
        I2C_Cont i2c_cont = new I2C_Cont(jtagInf);
        gpio = new GPIO(LED_PIO_BASE, PB_PIO_BASE, DIPSW_PIO_BASE, 0, SSEG_PIO_BASE, jtagInf, jTextArea1, timer0, i2c_cont);
        gpio.init_gpio(MAILBOX_BASE, MAX_REG_BASE, jComboBox_psr);
        // The sixteen seven-segment images are loaded here, 0 to 9 and a to f.
        gpio.sseg_0 = icon("sseg_0.PNG");
        gpio.sseg_1 = icon("sseg_1.PNG");
        gpio.sseg_2 = icon("sseg_2.PNG");
        gpio.sseg_3 = icon("sseg_3.PNG");
        gpio.sseg_4 = icon("sseg_4.PNG");
        gpio.sseg_5 = icon("sseg_5.PNG");
        gpio.sseg_6 = icon("sseg_6.PNG");
        gpio.sseg_7 = icon("sseg_7.PNG");
        gpio.sseg_8 = icon("sseg_8.PNG");
        gpio.sseg_9 = icon("sseg_9.PNG");
        gpio.sseg_a = icon("sseg_a.PNG");
        gpio.sseg_b = icon("sseg_b.PNG");
        gpio.sseg_c = icon("sseg_c.PNG");
        gpio.sseg_d = icon("sseg_d.PNG");
        gpio.sseg_e = icon("sseg_e.PNG");
        gpio.sseg_f = icon("sseg_f.PNG");
        // Gets both memory tables (32 rows and 8 rows) and both memory sizes.
        eeprom = new EEPROM(jtagInf, jTable_eeprom, jTable4, SSRAM_SIZE, FLASH_SIZE, i2c_cont);
        eeprom.init_SRAM_FLASH(FLASH_BASE, SSRAM_BASE, FLASH_RESET_ADDRESS);
        lcd = new LCD_I2C(lcdOutTopTxtFld, lcdOutBotTxtFld, i2c_cont);
        rtc = new RTC_I2C(jLabel_rtc, i2c_cont);
        ddr3 = new DDR3(jtagInf);
        ddr3.init_DDR3();
        xcvr_q = new XCVR_Q(jtagInf);
        xcvr_q.initHSMC();
        sdi = new SDI_VIDEO(jtagInf);
        sdi.initSDI();
        performance.jLabel_w = jLabel_ddr3_w;
        performance.jLabel_r = jLabel_ddr3_r;
        performance.jLabel_t = jLabel_ddr3_t;
        performance.jLabel_e = jLabel_ddr3_e;
        performance.jProgressBar_w = jProgressBar_ddr3_w;
        performance.jProgressBar_r = jProgressBar_ddr3_r;
        performance.jProgressBar_t = jProgressBar_ddr3_t;
        programmer = new Programmer(clientApp, getFrame(), this);
        programmer.getBoardInfo();
        // Exit is never refused. On the way out, the heartbeat (if any) is closed and then the
        // client is torn down.
        app.addExitListener(new Application.ExitListener() {
            @Override
            public boolean canExit(EventObject event) {
                return true;
            }

            @Override
            public void willExit(EventObject event) {
                if (heartBeat != null) {
                    heartBeat.close();
                }
                clientApp.tearDown();
            }
        });
    }

    /** Reads the loaded design's identification word. */
    public int checkSOF() throws Exception {
        // Returns the raw word. Callers compare it with 1, 4, 5 and 6, and any other value leaves
        // the tab and the test objects as they are.
        return jtagInf.masterService.masterRead32(SOF_ID_ADDRESS);
    }

    /** Shows the tab of the design sof_sel names; the configuration design's is the board tab. */
    public void selectTab() {
        // The tab indices follow the order of initComponents: 0 Board, 1 GPIO, 2 Memory, 3
        // Transceivers, 4 DDR3, 5 SDI and video. For example, a word of 5 selects index 4, the
        // DDR3 tab. The Memory tab has no design value.
        switch (sof_sel) {
            case 1: jTabbedPane1.setSelectedIndex(0); break;
            case 4: jTabbedPane1.setSelectedIndex(3); break;
            case 5: jTabbedPane1.setSelectedIndex(4); break;
            case 6: jTabbedPane1.setSelectedIndex(5); break;
            default: break;
        }
    }

    /** 0 reads the power monitors of the open PowerView. */
    public void sldRead(int sel) throws Exception {
        // Any other sel does nothing.
        if (sel == 0) {
            powerView.i2c_cont.read_2978();
        }
    }

    /** Once a design is programmed: read it, show its tab and initialise its test object. */
    @Override
    public void programmingFinished(boolean success) {
        // A failed programming run keeps sof_sel and the selected tab unchanged.
        if (!success) {
            return;
        }
        // If checkSOF throws, run logs it and the assignment, the tab change and the
        // initialisation are all skipped.
        run(() -> {
            sof_sel = checkSOF();
            selectTab();
            // Only the newly loaded design's test object is initialised again; the others keep
            // their state.
            switch (sof_sel) {
                case 1: gpio.init_gpio(MAILBOX_BASE, MAX_REG_BASE, jComboBox_psr); break;
                case 4: xcvr_q.initHSMC(); break;
                case 5: ddr3.init_DDR3(); break;
                case 6: sdi.initSDI(); break;
                default: break;
            }
        });
    }

    /**
     * Both dialog buttons are disabled before the dialog opens, so neither can be used from this
     * window while it is up. alone is true in CLK mode and false when opened from the Board tab.
     */
    void openClockView(boolean alone) {
        jButton_PowerMonitor.setEnabled(false);
        jButton_ClockControl.setEnabled(false);
        clockView = new ClockView(getFrame(), false, this, alone);
        // The dialog's own timer drives its updates. In BTS mode this view's timer0 keeps running
        // alongside it.
        clockView.timer0.start();
    }

    void openPowerView(boolean alone) {
        jButton_PowerMonitor.setEnabled(false);
        jButton_ClockControl.setEnabled(false);
        powerView = new PowerView(getFrame(), false, this, alone);
        powerView.set_address(0);
        powerView.PowerView_init();
        powerView.timer0.start();
    }

    /**
     * For example, in BTS mode the first tick connects and reads the board; the second and later
     * ticks call refresh and nothing else.
     */
    private void timer0Tick() throws Exception {
        if (connected) {
            refresh();
            return;
        }
        connected = true;
        // CLK and PWR modes stop timer0, so refresh never runs in those modes.
        if (guiType == GuiType.CLK) {
            timer0.stop();
            openClockView(true);
            return;
        }
        if (guiType == GuiType.PWR) {
            timer0.stop();
            openPowerView(true);
            return;
        }
        // Created before the board reads, and closed by the exit listener.
        heartBeat = new HeartBeat(clientApp);
        heartBeat.init();
        gpio.addStringonjTextArea1(programmer.getMessage());
        // sof_sel is set here as well as in programmingFinished, so the tab matches a design that
        // was already loaded before the program started.
        sof_sel = checkSOF();
        selectTab();
        // Identity, MAC addresses and MAX V state are read once per connect; only the real-time
        // clock is read again on later refreshes of the Board tab.
        gpio.get_boardInfo_i2c(OPENCORES_I2C_0_BASE, jLabel_name, jLabel_pn, jLabel_serial, jLabel_test);
        gpio.getMacAddress_i2c(OPENCORES_I2C_0_BASE, jLabel_mac1, jLabel_mac2, jLabel_hps_mac);
        gpio.getMax2Version(jLabel_max_ver, timer0);
        gpio.getMax2Reg(jComboBox_psr, null, jRadioButton_stretch, jRadioButton_nostretch, jLabel_pss, timer0);
        // Registered after the first read, so that showing the page select doesn't write it back.
        jComboBox_psr.addActionListener(evt -> run(() -> gpio.psr_change(jComboBox_psr)));
        // The first clock reading; after this, refresh reads it only while the Board tab is shown.
        rtc.rtc_read_data(OPENCORES_I2C_0_BASE, RTC_I2C_ADDRESS);
    }

    /** Refreshes the tab shown. */
    private void refresh() throws Exception {
        // Cases follow the tab indices. The Memory tab (2) is refreshed only through its buttons,
        // and a tab not shown is not polled at all.
        switch (jTabbedPane1.getSelectedIndex()) {
            case 0:
                rtc.rtc_read_data(OPENCORES_I2C_0_BASE, RTC_I2C_ADDRESS);
                break;
            case 1:
                gpio.getLED(led[0], led[1], led[2], led[3], ledIcon[0], ledIcon[1], ledIcon[2], ledIcon[3]);
                gpio.getPushButton(jLabel_pb0, jLabel_pb1);
                gpio.getDipswitch(dipSwitch[3], dipSwitch[2], dipSwitch[1], dipSwitch[0]);
                gpio.get_7_seg(jLabel_sseg3, jLabel_sseg2, jLabel_sseg1, jLabel_sseg0);
                break;
            case 3:
                // Each link is polled only between its Start and Stop. For example, with the
                // transceiver started and LVDS stopped, only xcvr_doTest runs.
                if (xcvr_q.isRunning) {
                    xcvr_q.xcvr_doTest(jLabel_xcvr_MBps, jLabel_xcvr_error_det, jLabel_xcvr_freq,
                            jLabel_xcvr_NumOfBits, jLabel_xcvr_lock, jLabel_xcvr_sync, jLabel_hsma_error_rat);
                }
                if (lvds_running) {
                    xcvr_q.lvds_doTest(jLabel_lvds_MBps, jLabel_lvds_error_det, jLabel_lvds_freq,
                            jLabel_lvds_NumOfBits, jLabel_lvds_lock, jLabel_lvds_sync, jLabel_hsma_error_rat2);
                }
                if (cmos_running) {
                    xcvr_q.cmos_doTest(jLabel_cmos_MBps, jLabel_cmos_error_det, jLabel_cmos_freq,
                            jLabel_cmos_NumOfBits, jLabel_cmos_lock, jLabel_cmos_sync, jLabel_hsma_error_rat3);
                }
                break;
            case 4:
                if (ddr3.isRunning) {
                    ddr3.doTest(performance);
                }
                break;
            case 5:
                if (sdi.isRunning) {
                    sdi.sdi_doTest(jLabel_sdi_MBps, jLabel_sdi_error_det, jLabel_sdi_freq, jLabel_sdi_NumOfBits,
                            jL_sdi_plllock, jL_sdi_sync, jLabel_sdi_ber);
                }
                // Unlike the PRBS test, the video check runs on every tick while this tab is
                // shown, whether SDI is running or not.
                sdi.video_doTest(jRadioButton_75, jRadioButton_100, jRadioButton_sd, jRadioButton_hd, jRadioButton_3g);
                break;
            default:
                break;
        }
    }

    /** Sends the LCD's two lines; an empty line is not sent. */
    private void lcdWrite() throws Exception {
        // The display is cleared first, so a line left empty shows blank instead of its old text.
        lcd.lcd_clear(OPENCORES_I2C_0_BASE, LCD_I2C_ADDRESS);
        lcd.lcd_move_top(OPENCORES_I2C_0_BASE, LCD_I2C_ADDRESS);
        if (!lcdOutTopTxtFld.getText().isEmpty()) {
            // getBytes uses the platform's default charset.
            lcd.lcd_write_data(OPENCORES_I2C_0_BASE, LCD_I2C_ADDRESS, lcdOutTopTxtFld.getText().getBytes());
        }
        lcd.lcd_move_bot(OPENCORES_I2C_0_BASE, LCD_I2C_ADDRESS);
        if (!lcdOutBotTxtFld.getText().isEmpty()) {
            lcd.lcd_write_data(OPENCORES_I2C_0_BASE, LCD_I2C_ADDRESS, lcdOutBotTxtFld.getText().getBytes());
        }
    }

    private void ledClicked(int n) throws Exception {
        // The mask is one bit per LED from bit 24 up: n = 0 gives 0x01000000 and n = 3 gives
        // 0x08000000.
        gpio.led_onoff(led[n].isSelected(), 0x01000000 << n, led[0], led[1], led[2], led[3],
                ledIcon[0], ledIcon[1], ledIcon[2], ledIcon[3]);
    }

    /** A handler's work; run logs what it throws, as the test classes do. */
    interface Task {
        void run() throws Exception;
    }

    /**
     * Logs at SEVERE and returns normally. In a Start handler, if the start call throws, the step
     * that sets the running flag is skipped, so refresh never polls that link.
     */
    static void run(Task task) {
        try {
            task.run();
        } catch (Exception ex) {
            Logger.getLogger(velraLixView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private ImageIcon icon(String name) {
        // The path is relative to this class's package, so the images must sit in its resources
        // folder. A missing image makes ImageIcon throw and aborts the constructor.
        return new ImageIcon(getClass().getResource("resources/" + name));
    }

    private static JPanel group(JPanel tab, String title, int columns) {
        // A columns value of 0 gives a left-aligned flow. Any other value gives a grid with that
        // many columns, as many rows as needed, and gaps of 6 and 2 pixels. For example, 4 lays
        // the link labels out four to a row.
        JPanel panel = new JPanel(columns == 0 ? new FlowLayout(FlowLayout.LEFT) : new GridLayout(0, columns, 6, 2));
        panel.setBorder(BorderFactory.createTitledBorder(title));
        tab.add(panel);
        return panel;
    }

    /**
     * Returns its argument, so a field can be created, added to the panel and assigned in one
     * line.
     */
    private static <T extends JComponent> T add(JPanel panel, T component) {
        panel.add(component);
        return component;
    }

    /**
     * The listener runs task through run, so a failing handler is logged and the button stays
     * usable.
     */
    private static JButton button(JPanel panel, String text, Task task) {
        JButton button = add(panel, new JButton(text));
        button.addActionListener(evt -> run(task));
        return button;
    }

    private static JRadioButton radio(JPanel panel, ButtonGroup buttonGroup, String text, Task task) {
        JRadioButton radio = add(panel, new JRadioButton(text));
        buttonGroup.add(radio);
        radio.addActionListener(evt -> run(task));
        return radio;
    }

    /** An address column and four data columns of words, zero to start with. */
    private static JTable table(int rows) {
        // One address column plus four word columns, at offsets +0 to +C. Every cell starts as
        // eight zeros.
        String[][] words = new String[rows][5];
        for (String[] row : words) {
            Arrays.fill(row, "00000000");
        }
        JTable table = new JTable(new DefaultTableModel(words, new String[] {"Address", "+0", "+4", "+8", "+C"}));
        // The table is eight rows tall, so the 32-row EEPROM table scrolls.
        table.setPreferredScrollableViewportSize(new Dimension(480, 8 * table.getRowHeight()));
        return table;
    }

    private static JPanel tab(JTabbedPane pane, String title) {
        JPanel panel = new JPanel();
        // Stacks each tab's groups from top to bottom.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        pane.addTab(title, panel);
        return panel;
    }

    /** Builds the tabs and joins each control to its handler. */
    private void initComponents() {
        // The order in which tabs are added fixes the indices that selectTab and refresh rely on.
        jTabbedPane1 = new JTabbedPane();

        // Board: identity, MAC addresses, MAX V, real-time clock, configuring, the dialogs
        JPanel board = tab(jTabbedPane1, "Board");
        JPanel identity = group(board, "Board information", 2);
        jLabel_name = add(identity, new JLabel("Board Name:"));
        jLabel_pn = add(identity, new JLabel("Board P/N:"));
        jLabel_serial = add(identity, new JLabel("Serial number:"));
        jLabel_test = add(identity, new JLabel("Factory test version:"));
        jLabel_mac1 = add(identity, new JLabel("MAC1:"));
        jLabel_mac2 = add(identity, new JLabel("MAC2:"));
        jLabel_hps_mac = add(identity, new JLabel("HPS MAC:"));
        JPanel max = group(board, "MAX V", 0);
        jLabel_max_ver = add(max, new JLabel("MAX V ver:"));
        // Its change listener is added later in timer0Tick, not here.
        jComboBox_psr = add(max, new JComboBox(new String[] {"Page 0", "Page 1", "Page 2", "Page 3",
            "Page 4", "Page 5", "Page 6", "Page 7"}));
        ButtonGroup stretch = new ButtonGroup();
        jRadioButton_stretch = radio(max, stretch, "Stretch", () -> gpio.pso_change(jRadioButton_stretch));
        jRadioButton_nostretch = radio(max, stretch, "No stretch", () -> gpio.pso_change(jRadioButton_stretch));
        jLabel_pss = add(max, new JLabel("PSS:"));
        JPanel clock = group(board, "Real-time clock", 0);
        jLabel_rtc = add(clock, new JLabel("----/--/--  --:--:--"));
        button(clock, "Set to this computer's time", () -> rtc.rtc_write_data(OPENCORES_I2C_0_BASE, RTC_I2C_ADDRESS));
        JPanel configure = group(board, "Configure", 0);
        button(configure, "Configure MAX V", () -> programmer.startProgramming(Programmer.ImageType.MAX, false));
        button(configure, "Configure with a file...", () -> programmer.startProgramming(Programmer.ImageType.UNKNOWN, false));
        jButton_PowerMonitor = button(configure, "Power Monitor", () -> openPowerView(false));
        jButton_ClockControl = button(configure, "Clock Control", () -> openClockView(false));
        jTextArea1 = new JTextArea(6, 50);
        board.add(new JScrollPane(jTextArea1));

        // GPIO: LEDs, push buttons, DIP switches, seven-segment display, LCD
        JPanel gpioTab = tab(jTabbedPane1, "GPIO");
        JPanel leds = group(gpioTab, "LEDs", 0);
        // n is a final copy of i so that each lambda captures its own LED number.
        for (int i = 0; i < 4; i++) {
            final int n = i;
            led[n] = add(leds, new JToggleButton("LED " + n));
            led[n].addActionListener(evt -> run(() -> ledClicked(n)));
            ledIcon[n] = add(leds, new JLabel());
        }
        JPanel inputs = group(gpioTab, "Push buttons and DIP switches", 0);
        jLabel_pb0 = add(inputs, new JLabel("PB0"));
        jLabel_pb1 = add(inputs, new JLabel("PB1"));
        for (int i = 0; i < 4; i++) {
            // Switch i gets a maximum of 1 << i (1, 2, 4, 8). It is display-only, and refresh
            // passes the switches in the order 3, 2, 1, 0.
            dipSwitch[i] = add(inputs, new JSlider(SwingConstants.VERTICAL, 0, 1 << i, 0));
            dipSwitch[i].setEnabled(false);
        }
        JPanel sseg = group(gpioTab, "Seven-segment display", 0);
        // Digit labels are added from 3 down to 0, so digit 3 shows leftmost.
        jLabel_sseg3 = add(sseg, new JLabel());
        jLabel_sseg2 = add(sseg, new JLabel());
        jLabel_sseg1 = add(sseg, new JLabel());
        jLabel_sseg0 = add(sseg, new JLabel());
        jTextField_sseg = add(sseg, new JTextField("0000", 6));
        button(sseg, "Set", () -> gpio.set_7_seg(jTextField_sseg));
        JPanel lcdPanel = group(gpioTab, "LCD", 0);
        lcdOutTopTxtFld = add(lcdPanel, new JTextField(16));
        lcdOutBotTxtFld = add(lcdPanel, new JTextField(16));
        button(lcdPanel, "Write", this::lcdWrite);
        button(lcdPanel, "Backlight", () -> lcd.lcd_change_back_light(OPENCORES_I2C_0_BASE, LCD_I2C_ADDRESS));
        button(group(gpioTab, "Configure", 0), "Configure", () -> programmer.startProgramming(Programmer.ImageType.CONFIG, false));

        // Memory: EEPROM and SSRAM in one table, flash in the other
        JPanel memory = tab(jTabbedPane1, "Memory");
        // The 32-row table holds EEPROM and SSRAM words; jTable4 below, with 8 rows, holds flash.
        jTable_eeprom = table(32);
        memory.add(new JScrollPane(jTable_eeprom));
        JPanel eepromPanel = group(memory, "EEPROM", 0);
        jTextField_eeprom = add(eepromPanel, new JTextField("0000.0000", 9));
        button(eepromPanel, "Read EEPROM", () -> eeprom.eeprom_read_req(jTextField_eeprom, OPENCORES_I2C_0_BASE));
        JPanel ssram = group(memory, "SSRAM", 0);
        jTextField_ssram = add(ssram, new JTextField("0000.0000", 9));
        button(ssram, "Read SSRAM", () -> eeprom.sram_read_req(jTextField_ssram));
        button(ssram, "Write SSRAM", () -> eeprom.sram_write_req(jTextField_ssram));
        button(ssram, "Fill incrementing", () -> eeprom.sram_write_inc_rand(jTextField_ssram, 0));
        button(ssram, "Fill random", () -> eeprom.sram_write_inc_rand(jTextField_ssram, 1));
        jTable4 = table(8);
        memory.add(new JScrollPane(jTable4));
        JPanel flash = group(memory, "Flash", 0);
        jTextField_flash = add(flash, new JTextField("03FE.0000", 9));
        button(flash, "Read flash", () -> eeprom.flash_read_req(jTextField_flash));
        button(flash, "Write flash", () -> eeprom.flash_write_req(jTextField_flash));
        button(flash, "CFI query", () -> eeprom.flash_CFI_read(jTextField_flash));
        button(flash, "Program incrementing", () -> eeprom.flashBufferedProgram_inc_rand(jTextField_flash, 0));
        button(flash, "Program random", () -> eeprom.flashBufferedProgram_inc_rand(jTextField_flash, 1));
        button(flash, "Reset", () -> eeprom.flash_reset());

        // Transceivers: the transceiver, LVDS and CMOS link tests
        JPanel xcvr = tab(jTabbedPane1, "Transceivers");
        // Shared by all four pattern lists. The selected index, 0 to 3, is passed to each data_set
        // call.
        String[] patterns = {"PRBS7", "PRBS15", "PRBS23", "PRBS31"};
        JPanel xcvrLink = group(xcvr, "Transceiver", 4);
        // The loopback card is checked first, with 1 here and 2 for LVDS. CMOS Start has no such
        // check.
        button(xcvrLink, "Start", () -> {
            xcvr_q.hsmc_loopbackcard_check(1);
            xcvr_q.xcvr_start();
            xcvr_q.isRunning = true;
        });
        button(xcvrLink, "Stop", () -> {
            xcvr_q.xcvr_stop();
            xcvr_q.isRunning = false;
        });
        jComboBox_xcvr_pattern = add(xcvrLink, new JComboBox(patterns));
        jComboBox_xcvr_pattern.addActionListener(evt -> xcvr_q.xcvr_data_set(jComboBox_xcvr_pattern.getSelectedIndex()));
        button(xcvrLink, "Insert error", () -> xcvr_q.xcvr_insertError(jLabel_xcvr_inserted));
        button(xcvrLink, "Clear error", () -> xcvr_q.xcvr_clearError(jLabel_xcvr_inserted));
        jLabel_xcvr_inserted = add(xcvrLink, new JLabel("Inserted errors: 0"));
        jLabel_xcvr_lock = add(xcvrLink, new JLabel("-"));
        jLabel_xcvr_sync = add(xcvrLink, new JLabel("-"));
        jLabel_xcvr_freq = add(xcvrLink, new JLabel("Freq:"));
        jLabel_xcvr_MBps = add(xcvrLink, new JLabel("Data rate:"));
        jLabel_xcvr_error_det = add(xcvrLink, new JLabel("Detected errors:"));
        jLabel_xcvr_NumOfBits = add(xcvrLink, new JLabel("bits:"));
        jLabel_hsma_error_rat = add(xcvrLink, new JLabel("BER:"));
        JPanel lvdsLink = group(xcvr, "LVDS", 4);
        button(lvdsLink, "Start", () -> {
            xcvr_q.hsmc_loopbackcard_check(2);
            xcvr_q.lvds_start();
            lvds_running = true;
        });
        button(lvdsLink, "Stop", () -> {
            xcvr_q.lvds_stop();
            lvds_running = false;
        });
        jComboBox_lvds_pattern = add(lvdsLink, new JComboBox(patterns));
        jComboBox_lvds_pattern.addActionListener(evt -> xcvr_q.lvds_data_set(jComboBox_lvds_pattern.getSelectedIndex()));
        button(lvdsLink, "Insert error", () -> xcvr_q.lvds_insertError(jLabel_lvds_inserted));
        button(lvdsLink, "Clear error", () -> xcvr_q.lvds_clearError(jLabel_lvds_inserted));
        jLabel_lvds_inserted = add(lvdsLink, new JLabel("Inserted errors: 0"));
        jLabel_lvds_lock = add(lvdsLink, new JLabel("-"));
        jLabel_lvds_sync = add(lvdsLink, new JLabel("-"));
        jLabel_lvds_freq = add(lvdsLink, new JLabel("Freq:"));
        jLabel_lvds_MBps = add(lvdsLink, new JLabel("Data rate:"));
        jLabel_lvds_error_det = add(lvdsLink, new JLabel("Detected errors:"));
        jLabel_lvds_NumOfBits = add(lvdsLink, new JLabel("bits:"));
        jLabel_hsma_error_rat2 = add(lvdsLink, new JLabel("BER:"));
        JPanel cmosLink = group(xcvr, "CMOS", 4);
        button(cmosLink, "Start", () -> {
            xcvr_q.cmos_start();
            cmos_running = true;
        });
        button(cmosLink, "Stop", () -> {
            xcvr_q.cmos_stop();
            cmos_running = false;
        });
        jComboBox_cmos_pattern = add(cmosLink, new JComboBox(patterns));
        jComboBox_cmos_pattern.addActionListener(evt -> xcvr_q.cmos_data_set(jComboBox_cmos_pattern.getSelectedIndex()));
        button(cmosLink, "Insert error", () -> xcvr_q.cmos_insertError(jLabel_cmos_inserted));
        button(cmosLink, "Clear error", () -> xcvr_q.cmos_clearError(jLabel_cmos_inserted));
        jLabel_cmos_inserted = add(cmosLink, new JLabel("Inserted errors: 0"));
        jLabel_cmos_lock = add(cmosLink, new JLabel("-"));
        jLabel_cmos_sync = add(cmosLink, new JLabel("-"));
        jLabel_cmos_freq = add(cmosLink, new JLabel("Freq:"));
        jLabel_cmos_MBps = add(cmosLink, new JLabel("Data rate:"));
        jLabel_cmos_error_det = add(cmosLink, new JLabel("Detected errors:"));
        jLabel_cmos_NumOfBits = add(cmosLink, new JLabel("bits:"));
        jLabel_hsma_error_rat3 = add(cmosLink, new JLabel("BER:"));
        button(group(xcvr, "Configure", 0), "Configure", () -> programmer.startProgramming(Programmer.ImageType.XCVR, false));

        // DDR3: the test master's settings and throughput
        JPanel ddr3Tab = tab(jTabbedPane1, "DDR3");
        JPanel control = group(ddr3Tab, "Test", 0);
        // Passes the selected port index, 0 to 3.
        jComboBox_ddr3_port = add(control, new JComboBox(new String[] {"Port 0", "Port 1", "Port 2", "Port 3"}));
        jComboBox_ddr3_port.addActionListener(evt -> ddr3.portChange(jComboBox_ddr3_port.getSelectedIndex()));
        // changeDDR3 runs before the test starts, and the running flag is set only once both calls
        // succeed.
        button(control, "Start", () -> {
            ddr3.changeDDR3();
            ddr3.start_test_process();
            ddr3.isRunning = true;
        });
        button(control, "Stop", () -> {
            ddr3.stop_test_process();
            ddr3.isRunning = false;
        });
        button(control, "Insert error", () -> ddr3.insertError(jLabel_ddr3_inserted));
        button(control, "Clear error", () -> ddr3.clearError(jLabel_ddr3_inserted));
        jLabel_ddr3_inserted = add(control, new JLabel("Inserted errors: 0"));
        JPanel size = group(ddr3Tab, "Data size", 0);
        // Ranges from 1 to 10 and starts at 5. After each change, the label shows ddr3.datasize()
        // in KiB.
        jSlider_ddr3_size = add(size, new JSlider(1, 10, 5));
        jLabel_ddr3_size = add(size, new JLabel("256 KiB"));
        jSlider_ddr3_size.addChangeListener(evt -> {
            ddr3.changeSlider(jSlider_ddr3_size.getValue());
            jLabel_ddr3_size.setText(ddr3.datasize() / 1024 + " KiB");
        });
        JPanel mode = group(ddr3Tab, "Type and addressing", 0);
        ButtonGroup type = new ButtonGroup();
        // setSelected marks the default choice without firing the action, so changeType and
        // changeRestrict are not called here.
        radio(mode, type, "Sequential", () -> ddr3.changeType(1)).setSelected(true);
        radio(mode, type, "Random", () -> ddr3.changeType(2));
        ButtonGroup addressing = new ButtonGroup();
        radio(mode, addressing, "All addresses", () -> ddr3.changeRestrict(1)).setSelected(true);
        radio(mode, addressing, "Restricted", () -> ddr3.changeRestrict(2));
        radio(mode, addressing, "Unchecked", () -> ddr3.changeRestrict(3));
        // Three columns give one row per measure: name, value and bar.
        JPanel throughput = group(ddr3Tab, "Performance (MB/s)", 3);
        throughput.add(new JLabel("Write"));
        jLabel_ddr3_w = add(throughput, new JLabel("0"));
        jProgressBar_ddr3_w = add(throughput, new JProgressBar());
        throughput.add(new JLabel("Read"));
        jLabel_ddr3_r = add(throughput, new JLabel("0"));
        jProgressBar_ddr3_r = add(throughput, new JProgressBar());
        throughput.add(new JLabel("Total"));
        jLabel_ddr3_t = add(throughput, new JLabel("0"));
        jProgressBar_ddr3_t = add(throughput, new JProgressBar());
        jLabel_ddr3_e = add(throughput, new JLabel("Detected errors:"));
        button(group(ddr3Tab, "Configure", 0), "Configure", () -> programmer.startProgramming(Programmer.ImageType.DDR3, false));

        // SDI and video: the SDI PRBS link test and the video pattern generator
        JPanel sdiTab = tab(jTabbedPane1, "SDI and video");
        JPanel sdiLink = group(sdiTab, "SDI", 4);
        button(sdiLink, "Start", () -> {
            // The SDI link checks the loopback card with 1 before its PRBS starts.
            sdi.hsmc_loopbackcard_check(1);
            sdi.sdi_prbs_start();
            sdi.isRunning = true;
        });
        button(sdiLink, "Stop", () -> {
            sdi.sdi_prbs_stop();
            sdi.isRunning = false;
        });
        jComboBox_sdi_pattern = add(sdiLink, new JComboBox(patterns));
        jComboBox_sdi_pattern.addActionListener(evt -> sdi.sdi_data_set(jComboBox_sdi_pattern.getSelectedIndex()));
        button(sdiLink, "Insert error", () -> sdi.sdi_insertError(jLabel_sdi_inserted));
        button(sdiLink, "Clear error", () -> sdi.sdi_clearError(jLabel_sdi_inserted));
        jLabel_sdi_inserted = add(sdiLink, new JLabel("Inserted errors: 0"));
        jL_sdi_plllock = add(sdiLink, new JLabel("-"));
        jL_sdi_sync = add(sdiLink, new JLabel("-"));
        jLabel_sdi_freq = add(sdiLink, new JLabel("Freq:"));
        jLabel_sdi_MBps = add(sdiLink, new JLabel("Data rate:"));
        jLabel_sdi_error_det = add(sdiLink, new JLabel("Detected errors:"));
        jLabel_sdi_NumOfBits = add(sdiLink, new JLabel("bits:"));
        jLabel_sdi_ber = add(sdiLink, new JLabel("BER:"));
        JPanel video = group(sdiTab, "Video pattern generator", 0);
        button(video, "Start", () -> sdi.sdi_video_start());
        button(video, "Stop", () -> sdi.sdi_video_stop());
        ButtonGroup pattern = new ButtonGroup();
        jRadioButton_colorbar = radio(video, pattern, "Colour bars", () -> sdi.set_color_bar());
        jRadioButton_patho = radio(video, pattern, "Pathological", () -> sdi.set_patho());
        ButtonGroup level = new ButtonGroup();
        jRadioButton_75 = radio(video, level, "75 %", () -> sdi.set_75());
        jRadioButton_100 = radio(video, level, "100 %", () -> sdi.set_100());
        ButtonGroup rate = new ButtonGroup();
        jRadioButton_sd = radio(video, rate, "SD", () -> sdi.set_sd());
        jRadioButton_hd = radio(video, rate, "HD", () -> sdi.set_hd());
        jRadioButton_3g = radio(video, rate, "3G", () -> sdi.set_3g());
        button(group(sdiTab, "Configure", 0), "Configure", () -> programmer.startProgramming(Programmer.ImageType.SDI, false));

        // The tabs fill the frame's centre.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(jTabbedPane1, BorderLayout.CENTER);
        setComponent(mainPanel);
    }

    // Variables declaration
    public JTabbedPane jTabbedPane1;
    public JButton jButton_PowerMonitor;
    public JButton jButton_ClockControl;
    JTextArea jTextArea1;
    JLabel jLabel_name, jLabel_pn, jLabel_serial, jLabel_test, jLabel_mac1, jLabel_mac2, jLabel_hps_mac;
    JLabel jLabel_max_ver, jLabel_pss, jLabel_rtc;
    JComboBox jComboBox_psr;
    JRadioButton jRadioButton_stretch, jRadioButton_nostretch;
    /**
     * Indexed by LED or switch number, 0 to 3.
     */
    JToggleButton[] led = new JToggleButton[4];
    JLabel[] ledIcon = new JLabel[4];
    JSlider[] dipSwitch = new JSlider[4];
    JLabel jLabel_pb0, jLabel_pb1;
    JLabel jLabel_sseg0, jLabel_sseg1, jLabel_sseg2, jLabel_sseg3;
    JTextField jTextField_sseg, lcdOutTopTxtFld, lcdOutBotTxtFld;
    JTable jTable_eeprom, jTable4;
    JTextField jTextField_eeprom, jTextField_ssram, jTextField_flash;
    JComboBox jComboBox_xcvr_pattern, jComboBox_lvds_pattern, jComboBox_cmos_pattern;
    JLabel jLabel_xcvr_inserted, jLabel_lvds_inserted, jLabel_cmos_inserted;
    JLabel jLabel_xcvr_MBps, jLabel_xcvr_error_det, jLabel_xcvr_freq, jLabel_xcvr_NumOfBits;
    JLabel jLabel_xcvr_lock, jLabel_xcvr_sync, jLabel_hsma_error_rat;
    JLabel jLabel_lvds_MBps, jLabel_lvds_error_det, jLabel_lvds_freq, jLabel_lvds_NumOfBits;
    JLabel jLabel_lvds_lock, jLabel_lvds_sync, jLabel_hsma_error_rat2;
    JLabel jLabel_cmos_MBps, jLabel_cmos_error_det, jLabel_cmos_freq, jLabel_cmos_NumOfBits;
    JLabel jLabel_cmos_lock, jLabel_cmos_sync, jLabel_hsma_error_rat3;
    JComboBox jComboBox_ddr3_port;
    JSlider jSlider_ddr3_size;
    JLabel jLabel_ddr3_size, jLabel_ddr3_inserted;
    JLabel jLabel_ddr3_w, jLabel_ddr3_r, jLabel_ddr3_t, jLabel_ddr3_e;
    JProgressBar jProgressBar_ddr3_w, jProgressBar_ddr3_r, jProgressBar_ddr3_t;
    JComboBox jComboBox_sdi_pattern;
    JLabel jLabel_sdi_inserted;
    JLabel jLabel_sdi_MBps, jLabel_sdi_error_det, jLabel_sdi_freq, jLabel_sdi_NumOfBits;
    JLabel jL_sdi_plllock, jL_sdi_sync, jLabel_sdi_ber;
    JRadioButton jRadioButton_colorbar, jRadioButton_patho, jRadioButton_75, jRadioButton_100;
    JRadioButton jRadioButton_sd, jRadioButton_hd, jRadioButton_3g;
}
