/*
 * Exercises myApplication's static helpers: analytics events sent to the Firebase and Facebook
 * loggers, and typed preferences stored either encrypted or in clear. Events are observed through
 * the log lines each logger writes under its tag. Stored values are compared against the raw
 * AppPreferences file to show that encrypted ones are not kept in plain text.
 */
package mlu.smarteez.dogbreeds;

import static mlu.smarteez.dogbreeds.AppTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void eventsReachBothAnalyticsServicesWithTheirParameters() {
        Context context = RuntimeEnvironment.getApplication();
        myApplication.sendFirebaseEvent(context, "Btn_favori", Collections.singletonMap("Dog_ID", "3"));
        myApplication.sendAnalyticsToFacebook(context, "Btn_favori", Collections.singletonMap("Dog_ID", "3"));
        // A null parameter map is accepted and logs an empty Bundle.
        myApplication.sendFirebaseEvent(context, "Btn_Explore", null);

        assertEquals("[Btn_favori Bundle[{Dog_ID=3}], Btn_Explore Bundle[{}]]", logged("FirebaseAnalytics").toString());
        // Only the call made to the Facebook sender appears under its tag, so each send method
        // reaches one service.
        assertEquals("[Btn_favori Bundle[{Dog_ID=3}]]", logged("AppEventsLogger").toString());
    }

    @Test
    public void valuesRoundTripEncryptedAndClear() {
        // The encrypted pass runs first. If it ran second, the clear "Rex" from the other pass
        // would already be in the file, and the check below could not tell the two apart.
        for (boolean encrypted : new boolean[]{true, false}) {
            myApplication.setPreferences("text", "Rex", encrypted);
            myApplication.setIntPreferences("number", 258, encrypted);
            myApplication.setFloatPreferences("weight", 12.5f, encrypted);
            myApplication.setBooleanPreferences("flag", true, encrypted);

            assertEquals("Rex", myApplication.getPreferences("text", "", encrypted));
            assertEquals(258, myApplication.getIntPreferences("number", 0, encrypted));
            assertEquals(12.5f, myApplication.getFloatPreferences("weight", 0, encrypted), 0);
            assertTrue(myApplication.getBooleanPreferences("flag", false, encrypted));
            // An encrypted value is not stored in clear.
            assertEquals(!encrypted, RuntimeEnvironment.getApplication()
                    .getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getAll().containsValue("Rex"));
        }
    }

    @Test
    public void absentKeysGiveTheDefault() {
        for (boolean encrypted : new boolean[]{true, false}) {
            // Absent keys give back the passed default for every type in both stores.
            assertEquals("none", myApplication.getPreferences("absent", "none", encrypted));
            assertEquals(7, myApplication.getIntPreferences("absent", 7, encrypted));
            assertEquals(1.5f, myApplication.getFloatPreferences("absent", 1.5f, encrypted), 0);
            assertTrue(myApplication.getBooleanPreferences("absent", true, encrypted));
        }
    }

    @Test
    public void clearValuesMoveToEncryptedOnFirstEncryptedRead() {
        myApplication.setPreferences("text", "Rex", false);
        myApplication.setIntPreferences("number", 5, false);
        myApplication.setFloatPreferences("weight", 2.5f, false);
        myApplication.setBooleanPreferences("flag", true, false);

        // An encrypted read that finds no encrypted value falls back to the clear one and moves it
        // over.
        assertEquals("Rex", myApplication.getPreferences("text", "", true));
        assertEquals(5, myApplication.getIntPreferences("number", 0, true));
        assertEquals(2.5f, myApplication.getFloatPreferences("weight", 0, true), 0);
        assertTrue(myApplication.getBooleanPreferences("flag", false, true));

        // After the move the clear entries are gone: the string read returns "null" rather than
        // the default, while int, float and boolean return their defaults.
        assertEquals("null", myApplication.getPreferences("text", "", false));
        assertEquals(0, myApplication.getIntPreferences("number", 0, false));
        assertEquals(0, myApplication.getFloatPreferences("weight", 0, false), 0);
        assertFalse(myApplication.getBooleanPreferences("flag", false, false));
    }
}
