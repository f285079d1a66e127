/*
 * Covers the breed list and details screens, reached as a user would: launch, tap Explore, then
 * tap a grid item. The list is laid out at a fixed 480 by 1600 size so that all rows exist and
 * view holders can be looked up by position. Details read the same nine-row database, and
 * favourite changes are checked by reading that database directly.
 */
package mlu.smarteez.dogbreeds;

import static mlu.smarteez.dogbreeds.AppTestSupport.launch;
import static mlu.smarteez.dogbreeds.AppTestSupport.logged;
import static mlu.smarteez.dogbreeds.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import mlu.smarteez.bdd.BDD_Dog_Access;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DogScreensTest {

    private static Activity_02_DogsList openList() throws Exception {
        Activity_01_Chargement launcher = launch(null).get();
        launcher.findViewById(R.id.btn_explore).performClick();
        Activity_02_DogsList list = next(launcher, Activity_02_DogsList.class);
        // Without a measure and layout pass the RecyclerView creates no children, and
        // findViewHolderForAdapterPosition would return null.
        View decor = list.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        return list;
    }

    private static Activity_03_DogDetails openDetails(int position) throws Exception {
        Activity_02_DogsList list = openList();
        RecyclerView grid = list.findViewById(R.id.rvdogs);
        // Positions are adapter positions, so 2 is the third row, the Akita with id 3.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(list, Activity_03_DogDetails.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEveryDogAndItsButtonsWork() throws Exception {
        Activity_02_DogsList list = openList();
        RecyclerView grid = list.findViewById(R.id.rvdogs);
        assertEquals(9, grid.getAdapter().getItemCount());
        // A child count of 9 shows the fixed height fits every row.
        assertEquals(9, grid.getChildCount());

        View akita = grid.findViewHolderForAdapterPosition(2).itemView;
        // The list shows the name in lower case ("akita"), while details show "Akita".
        assertEquals("akita", ((TextView) akita.findViewById(R.id.tv_dogname)).getText().toString());
        assertEquals("10-13 years", ((TextView) akita.findViewById(R.id.tv_dogLifeExpectancy)).getText().toString());
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) akita.findViewById(R.id.iv_dog)).getDrawable();
        // Row 2 gets a decoded bitmap picture, while row 1 falls back to the shiba drawable
        // resource.
        assertEquals(32, picture.getBitmap().getWidth());
        ImageView placeholder = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_dog);
        assertEquals(R.drawable.shiba, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        list.findViewById(R.id.iv_mydog).performClick();
        next(list, Activity_04_RegisterMyDog.class);
        list.findViewById(R.id.iv_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappingADogOpensItsDetails() throws Exception {
        Activity_03_DogDetails details = openDetails(2);
        // The id travels as the string extra idDog: 3 for position 2.
        assertEquals("3", details.getIntent().getStringExtra("idDog"));
    }

    @Test
    public void detailsShowTheDogAndCloseWithoutAnId() throws Exception {
        Activity_03_DogDetails details = openDetails(2);
        assertEquals("Akita", text(details, R.id.tv_dogname));
        assertEquals("10-13 years", text(details, R.id.tv_doglife));
        assertEquals("32-59 kg", text(details, R.id.tv_dogWeight));
        assertEquals("61-71 cm", text(details, R.id.tv_dogHeight));
        assertTrue(text(details, R.id.tv_dogedscr).startsWith("A large and powerful spitz"));
        assertTrue(((ImageView) details.findViewById(R.id.iv_dog)).getDrawable() instanceof BitmapDrawable);

        // An idDog of "None" and an intent with no extras both make the screen finish during
        // setup.
        Intent none = new Intent(details, Activity_03_DogDetails.class).putExtra("idDog", "None");
        assertTrue(Robolectric.buildActivity(Activity_03_DogDetails.class, none).setup().get().isFinishing());
        Intent noExtras = new Intent(details, Activity_03_DogDetails.class);
        assertTrue(Robolectric.buildActivity(Activity_03_DogDetails.class, noExtras).setup().get().isFinishing());
    }

    @Test
    public void heartTogglesTheFavouriteAndItsTint() throws Exception {
        Activity_03_DogDetails details = openDetails(2);
        ImageView heart = details.findViewById(R.id.iv_fav);

        // Each click flips the fav column between 1 and 0 and tints the heart orange when set and
        // white when cleared.
        heart.performClick();
        assertEquals(1, favOfAkita(details));
        assertEquals(tint(details, R.color.orange), heart.getColorFilter());
        heart.performClick();
        assertEquals(0, favOfAkita(details));
        assertEquals(tint(details, R.color.white), heart.getColorFilter());

        // Two clicks produce one Btn_favori event, so only one direction of the toggle is
        // reported.
        long sent = logged("FirebaseAnalytics").stream().filter(m -> m.startsWith("Btn_favori")).count();
        assertEquals(1, sent);
    }

    private static int favOfAkita(Activity_03_DogDetails details) {
        // A separate access object reads the database, so the check does not rely on what the
        // screen shows.
        BDD_Dog_Access access = new BDD_Dog_Access(details);
        access.openReadableDatabase();
        int fav = access.getDogById("3").getFav();
        access.close();
        return fav;
    }

    private static PorterDuffColorFilter tint(Activity_03_DogDetails details, int color) {
        // Filters are compared by value, so this one must use the same resolved colour and the
        // SRC_IN mode the screen applies.
        return new PorterDuffColorFilter(ContextCompat.getColor(details, color), PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void shareSendsTheNameThroughAChooser() throws Exception {
        Activity_03_DogDetails details = openDetails(2);
        details.findViewById(R.id.btn_share).performClick();

        // The share button starts a chooser wrapping an ACTION_SEND intent whose text ends with
        // the dog's name.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Mon chien peref\u00e9 est : Akita", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
