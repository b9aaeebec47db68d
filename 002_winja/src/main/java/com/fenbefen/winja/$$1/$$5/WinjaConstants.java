/*
 * Declares only public static final primitive fields, with no methods, instance fields or logic,
 * so nothing here runs beyond class initialization. The top block holds round values with a clear
 * low byte, plus two masks. The long middle section holds runs of consecutive ints, and each run
 * starts at one of those top values. The tail holds single-bit and multi-bit masks typed as int,
 * long and byte, and it ends with three small ordinals. Every field is a constant variable, so
 * javac copies its value into each class that reads it, and a changed value only reaches callers
 * once they are recompiled.
 */
package com.fenbefen.winja.$$1.$$5;

// Shared numeric codes, address values and bit masks.
public class WinjaConstants {
	/**
	 * Typed byte, so the value must stay within -128..127; 100 fits, but anything above 127 would
	 * need a cast or a wider type. In any arithmetic or comparison it is first promoted to int.
	 */
	public static final byte CONST_2621 = 100;

	/**
	 * Starts the run of base values that ends at CONST_2631. In hexadecimal they are 0x1000,
	 * 0x2000, 0x4000, 0x5000, 0x8000, 0x8100, 0x8200, 0xE000, 0xEC00, 0xEE00 and 0xF000, so each
	 * has its low eight bits clear. Each also equals the first member of a longer run declared
	 * below; this 4096, for example, is the value of CONST_2923.
	 */
	public static final int CONST_2622 = 4096;

	public static final int CONST_2623 = 8192;

	public static final int CONST_2624 = 16384;

	public static final int CONST_2625 = 20480;

	/**
	 * 32768 is 1 << 15, one past Short.MAX_VALUE. It fits in an int, but narrowing it to short
	 * gives -32768, so it is only safe as an int or wider.
	 */
	public static final int CONST_2626 = 32768;

	/**
	 * 33024 is 32768 plus bit 8 (256), and the next field, 33280, is 32768 plus bit 9 (512).
	 * Masking either with CONST_2632 (61440) gives back 32768, so that mask cannot tell them
	 * apart. CONST_2633 can: 33025 & 65280 = 33024, while 33025 & 61440 = 32768.
	 */
	public static final int CONST_2627 = 33024;

	public static final int CONST_2628 = 33280;

	public static final int CONST_2629 = 57344;

	/**
	 * 60416 (0xEC00) and the next field, 60928 (0xEE00), share their top four bits with
	 * CONST_2629. For example, 60416 & 61440 = 57344, so only a high-byte mask separates these
	 * values from the 57344 run.
	 */
	public static final int CONST_2630 = 60416;

	public static final int CONST_2631 = 60928;

	/**
	 * Keeps bits 12 to 15 of a value. Worked example: 57345 & 61440 = 57344, and 4100 & 61440 =
	 * 4096. This field holds the same value as CONST_2634 and CONST_2639.
	 */
	public static final int CONST_2632 = 61440;

	/**
	 * 65280 keeps bits 8 to 15, the high byte of a 16-bit value. Worked example: 57898 & 65280 =
	 * 57856, while 57512 & 65280 = 57344.
	 */
	public static final int CONST_2633 = 65280;

	/**
	 * Equal in value to CONST_2632 and CONST_2639. Because these are constant variables, Java
	 * rejects any switch that uses two of them as case labels, with a duplicate case error. The
	 * same applies to every other pair of equal values in this class.
	 */
	public static final int CONST_2634 = 61440;

	/**
	 * 12 and the 8 on the next field are the positions of the lowest bit of CONST_2632 and
	 * CONST_2633. So 61440 >>> 12 = 15 and 65280 >>> 8 = 255. Being byte-typed, they are promoted
	 * to int when used as a shift distance.
	 */
	public static final byte CONST_2635 = 12;

	public static final byte CONST_2636 = 8;

	public static final byte CONST_2637 = 0;

	/**
	 * 512 is 1 << 9, the same value as CONST_3193 and CONST_3226.
	 */
	public static final int CONST_2638 = 512;

	/**
	 * Begins a run that rises by one from 61440 to 61479 across CONST_2639 to CONST_2678, forty
	 * values in all. Within it, a member's offset is its value minus 61440. For example,
	 * CONST_2658 holds 61459, offset 19.
	 */
	public static final int CONST_2639 = 61440;

	public static final int CONST_2640 = 61441;

	public static final int CONST_2641 = 61442;

	public static final int CONST_2642 = 61443;

	public static final int CONST_2643 = 61444;

	public static final int CONST_2644 = 61445;

	public static final int CONST_2645 = 61446;

	public static final int CONST_2646 = 61447;

	public static final int CONST_2647 = 61448;

	public static final int CONST_2648 = 61449;

	public static final int CONST_2649 = 61450;

	public static final int CONST_2650 = 61451;

	public static final int CONST_2651 = 61452;

	public static final int CONST_2652 = 61453;

	public static final int CONST_2653 = 61454;

	public static final int CONST_2654 = 61455;

	public static final int CONST_2655 = 61456;

	public static final int CONST_2656 = 61457;

	public static final int CONST_2657 = 61458;

	/**
	 * Still inside the dense run, at offset 19 from 61440. Every member here gives 61440 when
	 * masked with CONST_2632 or CONST_2633, because all offsets stay below 256.
	 */
	public static final int CONST_2658 = 61459;

	public static final int CONST_2659 = 61460;

	public static final int CONST_2660 = 61461;

	public static final int CONST_2661 = 61462;

	public static final int CONST_2662 = 61463;

	public static final int CONST_2663 = 61464;

	public static final int CONST_2664 = 61465;

	public static final int CONST_2665 = 61466;

	public static final int CONST_2666 = 61467;

	public static final int CONST_2667 = 61468;

	public static final int CONST_2668 = 61469;

