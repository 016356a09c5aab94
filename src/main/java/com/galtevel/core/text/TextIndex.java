/*
 * Fixes the slot of every localized string in Text.values, whose zero-based index equals the line
 * number in the asset file read by Text.readFileFromAssets. Each of the 107 slots, 0 to 106, is
 * taken by exactly one constant: BANNER_1 at 0, CERT_1 to CERT_53 at 1 to 53, ERROR_PAGE at 54 to
 * 55, EXIT at 56 to 58, PUSH at 59 to 60, TOS at 61 to 72, CERT_54 to CERT_85 at 73 to 102, and
 * the four constants counted back from MAX_TEXT at 103 to 106. Groups are therefore not in source
 * order. Adding a string means raising MAX_TEXT and adding an asset line at the matching place.
 */
package com.galtevel.core.text;

public interface TextIndex {

	/** Text.values 배열의 최대 크기 */
	public static final int MAX_TEXT = 107;

	/**
	 * These four count back from MAX_TEXT, so they sit in the last four slots: with 107,
	 * TEXT_KOR_RECEIVE_GAME_NEWS is 103 and TEXT_INSTALL is 106. Raising MAX_TEXT to 108 moves
	 * them to 104 through 107 and frees slot 103, so their asset lines must move as well.
	 */
	public static final int TEXT_KOR_RECEIVE_GAME_NEWS = MAX_TEXT - 4;
	
	public static final int TEXT_SMS_PERMISSION_AGREEMENT = MAX_TEXT - 3;
	
	public static final int TEXT_INSTALL_LASTEST_GOOGLE_PLAY_GAMES = MAX_TEXT - 2;
	
	public static final int TEXT_INSTALL = MAX_TEXT - 1;
	
	//배너	
	public static final int BANNER_1 = 0;
	
	//인증	
	public static final int CERT_1 = BANNER_1 + 1;
	/**
	 * Because BANNER_1 is 0, each CERT constant up to CERT_53 sits at the slot matching its own
	 * number.
	 */
	public static final int CERT_2 = BANNER_1 + 2;
	public static final int CERT_3 = BANNER_1 + 3;
	public static final int CERT_4 = BANNER_1 + 4;
	public static final int CERT_5 = BANNER_1 + 5;
	public static final int CERT_6 = BANNER_1 + 6;
	public static final int CERT_7 = BANNER_1 + 7;
	public static final int CERT_8 = BANNER_1 + 8;
	public static final int CERT_9 = BANNER_1 + 9;
	public static final int CERT_10 = BANNER_1 + 10;
	public static final int CERT_11 = BANNER_1 + 11;
	public static final int CERT_12 = BANNER_1 + 12;
	public static final int CERT_13 = BANNER_1 + 13;
	public static final int CERT_14 = BANNER_1 + 14;
	public static final int CERT_15 = BANNER_1 + 15;
	public static final int CERT_16 = BANNER_1 + 16;
	public static final int CERT_17 = BANNER_1 + 17;
	public static final int CERT_18 = BANNER_1 + 18;
	public static final int CERT_19 = BANNER_1 + 19;
	public static final int CERT_20 = BANNER_1 + 20;
	public static final int CERT_21 = BANNER_1 + 21;
	public static final int CERT_22 = BANNER_1 + 22;
	public static final int CERT_23 = BANNER_1 + 23;
	public static final int CERT_24 = BANNER_1 + 24;
	public static final int CERT_25 = BANNER_1 + 25;
	public static final int CERT_26 = BANNER_1 + 26;
	public static final int CERT_27 = BANNER_1 + 27;
	public static final int CERT_28 = BANNER_1 + 28;
	public static final int CERT_29 = BANNER_1 + 29;
	public static final int CERT_30 = BANNER_1 + 30;
	public static final int CERT_31 = BANNER_1 + 31;
	public static final int CERT_32 = BANNER_1 + 32;
	public static final int CERT_33 = BANNER_1 + 33;
	public static final int CERT_34 = BANNER_1 + 34;
	public static final int CERT_35 = BANNER_1 + 35;
	public static final int CERT_36 = BANNER_1 + 36;
	public static final int CERT_37 = BANNER_1 + 37;
	public static final int CERT_38 = BANNER_1 + 38;
	public static final int CERT_39 = BANNER_1 + 39;
	public static final int CERT_40 = BANNER_1 + 40;
	public static final int CERT_41 = BANNER_1 + 41;
	public static final int CERT_42 = BANNER_1 + 42;
	public static final int CERT_43 = BANNER_1 + 43;
	public static final int CERT_44 = BANNER_1 + 44;
	public static final int CERT_45 = BANNER_1 + 45;
	/**
	 * Slot 46 is the only entry whose literal backslash-n sequences Text.readFileFromAssets turns
	 * into newlines.
	 */
	public static final int CERT_46 = BANNER_1 + 46;
	public static final int CERT_47 = BANNER_1 + 47;
	public static final int CERT_48 = BANNER_1 + 48;
	public static final int CERT_49 = BANNER_1 + 49;
	public static final int CERT_50 = BANNER_1 + 50;
	public static final int CERT_51 = BANNER_1 + 51;
	public static final int CERT_52 = BANNER_1 + 52;
	public static final int CERT_53 = BANNER_1 + 53;
	
