package velraLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;

/**
 * The tests' bench: a stand-in board made from board-file lines, the main window on it, and a
 * hand for the dialogs the program opens.
 */
final class Bench {

    private Bench() {
    }

    /** Writes a board file, a connected board holding the lines, and points the program at it. */
    static Path board(String... lines) throws Exception {
        Path file = Files.createTempFile("board", ".txt");
        List<String> board = new ArrayList<>(Arrays.asList("max 0x24 0x4D41"));
        board.addAll(Arrays.asList(lines));
        Files.write(file, board);
        System.setProperty("board", file.toString());
        return file;
    }

    /** The main window on a new board holding the given lines, as velraLixApp makes it. */
    static velraLixView view(String... lines) throws Exception {
        board(lines);
        return new velraLixView(Application.getInstance(velraLixApp.class), velraLixView.GuiType.BTS);
    }

    /** The main window, connected by timer0's first tick. */
    static velraLixView connected(String... lines) throws Exception {
        velraLixView view = view(lines);
        tick(view);
        return view;
    }

    /** One tick of the view's timer0. */
    static void tick(velraLixView view) {
        for (ActionListener listener : view.timer0.getActionListeners()) {
            listener.actionPerformed(null);
        }
    }

    /** A board-file line that puts a string's bytes at an I2C target's offset. */
    static String i2c(int device, int offset, String text) {
        StringBuilder line = new StringBuilder("i2c " + device + " " + offset);
        for (byte b : text.getBytes()) {
            line.append(' ').append(b & 0xFF);
        }
        return line.toString();
    }

    /** A board-file line for an FPGA word. */
    static String fpga(int address, int value) {
        return "fpga " + address + " " + value;
    }

    static int read(velraLixView view, int address) {
        return view.jtagInf.masterService.masterRead32(address);
    }

    /**
     * Runs the task; when it opens a dialog, returns the dialog's texts and closes it, else
     * returns null once the task ends.
     */
    static String dialogOf(velraLixView.Task task) throws Exception {
        Set<Window> before = showing();
        Thread thread = new Thread(() -> velraLixView.run(task));
        thread.start();
        String text = null;
        long end = System.currentTimeMillis() + 20000;
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            text = closeNewDialog(before);
            if (text != null) {
                break;
            }
            Thread.sleep(20);
        }
        thread.join(20000);
        return text;
    }

    /** Waits for a dialog that wasn't showing before, and closes it. */
    static String awaitDialog(Set<Window> before, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            String text = closeNewDialog(before);
            if (text != null) {
                return text;
            }
            Thread.sleep(20);
        }
        return null;
    }

    static Set<Window> showing() {
        Set<Window> windows = new HashSet<>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                windows.add(window);
            }
        }
        return windows;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The button with the given text on the view's tab. */
    static AbstractButton button(velraLixView view, int tab, String text) {
        return find((Container) view.jTabbedPane1.getComponentAt(tab), text);
    }

    /** The button with the given text in the titled group of the view's tab. */
    static AbstractButton button(velraLixView view, int tab, String group, String text) {
        return find(group((Container) view.jTabbedPane1.getComponentAt(tab), group), text);
    }

    private static Container group(Container container, String title) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent && ((JComponent) component).getBorder() instanceof TitledBorder
                    && title.equals(((TitledBorder) ((JComponent) component).getBorder()).getTitle())) {
                return (Container) component;
            }
        }
        return null;
    }

    private static AbstractButton find(Container container, String text) {
        return first(container, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    /** A component of the container by the name its form gives it. */
    static <T extends Component> T named(Container container, String name) {
        return first(container, c -> name.equals(c.getName()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T first(Container container, Predicate<Component> wanted) {
        for (Component component : container.getComponents()) {
            if (wanted.test(component)) {
                return (T) component;
            }
            if (component instanceof Container) {
                T found = first((Container) component, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String closeNewDialog(Set<Window> before) {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && !before.contains(window)) {
                List<String> texts = new ArrayList<>();
                texts((Container) window, texts);
                window.dispose();
                return String.join("\n", texts);
            }
        }
        return null;
    }

    private static void texts(Container container, List<String> texts) {
        for (Component component : container.getComponents()) {
            if (component instanceof JOptionPane) {
                texts.add(String.valueOf(((JOptionPane) component).getMessage()));
            } else if (component instanceof JLabel) {
                texts.add(((JLabel) component).getText());
            } else if (component instanceof Container) {
                texts((Container) component, texts);
            }
        }
    }
}