	public static final int CONST_2669 = 61470;

	public static final int CONST_2670 = 61471;

	public static final int CONST_2671 = 61472;

	public static final int CONST_2672 = 61473;

	public static final int CONST_2673 = 61474;

	public static final int CONST_2674 = 61475;

	public static final int CONST_2675 = 61476;

	public static final int CONST_2676 = 61477;

	public static final int CONST_2677 = 61478;

	public static final int CONST_2678 = 61479;

	/**
	 * The run stops being dense here: this class names no value from 61480 to 61482. After 61483
	 * (offset 43) come 61491 and 61492 (offsets 51 and 52).
	 */
	public static final int CONST_2679 = 61483;

	public static final int CONST_2680 = 61491;

	public static final int CONST_2681 = 61492;

	/**
	 * 61568 is 61440 + 128, which sets bit 7 of the low byte. It is the only member of this group
	 * whose offset reaches that bit.
	 */
	public static final int CONST_2682 = 61568;

	/**
	 * CONST_2683 and CONST_2684 both hold 16384, the same as CONST_2624, so they compare equal and
	 * cannot share a switch.
	 */
	public static final int CONST_2683 = 16384;

	public static final int CONST_2684 = 16384;

	/**
	 * Begins a dense run from 16385 to 16405 (CONST_2685 to CONST_2705, 21 values). Offsets from
	 * 16384 run 1 to 21.
	 */
	public static final int CONST_2685 = 16385;

	public static final int CONST_2686 = 16386;

	public static final int CONST_2687 = 16387;

	public static final int CONST_2688 = 16388;

	public static final int CONST_2689 = 16389;

	public static final int CONST_2690 = 16390;

	public static final int CONST_2691 = 16391;

	public static final int CONST_2692 = 16392;

	public static final int CONST_2693 = 16393;

	public static final int CONST_2694 = 16394;

	public static final int CONST_2695 = 16395;

	public static final int CONST_2696 = 16396;

	public static final int CONST_2697 = 16397;

	public static final int CONST_2698 = 16398;

	public static final int CONST_2699 = 16399;

	public static final int CONST_2700 = 16400;

	public static final int CONST_2701 = 16401;

	public static final int CONST_2702 = 16402;

	public static final int CONST_2703 = 16403;

	public static final int CONST_2704 = 16404;

	public static final int CONST_2705 = 16405;

	/**
	 * Jumps to 16408, offset 24, so 16406 and 16407 have no name in this class.
	 */
	public static final int CONST_2706 = 16408;

	/**
	 * A second dense run, from 16483 to 16499 (CONST_2707 to CONST_2723, 17 values). Offsets from
	 * 16384 are 99 to 115, for example 16490 - 16384 = 106.
	 */
	public static final int CONST_2707 = 16483;

	public static final int CONST_2708 = 16484;

	public static final int CONST_2709 = 16485;

	public static final int CONST_2710 = 16486;

	public static final int CONST_2711 = 16487;

	public static final int CONST_2712 = 16488;

	public static final int CONST_2713 = 16489;

	public static final int CONST_2714 = 16490;

	public static final int CONST_2715 = 16491;

	public static final int CONST_2716 = 16492;

	public static final int CONST_2717 = 16493;

	public static final int CONST_2718 = 16494;

	public static final int CONST_2719 = 16495;

	public static final int CONST_2720 = 16496;

	public static final int CONST_2721 = 16497;

	public static final int CONST_2722 = 16498;

	public static final int CONST_2723 = 16499;

	/**
	 * 16506 and 16507 sit at offsets 122 and 123. Every value in the 16384 group stays below
	 * 16640, so each masks to 16384 under CONST_2633.
	 */
	public static final int CONST_2724 = 16506;

	public static final int CONST_2725 = 16507;

	/**
	 * Begins the longest dense run, from 57344 to 57478 (CONST_2726 to CONST_2860, 135 values). A
	 * value here equals 57344 plus its distance from CONST_2726. For example, CONST_2800 holds
	 * 57344 + 74 = 57418.
	 */
	public static final int CONST_2726 = 57344;

	public static final int CONST_2727 = 57345;

	public static final int CONST_2728 = 57346;

	public static final int CONST_2729 = 57347;

	public static final int CONST_2730 = 57348;

	public static final int CONST_2731 = 57349;

	public static final int CONST_2732 = 57350;

	public static final int CONST_2733 = 57351;

	public static final int CONST_2734 = 57352;

	public static final int CONST_2735 = 57353;

	public static final int CONST_2736 = 57354;

	public static final int CONST_2737 = 57355;

	public static final int CONST_2738 = 57356;

	public static final int CONST_2739 = 57357;

	public static final int CONST_2740 = 57358;

	public static final int CONST_2741 = 57359;

	public static final int CONST_2742 = 57360;

	public static final int CONST_2743 = 57361;

	public static final int CONST_2744 = 57362;

	public static final int CONST_2745 = 57363;

	public static final int CONST_2746 = 57364;

	public static final int CONST_2747 = 57365;

	public static final int CONST_2748 = 57366;

	public static final int CONST_2749 = 57367;

	public static final int CONST_2750 = 57368;

	public static final int CONST_2751 = 57369;

	public static final int CONST_2752 = 57370;

	public static final int CONST_2753 = 57371;

	public static final int CONST_2754 = 57372;

	public static final int CONST_2755 = 57373;

	public static final int CONST_2756 = 57374;

	public static final int CONST_2757 = 57375;

	public static final int CONST_2758 = 57376;

	public static final int CONST_2759 = 57377;

	public static final int CONST_2760 = 57378;

	public static final int CONST_2761 = 57379;

	public static final int CONST_2762 = 57380;

	public static final int CONST_2763 = 57381;

	public static final int CONST_2764 = 57382;

	public static final int CONST_2765 = 57383;

	public static final int CONST_2766 = 57384;

