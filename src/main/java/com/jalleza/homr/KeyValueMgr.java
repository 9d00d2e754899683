/*
 * Stores a short history of string values per key in one SQLite table, with seq recording the
 * storing order. Callers ask valueExists first and pass its answer to setValueForKey. That method
 * either moves an existing value to the newest place, or appends a new one and trims the key to
 * its limit. getMostRecentValueForKey reads the newest row.
 */
package com.jalleza.homr;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * A key/value store in an SQLite database. Each key keeps its latest values, most recent last
 * (by seq, the order of storing), up to maxValuesPerKey of them.
 */
class KeyValueMgr
{
    private SQLiteDatabase db;
    private int maxValuesPerKey;

    //----------------------------------------------------------------------------

    KeyValueMgr (String name, int maxValuesPerKey)
    {
        // open database, creating it when absent

        this.maxValuesPerKey = maxValuesPerKey;

        // The constructor needs AndroidUtils to hold an activity already, since the database is
        // opened through that activity's application context.
        Context context = AndroidUtils.getInstance().getActivity().getApplicationContext();
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes this a no-op when the table is already there, so stored values
        // survive each new KeyValueMgr.
        db.execSQL("CREATE TABLE IF NOT EXISTS keyvalues (seq INTEGER PRIMARY KEY, key TEXT NOT NULL, value TEXT, flags INTEGER)");
    }

    //----------------------------------------------------------------------------

    String getMostRecentValueForKey (String key)
    {
        // value stored last for the key, null if none

        try (Cursor c = db.rawQuery("SELECT value FROM keyvalues WHERE key = ? ORDER BY seq DESC LIMIT 1",
                                    new String[] { key }))
        {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    //----------------------------------------------------------------------------

    boolean valueExists (String key, String value)
    {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM keyvalues WHERE key = ? AND value = ?",
                                          new String[] { key, value }) > 0;
    }

    //----------------------------------------------------------------------------

    void setValueForKey (String key, String value, int flags, boolean exists)
    {
        // make value the most recent for key: a stored value is moved to the front, a new one is
        // added and the key's oldest values beyond the maximum are deleted

        if (exists)
            db.execSQL("DELETE FROM keyvalues WHERE key = ? AND value = ?", new Object[] { key, value });

        // seq is left out so SQLite assigns it above the existing rows, making this row the key's
        // newest.
        db.execSQL("INSERT INTO keyvalues (key, value, flags) VALUES (?, ?, ?)", new Object[] { key, value, flags });

        // Trimming is only needed after a new value: when the value existed, the delete above
        // removed its old row, so the count cannot grow. With a limit of 2, storing a, b, then c
        // leaves b and c.
        if (!exists)
            db.execSQL("DELETE FROM keyvalues WHERE key = ? AND seq NOT IN " +
                       "(SELECT seq FROM keyvalues WHERE key = ? ORDER BY seq DESC LIMIT ?)",
                       new Object[] { key, key, maxValuesPerKey });
    }
}
