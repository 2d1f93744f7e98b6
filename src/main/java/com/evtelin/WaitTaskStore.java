/*
 * Keeps hits waiting to be sent as rows of one SQLite table, each with a URL, a millisecond
 * timestamp and an integer id that SQLite assigns on insert. Every read orders rows by time_stamps
 * ascending, so callers get the oldest first. The write methods catch database exceptions and
 * report them only through their boolean result.
 */
package com.evtelin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of the hits waiting to be sent.
 */
public class WaitTaskStore extends SQLiteOpenHelper {

	/**
	 * Readers depend on this order: index 0 is the id, 1 the URL and 2 the timestamp.
	 */
	private final static String[] columns = { "_id", "url", "time_stamps" };

	public WaitTaskStore(Context context) {
		super(context, "com.at.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Declaring _id INTEGER PRIMARY KEY lets SQLite choose the id when insertHit leaves it
		// out.
		sqLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS tb_waitTask ("
						+ "time_stamps INTEGER NOT NULL , url TEXT NOT NULL , _id INTEGER PRIMARY KEY );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int i1) {
	}

	/**
	 * add a Hit object to the store.
	 * 
	 * @param url
	 */
	public boolean enqueue(String url) {
		Hit hit = new Hit(url);
		return insertHit(hit);
	}

	public boolean insertHit(Hit hit) {
		boolean success = false;
		try {
			// A Hit built with a zero timestamp takes the current time here, through getTimestamp.
			getWritableDatabase().insert("tb_waitTask", null,
					hit.toContentValues(0));
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	public boolean deleteHit(int id) {
		boolean success = true;
		try {
			getWritableDatabase().delete("tb_waitTask", "_id=?",
					new String[] { Integer.toString(id) });
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Deletes up to maxRows rows, oldest first; maxRows 0 or less still deletes the first row
	 * because the do-while body runs once. An empty table returns true.
	 */
	public boolean removeOldest(int maxRows) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		boolean success;
		try {
			cur = db.query("tb_waitTask", columns, null, null, null, null,
					"time_stamps ASC");
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					// index counts rows from 1, so maxRows 3 deletes the three oldest rows and then
					// the loop stops.
					int index = 1;
					do {
						// The first pass runs before the while test, so this check is what stops a
						// maxRows of 0 or less from deleting any row.
						if (index <= maxRows) {
							deleteHit(cur.getInt(0));
						}
						index++;
					} while (cur.moveToNext() && index <= maxRows);
				}
				cur.close();
			}
			success = true;
		} catch (Exception e) {
			if (cur != null)
				cur.close();
			success = false;
		}
		return success;
	}

	public ArrayList<Hit> loadAll() {
		Cursor cur = null;
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<Hit> hits = new ArrayList<Hit>();
		try {
			cur = db.query("tb_waitTask", columns, null, null, null, null,
					"time_stamps ASC");
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					Hit h;
					do {
						// Passing the row id as type makes each loaded Hit append &olt= and its
						// stored time to its URL, and lets the sender delete the row by that id.
						h = new Hit(cur.getString(1), cur.getInt(0),
								cur.getLong(2));
						hits.add(h);
					} while (cur.moveToNext());
				}
				cur.close();
			}
		} catch (Exception e) {
		} finally {
			if (cur != null)
				cur.close();
		}
		return hits;
	}

	public int count() {
		Cursor cur = null;
		SQLiteDatabase db = getReadableDatabase();
		int result = 0;
		try {
			cur = db.query("tb_waitTask", columns, null, null, null, null,
					"time_stamps ASC");
			if (cur != null) {
				if (cur.getCount() > 0) {
					// The query reads every row just to take the count; an empty table or a failed
					// query gives 0.
					result = cur.getCount();
				} else {
					result = 0;
				}
				cur.close();
			}
		} catch (Exception e) {
		} finally {
			if (cur != null)
				cur.close();
		}
		return result;
	}
}
