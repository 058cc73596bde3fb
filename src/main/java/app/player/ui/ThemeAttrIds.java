/*
 * Holds four fixed integer arrays built once in the static initializer, of sizes 1, 14, 43 and 53.
 * Within each array the values are strictly ascending. The same value can sit at different
 * positions in different arrays, so an index that is valid in one array does not pick out the same
 * value in another.
 */
package app.player.ui;

public abstract class ThemeAttrIds {
    public static final int[] allAttrs;
    public static final int[] playerAttrs;
    public static final int[] singleIdAttrs;
    public static final int[] subtitleAttrs;

    static {
        // This single value also appears as allAttrs[28], but it does not occur in playerAttrs.
        int[] ids = new int[1];
        ids[0] = 2130968982;
        singleIdAttrs = ids;

        // Every value in this 14-entry array also occurs in playerAttrs, though at shifted
        // positions: 2130968642 is subtitleAttrs[2] but playerAttrs[3].
        int[] sa = new int[14];
        sa[0] = 2130968613;
        sa[1] = 2130968614;
        sa[2] = 2130968642;
        sa[3] = 2130968643;
        sa[4] = 2130968657;
        sa[5] = 2130968957;
        sa[6] = 2130968958;
        sa[7] = 2130968997;
        sa[8] = 2130968998;
        sa[9] = 2130968999;
        sa[10] = 2130969000;
        sa[11] = 2130969001;
        sa[12] = 2130969103;
        sa[13] = 2130969108;
        subtitleAttrs = sa;

        // playerAttrs is not a subset of allAttrs, because the entries pa[26] to pa[29] are absent
        // there.
        int[] pa = new int[43];
        pa[0] = 2130968613;
        pa[1] = 2130968614;
        pa[2] = 2130968622;
        pa[3] = 2130968642;
        pa[4] = 2130968643;
        pa[5] = 2130968657;
        pa[6] = 2130968705;
        pa[7] = 2130968759;
        pa[8] = 2130968778;
        pa[9] = 2130968779;
        pa[10] = 2130968906;
        pa[11] = 2130968931;
        pa[12] = 2130968934;
        pa[13] = 2130968957;
        pa[14] = 2130968958;
        pa[15] = 2130968964;
        pa[16] = 2130968976;
        pa[17] = 2130968977;
        pa[18] = 2130968979;
        pa[19] = 2130968980;
        pa[20] = 2130968988;
        pa[21] = 2130968997;
        pa[22] = 2130968998;
        pa[23] = 2130968999;
        pa[24] = 2130969000;
        pa[25] = 2130969001;
        pa[26] = 2130969022;
        pa[27] = 2130969023;
        pa[28] = 2130969024;
        pa[29] = 2130969025;
        pa[30] = 2130969026;
        pa[31] = 2130969027;
        pa[32] = 2130969028;
        pa[33] = 2130969029;
        pa[34] = 2130969031;
        pa[35] = 2130969032;
        pa[36] = 2130969052;
        pa[37] = 2130969053;
        pa[38] = 2130969084;
        pa[39] = 2130969085;
        pa[40] = 2130969103;
        pa[41] = 2130969108;
        pa[42] = 2130969115;
        playerAttrs = pa;

        // Inserting a value shifts the index of every later entry, so any code that reads these
        // arrays by position must change with them; 2130968642, for example, sits at allAttrs[5].
        int[] aa = new int[53];
        aa[0] = 2130968613;
        aa[1] = 2130968614;
        aa[2] = 2130968622;
        aa[3] = 2130968628;
        aa[4] = 2130968635;
        aa[5] = 2130968642;
        aa[6] = 2130968643;
        aa[7] = 2130968657;
        aa[8] = 2130968705;
        aa[9] = 2130968717;
        aa[10] = 2130968759;
        aa[11] = 2130968778;
        aa[12] = 2130968779;
        aa[13] = 2130968837;
        aa[14] = 2130968838;
        aa[15] = 2130968854;
        aa[16] = 2130968863;
        aa[17] = 2130968906;
        aa[18] = 2130968931;
        aa[19] = 2130968934;
        aa[20] = 2130968957;
        aa[21] = 2130968958;
        aa[22] = 2130968959;
        aa[23] = 2130968964;
        aa[24] = 2130968976;
        aa[25] = 2130968977;
        aa[26] = 2130968979;
        aa[27] = 2130968980;
        aa[28] = 2130968982;
        aa[29] = 2130968988;
        aa[30] = 2130968997;
        aa[31] = 2130968998;
        aa[32] = 2130968999;
        aa[33] = 2130969000;
        aa[34] = 2130969001;
        aa[35] = 2130969021;
        aa[36] = 2130969026;
        aa[37] = 2130969027;
        aa[38] = 2130969028;
        aa[39] = 2130969029;
        aa[40] = 2130969031;
        aa[41] = 2130969032;
        aa[42] = 2130969033;
        aa[43] = 2130969052;
        aa[44] = 2130969053;
        aa[45] = 2130969055;
        aa[46] = 2130969084;
        aa[47] = 2130969085;
        aa[48] = 2130969103;
        aa[49] = 2130969108;
        aa[50] = 2130969110;
        aa[51] = 2130969111;
        aa[52] = 2130969115;
        allAttrs = aa;
    }
}
