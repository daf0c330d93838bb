/*
 * Holds values shared with OpenCoresI2C_controller. read_2978 fills the labels with formatted
 * readings, element 0 of the int arrays with truncated currents, and both total_power fields.
 */
package velraLix;

import javax.swing.JLabel;

class PowerParameter{
    JLabel dev1_ch1_a;
    JLabel dev1_ch3_a;
    JLabel dev1_ch5_a;
    JLabel dev1_ch7_a;
    JLabel dev1_temp;
    JLabel dev2_ch1_a;
    JLabel dev2_ch3_a;
    JLabel dev2_ch5_a;
    JLabel dev2_ch7_a;
    JLabel dev2_temp;
    JLabel dev1_ch0_v;
    JLabel dev1_ch2_v;
    JLabel dev1_ch4_v;
    JLabel dev1_ch6_v;
    JLabel dev2_ch0_v;
    JLabel dev2_ch2_v;
    JLabel dev2_ch4_v;
    JLabel dev2_ch6_v;
    
    /**
     * read_2978 writes only index 0, so each array must exist with length at least 1 before it
     * runs.
     */
    int[] data_dev1_ch1;
    int[] data_dev1_ch3;
    int[] data_dev1_ch5;
    int[] data_dev1_ch7;
    int[] data_dev2_ch1;
    int[] data_dev2_ch3;
    int[] data_dev2_ch5;
    int[] data_dev2_ch7;
    
    int dev1_ch1_max;
    int dev1_ch3_max;
    int dev1_ch5_max;
    int dev1_ch7_max;
    int dev2_ch1_max;
    int dev2_ch3_max;
    int dev2_ch5_max;
    int dev2_ch7_max;
    /**
     * Current times voltage over 1000, summed per device and replaced on every read_2978 call.
     */
    double total_power_dev1;
    double total_power_dev2;
}
