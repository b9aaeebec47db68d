/*
 * Shared integer constants held in an interface, so any class that implements it can use these
 * names without qualification, alongside those it inherits from HttpConstants.
 */
package com.fenbefen.winja.net.$$1.$$2;

import com.fenbefen.winja.net.$$1.$$1.$$1.HttpConstants;

/**
 * Because it extends HttpConstants, the names declared there are also reachable through this
 * interface, and a field here with the same name would hide the inherited one.
 */
public interface ConnectionConstants
      extends HttpConstants {
    /**
     * bit 0 flag
     */
    public static final int FLAG_ONE = 1 << 0;

    /**
     * bit 1 flag
     */
    public static final int FLAG_TWO = 1 << 1;

    /**
     * bit 2 flag
     */
    public static final int FLAG_FOUR = 1 << 2;

    /**
     * connection timeout
     */
    public static final long CONNECT_TIMEOUT = 2000L;

    /** retry delay */
    public static final long RETRY_DELAY = 500;

    /**
     * magic number
     */
    public static final int MAGIC_A = 0xdeadf00d;

    /**
     * magic number
     */
    public static final int MAGIC_B = 0xbadc0ded;

    /**
     * magic number
     */
    public static final int MAGIC_C = 0x5aa1baba;

    /**
     * magic number
     */
    public static final int MAGIC_D = 0xdeadca11;

    /**
     * Several of these names have equal values, so a comparison against one of them also matches
     * any other name with the same value.
     */
    public static final int VALUE_36 = 0;

    public static final int VALUE_37 = 4;

    public static final int VALUE_38 = 16;

    public static final int VALUE_39 = 16;

    public static final int VALUE_40 = 16;

    public static final int VALUE_41 = 12;

    public static final int VALUE_42 = 0;

    public static final int VALUE_43 = 4;

    public static final int VALUE_44 = 8;

    public static final int VALUE_45 = 12;

    /**
     * VALUE_46 to VALUE_49 rise by 4 from 0 to 12, the same run as VALUE_42 to VALUE_45 and
     * VALUE_50 to VALUE_53.
     */
    public static final int VALUE_46 = 0;

    public static final int VALUE_47 = 4;

    public static final int VALUE_48 = 8;

    public static final int VALUE_49 = 12;

    public static final int VALUE_50 = 0;

    public static final int VALUE_51 = 4;

    public static final int VALUE_52 = 8;

    public static final int VALUE_53 = 12;

    public static final int VALUE_54 = 4;

    public static final int VALUE_55 = 0;

    public static final int VALUE_56 = 4;

    public static final int VALUE_57 = 8;

    public static final int VALUE_58 = 4096;

    public static final int VALUE_59 = 16;

    /**
     * VALUE_60 and VALUE_61 have the same values as VALUE_58 and VALUE_59.
     */
    public static final int VALUE_60 = 4096;

    public static final int VALUE_61 = 16;
}