	public static final int CONST_2767 = 57385;

	public static final int CONST_2768 = 57386;

	public static final int CONST_2769 = 57387;

	public static final int CONST_2770 = 57388;

	public static final int CONST_2771 = 57389;

	public static final int CONST_2772 = 57390;

	public static final int CONST_2773 = 57391;

	public static final int CONST_2774 = 57392;

	public static final int CONST_2775 = 57393;

	public static final int CONST_2776 = 57394;

	public static final int CONST_2777 = 57395;

	public static final int CONST_2778 = 57396;

	public static final int CONST_2779 = 57397;

	public static final int CONST_2780 = 57398;

	public static final int CONST_2781 = 57399;

	public static final int CONST_2782 = 57400;

	public static final int CONST_2783 = 57401;

	public static final int CONST_2784 = 57402;

	public static final int CONST_2785 = 57403;

	public static final int CONST_2786 = 57404;

	public static final int CONST_2787 = 57405;

	public static final int CONST_2788 = 57406;

	public static final int CONST_2789 = 57407;

	/**
	 * 57408 is 57344 + 64. Every value from 57344 up to 57512 stays below 57600, so masking any of
	 * them with CONST_2633 yields 57344.
	 */
	public static final int CONST_2790 = 57408;

	public static final int CONST_2791 = 57409;

	public static final int CONST_2792 = 57410;

	public static final int CONST_2793 = 57411;

	public static final int CONST_2794 = 57412;

	public static final int CONST_2795 = 57413;

	public static final int CONST_2796 = 57414;

	public static final int CONST_2797 = 57415;

	public static final int CONST_2798 = 57416;

	public static final int CONST_2799 = 57417;

	public static final int CONST_2800 = 57418;

	public static final int CONST_2801 = 57419;

	public static final int CONST_2802 = 57420;

	public static final int CONST_2803 = 57421;

	public static final int CONST_2804 = 57422;

	public static final int CONST_2805 = 57423;

	public static final int CONST_2806 = 57424;

	public static final int CONST_2807 = 57425;

	public static final int CONST_2808 = 57426;

	public static final int CONST_2809 = 57427;

	public static final int CONST_2810 = 57428;

	public static final int CONST_2811 = 57429;

	public static final int CONST_2812 = 57430;

	public static final int CONST_2813 = 57431;

	public static final int CONST_2814 = 57432;

	public static final int CONST_2815 = 57433;

	public static final int CONST_2816 = 57434;

	public static final int CONST_2817 = 57435;

	public static final int CONST_2818 = 57436;

	public static final int CONST_2819 = 57437;

	public static final int CONST_2820 = 57438;

	public static final int CONST_2821 = 57439;

	public static final int CONST_2822 = 57440;

	public static final int CONST_2823 = 57441;

	public static final int CONST_2824 = 57442;

	public static final int CONST_2825 = 57443;

	public static final int CONST_2826 = 57444;

	public static final int CONST_2827 = 57445;

	public static final int CONST_2828 = 57446;

	public static final int CONST_2829 = 57447;

	public static final int CONST_2830 = 57448;

	public static final int CONST_2831 = 57449;

	public static final int CONST_2832 = 57450;

	public static final int CONST_2833 = 57451;

	public static final int CONST_2834 = 57452;

	public static final int CONST_2835 = 57453;

	public static final int CONST_2836 = 57454;

	public static final int CONST_2837 = 57455;

	public static final int CONST_2838 = 57456;

	public static final int CONST_2839 = 57457;

	public static final int CONST_2840 = 57458;

	public static final int CONST_2841 = 57459;

	public static final int CONST_2842 = 57460;

	public static final int CONST_2843 = 57461;

	public static final int CONST_2844 = 57462;

	public static final int CONST_2845 = 57463;

	public static final int CONST_2846 = 57464;

	public static final int CONST_2847 = 57465;

	public static final int CONST_2848 = 57466;

	public static final int CONST_2849 = 57467;

	public static final int CONST_2850 = 57468;

	public static final int CONST_2851 = 57469;

	public static final int CONST_2852 = 57470;

	public static final int CONST_2853 = 57471;

	public static final int CONST_2854 = 57472;

	public static final int CONST_2855 = 57473;

	public static final int CONST_2856 = 57474;

	public static final int CONST_2857 = 57475;

	public static final int CONST_2858 = 57476;

	public static final int CONST_2859 = 57477;

	public static final int CONST_2860 = 57478;

	/**
	 * Resumes at 57480, so 57479 has no name. The short run reaches 57485 (six values).
	 */
	public static final int CONST_2861 = 57480;

	public static final int CONST_2862 = 57481;

	public static final int CONST_2863 = 57482;

	public static final int CONST_2864 = 57483;

	public static final int CONST_2865 = 57484;

	public static final int CONST_2866 = 57485;

	/**
	 * Resumes at 57487, so 57486 has no name. This run climbs to 57512 (CONST_2867 to CONST_2892,
	 * 26 values).
	 */
	public static final int CONST_2867 = 57487;

	public static final int CONST_2868 = 57488;

	public static final int CONST_2869 = 57489;

	public static final int CONST_2870 = 57490;

	public static final int CONST_2871 = 57491;

	public static final int CONST_2872 = 57492;

	public static final int CONST_2873 = 57493;

	public static final int CONST_2874 = 57494;

	public static final int CONST_2875 = 57495;

	public static final int CONST_2876 = 57496;

	public static final int CONST_2877 = 57497;

	public static final int CONST_2878 = 57498;

	public static final int CONST_2879 = 57499;

	public static final int CONST_2880 = 57500;

	public static final int CONST_2881 = 57501;

	public static final int CONST_2882 = 57502;

	public static final int CONST_2883 = 57503;

	public static final int CONST_2884 = 57504;

	public static final int CONST_2885 = 57505;

	public static final int CONST_2886 = 57506;

