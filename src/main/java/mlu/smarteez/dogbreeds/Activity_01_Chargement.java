/*
 * Acts as the launch screen: it shows a progress bar while it looks for an incoming link, then
 * opens the dog list, a dog's details or the register screen, or reveals the explore button. Links
 * come from three sources handled separately in onCreate: a Facebook deferred app link (falling
 * back to the launch intent's data URI), a Firebase dynamic link, and a listener on the Analytics
 * deferred deep-link preferences that only shows a toast. onCreate also rebuilds the bundled dog
 * database on a plain thread when its stored version is behind. Until one read succeeds, it also
 * reads the Play install referrer on a single-thread executor and passes it to the Analytics
 * campaign receiver on the main thread. The idDog, utm and deepLink fields are shared between the
 * link callbacks and the routing code.
 */
package mlu.smarteez.dogbreeds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mlu.smarteez.bdd.BDD_Dog_Access;
import mlu.smarteez.tools.DialogExitApplication;

public class Activity_01_Chargement extends AppCompatActivity {
    private TextView btn_explore;
    private ProgressBar pb_redirection;
    private String TAG = "DogBreeds";
    private final int iVersionBDD_New = 1;
    private Context context;
    private Uri deepLink = null;
    /**
     * Default for each utm value; it is written to preferences at the start of onCreate and
     * replaced only when a dynamic link is found.
     */
    private String utm_campaign = "None";
    private String utm_medium = "None";
    private String utm_source = "None";
    /**
     * Stays "None" until a link supplies an idDog, and this field is what the details screen
     * receives, so a details link without idDog passes the text "None".
     */
    private String idDog = "None";

    private SharedPreferences preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener deepLinkListener;

