/*
 * Runs a dog registration screen with two modes, chosen by a "modeInscription" flag stored through
 * myApplication preferences. In registration mode, a three-step form saves each step's fields to
 * preferences as the user advances. On the last step it either shows a read-only summary when the
 * network is up, or a retry popup when it is not. The summary mode reads the same preference keys
 * back into the views and offers a reset that blanks them and returns to step one. Every user
 * action also sends an analytics event built from those stored values.
 */
package mlu.smarteez.dogbreeds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

public class Activity_04_RegisterMyDog extends AppCompatActivity {

    /**
     * Log tag used by the step-tracing debug logs. The network check logs under its own literal
     * tag instead.
     */
    private String TAG = "DogBreeds" ;

    private Context context;
    private Activity activity;
    private TextView btn_suivant, tv_desc;
    private ImageView iv_back,iv_01,iv_02,iv_03,iv_del;
    private EditText tv_nom,tv_age,tv_date,tv_weight;
    private LinearLayout lt_progress,lt_step1,lt_step2,lt_step3;
    private Spinner spGenre,spBreed;
    /**
     * Current form step, 1 to 3. Being static, it is shared by every instance of this activity and
     * survives the activity being finished and reopened within the same process, since onCreate
     * never resets it. Only a successful validation sets it back to 1.
     */
    private static int step = 1;
    /**
     * True while the multi-step form is shown, false once the summary is shown. It is mirrored to
     * the "modeInscription" preference so a later launch opens in the same mode.
     */
    private Boolean modeInscription = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout. activity_04_save_my_dog);

        context = this;
        activity = this;

        // Loaded before the analytics call below so the opening event reports the right mode. It
        // defaults to true, so a first launch starts in registration mode.
        modeInscription = myApplication.getBooleanPreferences("modeInscription", true,true);

        HashMap<String, String> params = new HashMap<>();
        if(modeInscription){
            params.put("mode_RegisterMyDog", "modeInscription");
        }else {
            params.put("mode_RegisterMyDog", "modeInscriptionResult");
        }
        myApplication.sendFirebaseEvent(context, "Activity_RegisterMyDog", params);
        myApplication.sendAnalyticsToFacebook(context, "Activity_RegisterMyDog", params);

        iv_back = findViewById(R.id.iv_back);
        iv_del = findViewById(R.id.iv_del);
        tv_desc = findViewById(R.id.tv_desc);
        lt_progress = findViewById(R.id.lt_progress);
        iv_01 = findViewById(R.id.iv_01);
        iv_02 = findViewById(R.id.iv_02);
        iv_03 = findViewById(R.id.iv_03);

        lt_step1 = findViewById(R.id.lt_step1);
        tv_nom = findViewById(R.id.tv_nom);
        tv_age = findViewById(R.id.tv_age);

        lt_step2 = findViewById(R.id.lt_step2);
        spGenre = findViewById(R.id.spGenre);
        tv_date = findViewById(R.id.tv_date);

        lt_step3 = findViewById(R.id.lt_step3);
        tv_weight = findViewById(R.id.tv_weight);
        spBreed = findViewById(R.id.spBreed);
        btn_suivant = findViewById(R.id.btn_suivant);
        Log.d(TAG, "test step oncreate"+String.valueOf(step));

        // Spinner position 0 is Male and 1 is Female. Only the saved position is stored, and the
        // validation code maps 0 to "Male" and any other value to "Female".
        String[] items = new String[]{"Male", "Female"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGenre.setAdapter(adapter);

        // The order of this array must match the position-to-name if-chains in the validation and
        // retry handlers. Position 3 is sent as "American Bulldog" only because it is the fourth
        // entry here. Adding or reordering breeds without updating both chains sends wrong names.
        String[] breeds = new String[]{"Affenpinscher","Afghan Hound","Akita","American Bulldog","Belgian Malinois","Beagle","Bearded Collie","Barbet","Australian Shepherd"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, breeds);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBreed.setAdapter(adapter2);

        // Reports the step the user left from, or "result" in summary mode, then finishes the
        // activity. Nothing typed on the current step is saved, because saving happens only on the
        // next button.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Log.d(TAG, "test step iv_back" + String.valueOf(step));

                // FIREBASE
                HashMap<String, String> params = new HashMap<>();
                if(modeInscription){
                    params.put("step", String.valueOf(step));
                }else {
                    params.put("step", "result");
                }
                myApplication.sendFirebaseEvent(context, "Btn_Retour_RegisterMyDog", params);
                myApplication.sendAnalyticsToFacebook(context, "Btn_Retour_RegisterMyDog", params);

                 activity.finish();
            }
        });

        // Picks the initial layout from the stored mode. Each display method also binds its own
        // click handler, so onCreate does not set the next or reset listeners.
        if(modeInscription){
            affichageModeinscription();
        }else {
            affichageModefiche();
        }

    }

    /**
     * Redraws the form for the current step and rebinds the next button. It is called again after
     * every increment, so the button's listener is replaced each time rather than stacked.
     */
    private void affichageModeinscription() {
        Log.d(TAG, "test step affichageModeinscription" + String.valueOf(step));

        // disableEditText also sets both spinners, so after these four calls both spinners are
        // enabled as well.
        disableEditText(tv_nom, true);
        disableEditText(tv_age, true);
        disableEditText(tv_date, true);
        disableEditText(tv_weight, true);

        iv_del.setVisibility(View.INVISIBLE);
        btn_suivant.setVisibility(View.VISIBLE);
        tv_desc.setText(context.getResources().getString(R.string.tv_save_desc));
        lt_progress.setVisibility(View.VISIBLE);
        // Shows only the layout for the current step and tints the matching progress icon orange,
        // with the other icons in noir_transp_88. For example, step 2 shows lt_step2 and tints
        // only iv_02 orange. If step ever held a value outside 1 to 3, no layout visibility or
        // tint would change here.
        if (step == 1) {
            lt_step1.setVisibility(View.VISIBLE);
            lt_step2.setVisibility(View.GONE);
            lt_step3.setVisibility(View.GONE);
            btn_suivant.setText(context.getResources().getString(R.string.btn_suivant));
            iv_01.setColorFilter(ContextCompat.getColor(context, R.color.orange), android.graphics.PorterDuff.Mode.SRC_IN);
            iv_02.setColorFilter(ContextCompat.getColor(context, R.color.noir_transp_88), android.graphics.PorterDuff.Mode.SRC_IN);
            iv_03.setColorFilter(ContextCompat.getColor(context, R.color.noir_transp_88), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (step == 2) {
            lt_step1.setVisibility(View.GONE);
            lt_step2.setVisibility(View.VISIBLE);
            lt_step3.setVisibility(View.GONE);
            btn_suivant.setText(context.getResources().getString(R.string.btn_suivant));
            iv_01.setColorFilter(ContextCompat.getColor(context, R.color.noir_transp_88), android.graphics.PorterDuff.Mode.SRC_IN);
            iv_02.setColorFilter(ContextCompat.getColor(context, R.color.orange), android.graphics.PorterDuff.Mode.SRC_IN);
            iv_03.setColorFilter(ContextCompat.getColor(context, R.color.noir_transp_88), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            if (step == 3) {

                lt_step1.setVisibility(View.GONE);
                lt_step2.setVisibility(View.GONE);
                lt_step3.setVisibility(View.VISIBLE);
                // The last step relabels the button with the validate text instead of next.
                btn_suivant.setText(context.getResources().getString(R.string.btn_valider));
                iv_01.setColorFilter(ContextCompat.getColor(context, R.color.noir_transp_88), android.graphics.PorterDuff.Mode.SRC_IN);
                iv_02.setColorFilter(ContextCompat.getColor(context, R.color.noir_transp_88), android.graphics.PorterDuff.Mode.SRC_IN);
                iv_03.setColorFilter(ContextCompat.getColor(context, R.color.orange), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
        btn_suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "test step btn_suivant" + String.valueOf(step));

                // Each step saves only its own fields before moving on. Step 1 saves name and age,
                // step 2 saves the gender position and date, and step 3 saves the breed position
                // and weight. Because these values persist in preferences, the final payload can
                // draw on all earlier steps.
                if (step == 1) {
                    myApplication.sendFirebaseEvent(context, "Acces_step1", null);
                    myApplication.sendAnalyticsToFacebook(context, "Acces_step1", null);

                    myApplication.setPreferences("tv_nom", tv_nom.getText().toString(), true);
                    myApplication.setPreferences("tv_age", tv_age.getText().toString(), true);
                    step = step + 1;
                    affichageModeinscription();
                }else  if (step == 2) {
                    myApplication.sendFirebaseEvent(context, "Acces_step2", null);
                    myApplication.sendAnalyticsToFacebook(context, "Acces_step2", null);

                    myApplication.setIntPreferences("spGenre",spGenre.getSelectedItemPosition(), true);
                    myApplication.setPreferences("tv_date", tv_date.getText().toString(), true);
                    step = step +1;
                    affichageModeinscription();
                }else  if (step == 3) {
                    myApplication.sendFirebaseEvent(context, "Acces_step3", null);
                    myApplication.sendAnalyticsToFacebook(context, "Acces_step3", null);

                    myApplication.setIntPreferences("spBreed",spBreed.getSelectedItemPosition(), true);
                    myApplication.setPreferences("tv_weight", tv_weight.getText().toString(), true);
                    //------------------ on valide l'enregistrement -----

                    if (isNetworkAvailable(context)) {

                        HashMap<String, String> params = new HashMap<>();

                        // The payload is read back from preferences rather than from the views, so
                        // it contains the values saved at each step. Blank strings are sent for
                        // any key never written.
                        params.put("Dog_Name", myApplication.getPreferences("tv_nom", "", true));
                        params.put("Dog_Age", myApplication.getPreferences("tv_age", "", true));
                        if(myApplication.getIntPreferences("spGenre", 0, true)==0){
                            params.put("Dog_Gender","Male");
                        }else {
                            params.put("Dog_Gender","Female");
                        }
                        params.put("Dog_Date_Birth", myApplication.getPreferences("tv_date", "", true));
                        params.put("Dog_weight", myApplication.getPreferences("tv_weight", "", true));
                        // Maps the stored breed position to the name at the same index in the
                        // breeds array. A position outside 0 to 8 matches no branch, and
                        // Dog_Breeds is then left out of the event.
                        if(myApplication.getIntPreferences("spBreed", 0, true)==0){
                            params.put("Dog_Breeds","Affenpinscher");
                        }else if(myApplication.getIntPreferences("spBreed", 0, true)==1){
                            params.put("Dog_Breeds","Afghan Hound");
                        }else if(myApplication.getIntPreferences("spBreed", 0, true)==2){
                            params.put("Dog_Breeds","Akita");
                        }else if(myApplication.getIntPreferences("spBreed", 0, true)==3){
                            params.put("Dog_Breeds","American Bulldog");
                        }else if(myApplication.getIntPreferences("spBreed", 0, true)==4){
                            params.put("Dog_Breeds","Belgian Malinois");
                        }else if(myApplication.getIntPreferences("spBreed", 0, true)==5){
                            params.put("Dog_Breeds","Beagle");
                        }else if(myApplication.getIntPreferences("spBreed", 0, true)==6){
                            params.put("Dog_Breeds","Bearded Collie");
                        }else if(myApplication.getIntPreferences("spBreed", 0, true)==7){
                            params.put("Dog_Breeds","Barbet");
                        }else if(myApplication.getIntPreferences("spBreed", 0, true)==8){
                            params.put("Dog_Breeds","Australian Shepherd");
                        }
                        params.put("Statut_inscription", "InscriptionOK");
                        myApplication.sendFirebaseEvent(context, "Btn_validation", params);
                        myApplication.sendAnalyticsToFacebook(context, "Btn_validation", params);

                        // Step returns to 1 so that a later reset restarts the form at its first
                        // step. The mode flag is persisted before the summary is drawn.
                        step = 1 ;
                        modeInscription = false;
                        myApplication.setBooleanPreferences("modeInscription", modeInscription,true);
                        affichageModefiche();
                    }else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Statut_inscription", "InscriptionKO");
                        myApplication.sendFirebaseEvent(context, "Btn_validation", params);
                        myApplication.sendAnalyticsToFacebook(context, "Btn_validation", params);

                        popupConnexionKO();
                    }

                }
            }
        });

    }

    /**
     * Turns the same views into a read-only summary. It shows all three step layouts at once,
     * hides the progress icons and next button, and exposes the delete icon that leads back to
     * registration.
     */
    private void affichageModefiche() {
        Log.d(TAG, "test step affichageModefiche" + String.valueOf(step));
        iv_del.setVisibility(View.VISIBLE);
        btn_suivant.setVisibility(View.GONE);
        tv_desc.setText(context.getResources().getString(R.string.tv_save_desc2));
        lt_progress.setVisibility(View.GONE);

        lt_step1.setVisibility(View.VISIBLE);
        lt_step2.setVisibility(View.VISIBLE);
        lt_step3.setVisibility(View.VISIBLE);
        // Each field shows a resource label, " :", then the stored value, plus a unit for age and
        // weight. For example, a stored age of "3" becomes the age label followed by " :3 Years".
        // These labels end up inside the EditText content itself.
        tv_nom.setText(context.getResources().getString(R.string.tv_dog_name) + " :" + myApplication.getPreferences("tv_nom", "", true));
        tv_age.setText(context.getResources().getString(R.string.tv_dog_age) + " :" + myApplication.getPreferences("tv_age", "", true) + " Years");
        tv_date.setText(context.getResources().getString(R.string.tv_date_birth) + " :" + myApplication.getPreferences("tv_date", "", true));
        // Restores the saved spinner positions. Both default to 0, which is Male and
        // Affenpinscher.
        spGenre.setSelection(myApplication.getIntPreferences("spGenre", 0, true));
        spBreed.setSelection(myApplication.getIntPreferences("spBreed", 0, true));
        tv_weight.setText(context.getResources().getString(R.string.tv_weight) + " :" + myApplication.getPreferences("tv_weight", "", true) + " Pounds");

        // The last disableEditText call passes false, so both spinners end up disabled along with
        // the text fields.
        disableEditText(tv_nom, false);
        disableEditText(tv_age, false);
        disableEditText(tv_date, false);
        disableEditText(tv_weight, false);

        // Reset clears the visible fields, sets both spinners to position 0, and stores mode true.
        // It then writes blanks or 0 to all six field keys before redrawing the form. The form
        // reopens at the current step value, which is 1 after a successful validation.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myApplication.sendFirebaseEvent(context, "Btn_Reset", null);
                myApplication.sendAnalyticsToFacebook(context, "Btn_Reset", null);

                tv_nom.getText().clear();
                tv_age.getText().clear();
                tv_date.getText().clear();
                tv_weight.getText().clear();
                spGenre.setSelection(0);
                spBreed.setSelection(0);

                modeInscription = true;
                myApplication.setBooleanPreferences("modeInscription", true,true);
                myApplication.setPreferences("tv_nom", "", true);
                myApplication.setPreferences("tv_age", "", true);
                myApplication.setIntPreferences("spGenre", 0, true);
                myApplication.setPreferences("tv_date", "", true);
                myApplication.setIntPreferences("spBreed", 0, true);
                myApplication.setPreferences("tv_weight", "", true);

                affichageModeinscription();
            }
        });

    }

    /**
     * The back key finishes the activity and is consumed here, so the form is not saved and the
     * default back handling never runs. All other keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Despite its name, this method enables the text field when the flag is true. It also applies
     * the same flag to both spinners on every call, whichever EditText is passed.
     */
    private void disableEditText(EditText editText, Boolean enabled) {
        editText.setEnabled(enabled);
        spGenre.setEnabled(enabled);
        spBreed.setEnabled(enabled);
    }

    /**
     * Reports whether there is a usable connection. A null context returns false immediately, and
     * a null ConnectivityManager also ends in false.
     */
    public static boolean isNetworkAvailable(Context cntx) {
        if (cntx == null) return false;
        final ConnectivityManager connectivityManager = ((ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            // From Android Q, the active network counts as connected only if its capabilities
            // include cellular, Wi-Fi or VPN transport. Null capabilities, for example when there
            // is no active network, return false. Any other transport falls through to the final
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                if (nc == null) {
                    return false;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true;
                } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            } else {
                // Before Q, the older NetworkInfo API is used, and the network must exist and
                // report isConnected. Any exception is logged and the method returns false.
                try {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {
                    Log.e("TAG", "myApplication - " + e.getMessage());
                }
            }
        }
        return false;
    }

    //---- popup --
    public void popupConnexionKO() {
        // Builds a bottom-anchored dialog with no title and a transparent background. It cannot be
        // dismissed by tapping outside or by the back key, so the user must choose retry or
        // cancel.
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_information);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Copies the dialog's current window attributes and overrides only the width with the
        // display's pixel width. This makes the popup span the full screen width.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        dialog.getWindow().setAttributes(lp);

        TextView tv_titre = dialog.findViewById(R.id.tv_titre);
        tv_titre.setText(context.getResources().getString(R.string.popup_titre_tv6));
        TextView tv_description = dialog.findViewById(R.id.tv_description);
        tv_description.setText(context.getResources().getString(R.string.activity_connexion_tv22));

        TextView btnAppliquerPopup = dialog.findViewById(R.id.tv_appliquer);
        btnAppliquerPopup.setText(context.getString(R.string.btn_Réessayer));
        btnAppliquerPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks the network again. On success it repeats the validation outcome: it
                // resets step to 1, stores summary mode, draws the summary, then sends the same
                // payload under a retry event name. Drawing the summary first does not change the
                // payload, because the payload is read from preferences, not from the views.
                if (isNetworkAvailable(context)) {

                    step = 1 ;
                    modeInscription = false;
                    myApplication.setBooleanPreferences("modeInscription", false,true);
                    affichageModefiche();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("Dog_Name", myApplication.getPreferences("tv_nom", "", true));
                    params.put("Dog_Age", myApplication.getPreferences("tv_age", "", true));
                    if(myApplication.getIntPreferences("spGenre", 0, true)==0){
                        params.put("Dog_Gender","Male");
                    }else {
                        params.put("Dog_Gender","Female");
                    }

                    Log.d(TAG, "Dog_Gender position"+ myApplication.getIntPreferences("spGenre", 0, true));

                    params.put("Dog_Date_Birth", myApplication.getPreferences("tv_date", "", true));
                    params.put("Dog_weight", myApplication.getPreferences("tv_weight", "", true));

                    Log.d(TAG, "Dog_Breeds position"+ myApplication.getIntPreferences("spBreed", 0, true));

                    // This is the same position-to-name mapping as the validation handler and must
                    // stay in the same order as the breeds array.
                    if(myApplication.getIntPreferences("spBreed", 0, true)==0){
                        params.put("Dog_Breeds","Affenpinscher");
                    }else if(myApplication.getIntPreferences("spBreed", 0, true)==1){
                        params.put("Dog_Breeds","Afghan Hound");
                    }else if(myApplication.getIntPreferences("spBreed", 0, true)==2){
                        params.put("Dog_Breeds","Akita");
                    }else if(myApplication.getIntPreferences("spBreed", 0, true)==3){
                        params.put("Dog_Breeds","American Bulldog");
                    }else if(myApplication.getIntPreferences("spBreed", 0, true)==4){
                        params.put("Dog_Breeds","Belgian Malinois");
                    }else if(myApplication.getIntPreferences("spBreed", 0, true)==5){
                        params.put("Dog_Breeds","Beagle");
                    }else if(myApplication.getIntPreferences("spBreed", 0, true)==6){
                        params.put("Dog_Breeds","Bearded Collie");
                    }else if(myApplication.getIntPreferences("spBreed", 0, true)==7){
                        params.put("Dog_Breeds","Barbet");
                    }else if(myApplication.getIntPreferences("spBreed", 0, true)==8){
                        params.put("Dog_Breeds","Australian Shepherd");
                    }

                    params.put("Statut_inscription", "InscriptionOK");
                    myApplication.sendFirebaseEvent(context, "Popup_connexionKO_btn_réessayer", params);
                    myApplication.sendAnalyticsToFacebook(context, "Popup_connexionKO_btn_réessayer", params);

                    dialog.dismiss();
                } else {
                    // While still offline, only a toast appears, and the dialog stays open for
                    // another try.
                    Toast.makeText(context, "Connexion not found!!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancel only sends an event and closes the popup. The activity stays on step 3 in
        // registration mode with the values already saved, so pressing validate again rechecks the
        // network.
        ImageView btnAnnulerPopup = dialog.findViewById(R.id.iv_annuler);
        btnAnnulerPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myApplication.sendFirebaseEvent(context, "Popup_connexionKO_btn_annuler", null);
                myApplication.sendAnalyticsToFacebook(context, "Popup_connexionKO_btn_annuler", null);

                dialog.dismiss();
            }
        });

        // If showing the dialog throws, the stack trace is printed and no popup appears. The
        // screen then stays on step 3.
        try {
            dialog.show();
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

}
