/*
 * Reads and sets a clock chip over I2C through the shared I2C_Cont, converting between its packed
 * decimal (BCD) register bytes and plain numbers. rtc_read_data fetches ten registers from address
 * 0, decodes the time and date, shows them on the label and returns the raw bytes; rtc_write_data
 * encodes the host clock into the same layout and writes the first seven registers back.
 */
package velraLix;

import java.util.Calendar;

import javax.swing.JLabel;

public class RTC_I2C {

	JLabel jLabel_rtc;
	I2C_Cont i2c_cont;

	public RTC_I2C(JLabel jLabel_rtc_in, I2C_Cont i2c_cont_in) {

		// Initialize
		jLabel_rtc = jLabel_rtc_in;
		i2c_cont = i2c_cont_in;

	}

	// Read Data From RTC
	public int[] rtc_read_data(int OPENCORES_I2C_0_BASE, int i2c_addr) throws Exception {

		int sec = 0, min = 0, hr = 0;
		int day = 0, month = 0, year = 0;

		// Read Data
		int[] r_data = i2c_cont.sequential_read(OPENCORES_I2C_0_BASE, i2c_addr, 0, 10);

		// Parse
		sec = (r_data[0] >> 4) * 10;
		sec += r_data[0] & 0xf;
		min = (r_data[1] >> 4) * 10;
		min += r_data[1] & 0xf;
		// Bit 5 adds twenty and bit 4 adds ten, so 0x23 decodes to 20 + 0 + 3 = 23.
		hr = ((r_data[2] & 0x20) >> 5) * 20;
		hr += ((r_data[2] & 0x10) >> 4) * 10;
		hr += r_data[2] & 0xf;

		day = (r_data[4] >> 4) * 10;
		day += r_data[4] & 0xf;
		month = ((r_data[5] & 0x10) >> 4) * 10;
		month += r_data[5] & 0xf;
		year = (r_data[6] >> 4) * 10;
		year += (r_data[6] & 0xf);
		// Only two year digits are stored, so 0x25 gives 25 + 2000 = 2025.
		year += 2000;

		// UI Interface
		String str = String.format("%04d/%02d/%02d  %02d:%02d:%02d", year, month, day, hr, min, sec);
		jLabel_rtc.setText(str);

		return r_data;
	}

	// Write Data To RTC
	public void rtc_write_data(int OPENCORES_I2C_0_BASE, int i2c_addr) throws Exception {
		// Get System Time
		Calendar now = Calendar.getInstance();
		int sec = 0, min = 0, hr = 0;
		int day = 0, month = 0, year = 0;
		int i;

		// Get System Time
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DATE);
		hr = now.get(Calendar.HOUR_OF_DAY);
		min = now.get(Calendar.MINUTE);
		sec = now.get(Calendar.SECOND);

		// Change RTC Time to System Time
		int[] r_data = i2c_cont.sequential_read(OPENCORES_I2C_0_BASE, i2c_addr, 0, 10);

		// Each value is split into tens in the high nibble and units in the low nibble, so 59
		// seconds becomes (5 << 4) + 9 = 0x59.
		r_data[0] = (sec / 10) << 4;
		r_data[0] += sec % 10;
		r_data[1] = (min / 10) << 4;
		r_data[1] += min % 10;
		r_data[2] = (hr / 10) << 4;
		r_data[2] += hr % 10;

		r_data[4] = (day / 10) << 4;
		r_data[4] += day % 10;
		r_data[5] = (month / 10) << 4;
		r_data[5] += month % 10;
		year = year - 2000;
		r_data[6] = (year / 10) << 4;
		r_data[6] += year % 10;

		byte[] w_data = new byte[7];
		for (i = 0; i < 7; i++) {
			w_data[i] = (byte) r_data[i];
		}

		i2c_cont.sequential_write(OPENCORES_I2C_0_BASE, i2c_addr, 0, 7, w_data);
	}
}
