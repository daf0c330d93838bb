/*
 * Drives SDI test logic on the board through JTAG register writes and reads, using the address,
 * buffer and interface fields inherited from BTS_COMMON_Q, and mirrors the results in Swing
 * controls. Start and stop methods write fixed values to control registers, the set_ methods
 * read-modify-write the video mode register 0x328, and sdi_doTest and video_doTest read status,
 * rate, error and bit counters into labels and radio buttons. initSDI must run before the methods
 * that use wBuff and rBuff, except prbs_change and prbs_read, which allocate their own
 * little-endian buffers.
 */
package velraLix;

import com.altera.jtaginterface.JTAGInterface;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

// CLASS: Communication with SDI and VIDEO tab on the Board
public class SDI_VIDEO extends BTS_COMMON_Q {

	/**
	 * inserted_error_sdi counts errors injected by sdi_insertError since the last sdi_clearError.
	 */
	public int slider, type, restrict, ch, inserted_error_sdi,inserted_error_lvds,inserted_error_cmos,inserted_error_int;
	public int port;
	public boolean lbc_check_disable;
	public boolean isRunning = false;

	public SDI_VIDEO(JTAGInterface jtaginf) {
		JtagInf = jtaginf;
	}

	public void initSDI() throws Exception {
		// Both buffers are little-endian and four bytes long, the size passed to each readData and
		// writeData call here.
		wBuff = ByteBuffer.allocate(4);
		wBuff.order(ByteOrder.LITTLE_ENDIAN);

		rBuff = ByteBuffer.allocate(4);
		rBuff.order(ByteOrder.LITTLE_ENDIAN);
	}

