/*
 * Drives the launch screen through Robolectric: its start state, the database install on first
 * run, the Explore button, and the back-key exit popup. The shared helpers start the screen, wait
 * until the installed database file matches the asset in size, and read analytics events back from
 * the log. Preferences are read through myApplication's static getters, where true selects the
 * encrypted store.
 */
package mlu.smarteez.dogbreeds;

import static mlu.smarteez.dogbreeds.AppTestSupport.launch;
import static mlu.smarteez.dogbreeds.AppTestSupport.logged;
import static mlu.smarteez.dogbreeds.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import mlu.smarteez.bdd.BDD_Dog_Access;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_01_ChargementTest {

    @Test
    public void startShowsExploreWithUtmReset() throws Exception {
        // The old value is written before launch, so the loop below shows that starting the screen
        // overwrites each of the three utm keys with "None".
        myApplication.setPreferences("utm_source", "old", true);
        Activity_01_Chargement activity = launch(null).get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof myApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_explore).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_redirection).getVisibility());
        for (String key : new String[]{"utm_campaign", "utm_medium", "utm_source"}) {
            assertEquals("None", myApplication.getPreferences(key, "", true));
        }
    }

    @Test
    public void firstLaunchInstallsTheDatabaseAndALaterOneKeepsIt() throws Exception {
        Activity_01_Chargement activity = launch(null).get();
        // After a first launch the int preference iVersionBDDV4 holds 1, the installed database
        // version.
        assertEquals(1, myApplication.getIntPreferences("iVersionBDDV4", 0, true));
        BDD_Dog_Access access = new BDD_Dog_Access(activity);
        access.openReadableDatabase();
        assertEquals(9, access.getAllDogs().size());
        // Marking the Akita as favourite between launches acts as a marker: if the second launch
        // copied the asset again, the flag would read 0.
        access.setDogFav(1, "3");
        access.close();

        launch(null);
        // The wait in launch only compares file sizes, and a fresh copy of the same asset would
        // not change the size, so this pause gives any such copy time to finish before the flag is
        // read.
        Thread.sleep(500);
        access.openReadableDatabase();
        assertEquals(1, access.getDogById("3").getFav());
        access.close();
    }

    @Test
    public void exploreOpensTheDogsList() throws Exception {
        Activity_01_Chargement activity = launch(null).get();
        activity.findViewById(R.id.btn_explore).performClick();
        next(activity, Activity_02_DogsList.class);
        // Firebase events are logged as the event name, a space and the Bundle, so a click with no
        // parameters prints an empty Bundle.
        assertTrue(logged("FirebaseAnalytics").contains("Btn_Explore Bundle[{}]"));
    }

    @Test
    public void backShowsExitPopupWhoseYesResetsAndCloses() throws Exception {
        Activity_01_Chargement activity = launch(null).get();
        // These values are set after launch because launching resets utm_source to "None"; the
        // last asserts show that confirming the exit resets them as well.
        myApplication.setPreferences("deepLink", "dogbreeds://x", true);
        myApplication.setPreferences("utm_source", "newsletter", true);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // iv_annuler only dismisses the popup and leaves the activity running, while tv_appliquer
        // below finishes it.
        popup.findViewById(R.id.iv_annuler).performClick();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());

        // Each back press builds a new dialog, so the latest one is fetched again before it is
        // clicked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.tv_appliquer).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(popup.isShowing());
        assertEquals("None", myApplication.getPreferences("deepLink", "", true));
        assertEquals("None", myApplication.getPreferences("utm_source", "", true));
    }
}
