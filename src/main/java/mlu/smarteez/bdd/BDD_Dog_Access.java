package mlu.smarteez.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives access to the Dogs table in a prebuilt database copied from assets. getAlldOG and
 * getQuizzById use bdd as it is, so one of the open methods must run first. setDogFav and
 * removeEnregistrementsQuizz open a writable handle themselves when bdd is null or closed.
 */
public class BDD_Dog_Access {
    private static final int DATABASE_VERSION = 1;

    /**
     * Final fields of our database: database name, name of table Dogs and their keys
     */
    private static final String DATABASE_NAME = "DogBreeds.db";
    private static final String TABLE_DOG = "Dogs";
    private static final String KEY_DOG_ID = "id";
    private static final String KEY_DOG_NAME = "name";
    private static final String KEY_DOG_DESC = "description";
    private static final String KEY_DOG_IMG = "image";
    private static final String KEY_DOG_HIGHT = "height";
    private static final String KEY_DOG_WEIGHT = "weight";
    private static final String KEY_DOG_LIFE = "life_expectancy";
    private static final String KEY_DOG_FAV = "fav";

    private static String TAG = "DogBreeds";

    private SQLiteDatabase bdd;

    private BDD_Dog_BaseSQLite BaseSQLite;

    public BDD_Dog_Access(Context context) {
        BaseSQLite = new BDD_Dog_BaseSQLite(context, DATABASE_NAME, DATABASE_VERSION);
    }


    //--CHECK DATABASE AND UPDATE IF NECESSARY
//----------------------------------------------------------------------------------------------

    public BDD_Dog_Access createDatabase() throws SQLException {
        // An IOException becomes an Error. Any other exception is only printed, so this returns
        // normally even when the copy did not happen.
        try {
            BaseSQLite.createDataBase();
        } catch (IOException mIOException) {
            throw new Error("UnableToCreateDatabase");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

//-- OPEN DATABASE AS WRITABLE OR READABLE
//----------------------------------------------------------------------------------------------

    public void openWritableDatabase() {
        try {
            bdd = BaseSQLite.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            createDatabase();
            bdd = BaseSQLite.getWritableDatabase();
        }
    }

    public void openReadableDatabase() {
        try {
            bdd = BaseSQLite.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            createDatabase();
            bdd = BaseSQLite.getReadableDatabase();
        }
    }

//-- CLOSE DATABASE
//----------------------------------------------------------------------------------------------

    public void close() {
        if( this.bdd != null && this.bdd.isOpen()) {this.bdd.close();}
    }

//-- TABLE DOG
//----------------------------------------------------------------------------------------------
    /**
     * Read every dog of the table Dogs
     *
     * @return the list of dogs
     */
    public List<Element_Dog> getAlldOG() {
        Element_Dog todosa = null;
        List<Element_Dog> todos = new ArrayList<>();
        // Column order matters: getAlldOG reads these by index 0 to 7.
        String coloumnsto[] = {
                KEY_DOG_ID,
                KEY_DOG_NAME,
                KEY_DOG_DESC,
                KEY_DOG_IMG,
                KEY_DOG_HIGHT,
                KEY_DOG_WEIGHT,
                KEY_DOG_LIFE,
                KEY_DOG_FAV
        };
        Cursor felo = bdd.query(TABLE_DOG, coloumnsto, null, null, null, null,
                null);
        // An empty table gives an empty list, never null.
        if (felo.moveToFirst()) {
            do {
                todosa = new Element_Dog();
                todosa.setId_dog(felo.getString(0) );
                todosa.setName_dog(felo.getString(1));
                todosa.setDescription_dog(felo.getString(2) );
                todosa.setImg_dog(felo.getString(3));
                todosa.setHight_dog(felo.getString(4));
                todosa.setWeight_dog(felo.getString(5));
                todosa.setLifeExpectancy_dog(felo.getString(6));
                todosa.setFav(felo.getInt(7));

                // Add todo to list
                todos.add(todosa);
            } while (felo.moveToNext());
        }
        felo.close();
        return todos;
    }

    /**
     * Read the dog with the given id from the table Dogs
     *
     * @param id : id of the dog
     * @return the dog, or null if not found
     */
    public Element_Dog getQuizzById(String id) {
        Element_Dog todosa = null;
        // Null columns means every column in table order. The indexes below assume id, name,
        // description, image, height, weight, life_expectancy and fav are the first eight columns,
        // in that order.
        Cursor felo = bdd.query(TABLE_DOG, null, "id=?", new String[]{id}, null, null, null, null);
        todosa = new Element_Dog();
        if (felo.moveToFirst()) {
            // If several rows share the id, each overwrites the same object, so the last row wins.
            do {
                todosa.setId_dog(felo.getString(0));
                todosa.setName_dog(felo.getString(1));
                todosa.setDescription_dog(felo.getString(2) );
                todosa.setImg_dog(felo.getString(3));
                todosa.setHight_dog(felo.getString(4));
                todosa.setWeight_dog(felo.getString(5));
                todosa.setLifeExpectancy_dog(felo.getString(6));
                todosa.setFav(felo.getInt(7));

            } while (felo.moveToNext());
            felo.close();
            return todosa;
        } else {
            felo.close();
            return null;
        }

    }

    /**
     * Update the favourite flag of a dog
     *
     * @param : int dogfav the new favourite value and String dogID to find the dog
     * @return true
     */
    public boolean setDogFav(int dogfav, String dogID) {
        if( this.bdd == null || !this.bdd.isOpen()) {
            this.bdd = BaseSQLite.getWritableDatabase();
        }
        // The transaction is marked successful without checking the update result. A dogID with no
        // matching row changes nothing, and the method still returns true.
        bdd.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(KEY_DOG_FAV, dogfav);
        bdd.update(TABLE_DOG, values, "id = ? ", new String[]{String.valueOf(dogID)});
        bdd.setTransactionSuccessful();
        bdd.endTransaction();
        return true;
    }


    /**
     * Remove every entries in db
     *
     * @return number of deleted rows
     */
    public int removeEnregistrementsQuizz() {
        if( this.bdd == null || !this.bdd.isOpen()) {
            this.bdd = BaseSQLite.getWritableDatabase();
        }
        // A null where-clause deletes every row; the return value is the number of rows removed.
        return bdd.delete(TABLE_DOG, null, null);
    }

}
