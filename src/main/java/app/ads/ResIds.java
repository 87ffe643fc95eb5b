/*
 * Holds two compile-time integer constants for use elsewhere.
 */
package app.ads;

public final class ResIds {


    public static final int resIdFirst = 2131231867;
    public static final int resIdSecond = 2131231868;


}
