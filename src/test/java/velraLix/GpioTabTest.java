/*
 * Tests the GPIO tab (tab index 1) on a connected board. PIO words are seeded as board lines, and
 * after a click or a tick the test checks what the UI shows or what was written. Icons are
 * compared by the image path held in their description, or by identity with the gpio object's
 * seven-segment images. LCD output is checked by reading the LCD's I2C target back through the
 * same controller.
 */
package velraLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.Test;

/** The GPIO tab: LEDs, push buttons, DIP switches, seven-segment display, LCD. */
public class GpioTabTest {

    /**
     * Selects tab 1 after the first tick, so later ticks refresh the GPIO controls.
     */
    private static velraLixView gpioTab(String... lines) throws Exception {
        velraLixView view = Bench.connected(lines);
        view.jTabbedPane1.setSelectedIndex(1);
        return view;
    }

    /**
     * Only an ImageIcon carries this description, so the tests compare the end of the image path.
     */
    private static String iconOf(JLabel label) {
        return ((ImageIcon) label.getIcon()).getDescription();
    }

    @Test
    public void ledButtonsSetAndClearTheirBitAndFollowTheReadBack() throws Exception {
        // The PIO starts with bit 0 set. A set bit shows offled.jpg and a clear bit onled.jpg, so
        // LED 0 goes from 0x5 to 0x4 with the on image.
        velraLixView view = gpioTab(Bench.fpga(velraLixView.LED_PIO_BASE, 0x1));
        view.led[2].doClick();
        assertEquals(0x5, Bench.read(view, velraLixView.LED_PIO_BASE) & 0xF);
        assertTrue(view.led[2].isSelected());
        assertTrue(iconOf(view.ledIcon[2]).endsWith("offled.jpg"));
        view.led[0].doClick();
        assertEquals(0x4, Bench.read(view, velraLixView.LED_PIO_BASE) & 0xF);
        assertFalse(view.led[0].isSelected());
        assertTrue(iconOf(view.ledIcon[0]).endsWith("onled.jpg"));
    }

    @Test
    public void pushButtonsAndSwitchesShowTheBoardsState() throws Exception {
        // Push-button word 0x2 shows PB1 up and PB0 down; DIP word 0x9 sets switch 3 to its bit
        // weight 8 and switch 0 to 1.
        velraLixView view = gpioTab(Bench.fpga(velraLixView.PB_PIO_BASE, 0x2), Bench.fpga(velraLixView.DIPSW_PIO_BASE, 0x9));
        Bench.tick(view);
        assertTrue(iconOf(view.jLabel_pb1).endsWith("upPB.jpg"));
        assertTrue(iconOf(view.jLabel_pb0).endsWith("downPB.jpg"));
        assertEquals(8, view.dipSwitch[3].getValue());
        assertEquals(0, view.dipSwitch[2].getValue());
        assertEquals(0, view.dipSwitch[1].getValue());
        assertEquals(1, view.dipSwitch[0].getValue());
    }

    @Test
    public void sevenSegmentSetWritesThePioAndRefusesBadInput() throws Exception {
        velraLixView view = gpioTab();
        view.jTextField_sseg.setText("12AB");
        Bench.button(view, 1, "Set").doClick();
        // The text is taken as hex, 0x12AB. After a tick the digits appear left to right on sseg3
        // down to sseg0.
        assertEquals(0x12AB, Bench.read(view, velraLixView.SSEG_PIO_BASE));
        Bench.tick(view);
        assertSame(view.gpio.sseg_1, view.jLabel_sseg3.getIcon());
        assertSame(view.gpio.sseg_2, view.jLabel_sseg2.getIcon());
        assertSame(view.gpio.sseg_a, view.jLabel_sseg1.getIcon());
        assertSame(view.gpio.sseg_b, view.jLabel_sseg0.getIcon());

        // "xyz" is not hex and "1FFFF" needs more than 16 bits; each is refused with a dialog and
        // leaves 0x12AB in place.
        for (String bad : new String[] {"xyz", "1FFFF"}) {
            view.jTextField_sseg.setText(bad);
            assertTrue(Bench.dialogOf(() -> Bench.button(view, 1, "Set").doClick()).startsWith("Please enter Hex value"));
            assertEquals(0x12AB, Bench.read(view, velraLixView.SSEG_PIO_BASE));
        }
    }

    @Test
    public void lcdWriteSendsBothLinesToTheLcdEachByteOnce() throws Exception {
        velraLixView view = gpioTab();
        view.lcdOutTopTxtFld.setText("Hi there");
        view.lcdOutBotTxtFld.setText("Yo!");
        Bench.button(view, 1, "Write").doClick();
        // A one-byte-address target takes a transfer's first byte as the address of the rest.
        int[] top = view.gpio.i2c_cont.sequential_read(velraLixView.OPENCORES_I2C_0_BASE, velraLixView.LCD_I2C_ADDRESS, 'H', 8);
        // Reading eight bytes from 'H' returns the seven bytes written after it and then 0, so
        // each byte went out once.
        assertArrayEquals(new int[] {'i', ' ', 't', 'h', 'e', 'r', 'e', 0}, top);
        int[] bottom = view.gpio.i2c_cont.sequential_read(velraLixView.OPENCORES_I2C_0_BASE, velraLixView.LCD_I2C_ADDRESS, 'Y', 2);
        assertArrayEquals(new int[] {'o', '!'}, bottom);
        // An empty line starts no transfer.
        view.lcd.lcd_write_data(velraLixView.OPENCORES_I2C_0_BASE, velraLixView.LCD_I2C_ADDRESS, new byte[0]);
    }
}
