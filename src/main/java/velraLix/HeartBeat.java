package velraLix;

import com.altera.bts.systemconsole.client.ClientApp;
import com.altera.bts.systemconsole.client.MasterService;
import com.altera.bts.systemconsole.client.MyLogger;
import com.altera.bts.systemconsole.client.SysConService;

import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This is to check the JTAG connection by reading a system console master
 * register.
 */
public class HeartBeat {
    // Parameter
    private final ClientApp clientApp;

    public HeartBeat(ClientApp aClientApp) {
        this.clientApp = aClientApp;
    }

    /**
     * This method initializes the masterService which is used by the heart
     * beat. And it starts a scheduleThread which reads a register with a fixed
     * delay.
     */
    public void init() {
        try {
            masterService = new MasterService(clientApp, SysConService.DeviceType.MAX, 2, "jtagmem_0",
                    regAddr, 4, SysConService.AccessMode.READONLY);
            keepGoing = true;
            // Create a ScheduledThreadPoolExecutor which checks the connection
            // with a fixed delay.
            exec = new ScheduledThreadPoolExecutor(1);
            // Each run does nothing once keepGoing is false, so a run already queued when close()
            // starts returns without touching the master service.
            class HeartBeatThread implements Runnable {

                @Override
                public void run() {
                    if (keepGoing) {
                        checkConnection();
                    }
                }
            }

            // Fixed delay, not fixed rate: the next check starts DELAY seconds after the previous
            // one ends, so a slow read or an open dialog never makes runs pile up.
            exec.scheduleWithFixedDelay(new HeartBeatThread(),
                    0L, DELAY, TimeUnit.SECONDS);
        } catch (IOException ex) {
            // On failure the executor is never created, so no heart beat runs and close() still
            // copes with the null fields.
            myLogger.severe(ex.toString());
        }
    }

    /**
     * This method checks the connection by reading the masterService. If it
     * fails five continuous attempts, it shows a message dialog.
     */
    public void checkConnection() {
        // Up to five reads in a row; a single matching read counts as a live connection and ends
        // the check at once.
        for (int i = 0; i < 5; i++) {
            int regVal = masterService.masterRead32(regAddr);
            if (expectedRegVal == regVal) {
                return;
            }
        }
        // Close first so that no further checks run and stack up more warning dialogs while this
        // one is shown.
        close();
        JFrame frame1 = new JFrame();
        // This dialog is modal, so it blocks the executor thread it runs on until the user
        // dismisses it.
        JOptionPane.showMessageDialog(frame1,
                "Failed to connect to the board.\r\n"
                + "Please check the connection and restart BTS GUI.",
                "Warning", JOptionPane.WARNING_MESSAGE);
        frame1.dispose();
        myLogger.severe("Failed to connect to the board.\r\n" +
                "Please check the connection and restart BTS GUI.");
    }

    /**
     * The method closes the thread pool executor and the masterService.
     */
    public void close() {
        keepGoing = false;
        // Calling close() twice is harmless: the executor and service are nulled after the first
        // shutdown.
        if (null != exec && !exec.isShutdown()) {
            exec.shutdown();
            try {
                // Waits at most two seconds; a check still running after that is left to finish on
                // its own.
                exec.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                myLogger.severe(ex.toString());
            }
            exec = null;
        }
        if (null != masterService) {
            masterService.closeService();
            masterService = null;
        }
    }
    // Logger
    private static final Logger myLogger = MyLogger.getInstance(false);
    // ScheduledTask executor
    private ScheduledThreadPoolExecutor exec;
    // Service for the heart beat master
    private MasterService masterService = null;
    // The memory address of the checked register
    private static final int regAddr = 0x24;
    // The expected value of the checked register
    private static final int expectedRegVal = 0x4D41;
    // A fixed delay when checking the connection
    private static final int DELAY = 1;
    public boolean keepGoing = true;
}
