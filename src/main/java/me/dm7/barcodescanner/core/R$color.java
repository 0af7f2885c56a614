/*
 * Integer resource ids for the viewfinder border, laser and mask colours.
 */
package me.dm7.barcodescanner.core;

public final class R$color {
    public static final int viewfinder_border = 2131100135;
    public static final int viewfinder_laser = 2131100136;
    public static final int viewfinder_mask = 2131100137;
}
