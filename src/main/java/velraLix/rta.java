/*
 * Runs an unattended board test from the command line. When the first argument is "rta",
 * rta_test_start builds a BTS view, optionally reprograms the FPGA with an .rbf file, and stores
 * the result of checkSOF in sof_sel. It then calls do_test the requested number of times and quits
 * the application. do_test dispatches on sof_sel to one of the test methods, passing a port,
 * channel and PMA flag parsed from later arguments. Each test drives components held by the view,
 * then reads the view's status labels back and prints them to standard output.
 */
package velraLix;

import com.altera.bts.systemconsole.client.ProgrammerDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class rta {

    /**
     * Static, so every construction overwrites it for all instances; holds the raw command line,
     * with "rta" at index 0, an optional .rbf path at 1, the run count at 2, and port, channel and
     * PMA flag at 3 to 5.
     */
    public static String[] args2;
    velraLixApp c5sx;

    /**
     * Only stores its arguments; nothing runs until rta_test_start is called.
     */
    public rta(String args[], velraLixApp c5sx_in) {
        args2 = args;
        c5sx = c5sx_in;   // This is the primary velraLix controller object
    }

    /**
     * Does nothing unless the first argument is "rta"; otherwise it returns and leaves the
     * application running normally.
     */
    public void rta_test_start()
    {
        if ((args2.length != 0) && (args2[0].compareTo("rta") == 0))    // automatic test requested on the command line
        {
            velraLixView mainView;
            // Without a view there is nothing to test, so a construction failure quits the
            // application and returns at once.
            try
            {
                mainView = new velraLixView(c5sx, velraLixView.GuiType.BTS);
            } catch (Exception ex)
            {
                Logger.getLogger(rta.class.getName()).log(Level.SEVERE, null, ex);
                c5sx.quit(null);
                return;
            }

            // args2[1] and args2[2] are read without a length check, so an "rta" command line must
            // carry at least three entries; an empty or non-.rbf second entry skips reprogramming.
            if ((args2[1].length() != 0) && (args2[1].contains(".rbf")))   // This is a config request with .rbf passed in
            {
                System.out.println("configuring with " + args2[1]);
                reconfig(mainView, args2[1]);
            }
            // The design is read, configured or not, before the test dispatches on it.
            {
                // A checkSOF failure is only logged, leaving sof_sel at whatever value it already
                // held, so do_test may then pick no branch or a stale one.
                try
                {
                    mainView.sof_sel = mainView.checkSOF();
                } catch (Exception ex)
                {
                    Logger.getLogger(rta.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Set before selectTab and before any test runs, so the transceiver tests start
                // with this flag already on.
                mainView.xcvr_q.lbc_check_disable = true;
                mainView.selectTab();
            }

            // Integer.decode accepts decimal, 0x hex and leading-0 octal, so "3", "0x3" and "03"
            // all give three runs; it is decoded again on each loop check, and a count of zero or
            // less runs no test.
            for (int i = 0; i < Integer.decode(args2[2]); i++)
            {
                // An exception from one run is logged and the loop goes on to the next run, so a
                // single failure does not end the session.
                try
                {
                    do_test(mainView, args2);   // do the actual test
                } catch (Exception ex)
                {
                    Logger.getLogger(rta.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            // Reached after every run, so the application quits even if all runs failed.
            c5sx.quit(null);    // Terminate
        }
    }

    /**
     * Configures the FPGA with the given file through the programmer, in automatic mode.
     */
    private void reconfig(velraLixView mainView, String file_path) {
        // getBoardInfo must come before the dialog is built, because the dialog takes its cable
        // index and FPGA list from this Programmer.
        Programmer programmer = new Programmer(mainView.clientApp, mainView.getFrame(), mainView);
        programmer.getBoardInfo();
        // cableIndex and fpgaList are each awaited for up to one minute; a timeout or failure is
        // logged, no dialog is built, and the test goes on with whatever design the board already
        // holds.
        try
        {
            new ProgrammerDialog(mainView.getFrame(), true, mainView.clientApp,
                    programmer.cableIndex.get(1, TimeUnit.MINUTES), programmer.fpgaList.get(1, TimeUnit.MINUTES),
                    file_path, mainView, Programmer.ImageType.UNKNOWN.getEstimateTime(), true);
        } catch (Exception ex)
        {
            Logger.getLogger(rta.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only InterruptedException is handled here; any other exception goes up to the loop in
     * rta_test_start, which logs it and starts the next run.
     */
    private void do_test(velraLixView mainView, String[] args) throws Exception {
        try
        {
            if (mainView.sof_sel == 1)  // GPIO test
            {
                test_gpio(mainView);
            } else if (mainView.sof_sel == 6)
            {
                // Only the exact text "1" turns PMA writing on; "true", "01" or an empty entry
                // leave it off.
                Boolean pma_set;
                // "1" selects PMA writing, as in the transceiver branch below.
                if ("1".equals(args[5]))
                {
                    pma_set = true;
                } else
                {
                    pma_set = false;
                }
                // Unlike the branch for 4, there is no empty-argument fallback here, so an empty
                // port or channel makes Integer.decode throw.
                test_sdi_video(mainView, Integer.decode(args[3]), Integer.decode(args[4]), pma_set);
            } else if (mainView.sof_sel == 3)  // nothing is run for this configuration
            {
            } else if (mainView.sof_sel == 4) // Xcvr test
            {
                // If any of the three entries is empty, the test falls back to port 1, channel 1
                // and no PMA write, so all three must be given for custom values to apply.
                if ((args[3].length() == 0) || (args[4].length() == 0) || (args[5].length() == 0))
                {
                    test_xcvr(mainView, 1, 1, false);
                } else
                {
                    boolean pma = false;
                    if (args[5].compareTo("1") == 0)
                    {
                        pma = true;
                    } else
                    {
                        pma = false;
                    }
                    test_xcvr(mainView, Integer.decode(args[3]), Integer.decode(args[4]), pma);
                }
            } else if (mainView.sof_sel == 5) // DDR3 test
            {
                // Only args[3] is used in this branch, as the port handed to portChange.
                test_ddr3(mainView, Integer.decode(args[3]));
            }

        } catch (InterruptedException ex)
        {
            Logger.getLogger(velraLixApp.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies the lines of eeprom.txt from the working directory into the EEPROM at fixed offsets,
     * in file order. Lines one to seven go to offsets 8, 136, 168, 200, 232, 264 and 296, and line
     * eight, read as hex, goes to offset 372.
     */
    public void test_gpio(velraLixView mainView) throws InterruptedException
    {
        FileReader f = null;
        try
        {
            System.out.println("Start writing EEPROM");

            // The same device address is used for every write below; only the offset changes.
            int i2c_addr = 0x51;    // I2C slave address of the EEPROM
            int offset = 0;
            int length = 256;

            // The path is relative, so the file is looked up in the process's current working
            // directory.
            f = new FileReader("eeprom.txt");
            BufferedReader b = new BufferedReader(f);

            int version_offset = 0;
            int board_name_offset = 8;
            int board_pn_offset = 136;
            int board_sn_offset = 168;
            int factory_test_date = 200;
            int factory_test_version = 232;
            int fpga_mac0_offset = 264;
            int fpga_mac1_offset = 296;
            int miscellaneous = 328;

            int hps_eeprom_ver = 360;
            int hps_emac0 = 364;
            int hps_emac1 = 372;
            int hps_emac2 = 380;
            int hps_emac3 = 388;

            /*
             * Read EEPROM content from file
             */
            String s;
            // Each text field gets a '\0' appended, so the written length counts the terminator: a
            // line "ABC" becomes four bytes at its offset.
            s = b.readLine();
            s = s + '\0';
            offset = board_name_offset;
            // Writes go in file order, so if a later step throws, the fields already written stay
            // in the EEPROM and the rest are skipped.
            mainView.gpio.i2c_cont.sequential_write_24LC32A(velraLixView.OPENCORES_I2C_0_BASE, i2c_addr, offset, s.length(), s.getBytes());

            s = b.readLine();
            s = s + '\0';
            offset = board_pn_offset;
            mainView.gpio.i2c_cont.sequential_write_24LC32A(velraLixView.OPENCORES_I2C_0_BASE, i2c_addr, offset, s.length(), s.getBytes());

            s = b.readLine();
            s = s + '\0';
            offset = board_sn_offset;
            mainView.gpio.i2c_cont.sequential_write_24LC32A(velraLixView.OPENCORES_I2C_0_BASE, i2c_addr, offset, s.length(), s.getBytes());

            s = b.readLine();
            s = s + '\0';
            offset = factory_test_date;
            mainView.gpio.i2c_cont.sequential_write_24LC32A(velraLixView.OPENCORES_I2C_0_BASE, i2c_addr, offset, s.length(), s.getBytes());

            s = b.readLine();
            s = s + '\0';
            offset = factory_test_version;
            mainView.gpio.i2c_cont.sequential_write_24LC32A(velraLixView.OPENCORES_I2C_0_BASE, i2c_addr, offset, s.length(), s.getBytes());

            s = b.readLine();
            s = s + '\0';
            offset = fpga_mac0_offset;
            mainView.gpio.i2c_cont.sequential_write_24LC32A(velraLixView.OPENCORES_I2C_0_BASE, i2c_addr, offset, s.length(), s.getBytes());

            s = b.readLine();
            s = s + '\0';
            offset = fpga_mac1_offset;
            mainView.gpio.i2c_cont.sequential_write_24LC32A(velraLixView.OPENCORES_I2C_0_BASE, i2c_addr, offset, s.length(), s.getBytes());

            s = b.readLine();
            // The line is parsed as a hex number, so it must contain only hex digits with no
            // separators, or parseLong throws and this field is not written.
            long emac = Long.parseLong(s, 16);
            byte[] w_data;
            w_data = new byte[6];
            // The low byte goes first: "0A1B2C3D4E5F" gives bytes 5F 4E 3D 2C 1B 0A, and any bits
            // above the low 48 are dropped.
            w_data[0] = (byte) ((emac >> 0) & 0xff);
            w_data[1] = (byte) ((emac >> 8) & 0xff);
            w_data[2] = (byte) ((emac >> 16) & 0xff);
            w_data[3] = (byte) ((emac >> 24) & 0xff);
            w_data[4] = (byte) ((emac >> 32) & 0xff);
            w_data[5] = (byte) ((emac >> 40) & 0xff);
            // Only this one of the declared HPS offsets is written to.
            offset = hps_emac1;
            mainView.gpio.i2c_cont.sequential_write_24LC32A(velraLixView.OPENCORES_I2C_0_BASE, i2c_addr, offset, 6, w_data);

        } catch (Exception ex)
        {
            Logger.getLogger(rta.class.getName()).log(Level.SEVERE, null, ex);
        } finally
        {
            try
            {
                f.close();
            } catch (Exception ex)
            {
                Logger.getLogger(rta.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return;
    }

    /**
     * The port is switched and factoryTest is run first; then doTest runs twice, 300 ms apart, and
     * both results are printed on two lines.
     */
    public void test_ddr3(velraLixView mainView, int port) throws InterruptedException, Exception
    {
        mainView.ddr3.portChange(port);
        Thread.sleep(300);
        mainView.ddr3.factoryTest();

        Thread.sleep(300);
        // doTest returns nothing here; the results are taken from the three DDR3 labels it is
        // expected to update, so the printed text is whatever those labels hold afterwards.
        mainView.ddr3.doTest(mainView.performance);
        String str_tx = mainView.jLabel_ddr3_w.getText();     // read back the values in the DDR3 status box
        String str_rx = mainView.jLabel_ddr3_r.getText();
        String str_err = mainView.jLabel_ddr3_e.getText();
        String test1 = str_tx + " " + str_rx + " " + str_err;
      
        Thread.sleep(300);
        mainView.ddr3.doTest(mainView.performance);
        str_tx = mainView.jLabel_ddr3_w.getText();     // read back the values in the DDR3 status box
        str_rx = mainView.jLabel_ddr3_r.getText();
        str_err = mainView.jLabel_ddr3_e.getText();
        String test2 = str_tx + " " + str_rx + " " + str_err;

        System.out.println(test1 + " \r\n" + test2);
    }

    /**
     * Runs the transceiver, LVDS and CMOS link tests twice, 500 ms apart. The first pass prints
     * frequency, PLL lock and sync plus rate, error and bit-count lines; the second pass prints
     * only the rate, error and bit-count lines.
     */
    public void test_xcvr(velraLixView mainView, int port, int channel, boolean pma)
            throws InterruptedException, Exception
    {
        if (pma)
        {
            // The channel count is set before PMA_init and pma_read, so these calls operate on
            // this many channels.
            mainView.pma_set_q.channels = channel;
            mainView.pma_set_q.PMA_init(mainView.jtagInf);
            mainView.pma_set_q.pma_read();
            mainView.pma_set_q.apply_value();
            // Overwrites the first channel entries of pma_data with one fixed word after
            // apply_value; channel must not exceed the length of pma_data, or this throws an index
            // exception.
            for (int i = 0; i < channel; i++)
            {
                mainView.pma_set_q.pma_data[i] = 0x2161C800;
            }
            // Called only after the loop, so every changed channel is written together.
            mainView.pma_set_q.pma_write();
        }

        mainView.xcvr_q.xcvr_doTest(
                mainView.jLabel_xcvr_MBps,
                mainView.jLabel_xcvr_error_det,
                mainView.jLabel_xcvr_freq,
                mainView.jLabel_xcvr_NumOfBits,
                mainView.jLabel_xcvr_lock,
                mainView.jLabel_xcvr_sync,
                mainView.jLabel_hsma_error_rat
        );

        mainView.xcvr_q.lvds_doTest(mainView.jLabel_lvds_MBps,
                mainView.jLabel_lvds_error_det,
                mainView.jLabel_lvds_freq,
                mainView.jLabel_lvds_NumOfBits,
                mainView.jLabel_lvds_lock,
                mainView.jLabel_lvds_sync,
                mainView.jLabel_hsma_error_rat2);

        mainView.xcvr_q.cmos_doTest(mainView.jLabel_cmos_MBps,
                mainView.jLabel_cmos_error_det,
                mainView.jLabel_cmos_freq,
                mainView.jLabel_cmos_NumOfBits,
                mainView.jLabel_cmos_lock,
                mainView.jLabel_cmos_sync,
                mainView.jLabel_hsma_error_rat3);

        // The labels are read only after all three tests have run, so each line shows the final
        // state of its own link.
        String test1 = "" + mainView.jLabel_xcvr_freq.getText()
                + " PLL: " + mainView.jLabel_xcvr_lock.getText()
                + " Ptr: " + mainView.jLabel_xcvr_sync.getText();
        System.out.println(" " + test1);

        test1 = "" + mainView.jLabel_lvds_freq.getText()
                + " PLL: " + mainView.jLabel_lvds_lock.getText()
                + " Ptr: " + mainView.jLabel_lvds_sync.getText();
        System.out.println(" " + test1);

        test1 = "" + mainView.jLabel_cmos_freq.getText()
                + " PLL: " + mainView.jLabel_cmos_lock.getText()
                + " Ptr: " + mainView.jLabel_cmos_sync.getText();
        System.out.println(" " + test1);

        String test2 = "" + mainView.jLabel_xcvr_MBps.getText()
                + " " + mainView.jLabel_xcvr_error_det.getText()
                + " " + mainView.jLabel_xcvr_NumOfBits.getText();
        System.out.println(" " + test2);

        test2 = "" + mainView.jLabel_lvds_MBps.getText()
                + " " + mainView.jLabel_lvds_error_det.getText()
                + " " + mainView.jLabel_lvds_NumOfBits.getText();
        System.out.println(" " + test2);

        test2 = "" + mainView.jLabel_cmos_MBps.getText()
                + " " + mainView.jLabel_cmos_error_det.getText()
                + " " + mainView.jLabel_cmos_NumOfBits.getText();
        System.out.println(" " + test2);

        // The wait gives the links time between passes, so the second set of rate and error
        // readings comes from a later sample than the first.
        Thread.sleep(500);
        mainView.xcvr_q.xcvr_doTest(
                mainView.jLabel_xcvr_MBps,
                mainView.jLabel_xcvr_error_det,
                mainView.jLabel_xcvr_freq,
                mainView.jLabel_xcvr_NumOfBits,
                mainView.jLabel_xcvr_lock,
                mainView.jLabel_xcvr_sync,
                mainView.jLabel_hsma_error_rat
        );

        mainView.xcvr_q.lvds_doTest(mainView.jLabel_lvds_MBps,
                mainView.jLabel_lvds_error_det,
                mainView.jLabel_lvds_freq,
                mainView.jLabel_lvds_NumOfBits,
                mainView.jLabel_lvds_lock,
                mainView.jLabel_lvds_sync,
                mainView.jLabel_hsma_error_rat2);

        mainView.xcvr_q.cmos_doTest(mainView.jLabel_cmos_MBps,
                mainView.jLabel_cmos_error_det,
                mainView.jLabel_cmos_freq,
                mainView.jLabel_cmos_NumOfBits,
                mainView.jLabel_cmos_lock,
                mainView.jLabel_cmos_sync,
                mainView.jLabel_hsma_error_rat3);

        test2 = "" + mainView.jLabel_xcvr_MBps.getText()
                + " " + mainView.jLabel_xcvr_error_det.getText()
                + " " + mainView.jLabel_xcvr_NumOfBits.getText();
        System.out.println(" " + test2);

        test2 = "" + mainView.jLabel_lvds_MBps.getText()
                + " " + mainView.jLabel_lvds_error_det.getText()
                + " " + mainView.jLabel_lvds_NumOfBits.getText();
        System.out.println(" " + test2);

        test2 = "" + mainView.jLabel_cmos_MBps.getText()
                + " " + mainView.jLabel_cmos_error_det.getText()
                + " " + mainView.jLabel_cmos_NumOfBits.getText();
        System.out.println(" " + test2);
    }

    /**
     * Follows the same sequence as test_xcvr for the single SDI link: the optional PMA write, one
     * test pass printing frequency, lock, sync, rate, errors and bit count, then a 500 ms wait and
     * a second pass that prints only rate, errors and bit count.
     */
    public void test_sdi_video(velraLixView mainView, int port, int channel, boolean pma)
            throws InterruptedException, Exception
    {
        String test1, test2;

        if (pma)
        {
            mainView.pma_set_q.channels = channel;
            mainView.pma_set_q.PMA_init(mainView.jtagInf);
            mainView.pma_set_q.pma_read();
            mainView.pma_set_q.apply_value();
            for (int i = 0; i < channel; i++)
            {
                // The same fixed word is written as in test_xcvr, and the same limit on channel
                // against the length of pma_data applies.
                mainView.pma_set_q.pma_data[i] = 0x2161C800;
            }
            mainView.pma_set_q.pma_write();
        }

        mainView.sdi.sdi_doTest(
                mainView.jLabel_sdi_MBps,
                mainView.jLabel_sdi_error_det,
                mainView.jLabel_sdi_freq,
                mainView.jLabel_sdi_NumOfBits,
                mainView.jL_sdi_plllock,
                mainView.jL_sdi_sync,
                mainView.jLabel_sdi_ber
        );

        // The values are read from the labels that sdi_doTest was given, so the output is whatever
        // that call left in them.
        test1 = ""
                + mainView.jLabel_sdi_freq.getText() + " PLL: "
                + mainView.jL_sdi_plllock.getText() + " Ptr: "
                + mainView.jL_sdi_sync.getText();
        System.out.println(" " + test1);

        test2 = "" + mainView.jLabel_sdi_MBps.getText()
                + " " + mainView.jLabel_sdi_error_det.getText()
                + " " + mainView.jLabel_sdi_NumOfBits.getText();
        System.out.println(" " + test2);

        Thread.sleep(500);
        mainView.sdi.sdi_doTest(
                mainView.jLabel_sdi_MBps,
                mainView.jLabel_sdi_error_det,
                mainView.jLabel_sdi_freq,
                mainView.jLabel_sdi_NumOfBits,
                mainView.jL_sdi_plllock,
                mainView.jL_sdi_sync,
                mainView.jLabel_sdi_ber
        );

        // Only the rate, error and bit-count line is printed again, because frequency, lock and
        // sync are reported once, after the first pass.
        test2 = "" + mainView.jLabel_sdi_MBps.getText()
                + " " + mainView.jLabel_sdi_error_det.getText()
                + " " + mainView.jLabel_sdi_NumOfBits.getText();
        System.out.println(" " + test2);

    }
}
