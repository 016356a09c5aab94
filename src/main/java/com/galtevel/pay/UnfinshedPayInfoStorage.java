/*
 * Keeps a per-market map of string entries as a JSON object, stored Base64-encoded in one file
 * under the app's files directory. Each put and remove calls read, changes the object, then
 * rewrites the whole file through write, so nothing is cached between calls. Content that cannot
 * be read, decoded or parsed is replaced by an empty object on read.
 */
package com.galtevel.pay;

import android.content.Context;
import android.util.Base64;

import com.galtevel.core.common.CLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UnfinshedPayInfoStorage {

	private File file;
	private final String tag = "UnfinshedPayInfoStorage";
	
	/**
	 * Creates the directory and seeds a missing file with an empty object so the first read finds
	 * valid content; for example, marketId 3 gives files/galtevel/pay/unfinshed_payinfos_3.
	 */
	public UnfinshedPayInfoStorage(Context context, int marketId) {
		File filePath = new File(context.getFilesDir(), "galtevel/pay/");
		file = new File(filePath, "unfinshed_payinfos_" + marketId);
		if(!filePath.exists()) {
			filePath.mkdirs();
		}
		
		if(!file.exists()) {
			try {
				write(new JSONObject().toString());
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the stored object, or an empty one after also overwriting the file with it when
	 * reading or parsing fails, so a corrupt file loses every entry.
	 */
	public JSONObject read() {
		byte[] bytebuffer = null;
		JSONObject jsonObject = null;
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(file);
			int size = fis.available();
			bytebuffer = new byte[size];
			fis.read(bytebuffer);
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(fis!=null)
					fis.close();
			} catch (IOException e) {}
		}
		
		if(bytebuffer!=null){
			
			try {
				// file content is Base64-encoded JSON; content that is not Base64 falls to the reset below
				String retString = new String(Base64.decode(bytebuffer, Base64.DEFAULT));
				CLog.d(tag, "[read]" + retString);
				jsonObject = new JSONObject(retString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(jsonObject==null) {
			jsonObject = new JSONObject();
			try {
				write(jsonObject.toString());
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return jsonObject;
	}
	
	/**
	 * Opening the stream without append truncates the file, and the bytes come from the platform
	 * default charset before encoding.
	 */
	private void write(String text) throws Exception {
		CLog.d(tag, "[write]" + text);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buffer = text.getBytes();
			fos.write(Base64.encode(buffer, Base64.DEFAULT));
		} 
		finally {
			if(fos!=null) try { fos.close(); } catch (IOException e) {}
		}
	}
	
	/**
	 * Replaces any earlier value under the same key; failures are only printed.
	 */
	public void put(String key, String value) {
		JSONObject jsonObject = read();
		try {
			jsonObject.put(key, value);
			write(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String remove(String key) {
		
		JSONObject jsonObject = read();
		
		String payInfoStr = null;
		
		try {
			// A missing key throws here, so remove returns null and skips the rewrite.
			payInfoStr = jsonObject.getString(key);
			CLog.d("", "payInfoStr=" + payInfoStr);
			String j = (String) jsonObject.remove(key);
			CLog.d("", "payInfoStr2=" + j);
			write(jsonObject.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payInfoStr;
	}
}
