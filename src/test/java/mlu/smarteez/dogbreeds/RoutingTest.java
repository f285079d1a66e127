/*
 * Tests how the launch screen picks its next screen. It covers custom-scheme deep links, links
 * that wrap a target link beside utm values, a deferred deep link written to shared preferences
 * later, and the install referrer check. Each route is read as the next activity the launch screen
 * started. A null route means the screen stayed put and showed Explore.
 */
package mlu.smarteez.dogbreeds;

import static mlu.smarteez.dogbreeds.AppTestSupport.launch;
import static mlu.smarteez.dogbreeds.AppTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The launch screen's routing: deep links, dynamic links, deferred deep links, install referrer. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /** Launches with the link and returns the screen it opened, or null where it shows Explore. */
    private static Intent route(String link) throws Exception {
        Activity_01_Chargement activity = launch(link).get();
        // Reading the next started activity consumes it, so each call to route launches a new
        // screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_explore).getVisibility());
        }
        return started;
    }

    private static String screen(Intent started) {
        return started.getComponent().getClassName();
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        // The activity query parameter names the target screen; for details, idDog is passed on as
        // an extra.
        String app = "dogbreeds://open/myApp?activity=";
        assertEquals(Activity_02_DogsList.class.getName(), screen(route(app + "DogBreedDogsList")));
        Intent details = route(app + "DogBreedDogDetails&idDog=3");
        assertEquals(Activity_03_DogDetails.class.getName(), screen(details));
        assertEquals("3", details.getStringExtra("idDog"));
        assertEquals(Activity_04_RegisterMyDog.class.getName(), screen(route(app + "DogBreedRegisterMyDog")));
        // An extra path segment after the prefix still reaches the register screen.
        assertEquals(Activity_04_RegisterMyDog.class.getName(), screen(route(app + "/7ghC")));
        // DogBreedChargement names the launch screen itself, so nothing is started; a path other
        // than myApp is ignored too.
        assertNull(route(app + "DogBreedChargement"));
        assertNull(route("dogbreeds://open/elsewhere?activity=DogBreedDogsList"));
    }

    private static String dynamicLink(String path) {
        // The target is URL-encoded into the link parameter so its own query string stays inside
        // it, with the utm values beside it.
        return "dogbreeds://open/?link=" + Uri.encode("https://dogbreeds.example" + path)
                + "&utm_source=newsletter&utm_medium=email";
    }

    @Test
    public void dynamicLinksStoreTheirUtmValuesAndOpenTheirScreens() throws Exception {
        Intent details = route(dynamicLink("/DogBreedDogDetails?idDog=4"));
        assertEquals(Activity_03_DogDetails.class.getName(), screen(details));
        assertEquals("4", details.getStringExtra("idDog"));
        assertEquals("newsletter", myApplication.getPreferences("utm_source", "", true));
        assertEquals("email", myApplication.getPreferences("utm_medium", "", true));
        // The link carries no utm_campaign, so the stored value is the string "null".
        assertEquals("null", myApplication.getPreferences("utm_campaign", "", true));
        // The decoded inner link is stored as deepLink.
        assertEquals("https://dogbreeds.example/DogBreedDogDetails?idDog=4",
                myApplication.getPreferences("deepLink", "", true));

        assertEquals(Activity_02_DogsList.class.getName(), screen(route(dynamicLink("/DogBreedDogsList"))));
        assertEquals(Activity_04_RegisterMyDog.class.getName(), screen(route(dynamicLink("/DogBreedRegisterMyDog"))));
        assertEquals(Activity_04_RegisterMyDog.class.getName(), screen(route(dynamicLink("/7ghC"))));
        assertNull(route(dynamicLink("/DogBreedChargement")));
    }

    @Test
    public void deferredDeepLinkShowsAToastWhileTheScreenIsInFront() throws Exception {
        ActivityController<Activity_01_Chargement> controller = launch(null);
        SharedPreferences deferred = controller.get()
                .getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE);

        // Writing the deeplink key while the screen is resumed shows a toast with its value.
        deferred.edit().putString("deeplink", "dogbreeds://open/myApp").commit();
        assertEquals("dogbreeds://open/myApp", ShadowToast.getTextOfLatestToast());

        controller.pause().stop();
        deferred.edit().putString("deeplink", "while away").commit();
        // While the screen is stopped the write shows no toast, so the count stays at the one from
        // before.
        assertEquals(1, ShadowToast.shownToastCount());

        controller.restart().start().resume();
        // An empty value gives "Deep link empty" instead of the value.
        deferred.edit().putString("deeplink", "").commit();
        assertEquals("Deep link empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installReferrerIsCheckedAgainUntilAnOkAnswer() throws Exception {
        Activity_01_Chargement activity = launch(null).get();
        // Answers arrive asynchronously as DogBreeds log lines starting with responseCode, so they
        // are polled for.
        long answered = awaitReferrerAnswerAfter(0);
        // The flag stays unset after this answer, so the next launch checks again and a second
        // answer must follow.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("checkedInstallReferrer", false));

        launch(null);
        awaitReferrerAnswerAfter(answered);
    }

    private static long awaitReferrerAnswerAfter(long seen) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, until the count passes the one
        // already seen.
        for (int i = 0; i < 100 && answers() <= seen; i++) {
            Thread.sleep(50);
        }
        assertTrue(answers() > seen);
        return answers();
    }

    private static long answers() {
        return logged("DogBreeds").stream().filter(m -> m.startsWith("responseCode")).count();
    }
}
