/*
 * Opens the power monitor from the main window's button against two LTC2978s at virtual-JTAG
 * devices 0x5C and 0x5E. It then checks the monitor's labels, plots, sampling timer, logging and
 * window closing, and whether its read thread does any Swing work. open seeds registers 0x8B and
 * 0x8D on both devices, clicks the button and waits for the timer and the I2C controller's
 * service; close stops the timer and disposes the window. The tests read the sample labels, the
 * data arrays and the read thread drt directly from the PowerView.
 */
package velraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.RepaintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The power monitor as the main window's Power Monitor button opens it. */
public class PowerViewTest {

    private velraLixView view;
    private PowerView power;

    @Before
    public void open() throws Exception {
        // Both LTC2978s answer 0xF064 on every page: 7512.21 mV, 25 A (25000 mA), 25 C.
        view = Bench.view("vjtag 0x5C 0x8B 0xF064", "vjtag 0x5C 0x8D 0xF064",
                "vjtag 0x5E 0x8B 0xF064", "vjtag 0x5E 0x8D 0xF064");
        view.jButton_PowerMonitor.doClick();
        power = view.powerView;
        // The tests wait until both objects exist rather than assume the click has created them.
        Bench.waitFor(() -> power.timer1 != null && power.i2c_cont.sldService != null);
    }

    @After
    public void close() {
        // The timer is stopped here as well, which covers tests that never press stop.
        power.timer1.stop();
        power.dispose();
    }

    private void click(JComponent component) {
        // Sends a single click at (5, 5) straight to the component's mouse listeners, with no real
        // pointer involved.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
    }

    @Test
    public void startShowsAndPlotsTheMonitorsAndStopStops() throws Exception {
        // The clock control button stays disabled while the monitor is open and is enabled again
        // when the window closes.
        assertFalse(view.jButton_ClockControl.isEnabled());
        power.monitor_start.doClick();
        Bench.waitFor(() -> power.dev1_ch1.getText().equals("25000.000mA"));
        assertEquals("25000.000mA", power.dev1_ch1.getText());
        // Channel 3 shows a third of the raw 25000 mA, 8333.333 mA.
        assertEquals("8333.333mA", power.dev1_ch3.getText());
        assertEquals("7512.21mV", power.dev1_ch0.getText());
        assertEquals("25.00C", power.dev1_temp.getText());
        assertEquals("8333.333mA", power.dev2_ch3.getText());
        assertEquals(25000, power.data_dev1_ch1[0]);
        // Power is the sum of the four shown currents, 83333.333 mA, times channel 0's voltage
        // 61540/8192 = 7.51221 V. That gives 626017.25 mW in the format "%5.2fmW".
        double watts = (25000 + 25000.0 / 3 + 25000 + 25000) * 61540 * 1000.0 / 8192 / 1000;
        assertEquals(String.format("%5.2fmW", watts), ((JLabel) Bench.named(power.getContentPane(), "jLabel14")).getText());

        power.monitor_stop.doClick();
        assertFalse(power.timer1.isRunning());
        assertTrue(power.monitor_start.isEnabled());

        // Dispatching WINDOW_CLOSING runs the window's close handling without a real close
        // request.
        power.dispatchEvent(new WindowEvent(power, WindowEvent.WINDOW_CLOSING));
        assertTrue(view.jButton_ClockControl.isEnabled());
        assertTrue(view.jButton_PowerMonitor.isEnabled());
    }

