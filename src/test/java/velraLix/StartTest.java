/*
 * Starts velraLixApp on the event thread with chosen options while capturing System.err. It checks
 * the usage messages, that bad options open no window, and that a good start shows the main frame.
 * It then checks that checkSOF reads the design number and that selectTab shows that design's tab.
 */
package velraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.Test;

/** Starting the program: velraLixApp's options, and the view reading and showing the design. */
public class StartTest {

    private String startup(String... args) throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream saved = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            // args2 is set before startup runs, and the stderr buffer is returned only after
            // System.err is restored.
            velraLixApp.args2 = args;
            SwingUtilities.invokeAndWait(() -> Application.getInstance(velraLixApp.class).startup());
        } finally {
            System.setErr(saved);
        }
        return err.toString();
    }

    /**
     * Counts frames on screen so that a start which should open nothing can be checked.
     */
    private int framesShowing() {
        int n = 0;
        for (Frame frame : Frame.getFrames()) {
            n += frame.isShowing() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void optionsAreHandledAsVelraLixAppSays() throws Exception {
        Bench.board("max 0x24 0x4D41", "fpga 0x00840000 1");
        int frames = framesShowing();
        // An unknown option prints the usage line, and -mode without a name prints its own
        // message.
        assertTrue(startup("-verbose", "-bogus").contains("Usage: java -jar bts.jar [-verbose] [-mode modename]"));
        assertTrue(startup("-mode").contains("-mode requires a mode name"));
        // Neither bad start left a new window showing.
        assertEquals(frames, framesShowing());

        // Any mode name is accepted, and the start opens the main frame.
        startup("-mode", "foo");
        Frame main = ((org.jdesktop.application.SingleFrameApplication) Application.getInstance(velraLixApp.class)).getMainFrame();
        assertTrue(main.isShowing());
        assertEquals("Board Test System", main.getTitle());
        main.dispose();
    }

    @Test
    public void checkSofReadsTheDesignAndSelectTabShowsItsTab() throws Exception {
        velraLixView view = Bench.view("fpga 0x00840000 5");
        // The word 5 at 0x00840000 becomes sof_sel and selects the DDR3 tab.
        view.sof_sel = view.checkSOF();
        view.selectTab();
        assertEquals(5, view.sof_sel);
        assertEquals("DDR3", view.jTabbedPane1.getTitleAt(view.jTabbedPane1.getSelectedIndex()));

        // Rewriting the design word with 6 moves the selection to the SDI and video tab.
        view.jtagInf.masterService.masterWrite32(velraLixView.SOF_ID_ADDRESS, 6);
        view.sof_sel = view.checkSOF();
        view.selectTab();
        assertEquals("SDI and video", view.jTabbedPane1.getTitleAt(view.jTabbedPane1.getSelectedIndex()));
    }
}
