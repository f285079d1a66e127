/*
 * Shows one dog breed's details, chosen by the "idDog" extra of the launching intent, and lets the
 * user toggle its favourite flag, share its name or go back. onCreate checks the extra first and
 * returns early when the activity is finishing. It then loads one Element_Dog through
 * BDD_Dog_Access, fills the image and text views, and wires three click listeners. The favourite
 * and share listeners close over the same final dog object, so its in-memory fav value decides
 * what the next toggle does. Analytics events are sent on open, back and share, and when a dog
 * becomes a favourite.
 */
package mlu.smarteez.dogbreeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

import mlu.smarteez.bdd.BDD_Dog_Access;
import mlu.smarteez.bdd.Element_Dog;

public class Activity_03_DogDetails extends AppCompatActivity {
    private String TAG = "DogBreeds";
    private Context context;
    private Activity activity;

    private ImageView iv_back, iv_fav, iv_dog;
    private TextView btn_share, tv_dogname, tv_doglife,tv_dogWeight, tv_dogHeight,tv_dogedscr;
    /**
     * sImage starts as the "NoImage" sentinel, which the picture check below treats as a missing
     * image; idDog is read once from the intent and reused by the favourite listener.
     */
    private String sImage = "NoImage", idDog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_03_dog_details);


        context = this;
        activity  = this;

        // Each failure path calls finish(): no extras, no "idDog" key, or a value that is null or
        // the literal string "None" or "null".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("idDog"))
            {
                idDog = extras.getString("idDog");
                if(idDog == null || idDog.equals("None") || idDog.equals("null")){
                    finish();
                }
            }else
                finish();
        }else
            finish();
        // finish() does not end onCreate by itself, so this return keeps the code below from
        // querying the database with a rejected id.
        if (isFinishing()) return;

        Log.d(TAG, "utm idDog Activity_03_DogDetails" + idDog);


        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("Dog_ID",idDog);
        myApplication.sendFirebaseEvent(context,"Activity_DogDetails",eventParams);
        myApplication.sendAnalyticsToFacebook(context,"Activity_DogDetails",eventParams);

        iv_back = findViewById(R.id.iv_back);
        iv_fav = findViewById(R.id.iv_fav);
        iv_dog = findViewById(R.id.iv_dog);

        tv_dogname = findViewById(R.id.tv_dogname);
        tv_doglife = findViewById(R.id.tv_doglife);
        tv_dogWeight = findViewById(R.id.tv_dogWeight);
        tv_dogHeight = findViewById(R.id.tv_dogHeight);
        tv_dogedscr = findViewById(R.id.tv_dogedscr);
        btn_share = findViewById(R.id.btn_share);


        BDD_Dog_Access dog_access = new BDD_Dog_Access(context);
        // The database is opened only for this single lookup and closed right after, so the
        // favourite listener has to open its own access when it writes.
        dog_access.openReadableDatabase();

        final Element_Dog dog = dog_access.getDogById(idDog);

        dog_access.close();


        sImage = dog.getImg_dog();

        // The dog picture is stored as a Base64 string; fall back to the default picture when absent
        if (sImage == null || sImage.equals("NoImage") || sImage.isEmpty() || sImage.equals("null")) {
            iv_dog.setImageResource(R.drawable.shiba);
        } else {
            byte[] decodedString = Base64.decode(sImage, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image; the view then
            // shows nothing rather than the default picture.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            iv_dog.setImageBitmap(decodedByte);

        }

        tv_dogname.setText(dog.getName_dog());
        tv_doglife.setText(dog.getLifeExpectancy_dog());
        tv_dogWeight.setText(dog.getWeight_dog());
        tv_dogHeight.setText(dog.getHight_dog());
        tv_dogedscr.setText(dog.getDescription_dog());
        // The scrolling movement method lets a long description scroll inside its own TextView.
        tv_dogedscr.setMovementMethod(new ScrollingMovementMethod());


        // Only a fav value of exactly 1 counts as favourite and tints the heart orange; any other
        // value gets the white tint.
        if(dog.getFav() == 1){
            iv_fav.setColorFilter(ContextCompat.getColor(context, R.color.orange), android.graphics.PorterDuff.Mode.SRC_IN);
        }else{
            iv_fav.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        iv_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("Dog_Name",dog.getName_dog());
                eventParams.put("Dog_ID",dog.getId_dog());


                BDD_Dog_Access dog_access = new BDD_Dog_Access(context);
                dog_access.openReadableDatabase();

                // The branch is chosen from the cached dog object, not from a fresh database read,
                // so each branch updates the database, the tint and the cached value together.
                // Example: fav 1 writes 0, tints white and caches 0; the next click then takes the
                // else branch and writes 1 again.
                if(dog.getFav() == 1){
                    dog_access.setDogFav(0,idDog);
                    iv_fav.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                    dog.setFav(0);
                }else{
                    dog.setFav(1);
                    dog_access.setDogFav(1,idDog);
                    iv_fav.setColorFilter(ContextCompat.getColor(context, R.color.orange), android.graphics.PorterDuff.Mode.SRC_IN);

                    // Only adding a favourite sends the "Btn_favori" event; removing one sends no
                    // event.
                    myApplication.sendFirebaseEvent(context,"Btn_favori",eventParams);
                    myApplication.sendAnalyticsToFacebook(context,"Btn_favori",eventParams);

                }

                dog_access.close();

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The back events carry null parameters, unlike the other events in this screen.
                myApplication.sendFirebaseEvent(context,"Btn_Retour_DogDetails",null);
                myApplication.sendAnalyticsToFacebook(context,"Btn_Retour_DogDetails",null);
                activity.finish();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("Dog_Name",dog.getName_dog());
                eventParams.put("Dog_ID",dog.getId_dog());

                myApplication.sendFirebaseEvent(context,"Btn_share_with_friends",eventParams);
                myApplication.sendAnalyticsToFacebook(context,"Btn_share_with_friends",eventParams);


                // ACTION_SEND with type text/plain inside a chooser lets the user pick any app
                // that accepts plain text; the message is a fixed sentence followed by the dog's
                // name.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Mon chien peref\u00e9 est : "+dog.getName_dog());
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });



    }


}
