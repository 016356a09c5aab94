package com.galtevel.ingamesp.banner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtevel.core.common.CLog;
import com.galtevel.ingamesp.banner.image.ImageHardCache;

public class DBCheck extends Thread 
{
	private DBHelper dbHelper;	
	
	public DBCheck(Context context)
	{
		dbHelper = new DBHelper(context, "galtevel_db.db", null, 1);
	}
	
	@Override
	public void run(){
		CLog.i();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows are read before any delete runs.
		Cursor cursor = db.query("galtevel_item", DBItem.Column, null, null, null, null, null);
		cursor.moveToFirst();		
		
		// Remove expired items together with their cached images
		if(cursor.getCount()!=0)
		{
			for(int i = 0; i < cursor.getCount(); i++)
			{
				String end = cursor.getString(cursor.getColumnIndex("EndDate"));
				// EndDate holds epoch milliseconds as text; a non-numeric value never expires, so the
				// loop goes on and the cursor and database are still closed.
				Long endtime;
				try
				{
					endtime = Long.parseLong(end);
				}
				catch(NumberFormatException e)
				{
					endtime = Long.MAX_VALUE;
				}
				Long curtime = System.currentTimeMillis();
				if(curtime > endtime)
				{
					// This deletes every row sharing this EndDate, not only the current one.
					db.delete("galtevel_item", "EndDate="+end, null);					
					ImageHardCache.getInstance().deleteCacheFile(cursor.getString(cursor.getColumnIndex("ImageURL")));
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		dbHelper.close();
		db.close();
	}
	
	
}
