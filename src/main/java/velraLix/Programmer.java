package velraLix;

import com.altera.bts.systemconsole.client.ClientApp;
import com.altera.bts.systemconsole.client.CommandShell;
import com.altera.bts.systemconsole.client.MyLogger;
import com.altera.bts.systemconsole.client.ProgrammerCallback;
import com.altera.bts.systemconsole.client.ProgrammerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Programmer {
    // Parameter
    private final JFrame jFrame;
    private final ClientApp clientApp;
    private final ProgrammerCallback callback;

    /**
     * An empty image name marks UNKNOWN. Its path becomes "sof/", which makes startProgramming ask
     * the user to choose a file.
     */
    public enum ImageType {
        CONFIG("bts_config.sof", fpgaConfigureTime),
        XCVR("bts_com.sof", fpgaConfigureTime),
        DDR3("bts_ddr3.sof", fpgaConfigureTime),
        SDI("bts_video.sof", fpgaConfigureTime),
        MAX("max5.pof", maxConfigureTime),
        UNKNOWN("", fpgaConfigureTime);
        // Name of files for ImageType enum
        private final String imageName;
        // Programming time of files for ImageType enum
        private final int estimateTime;

        private ImageType(String name, int time) {
            this.imageName = name;
            this.estimateTime = time;
        }

        public String getImageName() {
            return imageName;
        }

        public int getEstimateTime() {
            return estimateTime;
        }

        public String getImagePath() {
            return String.format("sof/%s", imageName);
        }

        public String getDesignPath() {
            return String.format("/designs/%s", imageName);
        }
    };

    public Programmer(ClientApp capp, JFrame jf, ProgrammerCallback pcb) {
        this.clientApp = capp;
        this.jFrame = jf;
        this.callback = pcb;
    }

    /**
     * The method gets all board information. It gets the cable index, all FPGA
     * devices, and all MAX devices. All FPGA devices and MAX devices are put
     * into two list.
     */
    public void getBoardInfo() {
        // The three queries run at the same time on the pool. Later callers wait on the futures
        // for up to a minute, so this must run before startProgramming or getMessage; otherwise
        // the null futures throw.
        final CommandShell cmdShell = new CommandShell(clientApp);
        // Get the cable index.
                cableIndex = executor.submit(new Callable<Integer>() {

                    @Override
                    public Integer call() {
                        return cmdShell.getCableIndex();
                    }
                });
                // Get the index list of FPGA devices.
                fpgaList = executor.submit(new Callable<ArrayList<Integer>>() {

                    @Override
                    public ArrayList<Integer> call() {
                        return cmdShell.getFpgaIndexList();
                    }
                });
                // Get the index list of MAX devices.
                maxList = executor.submit(new Callable<ArrayList<Integer>>() {

                    @Override
                    public ArrayList<Integer> call() {
                        return cmdShell.getMaxIndexList();
                    }
                });
                // The pool takes no more work: its threads end once the three queries are done.
                executor.shutdown();
    }

    /**
     * Programs the image of the given type. If the image type has no file
     * name, a file chooser lets the user select the programming file. MAX
     * images are programmed into the MAX devices, all others into the FPGA
     * devices.
     *
     * return true if the programming succeeded
     */
    public boolean startProgramming(ImageType imgType, boolean auto) {
        fileName = imgType.getImagePath();
        // "sof/" appears only when the image name is empty, that is, for UNKNOWN.
        if (fileName.equals("sof/")) {
            JFileChooser chooser1 = new JFileChooser("sof/");
            String description = "Programming File (*.sof)";
            String sof = "sof";
            FileNameExtensionFilter filter = new FileNameExtensionFilter(
                    description, sof);
            chooser1.setFileFilter(filter);
            chooser1.setDialogTitle("Select New Programming File\n");
            int returnVal = chooser1.showOpenDialog(jFrame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                myLogger.log(Level.INFO, "You chose to open this file: {0}", chooser1.getSelectedFile().getPath());
                fileName = chooser1.getSelectedFile().getPath();
            } else {
                // An empty name skips programming and returns false with no warning.
                fileName = "";
            }
        }
        if (!fileName.isEmpty()) {
            try {
            if (imgType == ImageType.MAX) {
                    // An empty device list, like a failed or timed-out query, falls through to the
                    // warning below.
                    if (0 != maxList.get(1, TimeUnit.MINUTES).size()) {
                        ProgrammerDialog programmerDialog = new ProgrammerDialog(
                                jFrame, true, clientApp,
                                cableIndex.get(1, TimeUnit.MINUTES),
                                maxList.get(1, TimeUnit.MINUTES),
                                fileName, callback, imgType.getEstimateTime(), auto);
                        // The dialog is created modal, so the result is read only after it closes.
                        return programmerDialog.getProgramResult();
                    }
                } else {
                    if (0 != fpgaList.get(1, TimeUnit.MINUTES).size()) {
                        ProgrammerDialog programmerDialog = new ProgrammerDialog(
                                jFrame, true, clientApp,
                                cableIndex.get(1, TimeUnit.MINUTES),
                                fpgaList.get(1, TimeUnit.MINUTES),
                                fileName, callback, imgType.getEstimateTime(), auto);
                        return programmerDialog.getProgramResult();
                    }
                }
            } catch (InterruptedException ex) {
                myLogger.severe(ex.toString());
            } catch (ExecutionException ex) {
                myLogger.severe(ex.toString());
            } catch (TimeoutException ex) {
                myLogger.severe(ex.toString());
            }
            final JFrame frame1 = new JFrame();
            JOptionPane.showMessageDialog(frame1,
                    "Failed to get this device. Please make sure system console is closed. "
                    + "Close this GUI and check the board connection.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return false;
    }

    /**
     * Returns the text from the first FPGA device, or null after showing a warning when no FPGA is
     * found or the query fails.
     */
    public String getMessage() {
        try {
            CommandShell cmdShell = new CommandShell(clientApp);
            if (0 != fpgaList.get(1, TimeUnit.MINUTES).size()) 
            {    
                try {
                    // An IOException here is logged and then falls through to the warning dialog
                    // and a null return.
                    return cmdShell.getBupPrint(cableIndex.get(1, TimeUnit.MINUTES),fpgaList.get(1, TimeUnit.MINUTES).get(0));
                } catch (IOException ex) {
                    Logger.getLogger(Programmer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            final JFrame frame1 = new JFrame();
            JOptionPane.showMessageDialog(frame1,
                    "Failed to get this device. Please make sure system console is closed. "
                    + "Close this GUI and check the board connection.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            return null;
        } catch (InterruptedException ex) {
            Logger.getLogger(Programmer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ExecutionException ex) {
            Logger.getLogger(Programmer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (TimeoutException ex) {
            Logger.getLogger(Programmer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    // Log
    private static final Logger myLogger = MyLogger.getInstance(false);
    // The name of the file for the programmer
    private String fileName = "";
    // The configuration time of FPGA
    private static final int fpgaConfigureTime = 10;
    // The configuration time of MAX
    private static final int maxConfigureTime = 9;
    // The cable index
    Future<Integer> cableIndex;
    // The index list of the FPGA devices
    Future<ArrayList<Integer>> fpgaList;
    // The index list of the MAX devices
    Future<ArrayList<Integer>> maxList;
    // This executor is used to read board information.
    private final ExecutorService executor = Executors.newFixedThreadPool(10);
}