	public static final int CONST_2887 = 57507;

	public static final int CONST_2888 = 57508;

	public static final int CONST_2889 = 57509;

	public static final int CONST_2890 = 57510;

	public static final int CONST_2891 = 57511;

	public static final int CONST_2892 = 57512;

	/**
	 * 57897 and the next field, 57898, lie 553 and 554 above 57344. Their high byte differs from
	 * the rest of the group: 57897 & 65280 = 57856, not 57344.
	 */
	public static final int CONST_2893 = 57897;

	public static final int CONST_2894 = 57898;

	/**
	 * Starts at the same value as CONST_2630 and runs densely to 60423 (eight values). Masked with
	 * CONST_2632 these give 57344, and masked with CONST_2633 they give 60416.
	 */
	public static final int CONST_2895 = 60416;

	public static final int CONST_2896 = 60417;

	public static final int CONST_2897 = 60418;

	public static final int CONST_2898 = 60419;

	public static final int CONST_2899 = 60420;

	public static final int CONST_2900 = 60421;

	public static final int CONST_2901 = 60422;

	public static final int CONST_2902 = 60423;

	/**
	 * Equal to CONST_2631. The sparse members that follow sit at offsets 5, 6 and 10 from it
	 * (60933, 60934, 60938).
	 */
	public static final int CONST_2903 = 60928;

	public static final int CONST_2904 = 60933;

	public static final int CONST_2905 = 60934;

	public static final int CONST_2906 = 60938;

	/**
	 * The only member of its group, equal to CONST_2625. 20480 is 16384 + 4096, so it sets bits 12
	 * and 14.
	 */
	public static final int CONST_2907 = 20480;

	/**
	 * Dense run from 33280 to 33287, equal at its start to CONST_2628. All eight values mask to
	 * 33280 under CONST_2633 but to 32768 under CONST_2632.
	 */
	public static final int CONST_2908 = 33280;

	public static final int CONST_2909 = 33281;

	public static final int CONST_2910 = 33282;

	public static final int CONST_2911 = 33283;

	public static final int CONST_2912 = 33284;

	public static final int CONST_2913 = 33285;

	public static final int CONST_2914 = 33286;

	public static final int CONST_2915 = 33287;

	/**
	 * Dense run from 33024 to 33026, starting at the value of CONST_2627.
	 */
	public static final int CONST_2916 = 33024;

	public static final int CONST_2917 = 33025;

	public static final int CONST_2918 = 33026;

	/**
	 * Dense run from 32768 to 32771, starting at the value of CONST_2626. 32769 & 65280 = 32768
	 * here, whereas 33025 from the run above masks to 33024.
	 */
	public static final int CONST_2919 = 32768;

	public static final int CONST_2920 = 32769;

	public static final int CONST_2921 = 32770;

	public static final int CONST_2922 = 32771;

	/**
	 * Begins a dense run from 4096 to 4169 (CONST_2923 to CONST_2996, 74 values). A member's value
	 * is 4096 plus its distance from CONST_2923.
	 */
	public static final int CONST_2923 = 4096;

	public static final int CONST_2924 = 4097;

	public static final int CONST_2925 = 4098;

	public static final int CONST_2926 = 4099;

	public static final int CONST_2927 = 4100;

	public static final int CONST_2928 = 4101;

	public static final int CONST_2929 = 4102;

	public static final int CONST_2930 = 4103;

	public static final int CONST_2931 = 4104;

	public static final int CONST_2932 = 4105;

	public static final int CONST_2933 = 4106;

	public static final int CONST_2934 = 4107;

	public static final int CONST_2935 = 4108;

	public static final int CONST_2936 = 4109;

	public static final int CONST_2937 = 4110;

	public static final int CONST_2938 = 4111;

	public static final int CONST_2939 = 4112;

	public static final int CONST_2940 = 4113;

	public static final int CONST_2941 = 4114;

	public static final int CONST_2942 = 4115;

	public static final int CONST_2943 = 4116;

	public static final int CONST_2944 = 4117;

	public static final int CONST_2945 = 4118;

	public static final int CONST_2946 = 4119;

	public static final int CONST_2947 = 4120;

	public static final int CONST_2948 = 4121;

	public static final int CONST_2949 = 4122;

	public static final int CONST_2950 = 4123;

	public static final int CONST_2951 = 4124;

	public static final int CONST_2952 = 4125;

	public static final int CONST_2953 = 4126;

	public static final int CONST_2954 = 4127;

	public static final int CONST_2955 = 4128;

	public static final int CONST_2956 = 4129;

	public static final int CONST_2957 = 4130;

	public static final int CONST_2958 = 4131;

	public static final int CONST_2959 = 4132;

	public static final int CONST_2960 = 4133;

	public static final int CONST_2961 = 4134;

	public static final int CONST_2962 = 4135;

	/**
	 * Worked check of the run rule: CONST_2963 is 40 names past CONST_2923, and 4136 - 4096 = 40.
	 */
	public static final int CONST_2963 = 4136;

	public static final int CONST_2964 = 4137;

	public static final int CONST_2965 = 4138;

	public static final int CONST_2966 = 4139;

	public static final int CONST_2967 = 4140;

	public static final int CONST_2968 = 4141;

	public static final int CONST_2969 = 4142;

	public static final int CONST_2970 = 4143;

	public static final int CONST_2971 = 4144;

	public static final int CONST_2972 = 4145;

	public static final int CONST_2973 = 4146;

	public static final int CONST_2974 = 4147;

	public static final int CONST_2975 = 4148;

	public static final int CONST_2976 = 4149;

	public static final int CONST_2977 = 4150;

	public static final int CONST_2978 = 4151;

	public static final int CONST_2979 = 4152;

	public static final int CONST_2980 = 4153;

	public static final int CONST_2981 = 4154;

	public static final int CONST_2982 = 4155;

