/*
 * Installs a prebuilt SQLite database from the app's assets at the app's database path and opens
 * it through SQLiteOpenHelper. createDataBase deletes any file already at that path, lets the
 * helper create the database, then overwrites the file with the asset copy. onUpgrade repeats this
 * whenever the version passed to the constructor rises, so a version bump replaces all stored
 * data, favourites included. onOpen switches off write-ahead logging for each connection the
 * helper opens, while openDataBase and close manage a second handle, mDataBase, beside the
 * helper's own.
 */
package mlu.smarteez.bdd;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BDD_Dog_BaseSQLite extends SQLiteOpenHelper {
    private final Context mContext;

    private SQLiteDatabase mDataBase;

    private static String TAG = "DogBreeds";

    /**
     * Static yet set in the constructor, so every instance shares them and the last helper built
     * decides the name and path.
     */
    private static String DB_PATH = "";
    private static String DB_NAME ="";


    public BDD_Dog_BaseSQLite(Context context, String dbName, int DatabaseVersion) {
        super(context, dbName, null, DatabaseVersion);
        this.DB_NAME = dbName;
        // getDatabasePath gives the same location SQLiteOpenHelper uses for dbName, so the copied
        // file is the one the helper later opens.
        this.DB_PATH = context.getDatabasePath(dbName).getPath();
        this.mContext = context;
    }

    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();

        // An existing database is always deleted here, whatever it contains, so the asset copy
        // fully replaces it.
        if(dbExist){
            mContext.deleteDatabase(DB_NAME);
        }

        try {
            // Opening through the helper creates the database file and its directory at DB_PATH;
            // onCreate adds no tables, and the copy then overwrites the file.
            this.getReadableDatabase();
        } catch (IllegalStateException e) {
            // the database may already be in the middle of being opened (e.g. from onUpgrade)
        }

        try {
            this.copyDataBase();
        } catch (IOException e) {
            throw new Error("ErrorCopyingDataBase");
        }
    }

    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try{
            String myPath = DB_PATH;
            // Any SQLiteException, such as a missing file, leaves checkDB null, so the method
            // returns false.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }catch(SQLiteException e){}
        if(checkDB != null){
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    private void copyDataBase() throws IOException {

        InputStream myInput = mContext.getAssets().open(DB_NAME);

        String outFileName = DB_PATH;

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, ending the loop; a 2500-byte asset is copied as 1024,
        // 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public boolean openDataBase() throws SQLException {
        String myPath = DB_PATH;
        mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        return mDataBase != null ? true : false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            //Reload database
            mContext.deleteDatabase(DB_NAME);
            try {
                createDataBase();
            } catch (IOException e) {
                throw new Error("BDD_Dog_BaseSQLite - UpgradingDatabase - ErrorCopyingDataBase");
            }
        }
    }

    @Override
    public synchronized void close() {
        if(mDataBase != null)
            mDataBase.close();
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Without write-ahead logging, writes go straight into the main database file instead of a
        // separate log file beside it.
        db.disableWriteAheadLogging();
    }


}
