package velraLix;

import java.awt.Window;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class velraLixApp extends SingleFrameApplication {

  public static String[] args2;

  /**
   * At startup create and show the main frame of the application.
   */
  @Override protected void startup() {
    int i = 0;
    boolean vflag = false;
    velraLixView.GuiType guiType = velraLixView.GuiType.BTS;

    // Leading arguments that start with "-" are consumed as options. An unknown option or a -mode
    // without a value prints a message and returns without creating any window.
    while (i < args2.length && args2[i].startsWith("-")) {
        String arg = args2[i++];

        // use this type of check for "wordy" arguments
        if (arg.equals("-verbose")) {
            System.out.println("verbose mode on");
            vflag = true;
        // use this type of check for arguments that require arguments
        } else if (arg.equals("-mode")) {
            if (i < args2.length)  {
                 String mode = args2[i++];
                 // Mode names other than clk and pwr are silently ignored, and the type stays BTS.
                 if (mode.equals("clk")) {
                    guiType = velraLixView.GuiType.CLK;
                 } else if (mode.equals("pwr")) {
                    guiType = velraLixView.GuiType.PWR;
                 }
                 if (vflag) System.out.println("mode = " + mode);
             }
             else {
                System.err.println("-mode requires a mode name [clk, pwr].\r\n");
                return;
            }
        }
        else {
            System.err.println("Usage: java -jar bts.jar [-verbose] [-mode modename]");
            return;
        }
    }


    // A first argument of "rta" after the options runs the command-line test path and quits instead
    // of building the GUI. Because that argument doesn't start with "-", the option loop stops there.
    if ((i == args2.length) || (args2[i].compareTo("rta") != 0)) {
        velraLixView f = null;

        try {
            f = new velraLixView(this, guiType);
        } catch (Exception ex) {
            Logger.getLogger(velraLixApp.class.getName()).log(Level.SEVERE, null, ex);
        }
        // If the view constructor threw, f is still null here and this line throws a
        // NullPointerException.
        f.getFrame().setResizable(false);
        
        f.getFrame().setTitle("Board Test System");

        // The frame is shown only in BTS mode. In clk and pwr modes it is still configured and its
        // timer is started.
        if (guiType == velraLixView.GuiType.BTS) {
            show(f);
        }

        f.jTabbedPane1.setSelectedIndex(0);
        f.timer0.start();
        f.conf_mode = 2;
    } else {
        rta rta_test = new rta(Arrays.copyOfRange(args2, i, args2.length), this);
        rta_test.rta_test_start();
        quit(null);
    }
  }

  /**
   * No additional window configuration is done.
   */
  @Override protected void configureWindow(Window root) {
  }

  /**
   * A convenient static getter for the application instance.
   * @return the instance of velraLixApp
   */
  public static velraLixApp getApplication() {
    return Application.getInstance(velraLixApp.class);
  }

  /**
   * Main method launching the application.
   */
  public static void main(String[] args) {
    // Stores the arguments statically because startup() takes no parameters and reads them from
    // here.
    args2 = args;
    launch(velraLixApp.class, args);
  }
}
