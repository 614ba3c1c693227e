/*
 * Stores song names in one SQLite table, SongTable, with an auto-increment _id. insert_data adds
 * one name inside a transaction, and delete_data removes every row with a matching name.
 * getDataFromDB reads all rows into Songs_Model_Class objects and also keeps them in the static
 * songArrayList. A version change drops and recreates the table, so saved names are lost.
 */
package com.talrano.alluarjun.songs.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talrano.alluarjun.songs.Model_class.Songs_Model_Class;

import java.util.ArrayList;

public class DataHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "SongsDatabase";
    public static final String TABLE_NAME = "SongTable";
    public static final int DATABASE_VERSION = 1;
    /**
     * Besides _id there is only a NAME column, with no uniqueness rule, so the same name can be
     * stored more than once.
     */
    public static final String CREATE_TABLE    = "CREATE TABLE IF NOT EXISTS SongTable" +
            "(_id Integer PRIMARY KEY AUTOINCREMENT, NAME TEXT" +

            ")";
    public static final String DELETE_TABLE = "DROP TABLE IF EXISTS SongTable";
    /**
     * Static, so it is shared by every DataHelper instance and replaced on each getDataFromDB
     * call.
     */
    public static ArrayList<Songs_Model_Class> songArrayList;
    public DataHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop, then recreate: raising DATABASE_VERSION discards every saved name.
        db.execSQL(DELETE_TABLE);
        onCreate(db);
    }

    public void insert_data(String Name) {

        // Insert song name.

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NAME", Name);

        // If insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
        // block rolls the row back.
        db.beginTransaction();
        try {

            db.insert(TABLE_NAME, null, values);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            // Error in between database transaction
            e.printStackTrace();
        } finally {
            db.endTransaction();
            //Done with updating database
            db.close();
        }
    }

    public void delete_data(String Name) {

         SQLiteDatabase db = this.getWritableDatabase();
        // The counts before and after the delete come from getDataFromDB, which also resets
        // songArrayList. The "NAME=?" match removes every row with that exact name.
        Log.i("getMaximumSize()","database.getMaximumSize()"+getDataFromDB().size());
        db.delete(TABLE_NAME,"NAME=?", new String[]{Name});
        Log.i("getMaximumSize()","database.getMaximumSize()"+getDataFromDB().size());
    }

    /**
     * Also replaces the static songArrayList, so every call resets what other holders of
     * that list see. Column 1 is NAME, because _id is column 0. An empty table gives an empty
     * list, not null.
     */
    public ArrayList<Songs_Model_Class> getDataFromDB()
    {
        songArrayList = new ArrayList<Songs_Model_Class>();
        if(!TABLE_NAME.isEmpty()) {
            String grabQuery = "SELECT * FROM " + TABLE_NAME;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(grabQuery, null);

            // On a fresh cursor, moveToNext moves to the first row; false means the table is empty
            // and the list stays empty.
            if (cursor.moveToNext()) {
                do {
                    Songs_Model_Class model_class = new Songs_Model_Class();
                    model_class.setSong_name(cursor.getString(1));

                    songArrayList.add(model_class);
                }
                while (cursor.moveToNext());

            }
            cursor.close();

            return songArrayList;


        }
        return null;
    }
}
