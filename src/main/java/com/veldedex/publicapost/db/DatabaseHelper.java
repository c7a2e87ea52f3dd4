/*
 * Ships a prebuilt SQLite file in the app assets and copies it into the app's database folder when
 * no openable database is found there. prepareDatabase has SQLiteOpenHelper create the folder and
 * an empty database first, then overwrites that file with the asset. openDatabase opens the file
 * read-write into the static database field, which the DAO classes use directly, so both must run
 * before any DAO call. onCreate and onUpgrade are empty, so the schema comes only from the asset
 * file.
 */
package com.veldedex.publicapost.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static String databasePath=""; 
    private static String DATABASE_NAME = "publicapost.sqlite";
	public static SQLiteDatabase database;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 2);
        // This is static and is reset by every constructor call to the folder where
        // getReadableDatabase creates the database.
        databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        this.context = context;
    }
  
    /**
     * A file counts as existing only if it opens read-only; any SQLiteException, including a
     * missing or unreadable file, counts as absent.
     */
    private boolean checkDatabaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = databasePath + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
             // database doesn't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }
  
    /**
     * Streams the asset in 1024-byte chunks over the file at the database path, replacing what
     * getReadableDatabase created. The loop ends when read returns -1 at end of stream.
     */
    private void copyDatabaseFromAssets() throws IOException{
        InputStream mInput = context.getAssets().open(DATABASE_NAME);
        String outFileName = databasePath + DATABASE_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer))>0){
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }
  
    public void prepareDatabase(){
        boolean dbExist = checkDatabaseExists();
        if (!dbExist) {
            // Creating the empty database first makes sure the databases folder exists before the
            // file is written.
            this.getReadableDatabase();
            try {
            	copyDatabaseFromAssets();
            } catch (IOException mIOException) {
                // An IOException becomes an Error, which catch (Exception) blocks do not catch.
                throw new Error("Error copying database");
            }
        }
    }
  
    // Open the database, so we can query it
    public void openDatabase() {
        String myPath = databasePath + DATABASE_NAME;
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
  
    /**
     * Closes the static connection from openDatabase as well as the helper's own.
     */
    @Override
    public synchronized void close() {
        if(database != null) {
        	database.close();
        }
        super.close();
    }
  
    @Override
    public void onCreate(SQLiteDatabase db) {
 
    }
  
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
    }
}