	public void sdi_prbs_start() throws Exception {
		// Start Transmit/Receive prbsgen
		sc_inf_Address = 0x400;
		wBuff.putInt(0);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x700;
		wBuff.putInt(0);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x70c;
		wBuff.putInt(1);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x700;
		wBuff.putInt(1);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		// Register 0x304 is written with bit 31 alone, then after 100 ms with bit 1 added, the
		// same bit sdi_clearError sets; sdi_prbs_stop clears the whole register.
		sc_inf_Address = 0x304;
		wBuff.putInt(0x80000000);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		Thread.sleep(100);

		sc_inf_Address = 0x304;
		wBuff.putInt(0x80000002);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void sdi_prbs_stop() throws Exception {
		sc_inf_Address = 0x304;
		wBuff.putInt(0x00000000);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void sdi_video_start() throws Exception {
		sc_inf_Address = 0x200;
		wBuff.putInt(0);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x100;
		wBuff.putInt(0);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		// These writes match sdi_video_stop except that register 0x400 gets 1 instead of 0.
		sc_inf_Address = 0x400;
		wBuff.putInt(1);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void sdi_video_stop() throws Exception {
		sc_inf_Address = 0x200;
		wBuff.putInt(0);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x100;
		wBuff.putInt(0);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x400;
		wBuff.putInt(0);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	/**
	 * In register 0x328, bits 0-1 select the rate (0 SD, 1 HD, otherwise 3G) and bit 3 selects 75
	 * over 100, as video_doTest reads them; masking with 0x0B clears only bit 2, which set_patho
	 * sets.
	 */
	public void set_color_bar() throws Exception {
		sc_inf_Address = 0x328;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		int tmp = rBuff.getInt();
		tmp = tmp & 0x0B;
		wBuff.putInt(tmp);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void set_patho() throws Exception {
		sc_inf_Address = 0x328;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		int tmp = rBuff.getInt();
		tmp = tmp | 0x4;
		wBuff.putInt(tmp);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void set_75() throws Exception {
		sc_inf_Address = 0x328;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		int tmp = rBuff.getInt();
		tmp = tmp | 0x8;
		wBuff.putInt(tmp);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void set_100() throws Exception {
		sc_inf_Address = 0x328;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		int tmp = rBuff.getInt();
		// Mask 0x07 clears bit 3, so video_doTest then selects 100.
		tmp = tmp & 0x07;
		wBuff.putInt(tmp);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void set_sd() throws Exception {
		sc_inf_Address = 0x328;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		int tmp = rBuff.getInt();
		// Mask 0x0C clears the rate bits 0-1 and keeps bits 2 and 3.
		tmp = tmp & 0x0C;
		wBuff.putInt(tmp);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void set_hd() throws Exception {
		sc_inf_Address = 0x328;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		int tmp = rBuff.getInt();
		tmp = tmp & 0x0C;
		// Clearing bits 0-1 and then setting bit 0 leaves rate value 1, which video_doTest shows
		// as HD.
		tmp = tmp | 0x01;
		wBuff.putInt(tmp);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void set_3g() throws Exception {
		sc_inf_Address = 0x328;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		int tmp = rBuff.getInt();
		// Setting both rate bits gives 3, which video_doTest shows as 3G.
		tmp = tmp | 0x03;
		wBuff.putInt(tmp);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);
	}

	public void sdi_insertError(JLabel lable) throws Exception {
		// Insert Error
		sc_inf_Address = 0x108;
		// Each call writes 1 to 0x108 once and adds one to the shown count.
		JtagInf.masterService.masterWrite32(sc_inf_Address, 0x00000001);

		inserted_error_sdi++;
		lable.setText("Inserted errors: " + Integer.toString(inserted_error_sdi));
	}

	public void sdi_clearError(JLabel lable) throws Exception {
		// Clear Error
		sc_inf_Address = 0x304;
		// This read-modify-write sets bit 1 of 0x304 while keeping the other bits, such as bit 31
		// set by sdi_prbs_start.
		int tmp = JtagInf.masterService.masterRead32(sc_inf_Address);
		tmp = tmp | 0x00000002;
		JtagInf.masterService.masterWrite32(sc_inf_Address, tmp);

		inserted_error_sdi = 0;
		lable.setText("Inserted errors: 0");
	}

	// Read SDI
	public void sdi_doTest(JLabel lable_MBp, JLabel lable_err, JLabel lable_freq, JLabel lable_total,
			JLabel jL_sdi_plllock, JLabel jL_sdi_sync, JLabel ber) throws Exception {
		int status;
		int total_error, lsb, msb;
		int total_MBps;
		long tmp0;
		long tmp2;
		double tmp = 0.0;

		sc_inf_Address = 0x300;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		status = rBuff.getInt();
		// Status bit 5 is shown as PLL lock and bit 4 as sync, in red when the bit is clear.
		if (0 != (status & 0x20)) {
			jL_sdi_plllock.setForeground(Color.BLACK);
			jL_sdi_plllock.setText("Yes");
		} else {
			jL_sdi_plllock.setForeground(Color.RED);
			jL_sdi_plllock.setText("No");
		}
		if (0 != (status & 0x10)) {
			jL_sdi_sync.setForeground(Color.BLACK);
			jL_sdi_sync.setText("Yes");
		} else {
			jL_sdi_sync.setForeground(Color.RED);
			jL_sdi_sync.setText("No");
		}

		// data rate set
		sc_inf_Address = 0x31C;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		total_MBps = rBuff.getInt();
		// The raw value is in hundredths of a MBps, so 12345 shows as 123.45MBps.
		tmp = (double) total_MBps / 100;
		lable_MBp.setText(String.format("Data rate: %6.2fMBps", tmp));

		// error
		sc_inf_Address = 0x208;
		wBuff.putInt(1);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x324;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		total_error = rBuff.getInt();
		lable_err.setText(String.format("Detected errors: %d", total_error));

		// freq
		sc_inf_Address = 0x318;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		double freq = rBuff.getInt();
		// The raw value is in kHz, so 148500 shows as 148.50MHz.
		freq /= 1000.0;
		lable_freq.setText(String.format("Freq: %6.2fMHz", freq));

		// total
		sc_inf_Address = 0x30C;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		lsb = rBuff.getInt();
		tmp0 = lsb;
		// The low word is widened as unsigned, so a raw -1 counts as 4294967295 rather than -1.
		if (0 > lsb) {
			tmp0 = 0x00000000FFFFFFFFL & lsb;
		}

		sc_inf_Address = 0x310;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		msb = rBuff.getInt();
		tmp2 = msb;
		if (0 > msb) {
			tmp2 = msb * (long) (-1);
		}
		// The high word is scaled by 2^32 and added to the low word, so msb 1 and lsb 0 give
		// 4294967296 bits.
		tmp2 = tmp2 * (long) Math.pow(2, 32);

		double tmp3 = tmp0 + tmp2;
		lable_total.setText(String.format("bits: %e", tmp3));

		// With no bits counted, the division gives NaN or Infinity rather than throwing, because
		// tmp3 is a double.
		double final_rate = total_error / tmp3;
		ber.setText(String.format("BER: %e", final_rate));
	}

	// Read VIDEO
	public void video_doTest(JRadioButton jRadio_75, JRadioButton jRadio_100, JRadioButton jRadio_sd,
			JRadioButton jRadio_hd, JRadioButton jRadio_3g) throws Exception {
		int tmp;

		sc_inf_Address = 0x328;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		tmp = rBuff.getInt();
		if (0 != (tmp & 0x8)) {
			jRadio_100.setSelected(false);
			jRadio_75.setSelected(true);
		} else {
			jRadio_100.setSelected(true);
			jRadio_75.setSelected(false);
		}
		// Rate bits value 0 maps to SD, 1 to HD, and 2 or 3 to 3G.
		if ((tmp & 0x3) == 0) {
			jRadio_sd.setSelected(true);
			jRadio_hd.setSelected(false);
			jRadio_3g.setSelected(false);
		} else if ((tmp & 0x3) == 0x01) {
			jRadio_sd.setSelected(false);
			jRadio_hd.setSelected(true);
			jRadio_3g.setSelected(false);
		} else {
			jRadio_sd.setSelected(false);
			jRadio_hd.setSelected(false);
			jRadio_3g.setSelected(true);
		}
	}

	public void hsmc_loopbackcard_check(int p) throws Exception {
		// check header connector
		int c;
		// Only bits 6 and 7 of the first byte read from 0x600014 matter: bit 6 flags a missing
		// connector in J1 when p is 1, and bit 7 flags one in J2 when p is 2; any other p shows
		// nothing.
		if (!lbc_check_disable) {
			sc_inf_Address = 0x600014;
			JtagInf.readData(sc_inf_Address, rBuff, 4);
			c = rBuff.get(0) & 0xC0;
			if (p == 1) {
				if (c != 0x00) {
					if (0 != (c & 0x40)) {
						final JFrame frame = new JFrame();
						JOptionPane.showMessageDialog(frame,
								"Could not detect loopback connector.\r\n Please install HSMC loopback connector in J1");
					}
				}
			} else if (p == 2) {
				if (c != 0x00) {
					if (0 != (c & 0x80)) {
						final JFrame frame = new JFrame();
						JOptionPane.showMessageDialog(frame,
								"Could not detect loopback connector.\r\n Please install HSMC loopback connector in J2");
					}
				}
			}
		}
	}

	public void sdi_data_set(int selection) {
		int tmp;
		// PRBS is stopped before the data-set registers change and restarted afterwards, with 100
		// ms pauses; any failure is logged and not rethrown.
		try {
			sdi_prbs_stop();
			Thread.sleep(100);

			tmp = 1;
			// The value is one-hot, so selection 2 writes 4 to both 0x104 and 0x204; Java masks
			// the shift count, so selection 32 writes 1 again.
			tmp = tmp << selection;
			sc_inf_Address = 0x104;
			wBuff.putInt(tmp);
			JtagInf.writeData(sc_inf_Address, wBuff, 4);

			sc_inf_Address = 0x204;
			wBuff.putInt(tmp);
			JtagInf.writeData(sc_inf_Address, wBuff, 4);
			Thread.sleep(100);
			sdi_prbs_start();
			Thread.sleep(100);
		} catch (Exception ex) {
			Logger.getLogger(SDI_VIDEO.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	public void prbs_change(int v) throws Exception {

		wBuff = ByteBuffer.allocate(4);
		wBuff.order(ByteOrder.LITTLE_ENDIAN);

		rBuff = ByteBuffer.allocate(4);
		rBuff.order(ByteOrder.LITTLE_ENDIAN);

		// A fixed tag word goes to 0x578 and the value v to 0x574, then 0x41 to 0x40C; prbs_read
		// repeats the 0x578 and 0x40C steps with a different tag before reading the result from
		// 0x588.
		sc_inf_Address = 0x578;
		int WPRT = 0x57505254;
		wBuff.putInt(WPRT);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x574;
		wBuff.putInt(v);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x40C;
		wBuff.putInt(0x00000041);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

	}

	public int prbs_read() throws Exception {
		wBuff = ByteBuffer.allocate(4);
		wBuff.order(ByteOrder.LITTLE_ENDIAN);

		rBuff = ByteBuffer.allocate(4);
		rBuff.order(ByteOrder.LITTLE_ENDIAN);

		sc_inf_Address = 0x578;
		int RPRT = 0x52505254;
		wBuff.putInt(RPRT);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x40C;
		wBuff.putInt(0x41);
		JtagInf.writeData(sc_inf_Address, wBuff, 4);

		sc_inf_Address = 0x588;
		JtagInf.readData(sc_inf_Address, rBuff, 4);

		return rBuff.getInt();
	}

	/**
	 * Returns the raw 0x300 status word, whose bits 5 and 4 sdi_doTest shows as PLL lock and sync.
	 */
	public int get_status() throws Exception {
		sc_inf_Address = 0x300;
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
		return rBuff.getInt();
	}

}