	public static final int CONST_2983 = 4156;

	public static final int CONST_2984 = 4157;

	public static final int CONST_2985 = 4158;

	public static final int CONST_2986 = 4159;

	public static final int CONST_2987 = 4160;

	public static final int CONST_2988 = 4161;

	public static final int CONST_2989 = 4162;

	public static final int CONST_2990 = 4163;

	public static final int CONST_2991 = 4164;

	public static final int CONST_2992 = 4165;

	public static final int CONST_2993 = 4166;

	public static final int CONST_2994 = 4167;

	public static final int CONST_2995 = 4168;

	public static final int CONST_2996 = 4169;

	/**
	 * CONST_2997 and CONST_2998 both hold 4196, so they cannot both be case labels in one switch.
	 * The values jump here from 4169, leaving 4170 to 4195 without a name in this class.
	 */
	public static final int CONST_2997 = 4196;

	public static final int CONST_2998 = 4196;

	public static final int CONST_2999 = 4197;

	public static final int CONST_3000 = 4198;

	/**
	 * 4295, 4310, 4339, 4341 and 4342 are sparse. All of them stay below 4352, so each masks to
	 * 4096 under CONST_2633, as the dense run does.
	 */
	public static final int CONST_3001 = 4295;

	public static final int CONST_3002 = 4310;

	public static final int CONST_3003 = 4339;

	public static final int CONST_3004 = 4341;

	public static final int CONST_3005 = 4342;

	/**
	 * Begins the largest dense run, from 8192 to 8348 (CONST_3006 to CONST_3162, 157 values). It
	 * starts at the value of CONST_2623, and each member is 8192 plus its distance from
	 * CONST_3006.
	 */
	public static final int CONST_3006 = 8192;

	public static final int CONST_3007 = 8193;

	public static final int CONST_3008 = 8194;

	public static final int CONST_3009 = 8195;

	public static final int CONST_3010 = 8196;

	public static final int CONST_3011 = 8197;

	public static final int CONST_3012 = 8198;

	public static final int CONST_3013 = 8199;

	public static final int CONST_3014 = 8200;

	public static final int CONST_3015 = 8201;

	public static final int CONST_3016 = 8202;

	public static final int CONST_3017 = 8203;

	public static final int CONST_3018 = 8204;

	public static final int CONST_3019 = 8205;

	public static final int CONST_3020 = 8206;

	public static final int CONST_3021 = 8207;

	public static final int CONST_3022 = 8208;

	public static final int CONST_3023 = 8209;

	public static final int CONST_3024 = 8210;

	public static final int CONST_3025 = 8211;

	public static final int CONST_3026 = 8212;

	public static final int CONST_3027 = 8213;

	public static final int CONST_3028 = 8214;

	public static final int CONST_3029 = 8215;

	public static final int CONST_3030 = 8216;

	public static final int CONST_3031 = 8217;

	public static final int CONST_3032 = 8218;

	public static final int CONST_3033 = 8219;

	public static final int CONST_3034 = 8220;

	public static final int CONST_3035 = 8221;

	public static final int CONST_3036 = 8222;

	public static final int CONST_3037 = 8223;

	public static final int CONST_3038 = 8224;

	public static final int CONST_3039 = 8225;

	public static final int CONST_3040 = 8226;

	public static final int CONST_3041 = 8227;

	public static final int CONST_3042 = 8228;

	public static final int CONST_3043 = 8229;

	public static final int CONST_3044 = 8230;

	public static final int CONST_3045 = 8231;

	public static final int CONST_3046 = 8232;

	public static final int CONST_3047 = 8233;

	public static final int CONST_3048 = 8234;

	public static final int CONST_3049 = 8235;

	public static final int CONST_3050 = 8236;

	public static final int CONST_3051 = 8237;

	public static final int CONST_3052 = 8238;

	public static final int CONST_3053 = 8239;

	public static final int CONST_3054 = 8240;

	public static final int CONST_3055 = 8241;

	public static final int CONST_3056 = 8242;

	public static final int CONST_3057 = 8243;

	public static final int CONST_3058 = 8244;

	public static final int CONST_3059 = 8245;

	public static final int CONST_3060 = 8246;

	public static final int CONST_3061 = 8247;

	public static final int CONST_3062 = 8248;

	public static final int CONST_3063 = 8249;

	public static final int CONST_3064 = 8250;

	public static final int CONST_3065 = 8251;

	public static final int CONST_3066 = 8252;

	public static final int CONST_3067 = 8253;

	/**
	 * Worked check: CONST_3068 is 62 names past CONST_3006, and 8254 - 8192 = 62. Every value in
	 * this group stays below 8448, so each masks to 8192 under CONST_2633.
	 */
	public static final int CONST_3068 = 8254;

	public static final int CONST_3069 = 8255;

	public static final int CONST_3070 = 8256;

	public static final int CONST_3071 = 8257;

	public static final int CONST_3072 = 8258;

	public static final int CONST_3073 = 8259;

	public static final int CONST_3074 = 8260;

	public static final int CONST_3075 = 8261;

	public static final int CONST_3076 = 8262;

	public static final int CONST_3077 = 8263;

	public static final int CONST_3078 = 8264;

	public static final int CONST_3079 = 8265;

	public static final int CONST_3080 = 8266;

	public static final int CONST_3081 = 8267;

	public static final int CONST_3082 = 8268;

	public static final int CONST_3083 = 8269;

	public static final int CONST_3084 = 8270;

	public static final int CONST_3085 = 8271;

	public static final int CONST_3086 = 8272;

	public static final int CONST_3087 = 8273;

	public static final int CONST_3088 = 8274;

	public static final int CONST_3089 = 8275;

	public static final int CONST_3090 = 8276;

	public static final int CONST_3091 = 8277;

	public static final int CONST_3092 = 8278;

	public static final int CONST_3093 = 8279;

