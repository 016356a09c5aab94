/*
 * Groups constants for the in-game support library: a version triple turned into a dotted string,
 * a Unity object name, ARGB colors, relative asset and file paths, preference keys and a
 * package-name key. Implementers and other classes read them as implicitly public static final
 * fields.
 */
package com.galtevel.ingamesp;

public interface GaltevelInGameSPConstants {
		// -------------------------------------------------------------------
		// SDK Version
		// -------------------------------------------------------------------
		interface SDK {
			public static final int Major = 2;
			public static final int Minor = 6;
			public static final int Build = 0;
			/**
			 * Not part of VERSION, which joins only the three numbers.
			 */
			public static final String Status = null;
			
			/**
			 * Evaluates to "2.6.0" from 2, 6 and 0.
			 */
			public static final String VERSION = Major + "." + Minor + "." + Build;
		}
		
		String InGameSPUnityObjectName = "InGameSPAndroidPlugin";
		
		/**
		 * Packed as 0xAARRGGBB; the first two colors use alpha ff (opaque) and 7e (partly
		 * transparent).
		 */
		int BlueColor = 0xff002361;
		int GrayColor = 0x7e00235f;
		int WhiteColor = 0xfff3f4f8;
		
        static final String AssetsPath = "galtevel/ingamesp/";
        static final String AssetsImagePath = AssetsPath + "image/";
        
		/**
		 * Same prefix as AssetsPath, so the file paths below mirror the asset layout.
		 */
		static final String FilePath = "galtevel/ingamesp/";
		static final String FileBannerImagePath = FilePath + "banner/image/";
		static final String FileFloatingPath = FilePath + "fm/";
		/**
		 * Expands to "galtevel/ingamesp/fm/image/icon/", built on the same prefix as the asset paths.
		 */
		static final String FloatingMenuIconImagePath = FileFloatingPath + "image/icon/";
				
        static final String ServiceAgreementPrefName = "galtevel.pref.sms_agreement";
		static final String FloatingAlarmPrefName = "galtevel.pref.floating.alarm";
        static final String GAME_LIST_URL = "http://m.game.mobile.example/";

        static final String PackageNameKey = "galtevel_pkg";
}
