package velraLix;

import com.altera.jtaginterface.JTAGInterface;

import java.nio.ByteBuffer;

/**
 * Register access for a test block at a caller-supplied base address. Offsets are relative to that
 * base.
 */
public class BTS_COMMON_Q {
    int sc_inf_Address = 0;
    ByteBuffer rBuff;
    ByteBuffer wBuff;
    int inserted_error = 0;
    int preserved_Rx, preserved_Tx;
    JTAGInterface JtagInf;

    int master_driver_addr = 0x1000000;

    //0x04 test Enable
    //0x14 logical freq
    //0x18 physical freq
    //0x08 Data pattern
    //0x0 status

    public void test_start(int base_address) throws Exception{
        sc_inf_Address = base_address + 0x04;
        // Setting the top bit enables the test. Writing zero in test_stop clears it.
        wBuff.putInt(0x80000000);
        JtagInf.writeData(sc_inf_Address, wBuff, 4);
    }
    public void test_stop(int base_address) throws Exception{
        sc_inf_Address = base_address + 0x04;
        wBuff.putInt(0x0);
        JtagInf.writeData(sc_inf_Address, wBuff, 4);
    }

    public void insertError(int base_address) throws Exception{
        sc_inf_Address = base_address + 0x04;
        JtagInf.masterService.masterWrite32(sc_inf_Address, 0x80000001);
    }

    public void clearError(int base_address) throws Exception{
        sc_inf_Address = base_address + 0x04;
        // The clear command is written twice, mirroring DDR3.clearError.
        JtagInf.masterService.masterWrite32(sc_inf_Address, 0x80000002);
        JtagInf.masterService.masterWrite32(sc_inf_Address, 0x80000002);
    }
    public int get_physical_freq(int base_address) throws Exception{
        sc_inf_Address = base_address + 0x18;
        // the register is read twice; only the second value is used
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        return rBuff.getInt();
    }
    public int get_logical_freq(int base_address) throws Exception{
        sc_inf_Address = base_address + 0x14;
        // the register is read twice; only the second value is used
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        return rBuff.getInt();
    }
    /**
     * Builds a 64-bit count from the low word at 0x0C and the high word at 0x10. The low word is
     * zero-extended, so 0xFFFFFFFF becomes 4294967295. A negative high word is negated before the
     * shift.
     */
    public long get_numOfbits(int base_address) throws Exception{
        sc_inf_Address = base_address + 0x0C;
        // the register is read twice; only the second value is used
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        int tmp1 = rBuff.getInt();
        long tmp0 = tmp1;
        if(tmp1 < 0){
            tmp0 = (0x00000000FFFFFFFFL & tmp1);
        }
        sc_inf_Address = base_address + 0x10;
        // the register is read twice; only the second value is used
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        long tmp2 = rBuff.getInt();
        if(tmp2 < 0){
            tmp2 = tmp2 * -1;
        }
        tmp2 <<= 32;
        return tmp0+tmp2;
    }

    /**
     * The pattern index v is stored one-hot. For example, v = 3 writes 0x8.
     */
    public void set_data_ptn(int base_address, int v) throws Exception{
        sc_inf_Address = base_address + 0x08;
        int tmp = 1;
        tmp <<=v;
        wBuff.putInt(tmp);
        JtagInf.writeData(sc_inf_Address, wBuff, 4);
    }
    /**
     * Returns the position of the lowest set bit, so 0x8 gives 3. A register that reads zero
     * gives 0. The v parameter is not used.
     */
    public int get_data_ptn(int base_address, int v) throws Exception{
        int i = 0;

        sc_inf_Address = base_address + 0x08;
        // the register is read twice; only the second value is used
        JtagInf.readData(sc_inf_Address, rBuff, 4);
		JtagInf.readData(sc_inf_Address, rBuff, 4);
        int tmp = rBuff.getInt();
        while( tmp != 0 && (tmp&0x1) != 0x1){
            tmp>>=1;
            i++;
        }
        return i;
    }
    public int get_status(int base_address) throws Exception{
        sc_inf_Address = base_address + 0x00;
        // the register is read twice; only the second value is used
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        JtagInf.readData(sc_inf_Address, rBuff, 4);
        return rBuff.getInt();
    }
}