	public static final int CONST_3094 = 8280;

	public static final int CONST_3095 = 8281;

	public static final int CONST_3096 = 8282;

	public static final int CONST_3097 = 8283;

	public static final int CONST_3098 = 8284;

	public static final int CONST_3099 = 8285;

	public static final int CONST_3100 = 8286;

	public static final int CONST_3101 = 8287;

	public static final int CONST_3102 = 8288;

	public static final int CONST_3103 = 8289;

	public static final int CONST_3104 = 8290;

	public static final int CONST_3105 = 8291;

	public static final int CONST_3106 = 8292;

	public static final int CONST_3107 = 8293;

	public static final int CONST_3108 = 8294;

	public static final int CONST_3109 = 8295;

	public static final int CONST_3110 = 8296;

	public static final int CONST_3111 = 8297;

	public static final int CONST_3112 = 8298;

	public static final int CONST_3113 = 8299;

	public static final int CONST_3114 = 8300;

	public static final int CONST_3115 = 8301;

	public static final int CONST_3116 = 8302;

	public static final int CONST_3117 = 8303;

	public static final int CONST_3118 = 8304;

	public static final int CONST_3119 = 8305;

	public static final int CONST_3120 = 8306;

	public static final int CONST_3121 = 8307;

	public static final int CONST_3122 = 8308;

	public static final int CONST_3123 = 8309;

	public static final int CONST_3124 = 8310;

	public static final int CONST_3125 = 8311;

	public static final int CONST_3126 = 8312;

	public static final int CONST_3127 = 8313;

	public static final int CONST_3128 = 8314;

	public static final int CONST_3129 = 8315;

	public static final int CONST_3130 = 8316;

	public static final int CONST_3131 = 8317;

	public static final int CONST_3132 = 8318;

	public static final int CONST_3133 = 8319;

	public static final int CONST_3134 = 8320;

	public static final int CONST_3135 = 8321;

	public static final int CONST_3136 = 8322;

	public static final int CONST_3137 = 8323;

	public static final int CONST_3138 = 8324;

	public static final int CONST_3139 = 8325;

	public static final int CONST_3140 = 8326;

	public static final int CONST_3141 = 8327;

	public static final int CONST_3142 = 8328;

	public static final int CONST_3143 = 8329;

	public static final int CONST_3144 = 8330;

	public static final int CONST_3145 = 8331;

	public static final int CONST_3146 = 8332;

	public static final int CONST_3147 = 8333;

	public static final int CONST_3148 = 8334;

	public static final int CONST_3149 = 8335;

	public static final int CONST_3150 = 8336;

	public static final int CONST_3151 = 8337;

	public static final int CONST_3152 = 8338;

	public static final int CONST_3153 = 8339;

	public static final int CONST_3154 = 8340;

	public static final int CONST_3155 = 8341;

	public static final int CONST_3156 = 8342;

	public static final int CONST_3157 = 8343;

	public static final int CONST_3158 = 8344;

	public static final int CONST_3159 = 8345;

	public static final int CONST_3160 = 8346;

	public static final int CONST_3161 = 8347;

	public static final int CONST_3162 = 8348;

	/**
	 * Resumes at 8350, so 8349 has no name. A second dense run climbs to 8369 (CONST_3163 to
	 * CONST_3182, 20 values).
	 */
	public static final int CONST_3163 = 8350;

	public static final int CONST_3164 = 8351;

	public static final int CONST_3165 = 8352;

	public static final int CONST_3166 = 8353;

	public static final int CONST_3167 = 8354;

	public static final int CONST_3168 = 8355;

	public static final int CONST_3169 = 8356;

	public static final int CONST_3170 = 8357;

	public static final int CONST_3171 = 8358;

	public static final int CONST_3172 = 8359;

	public static final int CONST_3173 = 8360;

	public static final int CONST_3174 = 8361;

	public static final int CONST_3175 = 8362;

	public static final int CONST_3176 = 8363;

	public static final int CONST_3177 = 8364;

	public static final int CONST_3178 = 8365;

	public static final int CONST_3179 = 8366;

	public static final int CONST_3180 = 8367;

	public static final int CONST_3181 = 8368;

	public static final int CONST_3182 = 8369;

	/**
	 * 8384 is 8192 + 192, which sets bits 6 and 7 of the low byte.
	 */
	public static final int CONST_3183 = 8384;

	/**
	 * Opens a set of single-bit int masks in which the field before CONST_3200 holds 1 << 15. A
	 * flag is tested with (x & mask) != 0 and set with x | mask. For example, 70 & CONST_3190 (64)
	 * is nonzero because 70 = 64 + 4 + 2.
	 */
	public static final int CONST_3184 = 1;

	public static final int CONST_3185 = 2;

	public static final int CONST_3186 = 4;

	public static final int CONST_3187 = 8;

	public static final int CONST_3188 = 16;

	public static final int CONST_3189 = 32;

	public static final int CONST_3190 = 64;

	public static final int CONST_3191 = 128;

	public static final int CONST_3192 = 256;

	public static final int CONST_3193 = 512;

	public static final int CONST_3194 = 1024;

	public static final int CONST_3195 = 2048;

	public static final int CONST_3196 = 4096;

	public static final int CONST_3197 = 8192;

	public static final int CONST_3198 = 16384;

	public static final int CONST_3199 = 32768;

	/**
	 * 49152 is 32768 + 16384, the union of CONST_3198 and CONST_3199, and it is the only two-bit
	 * entry in this set. It shifts the name-to-bit pattern by one, so CONST_3201 holds 1 << 16,
	 * not 1 << 17.
	 */
	public static final int CONST_3200 = 49152;

	public static final int CONST_3201 = 65536;

	public static final int CONST_3202 = 131072;

	public static final int CONST_3203 = 262144;

	public static final int CONST_3204 = 524288;

	public static final int CONST_3205 = 1048576;

