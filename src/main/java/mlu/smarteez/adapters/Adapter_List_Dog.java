/*
 * Shows a list of dogs in a RecyclerView: each row is inflated from item_dog and bound to one
 * Element_Dog, showing its lowercased name, its life expectancy text and either an image decoded
 * from Base64 or a fallback drawable. The adapter keeps the caller's dogsList by reference and
 * reads it on every count and bind. Tapping a row sends one analytics event, with the dog's name
 * and id, through both myApplication senders. It then opens Activity_03_DogDetails, passing the
 * dog id under "idDog".
 */
package mlu.smarteez.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import mlu.smarteez.bdd.Element_Dog;
import mlu.smarteez.dogbreeds.Activity_03_DogDetails;
import mlu.smarteez.dogbreeds.R;
import mlu.smarteez.dogbreeds.myApplication;

public class Adapter_List_Dog extends RecyclerView.Adapter<Adapter_List_Dog.RecyclerViewHolder> {
    private ArrayList<Element_Dog> dogsList;
    private Context mcontext;
    /**
     * One field shared by every holder of this adapter; bind overwrites it for each item, so it
     * only ever holds the image text of the last bound row.
     */
    private String sImage;

    public Adapter_List_Dog(ArrayList<Element_Dog> dogsList, Context mcontext) {
        this.dogsList = dogsList;
        this.mcontext = mcontext;
        this.sImage = "NoImage";
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved.
        View view = inflater.inflate(R.layout.item_dog, parent, false);

        RecyclerViewHolder viewHolder = new RecyclerViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // position indexes dogsList directly, so the list must not shrink below the size last
        // reported by getItemCount.
        holder.bind(dogsList.get(position));
    }

    @Override
    public int getItemCount() {
        return dogsList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lt_item;
        private ImageView iv_dog;
        private TextView tv_dogname, tv_dogLifeExpectancy;


        public RecyclerViewHolder(View itemView) {
            super(itemView);

            lt_item = itemView.findViewById(R.id.lt_item);
            iv_dog = itemView.findViewById(R.id.iv_dog);
            tv_dogname = itemView.findViewById(R.id.tv_dogname);
            tv_dogLifeExpectancy = itemView.findViewById(R.id.tv_dogLifeExpectancy);
        }

        public void bind(final Element_Dog item) {

            // Locale.ROOT keeps the lowercasing the same on every device language, e.g. a Turkish
            // locale would otherwise change how "I" lowers.
            tv_dogname.setText(item.getName_dog().toLowerCase(Locale.ROOT));
            tv_dogLifeExpectancy.setText(item.getLifeExpectancy_dog());
            sImage = item.getImg_dog();
            // Both branches set an image because rows are recycled; without the else, a dog with
            // no image would keep the previous dog's picture. If the decoded bytes are not an
            // image, decodeByteArray returns null and the view shows nothing.
            if(!sImage.equals("NoImage") && !sImage.isEmpty()) {
                byte[] decodeString = Base64.decode(sImage, Base64.DEFAULT);
                Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                iv_dog.setImageBitmap(decodebitmap);
            }else{
                iv_dog.setImageResource(R.drawable.shiba);
            }

            // A new listener is set on each bind, replacing the old one, so a recycled row always
            // opens the dog it currently shows through the captured final item.
            lt_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Google analytics and Facebook Analytics
                    HashMap<String, String> notifParams = new HashMap<>();
                    notifParams.put("Dog_Name", item.getName_dog());
                    notifParams.put("Dog_ID", item.getId_dog());
                    // The same event name and parameter map go to both analytics senders, so the
                    // two reports stay in step.
                    myApplication.sendFirebaseEvent(mcontext,"Item_consultation_chiens", notifParams);
                    myApplication.sendAnalyticsToFacebook(mcontext,"Item_consultation_chiens", notifParams);

                    Intent toDogDetails = new Intent(mcontext, Activity_03_DogDetails.class);
                    Bundle extras = new Bundle();
                    // Only the id crosses to the detail screen, not the Element_Dog object itself.
                    extras.putString("idDog", item.getId_dog());
                    toDogDetails.putExtras(extras);
                    mcontext.startActivity(toDogDetails);
                }
            });
        }
    }
}
