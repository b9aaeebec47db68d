/*
 * Defines only public static final int and byte constants, with no methods or state, grouped by
 * name prefix. The same numbers recur across groups (1 is KIND_1, BYTE_KIND_1, BYTE_MODE_1,
 * LEVEL_1 and several FLAGs), so a raw value means something only together with its group. Being
 * compile-time constants, their values are copied by the compiler into every class that reads
 * them, so changing one requires recompiling those classes as well.
 */
package com.fenbefen.winja.$$1;

/**
 *	A class holding constant values.
*/

public class Constants
{
/**
 * Consecutive from 1 to 48 with no gaps, so each KIND_n equals n.
 */
public final static int   KIND_1                         = 1;
public final static int   KIND_2                         = 2;
public final static int   KIND_3                         = 3;
public final static int   KIND_4                         = 4;
public final static int   KIND_5                         = 5;
public final static int   KIND_6                         = 6;
public final static int   KIND_7                         = 7;
public final static int   KIND_8                         = 8;
public final static int   KIND_9                         = 9;
public final static int   KIND_10                        = 10;
public final static int   KIND_11                        = 11;
public final static int   KIND_12                        = 12;
public final static int   KIND_13                        = 13;
public final static int   KIND_14                        = 14;
public final static int   KIND_15                        = 15;
public final static int   KIND_16                        = 16;
public final static int   KIND_17                        = 17;
public final static int   KIND_18                        = 18;
public final static int   KIND_19                        = 19;
public final static int   KIND_20                        = 20;
public final static int   KIND_21                        = 21;
public final static int   KIND_22                        = 22;
public final static int   KIND_23                        = 23;
public final static int   KIND_24                        = 24;
public final static int   KIND_25                        = 25;
public final static int   KIND_26                        = 26;
public final static int   KIND_27                        = 27;
public final static int   KIND_28                        = 28;
public final static int   KIND_29                        = 29;
public final static int   KIND_30                        = 30;
public final static int   KIND_31                        = 31;
public final static int   KIND_32                        = 32;
public final static int   KIND_33                        = 33;
public final static int   KIND_34                        = 34;
public final static int   KIND_35                        = 35;
public final static int   KIND_36                        = 36;
public final static int   KIND_37                        = 37;
public final static int   KIND_38                        = 38;
public final static int   KIND_39                        = 39;
public final static int   KIND_40                        = 40;
public final static int   KIND_41                        = 41;
public final static int   KIND_42                        = 42;
public final static int   KIND_43                        = 43;
public final static int   KIND_44                        = 44;
public final static int   KIND_45                        = 45;
public final static int   KIND_46                        = 46;
public final static int   KIND_47                        = 47;
public final static int   KIND_48                        = 48;

/**
 * Cast to byte so they fit a single byte field; a value above 127 would wrap to a negative byte.
 */
public final static byte  BYTE_KIND_1                    = (byte) 1;
public final static byte  BYTE_KIND_2                    = (byte) 2;
public final static byte  BYTE_KIND_3                    = (byte) 3;
public final static byte  BYTE_KIND_4                    = (byte) 4;
public final static byte  BYTE_KIND_5                    = (byte) 5;
/**
 * Reuses 1 to 3, the same bytes as BYTE_KIND_1 to BYTE_KIND_3, so a byte alone does not show which
 * of the two groups it belongs to.
 */
public final static byte  BYTE_MODE_1                    = (byte) 1;
public final static byte  BYTE_MODE_2                    = (byte) 2;
public final static byte  BYTE_MODE_3                    = (byte) 3;

/**
 * Ten consecutive values, so comparing them by number follows their suffix order, e.g. LEVEL_3 <
 * LEVEL_7.
 */
public final static int   LEVEL_1                        = 1;
public final static int   LEVEL_2                        = 2;
public final static int   LEVEL_3                        = 3;
public final static int   LEVEL_4                        = 4;
public final static int   LEVEL_5                        = 5;
public final static int   LEVEL_6                        = 6;
public final static int   LEVEL_7                        = 7;
public final static int   LEVEL_8                        = 8;
public final static int   LEVEL_9                        = 9;
public final static int   LEVEL_10                       = 10;

/**
 * Values start at 60001, well above every KIND, LEVEL and FLAG value, so they do not collide with
 * those groups.
 */
public final static int   CODE_1000                      = 60001;
public final static int   CODE_1001                      = 60002;
public final static int   CODE_1002                      = 60003;
public final static int   CODE_1003                      = 60004;
public final static int   CODE_1004                      = 60005;
public final static int   CODE_1005                      = 60006;
public final static int   CODE_1006                      = 60006;
/**
 * 61000 sits apart from the 6000x values before it.
 */
public final static int   CODE_1007                      = 61000;

//////////////////////////////////////////////////////////////////////

public final static int   FLAG_1008                      = 512;
/**
 * Equals FLAG_1011, FLAG_1042, FLAG_1053, FLAG_1055 and FLAG_1064, which are all 1.
 */
public final static int   FLAG_1009                      = 1;
/**
 * 32768 is 0x8000, the top bit of a 16-bit value.
 */
public final static int   FLAG_1010                      = 32768;
/**
 * FLAG_1011 to FLAG_1040 run from 1 to 30 in steps of one, so each equals its suffix minus 1010.
 */
public final static int   FLAG_1011                      = 1;
public final static int   FLAG_1012                      = 2;
public final static int   FLAG_1013                      = 3;
public final static int   FLAG_1014                      = 4;
public final static int   FLAG_1015                      = 5;
public final static int   FLAG_1016                      = 6;
public final static int   FLAG_1017                      = 7;
public final static int   FLAG_1018                      = 8;
public final static int   FLAG_1019                      = 9;
public final static int   FLAG_1020                      = 10;
public final static int   FLAG_1021                      = 11;
public final static int   FLAG_1022                      = 12;
public final static int   FLAG_1023                      = 13;
public final static int   FLAG_1024                      = 14;
public final static int   FLAG_1025                      = 15;
public final static int   FLAG_1026                      = 16;
public final static int   FLAG_1027                      = 17;
public final static int   FLAG_1028                      = 18;
public final static int   FLAG_1029                      = 19;
public final static int   FLAG_1030                      = 20;
public final static int   FLAG_1031                      = 21;
public final static int   FLAG_1032                      = 22;
public final static int   FLAG_1033                      = 23;
public final static int   FLAG_1034                      = 24;
public final static int   FLAG_1035                      = 25;
public final static int   FLAG_1036                      = 26;
public final static int   FLAG_1037                      = 27;
public final static int   FLAG_1038                      = 28;
public final static int   FLAG_1039                      = 29;
public final static int   FLAG_1040                      = 30;
/**
 * FLAG_1041 and FLAG_1043 are both 0, as are FLAG_1052, FLAG_1054 and FLAG_1056; ANDing with 0
 * clears every bit, so such a value cannot be tested as a bit.
 */
public final static int   FLAG_1041                      = 0;
public final static int   FLAG_1042                      = 1;
public final static int   FLAG_1043                      = 0;
/**
 * FLAG_1044 to FLAG_1051 are each a single bit (2, 8, 16, 32, 64, 128, 256, 8192), so any OR of
 * them is unique and each can be tested with &; 4 is not among them.
 */
public final static int   FLAG_1044                      = 2;
public final static int   FLAG_1045                      = 8;
public final static int   FLAG_1046                      = 16;
public final static int   FLAG_1047                      = 32;
public final static int   FLAG_1048                      = 64;
public final static int   FLAG_1049                      = 128;
public final static int   FLAG_1050                      = 256;
public final static int   FLAG_1051                      = 8192;

/**
 * This pair and the next are each 0 and 1, so they are told apart only by name, not by value.
 */
public final static int   FLAG_1052                      = 0;
public final static int   FLAG_1053                      = 1;

public final static int   FLAG_1054                      = 0;
public final static int   FLAG_1055                      = 1;

public final static int   FLAG_1056                      = 0;

/**
 * All of these share the high byte 0x01; the low bytes are 0x02 and 0x04, then 0x23 to 0x27 for
 * FLAG_1059 to FLAG_1063.
 */
public final static int   FLAG_1057                      = 258;    // 0x0102
public final static int   FLAG_1058                      = 260;    // 0x0104
public final static int   FLAG_1059                      = 291;    // 0x0123
public final static int   FLAG_1060                      = 292;    // 0x0124
public final static int   FLAG_1061                      = 293;    // 0x0125
public final static int   FLAG_1062                      = 294;    // 0x0126
public final static int   FLAG_1063                      = 295;    // 0x0127
/**
 * 1 and 2 are single bits, so these two can be ORed to 3 and separated again with &.
 */
public final static int   FLAG_1064                      = 1;
public final static int   FLAG_1065                      = 2;

}