	public static final int CONST_3206 = 2097152;

	public static final int CONST_3207 = 4194304;

	public static final int CONST_3208 = 8388608;

	public static final int CONST_3209 = 16777216;

	public static final int CONST_3210 = 33554432;

	public static final int CONST_3211 = 67108864;

	public static final int CONST_3212 = 134217728;

	public static final int CONST_3213 = 268435456;

	public static final int CONST_3214 = 536870912;

	public static final int CONST_3215 = 1073741824;

	/**
	 * 1 << 31 in a 32-bit two's complement int is Integer.MIN_VALUE, which is negative. Test it
	 * with (x & mask) != 0, because (x & mask) > 0 is false even when the bit is set.
	 */
	public static final int CONST_3216 = -2147483648;

	/**
	 * A second single-bit set with all 32 positions: CONST_3217 is bit 0, and each following name
	 * is the next bit up, ending at bit 31 in CONST_3248.
	 */
	public static final int CONST_3217 = 1;

	public static final int CONST_3218 = 2;

	public static final int CONST_3219 = 4;

	public static final int CONST_3220 = 8;

	public static final int CONST_3221 = 16;

	public static final int CONST_3222 = 32;

	public static final int CONST_3223 = 64;

	public static final int CONST_3224 = 128;

	public static final int CONST_3225 = 256;

	public static final int CONST_3226 = 512;

	public static final int CONST_3227 = 1024;

	public static final int CONST_3228 = 2048;

	public static final int CONST_3229 = 4096;

	public static final int CONST_3230 = 8192;

	public static final int CONST_3231 = 16384;

	public static final int CONST_3232 = 32768;

	public static final int CONST_3233 = 65536;

	public static final int CONST_3234 = 131072;

	public static final int CONST_3235 = 262144;

	public static final int CONST_3236 = 524288;

	public static final int CONST_3237 = 1048576;

	public static final int CONST_3238 = 2097152;

	public static final int CONST_3239 = 4194304;

	public static final int CONST_3240 = 8388608;

	public static final int CONST_3241 = 16777216;

	public static final int CONST_3242 = 33554432;

	public static final int CONST_3243 = 67108864;

	public static final int CONST_3244 = 134217728;

	public static final int CONST_3245 = 268435456;

	public static final int CONST_3246 = 536870912;

	public static final int CONST_3247 = 1073741824;

	/**
	 * When this negative int is widened to long, it sign-extends to a value with bits 31 through
	 * 63 set. So ANDing a long with it keeps the top 33 bits, not only bit 31.
	 */
	public static final int CONST_3248 = -2147483648;

	/**
	 * A third single-bit set, with repeats: CONST_3255 and CONST_3256 are both 64, and CONST_3257
	 * and CONST_3258 are both 128. Each pair therefore tests the same bit.
	 */
	public static final int CONST_3249 = 1;

	public static final int CONST_3250 = 2;

	public static final int CONST_3251 = 4;

	public static final int CONST_3252 = 8;

	public static final int CONST_3253 = 16;

	public static final int CONST_3254 = 32;

	public static final int CONST_3255 = 64;

	public static final int CONST_3256 = 64;

	public static final int CONST_3257 = 128;

	public static final int CONST_3258 = 128;

	public static final int CONST_3259 = 256;

	public static final int CONST_3260 = 512;

	public static final int CONST_3261 = 1024;

	public static final int CONST_3262 = 2048;

	public static final int CONST_3263 = 4096;

	public static final int CONST_3264 = 8192;

	public static final int CONST_3265 = 16384;

	public static final int CONST_3266 = 32768;

	public static final int CONST_3267 = 65536;

	public static final int CONST_3268 = 131072;

	/**
	 * After bit 17 (131072) this set jumps to bit 24. Bits 18 to 23, 25, 29 and 30 get no
	 * single-bit name in this group.
	 */
	public static final int CONST_3269 = 16777216;

	public static final int CONST_3270 = 67108864;

	public static final int CONST_3271 = 134217728;

	public static final int CONST_3272 = 268435456;

	public static final int CONST_3273 = -2147483648;

	/**
	 * -671088640 as an unsigned 32-bit pattern is 0xD8000000, which sets bits 27, 28, 30 and 31.
	 * It therefore covers CONST_3271, CONST_3272 and CONST_3273 plus bit 30.
	 */
	public static final int CONST_3274 = -671088640;

	/**
	 * A two-bit field: 1572864 = 3 << 19, covering bits 19 and 20. The next three fields repeat
	 * that shape at shifts 21, 23 and 25 (3 << 21 = 6291456, 3 << 23 = 25165824, 3 << 25 =
	 * 100663296). (x & 1572864) >>> 19 reads the field as 0 to 3.
	 */
	public static final int CONST_3275 = 1572864;

	public static final int CONST_3276 = 6291456;

	public static final int CONST_3277 = 25165824;

	public static final int CONST_3278 = 100663296;

	/**
	 * 6 = 3 << 1, the same two-bit shape placed at bits 1 and 2. It equals CONST_3250 |
	 * CONST_3251.
	 */
	public static final int CONST_3279 = 6;

	/**
	 * The union of the four two-bit fields: 1572864 + 6291456 + 25165824 + 100663296 = 133693440,
	 * bits 19 through 26. It also contains the single bits held by CONST_3269 (bit 24) and
	 * CONST_3270 (bit 26).
	 */
	public static final int CONST_3280 = 133693440;

	/**
	 * Twelve single-bit masks, bits 0 to 11, ending at 2048 in CONST_3292.
	 */
	public static final int CONST_3281 = 1;

	public static final int CONST_3282 = 2;

	public static final int CONST_3283 = 4;

	public static final int CONST_3284 = 8;

	public static final int CONST_3285 = 16;

	public static final int CONST_3286 = 32;

	public static final int CONST_3287 = 64;

