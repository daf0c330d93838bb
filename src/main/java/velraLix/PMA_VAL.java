/*
 * Groups five integer settings as one plain value holder with no behaviour.
 */
package velraLix;

class PMA_VAL{
    int vod;
    int first_tap;
    int dc;
    int eq;
    int lp;
}
