/*
 * Keeps byte records in a SQLite database, with one table per store name holding id and value
 * columns. openRecordStore creates that table on first use. Every instance shares the static
 * helper and database handle. Most methods fetch the writable database again before use, because
 * closeRecordStore and getRecordSize close the helper. addRecord gets new ids from
 * getNextRecordID, and the other methods find records by those ids.
 */
package qg.j2me;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import qg.myandroid.MainActivity;

public class RecordStore
{
    private static String TAG = "RecordStrore";

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Tables are created per store in the constructor, not here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static final String ID = "id";
    private static final String VALUE = "value";
    private static final String DATABASE_NAME = "j2merms.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper mOpenHelper;
    /**
     * Shared by every store and reassigned at the start of most methods.
     */
    private static SQLiteDatabase m_oData = null;

    /**
     * Stays empty when the constructor gets a null or empty name.
     */
    private String TABLE_NAME = "";

    public static void deleteRecordStore(String storeName) throws Exception
    {
    }

    public static RecordStore openRecordStore(String storeName, boolean create) throws Exception
    {
        ATool.print(TAG, "openRecordStore()");
        return new RecordStore(storeName, create);
    }

    private RecordStore(String tName, boolean create)
    {
        if (tName != null && tName.length() > 0)
        {
            TABLE_NAME = tName;
            if (mOpenHelper == null)
                mOpenHelper = new DatabaseHelper(MainActivity.getActivity());
            m_oData = mOpenHelper.getWritableDatabase();
            try
            {
                // Probes for the table: the query throws if the table is missing, and the catch
                // then creates it.
                m_oData.rawQuery("SELECT * FROM " + TABLE_NAME, null).close();
                ATool.print(TAG, "表 " + TABLE_NAME + " 存在");
            }
            catch (Exception e)
            {
                ATool.print(TAG, "表 " + TABLE_NAME + " 不存在");
                // The store name becomes the table name as is, so it must be a valid SQL
                // identifier.
                m_oData.execSQL("CREATE TABLE " + TABLE_NAME + " (id int,value blob);");
            }
        }
    }

