package velraLix;

import com.altera.jtaginterface.JTAGInterface;

/**
 * PMA settings of the transceiver channels. Channel i's PMA word sits at offset 0x30 of its test
 * block, 0x101300 + i * 0x1000, an offset the BTS_COMMON_Q registers don't use. Its fields:
 * bits 29..24 vod, 20..16 first_tap, 15..14 dc, 13..11 eq and 10..0 lp.
 */
public class PMA_SET_Q {
    static final int PMA_OFFSET = 0x30;

    public int channels;
    public int[] pma_data;
    public PMA_VAL[] pma_val;
    JTAGInterface JtagInf;

    /** Takes the interface and makes room for a word per channel; set channels first. */
    public void PMA_init(JTAGInterface jtaginf) {
        JtagInf = jtaginf;
        pma_data = new int[channels];
        pma_val = new PMA_VAL[channels];
    }

    public void pma_read() {
        for (int i = 0; i < channels; i++) {
            pma_data[i] = JtagInf.masterService.masterRead32(address(i));
        }
    }

    /** Unpacks each channel's word into its PMA_VAL. */
    public void apply_value() {
        for (int i = 0; i < channels; i++) {
            pma_val[i] = new PMA_VAL();
            pma_val[i].vod = (pma_data[i] >> 24) & 0x3F;
            pma_val[i].first_tap = (pma_data[i] >> 16) & 0x1F;
            pma_val[i].dc = (pma_data[i] >> 14) & 0x3;
            pma_val[i].eq = (pma_data[i] >> 11) & 0x7;
            pma_val[i].lp = pma_data[i] & 0x7FF;
        }
    }

    public void pma_write() {
        for (int i = 0; i < channels; i++) {
            JtagInf.masterService.masterWrite32(address(i), pma_data[i]);
        }
    }

    private static int address(int channel) {
        return 0x101300 + channel * 0x1000 + PMA_OFFSET;
    }
}