    /**
     * The deep-link listener is registered only between onStart and onStop, so changes made while
     * the screen is hidden raise no toast; preferences and listener already exist because onCreate
     * runs before onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();

        preferences.registerOnSharedPreferenceChangeListener(deepLinkListener);
    }
    @Override
    protected void onStop() {
        super.onStop();

        preferences.unregisterOnSharedPreferenceChangeListener(deepLinkListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_01_chargement);
        context = this;

        // Each launch first stores "None" for the three utm keys; onSuccess below writes real
        // values over them only when a dynamic link is found.
        myApplication.setPreferences("utm_campaign", utm_campaign, true);
        myApplication.setPreferences("utm_medium", utm_medium, true);
        myApplication.setPreferences("utm_source", utm_source, true);

        btn_explore = findViewById(R.id.btn_explore);
        pb_redirection = findViewById(R.id.pb_redirection);
        // onResume runs after onCreate and swaps these two back, so the progress bar stays shown
        // only once a link callback sets it again.
        btn_explore.setVisibility(View.GONE);
        pb_redirection.setVisibility(View.VISIBLE);

        // Watches the preferences file that the Analytics SDK uses for deferred deep links; only a
        // change to the "deeplink" key is reported.
        preferences = getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE);
        deepLinkListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Log.d("DEEPLINK_LISTENER", "Deep link changed");
                String deeplink;
                if ("deeplink".equals(key)) {
                    deeplink = sharedPreferences.getString(key, null);

                    final Double val = Double.longBitsToDouble(
                            sharedPreferences.getLong("timestamp", 0)
                    );

                    Log.d("DEEPLINK_LISTENER", "Deep link retrieved: " + deeplink);
                    // A missing value and an empty one get distinct messages, so the toast always
                    // has text to show.
                    if (deeplink == null) {
                        deeplink = "The deep link retrieval failed";
                    } else if (deeplink.isEmpty()) {
                        deeplink = "Deep link empty";
                    }

                    Toast.makeText(context, deeplink, Toast.LENGTH_LONG).show();
                    Log.d("DEEPLINK", deeplink);
                }
            }
        };

        // The Facebook SDK is set up first because the deferred app link fetch below relies on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

        // The result comes back through the handler; routing is posted to the UI thread because
        // verifyDeepLink changes views and starts activities.
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
                        // Process app link data
                        Log.d(TAG, "verifyDeepLink onDeferredAppLinkDataFetched AppLinkData " + appLinkData);
                        Log.d(TAG, "verifyDeepLink device " + Build.MODEL);
                        if (appLinkData != null) {
                            //process applink data
                            Activity_01_Chargement.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Both branches route through verifyDeepLink; only a link
                                    // without idDog also sends an "onDeferredAppLink" event, and
                                    // it passes null so the idDog field keeps its earlier value.
                                    if(appLinkData.getTargetUri().getQueryParameter("idDog") != null){
                                        verifyDeepLink(
                                                appLinkData.getTargetUri().getPath(),
                                                appLinkData.getTargetUri().getQueryParameter("activity"),
                                                appLinkData.getTargetUri().getQueryParameter("idDog")
                                        );
                                    } else {
                                        /**Envoyer Evenement - applink sans idDog*/
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("Path", appLinkData.getTargetUri().getPath());
                                        params.put("activity", appLinkData.getTargetUri().getQueryParameter("activity"));
                                        params.put("device", Build.MODEL);
                                        myApplication.sendFirebaseEvent(context, "onDeferredAppLink", params);
                                        verifyDeepLink(
                                                appLinkData.getTargetUri().getPath(),
                                                appLinkData.getTargetUri().getQueryParameter("activity"),
                                                null
                                        );
                                    }
                                }
                            });
                        } else {
                            /**Pas d'applink différé : utiliser les données de l'intent*/
                            Activity_01_Chargement.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With no deferred link, the URI the activity was opened with
                                    // is routed the same way; a launch without data leaves the
                                    // screen as onResume set it.
                                    Intent intent = getIntent();
                                    Uri data = intent.getData();
                                    if (data != null) {
                                        verifyDeepLink(
                                                data.getPath(),
                                                data.getQueryParameter("activity"),
                                                data.getQueryParameter("idDog")
                                        );
                                    }
                                }
                            });
                        }
                    }
                }
        );

        // One empty map serves as the payload for both Activity_Chargement events sent from
        // onSuccess.
        HashMap<String,String> params  = new HashMap<String, String>();

        // Firebase is initialized explicitly before the dynamic link lookup on the launch intent.
        FirebaseApp.initializeApp(context);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            /**CHARGEMENT**/
                            pb_redirection.setVisibility(View.VISIBLE);
                            btn_explore.setVisibility(View.GONE);

                            // Reached only when Firebase found a pending link; the progress bar
                            // was shown again just above, because onResume may already have
                            // switched to the explore button.
                            deepLink = pendingDynamicLinkData.getLink();
                            // String.valueOf turns a missing utm key into the text "null", not the
                            // "None" default; a link without utm_medium, for example, stores
                            // "null" for it.
                            utm_campaign = String.valueOf(pendingDynamicLinkData.getUtmParameters().get("utm_campaign"));
                            utm_medium = String.valueOf(pendingDynamicLinkData.getUtmParameters().get("utm_medium"));
                            utm_source = String.valueOf(pendingDynamicLinkData.getUtmParameters().get("utm_source"));

                            myApplication.setPreferences("utm_campaign", utm_campaign, true);
                            myApplication.setPreferences("utm_medium", utm_medium, true);
                            myApplication.setPreferences("utm_source", utm_source, true);

                            if (deepLink!=null){
                                myApplication.setPreferences("deepLink", String.valueOf(deepLink), true);
                            } else {
                                myApplication.setPreferences("deepLink", "None", true);
                                // With no link, an empty Uri carries no idDog and matches no path
                                // below, as an unlisted path does.
                                deepLink = Uri.EMPTY;
                            }

                            // A link without idDog leaves the field as it was, "None" unless the
                            // deferred app link set it earlier.
                            if(deepLink.getQueryParameter("idDog") != null){
                                idDog = deepLink.getQueryParameter("idDog");
                            }

                            Log.d(TAG, "utm deepLink Activity_01_Chargement"+deepLink.toString());
                            Log.d(TAG, "utm utm_campaign Activity_01_Chargement >> "+utm_campaign);
                            Log.d(TAG, "utm utm_medium Activity_01_Chargement >> "+utm_medium);
                            Log.d(TAG, "utm utm_source Activity_01_Chargement >> "+utm_source);
                            Log.d(TAG, "utm idDog Activity_01_Chargement >> "+idDog);
                            Log.d(TAG, "utm deepLink.getPath() Activity_01_Chargement >> "+deepLink.getPath());

                            // The route is chosen by exact path match: a link with path
                            // "/DogBreedDogDetails" and idDog=12 opens the details screen with
                            // "12", "/DogBreedChargement" reveals the explore button, and any
                            // other path leaves the progress bar shown.
                            if(deepLink.getPath().equals("/DogBreedChargement")) {
                                pb_redirection.setVisibility(View.GONE);
                                btn_explore.setVisibility(View.VISIBLE);
                            } else if (deepLink.getPath().equals("/DogBreedDogsList")){
                                pb_redirection.setVisibility(View.VISIBLE);
                                btn_explore.setVisibility(View.GONE);
                                Intent intent = new Intent(context, Activity_02_DogsList.class);
                                startActivity(intent);
                            } else if (deepLink.getPath().equals("/DogBreedDogDetails")){
                                pb_redirection.setVisibility(View.VISIBLE);
                                btn_explore.setVisibility(View.GONE);
                                Intent intent = new Intent(context, Activity_03_DogDetails.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("idDog",idDog);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (deepLink.getPath().equals("/DogBreedRegisterMyDog") || deepLink.getPath().equals("/7ghC")) {
                                pb_redirection.setVisibility(View.VISIBLE);
                                btn_explore.setVisibility(View.GONE);
                                Intent intent = new Intent(context, Activity_04_RegisterMyDog.class);
                                startActivity(intent);
                            }

                            // Both events are sent whether or not a route matched.
                            myApplication.sendFirebaseEvent(context,"Activity_Chargement",params);
                            myApplication.sendAnalyticsToFacebook(context,"Activity_Chargement",params);
                        } else {
                            // No dynamic link was found, so the explore button is shown straight
                            // away.
                            Log.d(TAG, "pendingDynamicLinkData null");
                            myApplication.sendFirebaseEvent(context,"Activity_Chargement",params);
                            myApplication.sendAnalyticsToFacebook(context,"Activity_Chargement",params);
                            pb_redirection.setVisibility(View.GONE);
                            btn_explore.setVisibility(View.VISIBLE);

                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed lookup is only logged; no route is taken and the views stay as
                        // they are.
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });

        // A stored 0 means the database was never loaded, so it runs "init". Raising
        // iVersionBDD_New makes installs with a lower, non-zero stored value run "update". The new
        // version is saved before the load runs; a failed load sets it back to 0, so the next
        // launch tries again.
        int iVersionBDD = myApplication.getIntPreferences("iVersionBDDV4",0, true);
        if(iVersionBDD == 0) {
            myApplication.setIntPreferences("iVersionBDDV4",iVersionBDD_New, true);
            // Deleting and rebuilding the database file happens off the main thread; the launch
            // screen does not wait for it to finish.
            new Thread(){
                @Override
                public void run() {
                    LoadBDD("init");
                }
            }.start();
        } else if(iVersionBDD < iVersionBDD_New) {
            myApplication.setIntPreferences("iVersionBDDV4",iVersionBDD_New, true);
            new Thread(){
                @Override
                public void run() {
                    LoadBDD("update");
                }
            }.start();
        }

        btn_explore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.sendFirebaseEvent(context,"Btn_Explore",null);
                myApplication.sendAnalyticsToFacebook(context,"Btn_Explore",null);
                Intent intent = new Intent(context, Activity_02_DogsList.class);
                startActivity(intent);
            }
        });

        // Runs last in onCreate; returns at once when a referrer was already read on an earlier
        // launch.
        checkInstallReferrer();
    }

    /**
     * Routes a link already split into path, "activity" query value and idDog. Only path "/myApp"
     * routes, and the activity value picks the target; the checks are separate ifs, but the names
     * differ, so at most one opens a screen. For example "/myApp" with activity
     * "DogBreedDogDetails" and idDog "7" opens details with "7". Any other path sends the events
     * and shows the explore button.
     */
    private void verifyDeepLink(String path, String activity, String idDog) {
        HashMap<String, String> params = new HashMap<String, String>();

        Log.d(TAG, "verifyDeepLink path" + path);
        Log.d(TAG, "verifyDeepLink activity" + activity);
        Log.d(TAG, "verifyDeepLink id" + idDog);

        String myAppName = "/myApp";
        if (path.equals(myAppName) ) {
            pb_redirection.setVisibility(View.VISIBLE);
            btn_explore.setVisibility(View.GONE);

            // A null idDog keeps the field's earlier value, "None" or one set from a dynamic link.
            if(idDog != null){
                this.idDog = idDog;
            }

            if("DogBreedChargement".equals(activity)) {
                pb_redirection.setVisibility(View.GONE);
                btn_explore.setVisibility(View.VISIBLE);
            }

            if ("DogBreedDogsList".equals(activity)){
                pb_redirection.setVisibility(View.VISIBLE);
                btn_explore.setVisibility(View.GONE);
                Intent intent = new Intent(context, Activity_02_DogsList.class);
                startActivity(intent);
            }

            if ("DogBreedDogDetails".equals(activity)){
                pb_redirection.setVisibility(View.VISIBLE);
                btn_explore.setVisibility(View.GONE);
                Intent intent = new Intent(context, Activity_03_DogDetails.class);
                Bundle bundle = new Bundle();
                bundle.putString("idDog",this.idDog);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            if ("DogBreedRegisterMyDog".equals(activity)
                    || "/7ghC".equals(activity) /* Le lien applink contient activity = "/7ghC" **/
            ){
                pb_redirection.setVisibility(View.VISIBLE);
                btn_explore.setVisibility(View.GONE);
                Intent intent = new Intent(context, Activity_04_RegisterMyDog.class);
                startActivity(intent);
            }

            myApplication.sendFirebaseEvent(context,"Activity_Chargement",params);
            myApplication.sendAnalyticsToFacebook(context,"Activity_Chargement",params);
        } else {
            myApplication.sendFirebaseEvent(context,"Activity_Chargement",params);
            myApplication.sendAnalyticsToFacebook(context,"Activity_Chargement",params);
            pb_redirection.setVisibility(View.GONE);
            btn_explore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the worker thread started in onCreate. mode only tags the analytics event, since
     * both "init" and "update" delete the database file and build it again through createDatabase.
     */
    public void LoadBDD(String mode){
        HashMap<String,String> params  = new HashMap<String, String>();
        params.put("modeBDD",mode);
        myApplication.sendFirebaseEvent(context,"BDD_Init_update",params);
        myApplication.sendAnalyticsToFacebook(context,"BDD_Init_update",params);
        deleteDatabase("DogBreeds.db");
        try {
            BDD_Dog_Access mDBManager = new BDD_Dog_Access(context);
            mDBManager.createDatabase();
        } catch (Exception | Error e) {
            myApplication.setIntPreferences("iVersionBDDV4", 0, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and answered with the exit dialog, so it never simply finishes this
        // launch screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogExitApplication mDialog = new DialogExitApplication(context, this);
            mDialog.ExiteApplicationPopUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and each time the user comes back from a screen started here, so
        // returning always shows the explore button.
        super.onResume();
        pb_redirection.setVisibility(View.GONE);
        btn_explore.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets a referrer check already queued finish, then ends the thread.
        backgroundExecutor.shutdown();
    }

    /**
     * One worker thread keeps the referrer work off the main thread; onDestroy shuts it down.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Key in this activity's own preferences; it is set only after a referrer was read, so until
     * then every launch checks again.
     */
    private final String prefKey = "checkedInstallReferrer";
    /**
     * The client is built on the calling thread, and its connection is started on the executor
     * thread.
     */
    void checkInstallReferrer() {
        if (getPreferences(MODE_PRIVATE).getBoolean(prefKey, false)) {
            return;
        }
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        backgroundExecutor.execute(() -> getInstallReferrerFromClient(referrerClient));
    }

    void getInstallReferrerFromClient(InstallReferrerClient referrerClient) {
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.d(TAG, "responseCode" + responseCode);
                // Only OK leads to a read; every other response code, and a RemoteException during
                // the read, end the connection without setting the flag, so the next launch tries
                // again.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            referrerClient.endConnection();
                            return;
                        }
                        // Reached only when the read succeeded, so response is set here.
                        final String referrerUrl = response.getInstallReferrer();
                        trackInstallReferrer(referrerUrl);

                        // commit writes the flag synchronously, before the connection is ended.
                        getPreferences(MODE_PRIVATE).edit().putBoolean(prefKey, true).commit();
                        referrerClient.endConnection();
                        break;
                    default:
                        referrerClient.endConnection();
                        break;
                }
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
    /**
     * Hands the referrer string to the Analytics campaign receiver on the main thread. It wraps
     * the string in an intent with the Play install-referrer action and a "referrer" extra, the
     * form that broadcast carries.
     */
    private void trackInstallReferrer(final String referrerUrl) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                intent.putExtra("referrer", referrerUrl);
                receiver.onReceive(Activity_01_Chargement.this.getApplicationContext(), intent);
            }

        });
    }

}
