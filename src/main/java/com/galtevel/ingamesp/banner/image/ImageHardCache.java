/*
 * Keeps banner images as PNG files in a folder under the app's files directory, with one file per
 * image URL. The first getInstance(Context) creates the folder and the singleton. The no-argument
 * getInstance returns null until that has happened.
 */
package com.galtevel.ingamesp.banner.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galtevel.ingamesp.GaltevelInGameSPConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 배너 이미지를 앱의 files 폴더(GaltevelInGameSPConstants.FileBannerImagePath)에 URL 별 파일로 둔다.
 */
public class ImageHardCache {
	private static ImageHardCache mInstance;
	private final File mDir;

	private ImageHardCache(Context context) {
		mDir = new File(context.getFilesDir(), GaltevelInGameSPConstants.FileBannerImagePath);
		mDir.mkdirs();
	}

	public static synchronized ImageHardCache getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept so that the singleton does not hold on to an
			// activity.
			mInstance = new ImageHardCache(context.getApplicationContext());
		}
		return mInstance;
	}

	/** getInstance(Context) 가 먼저 불린 뒤에 쓴다. */
	public static ImageHardCache getInstance() {
		return mInstance;
	}

	private File file(String url) {
		// The file name is the hex of url.hashCode(), so the same URL always maps to the same
		// file.
		return new File(mDir, Integer.toHexString(url.hashCode()));
	}

	public boolean isExisting(String url) {
		return file(url).exists();
	}

	/** 디코딩할 수 없는 파일이면 null */
	public Bitmap getCacheFile(String url) {
		return BitmapFactory.decodeFile(file(url).getAbsolutePath());
	}

	public void saveCacheFile(String url, Bitmap bitmap) {
		try (FileOutputStream out = new FileOutputStream(file(url))) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void deleteCacheFile(String url) {
		file(url).delete();
	}
}
