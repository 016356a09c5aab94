/*
 * Creates the galtevel_item table, holding the promotion id, image URL and end time, the first
 * time the database is opened. FullBannerView opens it as galtevel_db.db at version 1.
 */
package com.galtevel.ingamesp.banner.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 캐시한 배너 이미지와 종료 시각을 두는 galtevel_item 테이블 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS galtevel_item (PID INTEGER, ImageURL TEXT, EndDate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
