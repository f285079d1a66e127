/*
 * Checks the dog database layer against the bundled DogBreeds.db asset under Robolectric. Before
 * each test a database is created and opened for reading. The tests then read one breed by id,
 * empty the table, or reopen the file at a higher version. The asset holds nine rows, and the row
 * with id 3 is an Akita whose favourite flag is 0.
 */
package mlu.smarteez.bdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BDD_Dog_AccessTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BDD_Dog_Access access;

    /**
     * Runs before every test, so each test starts with a newly created and opened database rather
     * than one an earlier test emptied.
     */
    @Before
    public void installDatabase() {
        access = new BDD_Dog_Access(context).createDatabase();
        access.openReadableDatabase();
    }

    @Test
    public void readsOneDogByIdAndNullForAnUnknownOne() {
        Element_Dog dog = access.getDogById("3");
        assertEquals("3", dog.getId_dog());
        assertEquals("Akita", dog.getName_dog());
        assertEquals("61-71 cm", dog.getHight_dog());
        assertEquals("32-59 kg", dog.getWeight_dog());
        assertEquals("10-13 years", dog.getLifeExpectancy_dog());
        assertEquals(0, dog.getFav());
        assertNull(access.getDogById("99"));
    }

    @Test
    public void removesEveryRow() {
        // The 9 returned is the number of rows removed, which is the whole asset; getAllDogs then
        // gives an empty list, not null.
        assertEquals(9, access.removeAllDogs());
        assertEquals(0, access.getAllDogs().size());
        access.close();
    }

    @Test
    public void versionUpgradeReinstallsTheAsset() {
        // The table is emptied and the access object closed first, so a count of nine afterwards
        // can only come from a new copy made when version 2 opens.
        access.removeAllDogs();
        access.close();

        new BDD_Dog_BaseSQLite(context, "DogBreeds.db", 2).getReadableDatabase();

        String path = context.getDatabasePath("DogBreeds.db").getPath();
        // A separate read-only handle on the file path checks what is on disk, not what the access
        // object holds.
        SQLiteDatabase installed = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(9, DatabaseUtils.queryNumEntries(installed, "Dogs"));
        installed.close();
    }
}
