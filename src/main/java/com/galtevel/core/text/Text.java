/*
 * Maps a requested language tag to a supported one, then loads that language's string table from
 * the app assets into the shared values array, one line per slot; language keeps the last tag so
 * that a repeat call can return before reading.
 */
package com.galtevel.core.text;

import android.content.Context;

import com.galtevel.core.option.Language;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Text {

	private static String language = null;

	public static String performFiltering(String lang) {
		lang = lang.toLowerCase();

		// Matching ignores case, but the value returned keeps its spelling from Language.arrays; a
		// null lang fails on toLowerCase before this loop.
		for(int cnt =0; cnt < Language.arrays.length; cnt++){
			if(Language.arrays[cnt].toLowerCase().equals(lang)){
				return Language.arrays[cnt];
			}
		}
		
		// An unlisted tag that starts with zh falls back to zh, and any other unlisted tag falls
		// back to en.
		if(lang.startsWith("zh")){
			return "zh";
		} else {
			return "en";
		}
	}
	
	public static String getLanguage() {
		return language;
	}

	/**
	 * Assets 의 galtevel/common/sdk_ 언어 파일을 한 줄씩 읽어서 values 에 저장한다.
	 * @param context	context
	 * @param lang		Language
	 */
	public static void readFileFromAssets(Context context, String lang){
			
		lang = performFiltering(lang);

		if(language != null && language == lang)
			return;
		
		language = lang;

		BufferedReader br = null;
		try{
			br = new BufferedReader(new InputStreamReader(context.getAssets().open("galtevel/common/sdk_"+lang)));
			String strTemp = "";
			int i = 0;
			while((strTemp = br.readLine()) != null) {
				// Line k of the asset goes into values[k], so the file's line order must match the
				// TextIndex positions.
				values[i++] = strTemp;
			}
			
			// Only the CERT_46 entry has each literal backslash-n pair turned into a real newline.
			values[TextIndex.CERT_46] = values[TextIndex.CERT_46].replaceAll("\\\\n", "\n");
		} catch (IOException e){
			e.printStackTrace();
			return;
		} finally {
			if(br != null) {
				try { br.close(); }
				catch (IOException e) {}
			}
		}
	}
	

	public static final String galtevelGamesNoticeReceiveKR ="이벤트/출시게임 정보 받아보세요!";
	
	public static final int MAX = TextIndex.MAX_TEXT;
	
	public static final String[] NEXT = { "다음", "Next", "下一步", "下一步","Siguiente","Avançar","Suivant","Weiter","Avanti","İleri","Далее","ต่อไป","「次へ」"};
	
	
	public static final String id = "ID";
	public static final String password = "PASSWORD";
	
	
	
	public static final String[] values = new String[MAX];

}