    public int addRecord(byte[] b, int offset, int numBytes)
    {
        m_oData = mOpenHelper.getWritableDatabase();
        int num = -1;
        // A negative offset or a numBytes of 0 or less writes nothing and returns -1.
        if (m_oData != null && offset >= 0 && numBytes > 0)
        {
            byte[] valQ;
            // The whole array is stored without copying; otherwise a slice is copied, so offset 2
            // and numBytes 3 stores b[2], b[3] and b[4].
            if (offset == 0 && numBytes == b.length)
            {
                valQ = b;
            }
            else
            {
                valQ = new byte[numBytes];
                for (int i = 0; i < numBytes; i++)
                    valQ[i] = b[i + offset];
            }
            try
            {
                String sql = "insert into " + TABLE_NAME + " (" + ID + ", " + VALUE + ") values(?,?);";
                // The new id is the last row's id plus one, so a table whose last id is 3 gives id 4.
                num = getNextRecordID();
                Object[] objs = new Object[] { num, valQ };
                // If the insert throws, the exception is printed and the id computed above is
                // still returned.
                m_oData.execSQL(sql, objs);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return num;
    }

    public void closeRecordStore()
    {
		// Closes the shared database and helper for every open store; later calls reopen them
		// through getWritableDatabase.
		m_oData = mOpenHelper.getWritableDatabase();
        if (m_oData != null)
        {
            m_oData.close();
            m_oData = null;
        }
		mOpenHelper.close();
    }

    public void deleteRecord(int recordId)
    {
        m_oData = mOpenHelper.getWritableDatabase();
        if (m_oData != null)
        {
            try
            {
                // An id with no matching row deletes nothing.
                String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + ID + "=" + recordId;
                m_oData.execSQL(sql);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public String getName()
    {
        return TABLE_NAME;
    }

    public int getNextRecordID()
    {
        m_oData = mOpenHelper.getWritableDatabase();
        if (m_oData != null)
        {
            try
            {
                String sql = "SELECT * FROM " + TABLE_NAME;
                Cursor cursor = m_oData.rawQuery(sql, null);
                int next = 1;
                // Reads the last row of an unordered SELECT, not the largest id. Rows with ids 1,
                // 2 and 3 give 4; once 3 is deleted, the next id is 3 again. An empty table gives
                // 1, and a failed query gives 0.
                if (cursor.moveToLast())
                    next = cursor.getInt(cursor.getColumnIndex(ID)) + 1;
                cursor.close();
                return next;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getNumRecords()
    {
        m_oData = mOpenHelper.getWritableDatabase();
        if (m_oData != null)
        {
            try
            {
                String sql = "SELECT * FROM " + TABLE_NAME;
                Cursor cursor = m_oData.rawQuery(sql, null);
                // Counts rows, not bytes.
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getRecord(int id, byte[] buffer, int offset)
    {
        m_oData = mOpenHelper.getWritableDatabase();
        // Here offset indexes the record, not the buffer. Bytes are copied to the start of buffer,
        // up to buffer.length. The return value is always 0; a missing record copies nothing.
        if (buffer != null && offset >= 0)
        {
            byte[] record = getRecord(id);
            if (record == null)
                return 0;
            int index = buffer.length;
            // Copies at most the bytes after offset. A 10-byte record with offset 4 and an 8-byte
            // buffer copies 6 bytes into buffer[0] to buffer[5]. If offset is past the end, the
            // count is negative and nothing is copied.
            if (index > record.length - offset)
                index = record.length - offset;
            for (int i = 0; i < index; i++)
                buffer[i] = record[offset + i];
        }
        return 0;
    }

    public byte[] getRecord(int id)
    {
        m_oData = mOpenHelper.getWritableDatabase();
        // Ids below 1 return null without a query, matching getNextRecordID's start at 1.
        if (m_oData != null && id > 0)
        {
            byte[] b = null;
            try
            {
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "=" + id;
                Cursor cursor = m_oData.rawQuery(sql, null);
                // With duplicate ids, only the first row returned is read.
                if (cursor.moveToFirst())
                    b = cursor.getBlob(cursor.getColumnIndex(VALUE));
                cursor.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return b;
        }
        return null;
    }

    public int getRecordSize(int recordId)
    {
        m_oData = mOpenHelper.getWritableDatabase();
        byte[] b = getRecord(recordId);
		// Closes the shared helper after the read; the next call reopens it.
		mOpenHelper.close();
        if (b != null)
            return b.length;
        return 0;
    }

    public long getSize()
    {
        m_oData = mOpenHelper.getReadableDatabase();
        String[] columns = new String[] { ID, VALUE };
        // Returns the number of rows, the same as getNumRecords, widened to long.
        Cursor mCursor = m_oData.query(TABLE_NAME, columns, null, null, null, null, null);
        int count = mCursor.getCount();
        mCursor.close();
        return Integer.valueOf(count);
    }

    public long getSizeAvailable()
    {
        m_oData = mOpenHelper.getWritableDatabase();
        if (m_oData != null)
            return m_oData.getMaximumSize();
        return 0;
    }

    public int getVersion()
    {
        m_oData = mOpenHelper.getWritableDatabase();
        // The SQLite user version, which the helper sets to DATABASE_VERSION.
        if (m_oData != null)
            return m_oData.getVersion();
        return -1;
    }

    public void setRecord(int recordId, byte[] b, int offset, int numBytes)
    {
        m_oData = mOpenHelper.getWritableDatabase();
        // offset plus numBytes must not exceed b.length, or System.arraycopy throws.
        if (m_oData != null && b != null && offset >= 0 && numBytes > 0)
        {
            // numBytes bytes of b starting at offset are stored.
            byte[] valQ = new byte[numBytes];
            System.arraycopy(b, offset, valQ, 0, numBytes);
            ContentValues args = new ContentValues();
            args.put(VALUE, valQ);
            // An id with no row updates nothing; no record is created.
            m_oData.update(TABLE_NAME, args, ID + "=" + recordId, null);
        }
    }

}
