/*
 * Walks the three-step dog registration screen. Step one takes name and age, step two gender and
 * birth date, and step three weight and breed. The Validate click then either sends the dog to
 * analytics and shows a locked summary or, when offline, opens a retry popup. The screen is
 * reached through a deep link on the launch screen. Its step counter is reset by reflection before
 * each test, and connectivity is switched through Robolectric's ConnectivityManager shadow.
 */
package mlu.smarteez.dogbreeds;

import static mlu.smarteez.dogbreeds.AppTestSupport.launch;
import static mlu.smarteez.dogbreeds.AppTestSupport.logged;
import static mlu.smarteez.dogbreeds.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_04_RegisterMyDogTest {
    private ConnectivityManager connectivity;
    /**
     * Holds the network info present at setup, so that setOnline(true) can restore it after it has
     * been cleared.
     */
    private NetworkInfo online;

    @Before
    public void newProcess() throws Exception {
        // The step is static and lives as long as the process; each test is a new process.
        Field step = Activity_04_RegisterMyDog.class.getDeclaredField("step");
        // The field is private, so access must be opened; setInt with a null target works because
        // the field is static.
        step.setAccessible(true);
        // 1 is the first step, the one that shows the name and age fields.
        step.setInt(null, 1);
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        online = connectivity.getActiveNetworkInfo();
    }

    private void setOnline(boolean on) {
        // A null active network is what the app sees as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(on ? online : null);
    }

    private static Activity_04_RegisterMyDog open() throws Exception {
        // Opening through the deep link uses the same intent path a link would, and next checks
        // that the launch screen asked for this screen.
        Activity_01_Chargement launcher = launch("dogbreeds://open/myApp?activity=DogBreedRegisterMyDog").get();
        return next(launcher, Activity_04_RegisterMyDog.class);
    }

    private static TextView field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Each Next click advances one step only after that step's fields are filled. The second click
     * relabels the button Validate, and the third click validates. Spinner positions 1 and 5 come
     * out in the event as Female and Beagle.
     */
    private static void fillTheThreeSteps(Activity_04_RegisterMyDog screen) {
        field(screen, R.id.tv_nom).setText("Rex");
        field(screen, R.id.tv_age).setText("3");
        screen.findViewById(R.id.btn_suivant).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.lt_step2));
        assertEquals(View.GONE, visibility(screen, R.id.lt_step1));

        ((Spinner) screen.findViewById(R.id.spGenre)).setSelection(1);
        field(screen, R.id.tv_date).setText("2020-05-01");
        screen.findViewById(R.id.btn_suivant).performClick();
        assertEquals(View.VISIBLE, visibility(screen, R.id.lt_step3));
        assertEquals("Validate", field(screen, R.id.btn_suivant).getText().toString());

        field(screen, R.id.tv_weight).setText("40");
        ((Spinner) screen.findViewById(R.id.spBreed)).setSelection(5);
        screen.findViewById(R.id.btn_suivant).performClick();
    }

    /**
     * After validation each field shows its label and unit. For example, age 3 becomes "Age :3
     * Years" and weight 40 becomes "Weight :40 Pounds". The Next button is replaced by the delete
     * icon, and inputs are disabled.
     */
    private static void assertSummary(Activity_04_RegisterMyDog screen) {
        assertEquals(View.VISIBLE, visibility(screen, R.id.iv_del));
        assertEquals(View.GONE, visibility(screen, R.id.btn_suivant));
        assertEquals("Name :Rex", field(screen, R.id.tv_nom).getText().toString());
        assertEquals("Age :3 Years", field(screen, R.id.tv_age).getText().toString());
        assertEquals("Date of birth :2020-05-01", field(screen, R.id.tv_date).getText().toString());
        assertEquals("Weight :40 Pounds", field(screen, R.id.tv_weight).getText().toString());
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spGenre)).getSelectedItemPosition());
        assertEquals(5, ((Spinner) screen.findViewById(R.id.spBreed)).getSelectedItemPosition());
        assertFalse(screen.findViewById(R.id.tv_nom).isEnabled());
        assertFalse(screen.findViewById(R.id.spBreed).isEnabled());
    }

    @Test
    public void validatingOnlineSendsTheDogAndShowsItsSummaryOnEveryVisit() throws Exception {
        Activity_04_RegisterMyDog screen = open();
        fillTheThreeSteps(screen);
        assertSummary(screen);
        // The first Btn_validation event carries every entered value, with spinner positions
        // turned into labels and a status of InscriptionOK.
        String sent = logged("FirebaseAnalytics").stream()
                .filter(m -> m.startsWith("Btn_validation")).findFirst().get();
        for (String value : new String[]{"Dog_Name=Rex", "Dog_Age=3", "Dog_Gender=Female",
                "Dog_Date_Birth=2020-05-01", "Dog_weight=40", "Dog_Breeds=Beagle", "Statut_inscription=InscriptionOK"}) {
            assertTrue(sent, sent.contains(value));
        }

        // A new instance built without the launch screen still shows the summary, so the
        // registered dog outlives the activity; the reset test shows its fields are kept in
        // preferences.
        Activity_04_RegisterMyDog again = Robolectric.buildActivity(Activity_04_RegisterMyDog.class).setup().get();
        assertSummary(again);
        again.findViewById(R.id.iv_back).performClick();
        // On the summary the back icon reports step=result instead of a step number.
        assertTrue(logged("FirebaseAnalytics").contains("Btn_Retour_RegisterMyDog Bundle[{step=result}]"));
    }

    @Test
    public void validatingOfflineAsksToRetryUntilOnline() throws Exception {
        Activity_04_RegisterMyDog screen = open();
        // Connection is dropped after opening and before the steps are filled, so only the final
        // send is affected.
        setOnline(false);
        fillTheThreeSteps(screen);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("No connection", ((TextView) popup.findViewById(R.id.tv_titre)).getText().toString());
        assertEquals("Retry", ((TextView) popup.findViewById(R.id.tv_appliquer)).getText().toString());

        // Retry while still offline shows a toast and keeps the popup open.
        popup.findViewById(R.id.tv_appliquer).performClick();
        assertEquals("Connexion not found!!", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        popup.findViewById(R.id.iv_annuler).performClick();
        assertFalse(popup.isShowing());
        // Cancelling leaves the user on step three with the entered values intact, so Validate can
        // be pressed again at once.
        assertEquals(View.VISIBLE, visibility(screen, R.id.lt_step3));
        assertEquals("40", field(screen, R.id.tv_weight).getText().toString());

        screen.findViewById(R.id.btn_suivant).performClick();
        popup = ShadowDialog.getLatestDialog();
        // Connection is restored before Retry is tapped on the new popup, so this retry succeeds,
        // closes the popup and shows the summary.
        setOnline(true);
        popup.findViewById(R.id.tv_appliquer).performClick();
        assertFalse(popup.isShowing());
        assertSummary(screen);
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(logged("FirebaseAnalytics").contains("Btn_Retour_RegisterMyDog Bundle[{step=result}]"));
    }

    @Test
    public void resetClearsTheDogAndRestartsAtStepOne() throws Exception {
        Activity_04_RegisterMyDog screen = open();
        fillTheThreeSteps(screen);
        screen.findViewById(R.id.iv_del).performClick();

        assertEquals(View.VISIBLE, visibility(screen, R.id.lt_step1));
        assertEquals(View.GONE, visibility(screen, R.id.lt_step2));
        assertEquals("", field(screen, R.id.tv_nom).getText().toString());
        assertTrue(screen.findViewById(R.id.tv_nom).isEnabled());
        // The stored name becomes empty, the breed position 0 and modeInscription true; the
        // defaults passed here ("none", 9, false) differ from these, so a missing key would fail.
        assertEquals("", myApplication.getPreferences("tv_nom", "none", true));
        assertEquals(0, myApplication.getIntPreferences("spBreed", 9, true));
        assertTrue(myApplication.getBooleanPreferences("modeInscription", false, true));
        screen.findViewById(R.id.iv_back).performClick();
        // After the reset the step reported is 1 again.
        assertTrue(logged("FirebaseAnalytics").contains("Btn_Retour_RegisterMyDog Bundle[{step=1}]"));
    }

    @Test
    public void backIconSendsTheStepAndBackKeyCloses() throws Exception {
        Activity_04_RegisterMyDog screen = open();
        // One Next click with empty fields still moves to step 2, which the back icon then
        // reports.
        screen.findViewById(R.id.btn_suivant).performClick();
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(logged("FirebaseAnalytics").contains("Btn_Retour_RegisterMyDog Bundle[{step=2}]"));

        // The new instance opens at step 2 because the step outlived the finished activity.
        Activity_04_RegisterMyDog again = Robolectric.buildActivity(Activity_04_RegisterMyDog.class).setup().get();
        assertEquals(View.VISIBLE, visibility(again, R.id.lt_step2));
        // The back key finishes this screen directly, without the popup the launch screen shows.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
