/*
 * Shows an exit confirmation dialog anchored to the bottom of the screen and stretched to its full
 * width. Confirming writes "None" into four encrypted preference entries through myApplication,
 * then finishes the activity's task. Cancelling only closes the dialog. The dialog code needs the
 * two-argument constructor, because it reads both fields.
 */
package mlu.smarteez.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mlu.smarteez.dogbreeds.R;
import mlu.smarteez.dogbreeds.myApplication;

public class DialogExitApplication extends Service {

    private String TAG = "DogBreeds";

    private Context mContext;

    private Activity mActivity;

    /**
     * The context supplies the dialog theme and strings; the activity supplies the display metrics
     * and is the one finished on confirm.
     */
    public DialogExitApplication(Context context, Activity activity)
    {
        mContext = context;
        mActivity = activity;
    }

    /**
     * Both fields stay null here, so ExiteApplicationPopUp needs the other constructor.
     */
    public DialogExitApplication()
    {

    }


    public void ExiteApplicationPopUp()
    {
        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_information);

        // A tap outside does not close the dialog, but the back button still cancels it because it
        // is cancelable.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(true);

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Starts from the dialog's current window attributes so only the width changes, set to the
        // screen width in pixels.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = displaymetrics.widthPixels;
        dialog.getWindow().setAttributes(layoutParams);

        ((TextView) dialog.findViewById(R.id.tv_titre)).setText(mContext.getResources().getString(R.string.app_name));
        ((TextView) dialog.findViewById(R.id.tv_description)).setText(mContext.getResources().getString(R.string.popup_text_exit_application));

        TextView btnOui = dialog.findViewById(R.id.tv_appliquer);
        btnOui.setText(mContext.getResources().getString(R.string.popup_button_oui).toUpperCase());
        btnOui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each call encrypts the key and value and commits on its own, so four separate
                // writes happen before exiting.
                myApplication.setPreferences("utm_campaign","None",true);
                myApplication.setPreferences("utm_medium","None",true);
                myApplication.setPreferences("utm_source","None",true);
                myApplication.setPreferences("deepLink","None",true);

                // Closes this activity and those below it with the same affinity; the dialog is
                // dismissed afterwards.
                mActivity.finishAffinity();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.iv_annuler).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Any exception from show is printed and swallowed, so the method returns with no dialog
        // shown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
