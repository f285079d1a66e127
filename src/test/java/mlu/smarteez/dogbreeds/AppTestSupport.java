package mlu.smarteez.dogbreeds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app's screens the way a user reaches them, and reads what the stand-ins logged. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the launch screen, from the launcher or with a link, and waits for a first-run copy. */
    static ActivityController<Activity_01_Chargement> launch(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        ActivityController<Activity_01_Chargement> controller =
                Robolectric.buildActivity(Activity_01_Chargement.class, intent).setup();
        awaitDatabase();
        return controller;
    }

    /** Waits until the installed database is a full copy of the asset. */
    static void awaitDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long size = 0;
        try (InputStream asset = context.getAssets().open("DogBreeds.db")) {
            while (asset.read() != -1) {
                size++;
            }
        }
        File installed = context.getDatabasePath("DogBreeds.db");
        for (int i = 0; i < 200 && installed.length() != size; i++) {
            Thread.sleep(50);
        }
        assertEquals("the installed database", size, installed.length());
    }

    /** Starts the screen that the activity asked for last, checking which one it is. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The messages that the stand-in behind the tag wrote to the log. */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