    @Test
    public void theReadThreadLeavesTheSwingWorkToTheEventThread() throws Exception {
        AtomicBoolean offTheEventThread = new AtomicBoolean();
        RepaintManager saved = RepaintManager.currentManager(power);
        // This RepaintManager latches true if any component is marked for repaint from the read
        // thread drt, which is the sign of Swing work done off the event thread.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                // compareAndSet from false keeps a true once it is seen, so later repaints from
                // other threads cannot reset it.
                offTheEventThread.compareAndSet(false, Thread.currentThread() == power.drt);
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            power.monitor_start.doClick();
            Bench.waitFor(() -> power.dev1_ch1.getText().equals("25000.000mA"));
            power.monitor_stop.doClick();
        } finally {
            // The saved manager is put back even when the test fails, so later tests repaint
            // normally.
            RepaintManager.setCurrentManager(saved);
        }
        assertEquals("25000.000mA", power.dev1_ch1.getText());
        assertFalse(offTheEventThread.get());
    }

    @Test
    public void closingWithLoggingTickedButNeverStartedReleasesTheMonitorAndEndsTheReadThread() throws Exception {
        ((JCheckBox) Bench.named(power.getContentPane(), "jCheckBox1")).doClick();
        power.dispatchEvent(new WindowEvent(power, WindowEvent.WINDOW_CLOSING));
        assertTrue(view.jButton_PowerMonitor.isEnabled());
        // Closing must end the read thread even though no sample was ever taken.
        Bench.waitFor(() -> !power.drt.isAlive());
        assertFalse(power.drt.isAlive());
    }

    @Test
    public void theSpeedComboChangesTheSamplingDelay() {
        JComboBox speed = Bench.named(power.getContentPane(), "jComboBox2");
        // Index 2 sets a 6000 ms delay and index 0 sets a 1 ms delay.
        speed.setSelectedIndex(2);
        assertEquals(6000, power.timer1.getDelay());
        speed.setSelectedIndex(0);
        assertEquals(1, power.timer1.getDelay());
    }

    @Test
    public void loggingWritesTheHeaderAndARowPerSample() throws Exception {
        // Logging writes ltc2978.log in the working directory; the finally block deletes it so
        // that runs don't share it.
        File log = new File("ltc2978.log");
        try {
            ((JCheckBox) Bench.named(power.getContentPane(), "jCheckBox1")).doClick();
            ((JComboBox) Bench.named(power.getContentPane(), "jComboBox2")).setSelectedIndex(0);
            power.monitor_start.doClick();
            Bench.waitFor(() -> power.dev1_ch1.getText().equals("25000.000mA"));
            Thread.sleep(300);
            power.monitor_stop.doClick();
            List<String> lines = Files.readAllLines(log.toPath());
            assertEquals("device1_ch1,device1_ch3,device1_ch5,device1_ch7,device2_ch1,device2_ch3,device2_ch5,device2_ch7", lines.get(1));
            assertTrue(lines.size() > 2);
            assertEquals("25000,8333,25000,25000,25000,8333,25000,0", lines.get(2));
        } finally {
            log.delete();
        }
    }

    @Test
    public void clickingAPlotEnlargesItAndASecondClickRestoresIt() {
        // Clicking channel 3's plot shows the enlarged panel jPanel_dev1 and hides channel 1's
        // small plot; clicking the enlarged panel restores them.
        click(power.jPanel_dev1_ch3);
        assertTrue(power.jPanel_dev1.isVisible());
        assertFalse(power.jPanel_dev1_ch1.isVisible());
        click(power.jPanel_dev1);
        assertFalse(power.jPanel_dev1.isVisible());
        assertTrue(power.jPanel_dev1_ch3.isVisible());
    }

    @Test
    public void read2978Conversions() {
        OpenCoresI2C_controller monitor = power.i2c_cont;
        // conv_11L reads a PMBus LINEAR11 word: 0xF064 has exponent -2 and mantissa 100, giving
        // 100/4 = 25; 0xE808 has exponent -3 and mantissa 8, giving 1.
        assertEquals(25.0, monitor.conv_11L(0xF064), 0);
        assertEquals(1.0, monitor.conv_11L(0xE808), 0);
        // conv_16L scales by 2^-13 into millivolts: 0x2000 is 8192, giving 1000. The bit above 16
        // in 0x12000 does not change that result.
        assertEquals(1000.0, monitor.conv_16L(0x2000), 0);
        assertEquals(1000.0, monitor.conv_16L(0x12000), 0);
    }
}
