package com.zalmerio.framework.database;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.utils.MyUtils;

import java.util.List;

/**
 * SQLite helper<p> 
 * Steps:<br>
 * 1, Initiate MyDatabase by specified database<br>
 *  database is not exist, then create one<br>
 *  database is already exist, then open it<br>
 * 2, Create specified table<br>
 *  table is not exist, then create one<br>
 *  table is already exist, then do nothing<br>
 * 3, Delete table<br>
 * 4, Insert data into table, we support both single and multiple data insert<br>
 *  we use transaction to solve time problem for multiple data insert<br>
 * 5, Update data in table<br> 
 * 6, Delete data from table<br> 
 * 7, Query data from table and return result in Cursor<br> 
 * 8, Close database<p>  
 */
public class MySQLiteHelper {
	
	private boolean DEBUG = MyLogger.DEBUG;
	private String TAG = ".MySQLiteHelper";
	// default database
	protected SQLiteDatabase db = null;
	
	/**
	 * Method to check current database is open or not
	 * @return true if the database is open
	 */
	protected boolean isDatabaseOpen() {
		return (db == null || !db.isOpen()) ? false : true;
	}
	
    /**
     * Method to open database by given path, it used for multi-database, you should
     * close() the db and reopen it by this method with given dbPath.<br>
	 * The default activity is to create database, it will not add table.<br>
	 * The database is open, it will not create one.<br>
	 * @param context
     * @param dbPath
     */
    protected void openDatabase(Context context, String dbPath) {
		try {
	    	if(!MyUtils.isBlank(dbPath)) {
				MyLogger.d(DEBUG, TAG, "openDatabase, dbPath=" + dbPath);
		    	db = context.getApplicationContext().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
				MyUtils.getSharedPreference(context).edit().putString("Database", dbPath).commit();
	    	}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
    }
    
    /**
     * Method to open database by given path, it used for multi-database, you should
     * close() the db and reopen it by this method with given dbPath.<br>
	 * The default activity is to create database, it will not add table.<br>
	 * The database is open, it will not create one.<br>
	 * @param service
     * @param dbPath
     */
    protected void openDatabase(Service service, String dbPath) {
		try {
	    	if(!MyUtils.isBlank(dbPath)) {
				MyLogger.d(DEBUG, TAG, "openDatabase, dbPath=" + dbPath);
		    	db = service.getApplicationContext().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
				MyUtils.getSharedPreference(service).edit().putString("Database", dbPath).commit();
	    	}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
    }
    
    /**
     * Method to open database by given path, it used for multi-database, you should
     * close() the db and reopen it by this method with given dbPath.<br>
	 * The default activity is to create database, it will not add table.<br>
	 * The database is open, it will not create one.<br>
	 * @param activity
     * @param dbPath
     */
    protected void openDatabase(Activity activity, String dbPath) {
		try {
	    	if(!MyUtils.isBlank(dbPath)) {
				MyLogger.d(DEBUG, TAG, "openDatabase, dbPath=" + dbPath);
		    	db = activity.getApplicationContext().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
				MyUtils.getSharedPreference(activity).edit().putString("Database", dbPath).commit();
	    	}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
    }
    
	/**
	 * Close database
	 */
	protected void closeDatabase(){
		if(db != null)
			db.close();
	}
	
	/**
	 * Create table. If table is exist, then will not create one.<br>
	 * In this method, does not check the validation of params
	 * @param tableName
	 * @param tableColumnStr (column1 text not null, column2 real, column3 integer)
	 */
	protected void createTable(String tableName, String tableColumnStr) {
		String sqlCommand = 
				"CREATE TABLE IF NOT EXISTS "+ tableName + " (" + tableColumnStr + ")";
		execSQL(sqlCommand);
	}
   
	/**
	 * Delete table. If table is exists, then will drop it.<br>
	 * In this method, does not check the validation of params
	 * @param tableName case sensitive
	 */
	protected void deleteTable(String tableName) {
		try {
			String sqlCommand = "DROP TABLE " + "IF EXISTS " + tableName;
			execSQL(sqlCommand);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}	  
	}
   
	/**
	 * Insert multiple data to table.<br>
	 * If not force, it will ignore conflict insert, it is suitable for database synchronize<br>
	 * In this method, does not check the validation of params
	 * @param tableName case sensitive
	 * @param dataList arrayList of data.e.g (null, '"fileName"','"filePath"',0,12)
	 * @param bForce true if force insert data when db has same data, it will update <br>
	 * 		  false if not force insert data when db has same data, it will ignore 
	 * <p>Note:<br>
	 * 1.all insert values must follow default order of columns<br>
	 * 2.the content like '"file"' means it is a string<br>
	 */
	protected void insertMultiData(String tableName, List<String> dataList, boolean bForce) {
		try {
			if(dataList != null && !MyUtils.isBlank(tableName)) {
				db.beginTransaction();
				for (String data : dataList) {
					try {
						insertSingleData(tableName, data, bForce);
					} catch (Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
   
	/**
	 * Insert single data to table.<br>
	 * If not force, it will ignore conflict insert, it is suitable for database synchronize<br>
	 * In this method, does not check the validation of params
	 * @param tableName case sensitive
	 * @param data (e.g: null, '"fileName"','"filePath"','String'/string)
	 * @param bForce true if force insert data when db has same data, it will update <br>
	 * 		  false if not force insert data when db has same data, it will ignore 
	 * <p>Note:<br>
	 * 1.all insert values must follow default order of columns<br>
	 * 2.the content like '"file"' means it is a string<br>
	 */
	protected void insertSingleData(String tableName, String data, boolean bForce) {
		try {
			if(!MyUtils.isBlank(tableName) && (data != null) && (data.length() > 0)) {
				String sqlCommand = "INSERT " + (bForce ? "OR REPLACE " : "OR IGNORE ") + "INTO " +
						tableName + " VALUES (" + data + ")";
				execSQL(sqlCommand);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
   }
   
	
	/**
	 * Update data in table which match the condition. <br>
	 * In this method, does not check the validation of params
	 * @param tableName case sensitive
	 * @param dataSet e.g: column1=1, column2=2 
	 * @param condition condition for update data.e.g (columnName=x and columnName=y)
	 */
	protected void updateData(String tableName, String dataSet, String condition) {
		try {
			String sqlCommand = "UPDATE " + tableName + " SET " + "" + dataSet + " WHERE " + condition;
			execSQL(sqlCommand);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}	 
	}
   
	
	/**
	 * Delete data from table by specified condition <br>
	 * @param tableName case sensitive
	 * @param condition e.g (columName LIKE '"x.jpg"')
	 */
	protected void deleteData(String tableName, String condition) {
		try {
			String sqlCommand = "DELETE FROM " + tableName + " WHERE " + condition;
			execSQL(sqlCommand);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
   
	/**
	 * Delete all data from table <br>
	 * @param tableName case sensitive
	 */
	protected void deleteAllData(String tableName) {
		try {
			String sqlCommand = "DELETE FROM " + tableName;
			execSQL(sqlCommand);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
   
	
	/**
	 * Query data from table <br>
	 * @param tableName case sensitive
	 * @param condition query condition.e.g (columName LIKE '"x.jpg"')
	 * @param orderBy order for sorting results. e.g(create_time desc).<br>
	 * 		  order1=asc, order2=desc
	 * @param indexRange LIMIT clause. e.g 0,10
	 * @return Cursor, null if db is null or on error
	 * <p>Note:<br>
	 * 1.To know which column be queried, you need to check table<br>
	 * 2.you should close() the cursor after you finish work with it<br>
	 */	
	protected Cursor queryData(String tableName, String condition, String orderBy, String indexRange) {
		Cursor cr = null;
		try {
			if(db != null) {
				String sqlCommand = "SELECT * FROM " + tableName;
				if (!MyUtils.isBlank(condition))
					sqlCommand += (" WHERE " + condition);
				if (!MyUtils.isBlank(orderBy))
					sqlCommand += (" ORDER BY " + orderBy);
				if (!MyUtils.isBlank(indexRange))
					sqlCommand += (" LIMIT " + indexRange);
				MyLogger.i(DEBUG, TAG, sqlCommand);
				cr = db.rawQuery(sqlCommand, null);		
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return cr;
   }
   
	/**
	 * Get data number be queried from table <br>
	 * @param tableName
	 * @param condition query condition.e.g (columName LIKE '"x.jpg"')
	 * @return row count, 0 if db is null or on error
	 */
	protected Long getCount(String tableName, String condition) {
		Long count = 0L;
		try {
			if(db != null) {
				String sqlCommand = "SELECT COUNT(*) FROM " + tableName;
				if (!MyUtils.isBlank(condition))
					sqlCommand += (" WHERE " + condition);
				MyLogger.i(DEBUG, TAG, sqlCommand);
				Cursor cr = db.rawQuery(sqlCommand, null);
				cr.moveToFirst();
				count = cr.getLong(0);
				if (cr != null) cr.close();
				return count;
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return 0L;
	}
	
	/**
	 * Execute sql command. <br>
	 * In this method, does not check the validation of params
	 * @param sqlCommand
	 */
	private void execSQL(String sqlCommand) {
		if(db != null) {
			MyLogger.i(DEBUG, TAG, sqlCommand);
			db.execSQL(sqlCommand);
		}
	}
	
	
   
   
   
}
