/*
 * Reads and writes the local SQLite tables through one DBHelper: unpaid orders stored as JSON by
 * order and server id, reminder rows, and order rows and counts. Every method catches and prints
 * exceptions, then returns what it has, or null or 0. Reminder writes and lookups first drop rows
 * whose service date has passed, through deleteCtr.
 */
package com.hd.ec.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hd.ec.app.common.Const;
import com.widget.utils.json.JsonUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Each method opens the database and closes it in finally. Callers get no handle to keep. The
 * methods run one at a time: the helper gives every thread the same database, so one thread's
 * close would cut off another's work.
 */
public class DBOperate {
	private static DBOperate instance; 
    private DBHelper dbHelper;
    
    /**
     * A second instance built here has its own helper. synchronized orders calls only on the same
     * object, so callers should go through getInstance.
     */
    public DBOperate(Context mContext){
    	dbHelper = new DBHelper(mContext);
    }

	/** 
     * 获取单例对象 
     *  
     * @param context 
     * @return 
     */  
    public static DBOperate getInstance(Context context) {  
        // Keeps the first instance; the context passed on later calls is ignored.
        if (instance == null) {  
            instance = new DBOperate(context);
        }  
        return instance;  
    } 
    
    /**
     * 保存未支付订单
     * @param orderId
     * @param json
     */
    public synchronized void saveUnPay(String orderId, String json, String serverid) {
    	   SQLiteDatabase db = dbHelper.getWritableDatabase();
    	   Cursor cursor = null;
           try {
           		// Deleting any earlier row first leaves one row per orderId, replacing both its
           		// json and serverid.
           		db.delete(Const.TABLE_TUNPAY, "orderId=?", new String[]{orderId});
           		ContentValues values = new ContentValues();
           		values.put("serverid", serverid);
           		values.put("orderId", orderId);
           		values.put("json", json);
           		db.insert(Const.TABLE_TUNPAY, null, values);
           } catch (Exception e) {
               e.printStackTrace();
           } finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
    }
    /**
     * 读取未支付订单
     */
    public synchronized List<Order> getUnPayAll(String serverid) {
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	Cursor cursor = null;
    	List<Order> list=new ArrayList<Order>();
    	try {
			// Returns only rows saved with this serverid. A null serverid makes the query throw,
			// which is caught, and the method returns an empty list.
			cursor = db.rawQuery("SELECT * FROM tunpay where serverid=?", new String[] { serverid });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
					JsonUtils jsonUtils = new JsonUtils();
					// A parse failure jumps to the catch outside the loop, so the list returned
					// holds only the orders read before the bad row.
					Order order = jsonUtils.StringFromJsonOrder(json); 
					list.add(order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
        return list;
    }
    /**
     * 删除未支付订单
     * 
     * @param orderid
     */
    public synchronized void deleteUnpay(String orderid) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	try {
    		db.delete(Const.TABLE_TUNPAY, "orderId=?", new String[]{orderid});
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
			if (db != null) {
				db.close();
			}
		}
    }
	/**
     * 处理未支付订单
     * 
     * @param _orderid
     */
    public synchronized void deleteUnPay(String _orderid) {  
        // Same delete as deleteUnpay.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete(Const.TABLE_TUNPAY, "orderId=?", new String[]{_orderid});
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }
    /**
     * 保存提醒时间
     * @param times
     */
    public synchronized void saveAlertTime(ArrayList<String[]> times) {  
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {  
        	// Expired rows are dropped first. Existing future rows are not cleared, so saving the
        	// same times twice stores them twice.
        	deleteCtr(db, Const.TABLE_REMIND);
        	for(String[] time:times){
				ContentValues values = new ContentValues();
				// Each array needs at least seven items in this order. A shorter one throws; rows
				// inserted before it stay.
				values.put("time", time[0]);
				values.put("timeService", time[1]);
				values.put("orderId", time[2]);
				values.put("employerName", time[3]);
				values.put("orderName", time[4]);
				values.put("orderType", time[5]);
				values.put("isrepeat", time[6]);
				db.insert(Const.TABLE_REMIND, null, values);
        	}
        } catch ( Exception e ) {  
            e.printStackTrace();  
        } finally {
        	if ( cursor != null )   
                cursor.close();  
            if ( db != null )  
                db.close(); 
        }
    }
    
    public synchronized String[] getTimeFromNow(String now,String toTime){
        SQLiteDatabase db = dbHelper.getReadableDatabase();  
        Cursor cursor = null; 
        String[] msg = null;
        try {
        	//删除所有过期内容
        	deleteCtr(db,Const.TABLE_REMIND);
        	// Both bounds are strict and compared as text, so now and toTime must use the stored
        	// time format. Only the earliest match is returned.
        	cursor = db.rawQuery("SELECT * FROM tremind WHERE time<? and time>? ORDER BY time ASC LIMIT 1 OFFSET 0",
        			new String[]{toTime, now});
       		if(cursor!=null && cursor.moveToNext()) {
       			msg = new String[7];
       			msg[0] = cursor.getString(cursor.getColumnIndexOrThrow("time"));
       			msg[1] = cursor.getString(cursor.getColumnIndexOrThrow("timeService"));
       			msg[2] = cursor.getString(cursor.getColumnIndexOrThrow("orderId"));
       			msg[3] = cursor.getString(cursor.getColumnIndexOrThrow("employerName"));
       			msg[4] = cursor.getString(cursor.getColumnIndexOrThrow("orderName"));
       			msg[5] = cursor.getString(cursor.getColumnIndexOrThrow("orderType"));
       			msg[6] = cursor.getString(cursor.getColumnIndexOrThrow("isrepeat"));  
       		}
        } catch ( Exception e ) {      
          e.printStackTrace();  
        } finally {  
           if ( cursor != null )   
               cursor.close();  
           if ( db != null )  
               db.close();  
        }
        // Null when no row matches or the query fails; otherwise seven strings in the same order
        // saveAlertTime takes.
        return msg;
    }

    public synchronized void deleteTime(String time) {  
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {  
            db.delete(Const.TABLE_REMIND, "time=?", new String[]{time});  
        } catch ( Exception e ) {  
            e.printStackTrace();  
        } finally {
            if ( db != null )  
                db.close();  
        }
    }
    
    /**
     * Not synchronized and does not open or close the database; it runs on the caller's handle, so
     * only the synchronized methods above call it.
     */
    public void deleteCtr(SQLiteDatabase db,String tableName) {
		 // The first ten characters of Timestamp.toString() are the local date as yyyy-mm-dd.
		 String nowTime = new Timestamp(System.currentTimeMillis()).toString().substring(0,10); 
		 //删除 所有过期内容
		 db.delete(tableName,"timeService<=?",new String[]{nowTime});  
	}

    /**
     * 删除订单信息
     * 
     * @param ordersNew
     */
    public synchronized void deleteOrdersAll(ArrayList<Order> ordersNew) {  
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {  
           	// A null list throws here; the exception is caught and nothing is deleted.
           	for (Order order : ordersNew) {
           		db.delete(Const.TABLE_ORDER, "orderId=?", new String[]{order.getOrderId()});
			}
        } catch ( Exception e ) {  
            e.printStackTrace();  
        } finally {  
            if ( db != null )  
                db.close();  
        }  
    }
    /**
     * 获取提醒数
     *
     * @return
     */
    public synchronized long getCountTimes() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM tremind", null);
            // The return inside try still runs finally, so the cursor and database are closed. 0
            // is returned if the query fails.
            if (cursor.moveToNext())
                return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return 0l;
    }
    
    public synchronized long getCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Counts order rows in torder.
            cursor = db.rawQuery("SELECT COUNT(*) FROM torder", null);
            if (cursor.moveToNext())
                return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return 0l;
    }
}