	public static final int CONST_3288 = 128;

	public static final int CONST_3289 = 256;

	public static final int CONST_3290 = 512;

	public static final int CONST_3291 = 1024;

	public static final int CONST_3292 = 2048;

	/**
	 * 478 in binary is 111011110, which equals CONST_3282 | CONST_3283 | CONST_3284 | CONST_3285 |
	 * CONST_3287 | CONST_3288 | CONST_3289 (2 + 4 + 8 + 16 + 64 + 128 + 256). It leaves out bits
	 * 0, 5, 9, 10 and 11.
	 */
	public static final int CONST_3293 = 478;

	/**
	 * Long-typed masks 1, 2, 4, 8, 16 and 64, with no 32 in this group. Because they are long,
	 * ANDing one with an int promotes the int to long, so the result is long and needs a cast to
	 * return to int.
	 */
	public static final long CONST_3294 = 1;

	public static final long CONST_3295 = 2;

	public static final long CONST_3296 = 4;

	public static final long CONST_3297 = 8;

	public static final long CONST_3298 = 16;

	public static final long CONST_3299 = 64;

	/**
	 * Long single-bit masks from bit 0 (CONST_3300) to bit 19 (CONST_3319), each one bit above the
	 * last.
	 */
	public static final long CONST_3300 = 1;

	public static final long CONST_3301 = 2;

	public static final long CONST_3302 = 4;

	public static final long CONST_3303 = 8;

	public static final long CONST_3304 = 16;

	public static final long CONST_3305 = 32;

	public static final long CONST_3306 = 64;

	public static final long CONST_3307 = 128;

	public static final long CONST_3308 = 256;

	public static final long CONST_3309 = 512;

	public static final long CONST_3310 = 1024;

	public static final long CONST_3311 = 2048;

	public static final long CONST_3312 = 4096;

	public static final long CONST_3313 = 8192;

	public static final long CONST_3314 = 16384;

	public static final long CONST_3315 = 32768;

	public static final long CONST_3316 = 65536;

	public static final long CONST_3317 = 131072;

	public static final long CONST_3318 = 262144;

	public static final long CONST_3319 = 524288;

	/**
	 * The set skips bit 20: this field is 1L << 21 (2097152), and the next is 1L << 22.
	 */
	public static final long CONST_3320 = 2097152;

	public static final long CONST_3321 = 4194304;

	/**
	 * Fifteen long single-bit masks, bits 0 to 14, ending at 16384.
	 */
	public static final long CONST_3322 = 1;

	public static final long CONST_3323 = 2;

	public static final long CONST_3324 = 4;

	public static final long CONST_3325 = 8;

	public static final long CONST_3326 = 16;

	public static final long CONST_3327 = 32;

	public static final long CONST_3328 = 64;

	public static final long CONST_3329 = 128;

	public static final long CONST_3330 = 256;

	public static final long CONST_3331 = 512;

	public static final long CONST_3332 = 1024;

	public static final long CONST_3333 = 2048;

	public static final long CONST_3334 = 4096;

	public static final long CONST_3335 = 8192;

	public static final long CONST_3336 = 16384;

	/**
	 * Eleven long single-bit masks, bits 0 to 10, ending at 1024.
	 */
	public static final long CONST_3337 = 1;

	public static final long CONST_3338 = 2;

	public static final long CONST_3339 = 4;

	public static final long CONST_3340 = 8;

	public static final long CONST_3341 = 16;

	public static final long CONST_3342 = 32;

	public static final long CONST_3343 = 64;

	public static final long CONST_3344 = 128;

	public static final long CONST_3345 = 256;

	public static final long CONST_3346 = 512;

	public static final long CONST_3347 = 1024;

	/**
	 * 120 = 8 + 16 + 32 + 64, the union of CONST_3340 through CONST_3343, bits 3 to 6. (x & 120)
	 * >>> 3 therefore reads those four bits as a value from 0 to 15.
	 */
	public static final long CONST_3348 = 120;

	/**
	 * Byte-typed values 1 and 2. Like every byte field here, they widen to int in arithmetic, so
	 * the result needs a (byte) cast before it is stored back into a byte.
	 */
	public static final byte CONST_3349 = 1;

	public static final byte CONST_3350 = 2;

	/**
	 * Byte single-bit masks, bits 0 to 6. Bit 7 cannot be written as a positive byte literal,
	 * since 128 is above Byte.MAX_VALUE. ORing all seven gives 127.
	 */
	public static final byte CONST_3351 = 1;

	public static final byte CONST_3352 = 2;

	public static final byte CONST_3353 = 4;

	public static final byte CONST_3354 = 8;

	public static final byte CONST_3355 = 16;

	public static final byte CONST_3356 = 32;

	public static final byte CONST_3357 = 64;

	/**
	 * Four byte masks, bits 0 to 3; ORed together they make 15.
	 */
	public static final byte CONST_3358 = 1;

	public static final byte CONST_3359 = 2;

	public static final byte CONST_3360 = 4;

	public static final byte CONST_3361 = 8;

	/**
	 * Another byte set for bits 0 to 6. CONST_3362 | CONST_3368 is 65, as an int until cast back
	 * to byte.
	 */
	public static final byte CONST_3362 = 1;

	public static final byte CONST_3363 = 2;

	public static final byte CONST_3364 = 4;

	public static final byte CONST_3365 = 8;

	public static final byte CONST_3366 = 16;

	public static final byte CONST_3367 = 32;

	public static final byte CONST_3368 = 64;

	/**
	 * Consecutive int values 0, 1 and 2. Unlike the masks above, they are plain ordinals rather
	 * than bit positions, so combining them with | loses information: 1 | 2 = 3, which none of
	 * them holds.
	 */
	public static final int CONST_3369 = 0;

	public static final int CONST_3370 = 1;

	public static final int CONST_3371 = 2;

}
