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
 * Gives access to the Dogs table in a prebuilt database copied from assets. getAllDogs and
 * getDogById use bdd as it is, so one of the open methods must run first. setDogFav and
 * removeAllDogs open a writable handle themselves when bdd is null or closed.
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
    public List<Element_Dog> getAllDogs() {
        Element_Dog dog = null;
        List<Element_Dog> dogs = new ArrayList<>();
        // Column order matters: getAllDogs reads these by index 0 to 7.
        String columns[] = {
                KEY_DOG_ID,
                KEY_DOG_NAME,
                KEY_DOG_DESC,
                KEY_DOG_IMG,
                KEY_DOG_HIGHT,
                KEY_DOG_WEIGHT,
                KEY_DOG_LIFE,
                KEY_DOG_FAV
        };
        Cursor cursor = bdd.query(TABLE_DOG, columns, null, null, null, null,
                null);
        // An empty table gives an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                dog = new Element_Dog();
                dog.setId_dog(cursor.getString(0) );
                dog.setName_dog(cursor.getString(1));
                dog.setDescription_dog(cursor.getString(2) );
                dog.setImg_dog(cursor.getString(3));
                dog.setHight_dog(cursor.getString(4));
                dog.setWeight_dog(cursor.getString(5));
                dog.setLifeExpectancy_dog(cursor.getString(6));
                dog.setFav(cursor.getInt(7));

                // Add dog to list
                dogs.add(dog);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dogs;
    }

    /**
     * Read the dog with the given id from the table Dogs
     *
     * @param id : id of the dog
     * @return the dog, or null if not found
     */
    public Element_Dog getDogById(String id) {
        Element_Dog dog = null;
        // Null columns means every column in table order. The indexes below assume id, name,
        // description, image, height, weight, life_expectancy and fav are the first eight columns,
        // in that order.
        Cursor cursor = bdd.query(TABLE_DOG, null, "id=?", new String[]{id}, null, null, null, null);
        dog = new Element_Dog();
        if (cursor.moveToFirst()) {
            // If several rows share the id, each overwrites the same object, so the last row wins.
            do {
                dog.setId_dog(cursor.getString(0));
                dog.setName_dog(cursor.getString(1));
                dog.setDescription_dog(cursor.getString(2) );
                dog.setImg_dog(cursor.getString(3));
                dog.setHight_dog(cursor.getString(4));
                dog.setWeight_dog(cursor.getString(5));
                dog.setLifeExpectancy_dog(cursor.getString(6));
                dog.setFav(cursor.getInt(7));

            } while (cursor.moveToNext());
            cursor.close();
            return dog;
        } else {
            cursor.close();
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
    public int removeAllDogs() {
        if( this.bdd == null || !this.bdd.isOpen()) {
            this.bdd = BaseSQLite.getWritableDatabase();
        }
        // A null where-clause deletes every row; the return value is the number of rows removed.
        return bdd.delete(TABLE_DOG, null, null);
    }

}