	/**
	 * CERT_54 jumps to 73 because slots 54 to 72 hold the ERROR_PAGE, EXIT, PUSH and TOS strings;
	 * from here each slot is 19 above the number in the name, up to CERT_76 at 95.
	 */
	public static final int CERT_54 = BANNER_1 + 73;
	public static final int CERT_55 = BANNER_1 + 74;
	public static final int CERT_56 = BANNER_1 + 75;
	public static final int CERT_57 = BANNER_1 + 76;
	public static final int CERT_58 = BANNER_1 + 77;
	public static final int CERT_59 = BANNER_1 + 78;
	public static final int CERT_60 = BANNER_1 + 79;
	public static final int CERT_61 = BANNER_1 + 80;
	public static final int CERT_62 = BANNER_1 + 81;
	public static final int CERT_63 = BANNER_1 + 82;
	public static final int CERT_64 = BANNER_1 + 83;
	public static final int CERT_65 = BANNER_1 + 84;
	public static final int CERT_66 = BANNER_1 + 85;
	public static final int CERT_67 = BANNER_1 + 86;
	public static final int CERT_68 = BANNER_1 + 87;
	public static final int CERT_69 = BANNER_1 + 88;	
	public static final int CERT_70 = BANNER_1 + 89;
	public static final int CERT_71 = BANNER_1 + 90;
	public static final int CERT_72 = BANNER_1 + 91;	
	public static final int CERT_73 = BANNER_1 + 92;	
	public static final int CERT_74 = BANNER_1 + 93;
	public static final int CERT_75 = BANNER_1 + 94;
	public static final int CERT_76 = BANNER_1 + 95;
	/**
	 * No CERT_77 or CERT_78 is declared, so CERT_79 takes slot 96, and from here each slot is 17
	 * above the name's number, up to CERT_85 at 102.
	 */
	public static final int CERT_79 = BANNER_1 + 96;
	public static final int CERT_80 = BANNER_1 + 97;
	public static final int CERT_81 = BANNER_1 + 98;
	public static final int CERT_82 = BANNER_1 + 99;
	public static final int CERT_83 = BANNER_1 + 100;
	public static final int CERT_84 = BANNER_1 + 101;
	public static final int CERT_85 = BANNER_1 + 102;
	
	//약관
	public static final int TOS_1 = BANNER_1 + 61;
	/**
	 * TOS_1 to TOS_12 fill slots 61 to 72, between the PUSH block and CERT_54.
	 */
	public static final int TOS_2 = BANNER_1 + 62;
	public static final int TOS_3 = BANNER_1 + 63;
	public static final int TOS_4 = BANNER_1 + 64;
	public static final int TOS_5 = BANNER_1 + 65;
	public static final int TOS_6 = BANNER_1 + 66;
	public static final int TOS_7 = BANNER_1 + 67;
	public static final int TOS_8 = BANNER_1 + 68;
	public static final int TOS_9 = BANNER_1 + 69;
	public static final int TOS_10 = BANNER_1 + 70;
	public static final int TOS_11 = BANNER_1 + 71;
	public static final int TOS_12= BANNER_1 + 72;

	//push
	public static final int PUSH_1 = BANNER_1 + 59;
	public static final int PUSH_2 = BANNER_1 + 60;
	
	//그외
	public static final int ERROR_PAGE_1 = BANNER_1 + 54;
	/**
	 * ERROR_PAGE_1 and ERROR_PAGE_2 take 54 and 55, the first slots after CERT_53.
	 */
	public static final int ERROR_PAGE_2 = BANNER_1 + 55;	
	
	//흔들림방지
	public static final int EXIT_1 = BANNER_1 + 56;
	/**
	 * EXIT occupies 56 to 58, and PUSH follows it at 59 and 60.
	 */
	public static final int EXIT_2 = BANNER_1 + 57;
	public static final int EXIT_3 = BANNER_1 + 58;
	
}
