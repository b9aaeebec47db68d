/*
 * Holds only public static final int and byte constants with no behaviour, grouped in runs of
 * consecutive numbers, single-bit values and values from 60001 upward. Every field is a
 * compile-time constant, so javac copies its value into each class that uses it, and changing one
 * here takes effect there only after those classes are recompiled.
 */
package com.fenbefen.winja.$$1;

public class Constants 
{
	/**
	 * VALUE_789 to VALUE_836 run from 1 to 48 without gaps, so a value in that run can be checked
	 * by bounds instead of against each name.
	 */
	public final static int VALUE_789 = 1;
	public final static int VALUE_790 = 2;
	public final static int VALUE_791 = 3;
	public final static int VALUE_792 = 4;
	public final static int VALUE_793 = 5;
	public final static int VALUE_794 = 6;
	public final static int VALUE_795 = 7;
	public final static int VALUE_796 = 8;
	public final static int VALUE_797 = 9;
	public final static int VALUE_798 = 10;
	public final static int VALUE_799 = 11;
	public final static int VALUE_800 = 12;
	public final static int VALUE_801 = 13;
	public final static int VALUE_802 = 14;
	public final static int VALUE_803 = 15;
	public final static int VALUE_804 = 16;
	public final static int VALUE_805 = 17;
	public final static int VALUE_806 = 18;
	public final static int VALUE_807 = 19;
	public final static int VALUE_808 = 20;
	public final static int VALUE_809 = 21;
	public final static int VALUE_810 = 22;
	public final static int VALUE_811 = 23;
	public final static int VALUE_812 = 24;
	public final static int VALUE_813 = 25;
	public final static int VALUE_814 = 26;
	public final static int VALUE_815 = 27;
	public final static int VALUE_816 = 28;
	public final static int VALUE_817 = 29;
	public final static int VALUE_818 = 30;
	public final static int VALUE_819 = 31;
	public final static int VALUE_820 = 32;
	public final static int VALUE_821 = 33;
	public final static int VALUE_822 = 34;
	public final static int VALUE_823 = 35;
	public final static int VALUE_824 = 36;
	public final static int VALUE_825 = 37;
	public final static int VALUE_826 = 38;
	public final static int VALUE_827 = 39;
	public final static int VALUE_828 = 40;
	public final static int VALUE_829 = 41;
	public final static int VALUE_830 = 42;
	public final static int VALUE_831 = 43;
	public final static int VALUE_832 = 44;
	public final static int VALUE_833 = 45;
	public final static int VALUE_834 = 46;
	public final static int VALUE_835 = 47;
	public final static int VALUE_836 = 48;
	/**
	 * These are byte constants, so a value assigned here must stay within -128 to 127; VALUE_837
	 * to VALUE_841 run from 1 to 5.
	 */
	public final static byte VALUE_837 = 1;
	public final static byte VALUE_838 = 2;
	public final static byte VALUE_839 = 3;
	public final static byte VALUE_840 = 4;
	public final static byte VALUE_841 = 5;
	/**
	 * A second byte run restarts at 1, so VALUE_842 to VALUE_844 equal VALUE_837 to VALUE_839, and
	 * a byte compared by value cannot tell the two runs apart.
	 */
	public final static byte VALUE_842 = 1;
	public final static byte VALUE_843 = 2;
	public final static byte VALUE_844 = 3;
	/**
	 * Another restart: VALUE_845 to VALUE_854 run from 1 to 10 as int.
	 */
	public final static int VALUE_845 = 1;
	public final static int VALUE_846 = 2;
	public final static int VALUE_847 = 3;
	public final static int VALUE_848 = 4;
	public final static int VALUE_849 = 5;
	public final static int VALUE_850 = 6;
	public final static int VALUE_851 = 7;
	public final static int VALUE_852 = 8;
	public final static int VALUE_853 = 9;
	public final static int VALUE_854 = 10;
	/**
	 * VALUE_855 to VALUE_860 count from 60001 to 60006, and VALUE_861 repeats 60006, so a switch
	 * cannot list both as case labels and an equality test matches either.
	 */
	public final static int VALUE_855 = 60001;
	public final static int VALUE_856 = 60002;
	public final static int VALUE_857 = 60003;
	public final static int VALUE_858 = 60004;
	public final static int VALUE_859 = 60005;
	public final static int VALUE_860 = 60006;
	public final static int VALUE_861 = 60006;
	public final static int VALUE_862 = 61000;
	/**
	 * VALUE_863 (512) and VALUE_865 (32768) each have a single bit set, with VALUE_864 equal to 1
	 * between them.
	 */
	public final static int VALUE_863 = 512;
	public final static int VALUE_864 = 1;
	public final static int VALUE_865 = 32768;
	/**
	 * VALUE_866 to VALUE_895 run from 1 to 30.
	 */
	public final static int VALUE_866 = 1;
	public final static int VALUE_867 = 2;
	public final static int VALUE_868 = 3;
	public final static int VALUE_869 = 4;
	public final static int VALUE_870 = 5;
	public final static int VALUE_871 = 6;
	public final static int VALUE_872 = 7;
	public final static int VALUE_873 = 8;
	public final static int VALUE_874 = 9;
	public final static int VALUE_875 = 10;
	public final static int VALUE_876 = 11;
	public final static int VALUE_877 = 12;
	public final static int VALUE_878 = 13;
	public final static int VALUE_879 = 14;
	public final static int VALUE_880 = 15;
	public final static int VALUE_881 = 16;
	public final static int VALUE_882 = 17;
	public final static int VALUE_883 = 18;
	public final static int VALUE_884 = 19;
	public final static int VALUE_885 = 20;
	public final static int VALUE_886 = 21;
	public final static int VALUE_887 = 22;
	public final static int VALUE_888 = 23;
	public final static int VALUE_889 = 24;
	public final static int VALUE_890 = 25;
	public final static int VALUE_891 = 26;
	public final static int VALUE_892 = 27;
	public final static int VALUE_893 = 28;
	public final static int VALUE_894 = 29;
	public final static int VALUE_895 = 30;
	/**
	 * VALUE_896 and VALUE_897 are 0 and 1, a pair repeated by VALUE_907/908 and VALUE_909/910,
	 * with VALUE_911 a lone 0.
	 */
	public final static int VALUE_896 = 0;
	public final static int VALUE_897 = 1;
	/**
	 * VALUE_898 is 0, and VALUE_899 to VALUE_906 each have exactly one bit set (2, 8, 16, 32, 64,
	 * 128, 256, 8192), so they can be combined with | and tested with &, with 0 meaning no bit
	 * set.
	 */
	public final static int VALUE_898 = 0;
	public final static int VALUE_899 = 2;
	public final static int VALUE_900 = 8;
	public final static int VALUE_901 = 16;
	public final static int VALUE_902 = 32;
	public final static int VALUE_903 = 64;
	public final static int VALUE_904 = 128;
	public final static int VALUE_905 = 256;
	public final static int VALUE_906 = 8192;
	public final static int VALUE_907 = 0;
	public final static int VALUE_908 = 1;
	public final static int VALUE_909 = 0;
	public final static int VALUE_910 = 1;
	public final static int VALUE_911 = 0;
	/**
	 * VALUE_912 and VALUE_913 are 258 and 260, and VALUE_914 to VALUE_918 count from 291 to 295.
	 */
	public final static int VALUE_912 = 258;
	public final static int VALUE_913 = 260;
	public final static int VALUE_914 = 291;
	public final static int VALUE_915 = 292;
	public final static int VALUE_916 = 293;
	public final static int VALUE_917 = 294;
	public final static int VALUE_918 = 295;
	public final static int VALUE_919 = 1;
	public final static int VALUE_920 = 2;
    
}
