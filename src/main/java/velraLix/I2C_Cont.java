/*
 * Adapts the inherited I2C driver to the JTAG link by turning its register reads and writes into
 * 32-bit master accesses through JtagInf.masterService.
 */
package velraLix;

import com.altera.jtaginterface.JTAGInterface;
import com.altera.opencores_i2c.Opencores_i2c_driver;

public class I2C_Cont extends Opencores_i2c_driver{
    
    JTAGInterface JtagInf;
    public I2C_Cont(JTAGInterface jtaginf)
    {
        JtagInf = jtaginf;
    }
    @Override
    public int IORD(int base, int offset)
        throws Exception 
    {
        // Offsets count 32-bit registers, so they are shifted to byte addresses: base 0x100,
        // offset 3 gives 0x10C.
        return JtagInf.masterService.masterRead32(base + (offset << 2));
    } 
    
    @Override
    public void IOWR(int base, int offset, int data)
        throws Exception 
    {
        JtagInf.masterService.masterWrite32(base +(offset << 2), data);
    }
    
}
