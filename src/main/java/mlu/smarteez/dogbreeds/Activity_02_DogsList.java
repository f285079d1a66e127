/*
 * Shows every dog stored in the local database as a two-column grid, with a back button that
 * finishes the screen and a button that opens the register screen. The list is read synchronously
 * in onCreate and handed to the adapter once. The screen and each button also send their event to
 * Firebase and Facebook.
 */
package mlu.smarteez.dogbreeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mlu.smarteez.adapters.Adapter_List_Dog;
import mlu.smarteez.bdd.BDD_Dog_Access;
import mlu.smarteez.bdd.Element_Dog;

public class Activity_02_DogsList extends AppCompatActivity {
    private Context context;
    private Activity activity;
    private String TAG = "DogBreeds";
    private ImageView iv_back,iv_mydog;
    private RecyclerView rvdogs;
    private ArrayList<Element_Dog> dogsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_02_dogs_list);

        context = this;
        activity = this;
        myApplication.sendFirebaseEvent(this,"Activity_DogsList",null);
        myApplication.sendAnalyticsToFacebook(context,"Activity_DogsList",null);

        iv_back = findViewById(R.id.iv_back);
        iv_mydog = findViewById(R.id.iv_mydog);
        rvdogs= findViewById(R.id.rvdogs);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.sendFirebaseEvent(context,"Btn_Retour_DogsList",null);
                myApplication.sendAnalyticsToFacebook(context,"Btn_Retour_DogsList",null);
                // Finishing returns to the screen below this one in the back stack.
                activity.finish();
            }
        });

        iv_mydog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.sendFirebaseEvent(context,"Btn_inscrire_mon_chien",null);
                myApplication.sendAnalyticsToFacebook(context,"Btn_inscrire_mon_chien",null);
                Intent intent = new Intent(context, Activity_04_RegisterMyDog.class);
                startActivity(intent);
            }
        });

        // The dogs are copied into this list while the database is open, and the connection is
        // closed before the adapter gets the list, so the grid shows what was read at creation.
        dogsList = new ArrayList<>();
        BDD_Dog_Access mDBManager = new BDD_Dog_Access(context);
        mDBManager.openReadableDatabase();
        dogsList.addAll(mDBManager.getAllDogs());
        mDBManager.close();
        // Two spans per row give the two-column grid.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        rvdogs.setLayoutManager(mLayoutManager);
        rvdogs.setAdapter(new Adapter_List_Dog(dogsList, context));
    }
}
