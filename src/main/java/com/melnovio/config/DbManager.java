/*
 * Opens an SQLite database from external storage and runs raw SQL against it. The first
 * constructor copies a raw resource into a folder under external storage when the database file is
 * missing, then opens it. The other two constructors open an existing file at a path built from
 * their arguments. Each query method checks isOpen first and returns null or "" when no database
 * is open. Results come back as strings: a list of column maps, a single map, or the first column
 * of the first row.
 */
package com.melnovio.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DbManager
{
	private final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsoluteFile()
			+ Config.db_url;
	private final String DATABASE_PATH2 = Environment
			.getExternalStorageDirectory().getAbsoluteFile()
			+ Config.db_url2;
	/**
	 * Static, so every instance shares it; the first constructor overwrites it, and openDatabase
	 * reads whichever name was set last.
	 */
	private static String DATABASE_FILENAME = "poem.db";
	private static int databaseId = 0;
	SQLiteDatabase db;
	public Boolean isOpen=false;
	@SuppressWarnings("null")
	public DbManager(Context context, int databaseid, String dbname){
			// Both statics must be set before openDatabase runs, because it reads them rather than
			// taking parameters.
			DbManager.DATABASE_FILENAME = dbname;
			DbManager.databaseId = databaseid;
			db = openDatabase(context); // 得到java中的SQLiteDatabase对象
			isOpen = (db == null) ? false : true;
	}
	public DbManager(Context context, String zipname, String url){
		db = OpenDatabase( context,zipname, url);
		isOpen=(db==null)?false:true;
	}
	public DbManager(Context context, String Zurl,String file, String name){
		db =  OpenDatabase(context,Zurl,file,name);
		isOpen=(db==null)?false:true;
	}
	/**
	 * Tries Zurl+file+name first and drops the file part if nothing exists there. For example,
	 * "/x/", "y/", "z.db" gives "/x/y/z.db", or "/x/z.db" if that file is absent. Returns null if
	 * the open throws.
	 */
	public SQLiteDatabase OpenDatabase(Context context, String Zurl,String file,String name){
		SQLiteDatabase db=null;
		String Names=Zurl+file+name;
		File dbf = new File(Names);
		if(!dbf.exists()){
			Names=Zurl+name;
		}
		try {			
			db = SQLiteDatabase.openDatabase(Names, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			isOpen=true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return db;
	}
	protected void onDestroy()
	{
		db.close();
	}
	/**
	 * mkdir creates one level only, so each folder's parent must already exist for it to succeed.
	 */
	private SQLiteDatabase openDatabase(Context context)
	{
		SQLiteDatabase db=null;
		try
		{
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dirFirstFolder= new File(DATABASE_PATH2);
			if(!dirFirstFolder.exists())
			{ //如果文件夹不存在
				dirFirstFolder.mkdir(); //创建文件夹
			}
			File dirFirstFolder1= new File(DATABASE_PATH);
			if(!dirFirstFolder1.exists())
			{ //如果文件夹不存在
				dirFirstFolder1.mkdir(); //创建文件夹
			}
			File dir = new File(databaseFilename);
			if (!dir.exists()) // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
			{

				// Runs only on first use; once the file exists, the resource is not read again.
				InputStream is = context.getResources().openRawResource(databaseId); // 欲导入的数据库

				FileOutputStream fos = new FileOutputStream(databaseFilename + ".part");

				byte[] buffer = new byte[8192];

				int count = 0;
				try {
					while ((count = is.read(buffer)) > 0)
					{

						fos.write(buffer, 0, count);

					}
				} finally {
					fos.close();

					is.close();
				}
				// Copied under another name first, so a copy broken off leaves no file that
				// would be opened as the database.
				new File(databaseFilename + ".part").renameTo(dir);
			}
			db = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS); // 得到java中的SQLiteDatabase对象
			isOpen=true;
		} catch (Exception e)
		{

			e.printStackTrace();

		}

		return db;
	}
	public SQLiteDatabase OpenDatabase(Context context, String zipName,String dataname)
	{	
		SQLiteDatabase db=null;
		// For example, zipName "a" and dataname "b.db" give DATABASE_PATH +
		// "/mp3/a/DataBase/b.db".
		String databaseFilename=DATABASE_PATH+"/mp3/"+zipName+"/"+"DataBase"+"/"+dataname;
		try
		{
			db = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			isOpen=true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return db;
	}
	/**
	 * Reads columns 0 to Content-1 of each row into a map keyed by column name. A Content larger
	 * than the column count makes getString throw, so the whole result becomes null rather than a
	 * partial list.
	 */
	public  ArrayList<Map<String, Object>> QueryArray(String sql,int Content){
		if(isOpen == false) return null;
		ArrayList<Map<String, Object>> Array = new ArrayList<Map<String, Object>>();
		Cursor cur=null; 
		try {
			cur = db.rawQuery(sql, null);
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for(int i=0;i<Content;i++){
					map.put(cur.getColumnName(i),cur.getString(i));
				}
				Array.add(map);  
			}
				 cur.close();

			} catch (Exception e) {
				if(cur!=null) cur.close();
				Array=null;
			}finally{ if(cur!=null){ cur.close(); }}
		return Array;
	}
	public Cursor Query(String sqltxt)
	{
		return (isOpen) ? db.rawQuery(sqltxt, null) : null;
	}
	public void ExcSQL(String sqltxt){ if(isOpen) db.execSQL(sqltxt); }
	/**
	 * Returns the first column of the first row, or "" when there are no rows or the query throws.
	 * The "" + rlt turns an SQL NULL into the text "null", which getNumber relies on.
	 */
	public String getData(String sqltxt)
	{	
		if(isOpen == false) return "";				
		String rlt = "";	
		Cursor cursor=null;
		try
		{
			cursor = db.rawQuery(sqltxt, null);			
			if (cursor.moveToFirst()) 
			{ rlt = cursor.getString(0);}
			 cursor.close();
		}catch (Exception e) { if (cursor != null) cursor.close();}
		finally
		{if (cursor != null) { cursor.close(); } }
		return "" + rlt;
	}
	/**
	 * Same as getData, but an SQL NULL comes back as a Java null.
	 */
	public String getData2(String sqltxt)
	{	
		if(isOpen == false) return "";				
		String rlt = "";	
		Cursor cursor=null;
		try
		{
			cursor = db.rawQuery(sqltxt, null);			
			if (cursor.moveToFirst()) 
			{ rlt = cursor.getString(0);}
			 cursor.close();
		}catch (Exception e) { if (cursor != null) cursor.close();}
		finally
		{if (cursor != null) { cursor.close(); } }
		return rlt;
		}
	public int getNumber(String sqltxt)
	{
		String rlt = getData(sqltxt);
		// An empty result or SQL NULL maps to 0; any other text that is not an integer makes
		// parseInt throw.
		return ("".equals(rlt) || "null".equals(rlt)) ? 0 : Integer.parseInt(rlt); 
	}
	/**
	 * Clearing isOpen makes later queries return null or "" instead of touching the closed handle.
	 */
	public void close()
	{
		if(isOpen) db.close();
		isOpen=false;
	}
	/**
	 * All rows write into the same map under the same keys, so the last row's values are what
	 * remain.
	 */
	public  Map<String, Object> QueryMap(String sql,int Content){
		if(isOpen == false) return null;
		Map<String, Object> map = new HashMap<String, Object>();
		Cursor cur=null;
		try {
			cur = db.rawQuery(sql, null);
			while (cur.moveToNext()) {
				for(int i=0;i<Content;i++){
					map.put(cur.getColumnName(i),cur.getString(i));
				}
			}
				 cur.close();

			} catch (Exception e) {
				if(cur!=null) cur.close();
				map=null;
			}finally{if(cur!=null ){ cur.close(); }}
		return map;
	}
}
