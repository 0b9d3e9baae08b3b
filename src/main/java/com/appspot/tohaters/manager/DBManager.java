/*
 * Stores step counts in one SQLite table whose rows hold an autoincrement id, a time column
 * written with the record's millisecond timestamp, and a count. Callers take the shared instance
 * from getInstance and must call open before any read or write, because the SQLiteDatabase field
 * is set only there. Each range query builds a start and end in millis with Calendar, matches rows
 * strictly between them, and returns a cursor already moved to its first row, with columns in the
 * order id, time, count. updateStepCount updates or inserts by exact timestamp.
 */
package com.appspot.tohaters.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.appspot.tohaters.data.StepCountData;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DBManager {
	/**
	 * Used only by open to build the helper; the private no-argument constructor leaves it null.
	 */
	Context context = null;
	private DBOpenHelper dbHelper;
	private SQLiteDatabase sqLiteDatabase;
	
	static final String DB_NAME = "WALKING_GUGU_DB";
	public static final String STEP_TABLE = "mystep";  		// 테이블 이름
	public static final String COLUMN_STEP_ID = "_id";
	public static final String COLUMN_STEP_TIME = "step_time";
	public static final String COLUMN_STEP_COUNT = "step_count";

	static final int DB_VERSION = 1;
	
	private static final String DB_CREATE = 
			"CREATE TABLE IF NOT EXISTS " + STEP_TABLE + "(" +
			COLUMN_STEP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			COLUMN_STEP_TIME + " TEXT NOT NULL, " +
			COLUMN_STEP_COUNT + " INTEGER NOT NULL" +
			"); ";

	/**
	 * Created on the first getInstance call; the context given then is kept for all later callers.
	 */
	private static DBManager uniqueinstance = null;
	
	private DBManager() {
		
	}
	
	public DBManager(Context context) {
		this.context = context;
	}
	
	class DBOpenHelper extends SQLiteOpenHelper {
		public DBOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
		}

		/**
		 * Any raise of DB_VERSION drops the table and recreates it, discarding every stored row.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + STEP_TABLE);
				onCreate(db);
			}
		}

		@Override
	    public void onOpen(SQLiteDatabase db) {
	        super.onOpen(db);
	    }

	    @Override
	    public synchronized void close() {
	        super.close();
	    }
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static DBManager getInstance(Context context) {
		if(uniqueinstance == null) {
			uniqueinstance = new DBManager(context);
		}
		return uniqueinstance;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure.
	 */
	public long insert(StepCountData stepCountData) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_STEP_TIME, stepCountData.getstepMills());
		contentValues.put(COLUMN_STEP_COUNT, stepCountData.getStepCount());
		return sqLiteDatabase.insert(STEP_TABLE, null, contentValues);
	}

	/**
	 * Returns every row in no set order; unlike the other queries, the cursor is not moved to the
	 * first row.
	 */
	public Cursor getAllData() {
		return sqLiteDatabase.query(STEP_TABLE,
				new String[] {
				COLUMN_STEP_ID, /* 0 */
				COLUMN_STEP_TIME, /* 1 */
				COLUMN_STEP_COUNT}, /* 2 */
			null, null, null, null, null);
	}
	
	/**
	 * DB에서 데이터 얻기
	 * @param stepMills 조회할 step_time 값 (millis)
	 */
	public Cursor getData(long stepMills) {

		// Exact match on the time column; the first argument true asks for distinct rows.
		Cursor cursor = sqLiteDatabase.query(
				true, STEP_TABLE,
				new String[] {
					COLUMN_STEP_ID, /* 0 */
					COLUMN_STEP_TIME, /* 1 */
					COLUMN_STEP_COUNT}, /* 2 */
				COLUMN_STEP_TIME + "=" + stepMills,
					    null, null, null, null, null);
		// Positions the caller on the first row; on an empty result moveToFirst returns false and
		// the cursor stays before the first row, so callers must check the count.
		if (cursor != null ) {
		    cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * 기준 시각 1시간 전부터 12시간 후까지의 데이타 조회
	 * @param stepMills 기준 시각 millis
	 */
	public Cursor getDailyData(long stepMills) {
		// GregorianCalendar with a locale still uses the default time zone. Example: stepMills at
		// 09:00 gives a window from 08:00 to 21:00.
		Calendar cal = new GregorianCalendar(Locale.KOREA);
		// 시작 시간 설정
		cal.setTimeInMillis(stepMills);
		cal.add(Calendar.HOUR_OF_DAY, -1);
		long startMills = cal.getTimeInMillis();
		
		// 종료 시간 설정
		cal.setTimeInMillis(stepMills);
		cal.add(Calendar.HOUR_OF_DAY, 12);
		long endMills = cal.getTimeInMillis();
		
        // 조회문 생성
		String select = COLUMN_STEP_TIME + " > ? AND " + COLUMN_STEP_TIME + " < ?";
		String[] selectArgs = new String[]{"" + startMills, "" + endMills};
		Cursor c = sqLiteDatabase.query(
				STEP_TABLE,
				new String[] {
						COLUMN_STEP_ID, /* 0 */
						COLUMN_STEP_TIME, /* 1 */
						COLUMN_STEP_COUNT}, /* 2 */
				select, selectArgs, null, null, null);
		if (c != null) {
	        c.moveToFirst();
	    }
		return c;
	}
	
	public Cursor getRealDailyData(long stepMills) {
		Calendar cal = new GregorianCalendar(Locale.KOREA);
		// 시작 시간 설정
		cal.setTimeInMillis(stepMills);
		// The window spans 00:00:00.000 to 23:59:59.999 of stepMills' day; with the strict
		// comparison, a row stamped exactly at midnight falls outside it.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long startMills = cal.getTimeInMillis();
		
		// 종료 시간 설정
		cal.setTimeInMillis(stepMills);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
 		cal.set(Calendar.MILLISECOND, 999);
		long endMills = cal.getTimeInMillis();
		
        // 조회문 생성
		String select = COLUMN_STEP_TIME + " > ? AND " + COLUMN_STEP_TIME + " < ?";
		String[] selectArgs = new String[]{"" + startMills, "" + endMills};
		Cursor c = sqLiteDatabase.query(
				STEP_TABLE,
				new String[] {
						COLUMN_STEP_ID, /* 0 */
						COLUMN_STEP_TIME, /* 1 */
						COLUMN_STEP_COUNT}, /* 2 */
				select, selectArgs, null, null, null);
		if (c != null) {
	        c.moveToFirst();
	    }
		return c;
	}
	
	/**
	 *  전일 23시부터 scopeEnd 까지의 걸음수 DB 조회
	 */
	public Cursor getDailyPeriodStepData(long scopeEnd){
		// Any exception thrown while building the window or querying is caught and yields null, so
		// callers must handle both null and an empty cursor.
		try{
			long scopeStart;
				Calendar currentCalendar = Calendar.getInstance();
				currentCalendar.setTimeInMillis(scopeEnd);
				currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
				currentCalendar.set(Calendar.MINUTE, 0);
				currentCalendar.set(Calendar.SECOND, 0);
				currentCalendar.set(Calendar.MILLISECOND, 0);
				// 전일 23시
				currentCalendar.add(Calendar.HOUR_OF_DAY, -1);
				scopeStart = currentCalendar.getTimeInMillis();


			String select = COLUMN_STEP_TIME + " > ? AND " + COLUMN_STEP_TIME + " < ?";
			String[] selectArgs = new String[]{"" + scopeStart, "" + scopeEnd};
			Cursor c = sqLiteDatabase.query(STEP_TABLE,
					new String[] {
							COLUMN_STEP_ID, /* 0 */
							COLUMN_STEP_TIME, /* 1 */
							COLUMN_STEP_COUNT}, /* 2 */
					select, selectArgs, null, null, null);
			if (c != null) {
				c.moveToFirst();
			}
			return c;
		}catch(Exception e){
			
		}
		return null;
	}

	/**
	 * 주간 데이터 가져오기 (주의 첫날 0시부터 stepMills 까지)
	 * @param stepMills 조회 종료 시각 millis
	 */
	public Cursor getWeeklyData(long stepMills){
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTimeInMillis(stepMills);
		// The end is stepMills itself; the same calendar is then moved back to build the start.
		long scopeEnd = currentCalendar.getTimeInMillis();
		
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.clear(Calendar.MINUTE);
		currentCalendar.clear(Calendar.SECOND);
		currentCalendar.clear(Calendar.MILLISECOND);
		
		// 1주일의 첫날로 설정
		currentCalendar.set(Calendar.DAY_OF_WEEK,
				currentCalendar.getFirstDayOfWeek());
		long scopeStart = currentCalendar.getTimeInMillis();

		String select = COLUMN_STEP_TIME + " > ? AND " + COLUMN_STEP_TIME + " < ?";
		String[] selectArgs = new String[]{"" + scopeStart, "" + scopeEnd};
		Cursor c = sqLiteDatabase.query(STEP_TABLE,
				new String[] {
						COLUMN_STEP_ID, /* 0 */
						COLUMN_STEP_TIME, /* 1 */
						COLUMN_STEP_COUNT}, /* 2 */
				select, selectArgs, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;

	}
	
    /**
     * 걸음수 데이터를 DB에 업데이트하는 함수. 해당 시간의 행이 없으면 새로 추가한다.
     */
    public boolean updateStepCount(StepCountData stepCountData) {

    	ContentValues contentValues = new ContentValues();
    	long stepMills = stepCountData.getstepMills();
        contentValues.put(COLUMN_STEP_COUNT, stepCountData.getStepCount());

        // Matches every row whose time equals stepMills, so duplicate timestamps all take the new
        // count.
        int result = sqLiteDatabase.update(STEP_TABLE, contentValues, COLUMN_STEP_TIME + "=" + stepMills, null);
        // Zero rows changed means no row has that timestamp yet, so a full row is inserted
        // instead.
        if(result <= 0){
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_STEP_TIME, stepCountData.getstepMills());
            cv.put(COLUMN_STEP_COUNT, stepCountData.getStepCount());
            sqLiteDatabase.insert(STEP_TABLE, null, cv);
        }
        sqLiteDatabase.update(STEP_TABLE, contentValues, COLUMN_STEP_TIME + "=" + stepMills, null);

        // The result is true on every path, whatever the update or insert returned.
        return true;
    }

	/**
	 * getWritableDatabase triggers onCreate on first use, so the table exists before any query;
	 * every other method depends on this call having run.
	 */
	public void open() {
		dbHelper = new DBOpenHelper(context);
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * 마지막 서버 DB 업데이트 일의 0시부터 현재까지의 걸음수 데이터 조회
	 */
	public Cursor getPeriodStepData(){

		Cursor c = null;

		// The end is the current time from CalendarManager; the start is midnight of the day of
		// the last server update stored by PropertyManager.
		long scopeEnd = CalendarManager.getInstance().getNowTime();

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(PropertyManager.getInstance().getLastServerDBUpdateTime());

		// Example: a last update at 18:20 on some day moves the start back to 00:00 of that day,
		// so that whole day is sent again.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long scopeStart = cal.getTimeInMillis();

		String select = COLUMN_STEP_TIME + " > ? AND " + COLUMN_STEP_TIME + " < ?";
		String[] selectArgs = new String[]{"" + scopeStart, "" + scopeEnd};
		c = sqLiteDatabase.query(STEP_TABLE,
				new String[] {
						COLUMN_STEP_ID, /* 0 */
						COLUMN_STEP_TIME, /* 1 */
						COLUMN_STEP_COUNT}, /* 2 */
				select, selectArgs, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
}
