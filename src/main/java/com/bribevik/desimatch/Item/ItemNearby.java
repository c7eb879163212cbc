/*
 * Builds the rows of a list of nearby NearbyModels entries, reusing each row's looked-up child
 * views through a ViewHolder stored in the row's tag. The adapter starts empty, so entries arrive
 * through ArrayAdapter's own add methods, and getView inflates item_nearby itself. Each row gets
 * its distance, name, id, age and alamat text, a premium badge shown or hidden, and a profile
 * picture and gender icon loaded with Picasso.
 */
package com.bribevik.desimatch.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.bribevik.desimatch.Models.NearbyModels;
import com.bribevik.desimatch.R;

public class ItemNearby extends ArrayAdapter<NearbyModels> {

    /**
     * Resource id 0 is passed because getView is overridden and inflates its own layout, so the
     * base class never creates rows from a resource.
     */
    public ItemNearby(Context context){
        super(context,0);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_nearby, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        NearbyModels item = getItem(position);
        // Only the exact string "NAN KM" is replaced with "0 KM"; every other distance string is
        // shown as given.
        if(item.getLocation().equals("NAN KM")){
            holder.distance.setText("0 KM");
        }else {
            holder.distance.setText(item.getLocation());
        }
        holder.name.setText(item.getfullname());
        holder.alamat.setText(item.getAddress());
        holder.id.setText(item.getId());
        holder.age.setText(item.getAge());
        // Both branches set visibility because a recycled row may still show the previous item's
        // badge; "0" hides it and any other value, including an empty string, shows it.
        if(item.getPurchased().equals("0")) {
            holder.premium.setVisibility(View.GONE);
        }else {
            holder.premium.setVisibility(View.VISIBLE);
        }
        // An empty image string loads the placeholder drawable with memory caching disabled;
        // otherwise the string is handed to Picasso as the source, scaled to 200x200.
        if(item.getImages().equals("")){
            Picasso.with(getContext())
                    .load(R.drawable.image_placeholder)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                    .resize(200,200)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.image);
        }else {
            Picasso.with(getContext())
                    .load(item.getImages())
                    .resize(200,200)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.image);
        }
        // Only the exact, case-sensitive "Male" gets the male icon; any other value, such as
        // "male" or an empty string, gets the female icon.
        if(item.getGender().equals("Male")){
            Picasso.with(getContext())
                    .load(R.drawable.ic_male)
                    .placeholder(R.drawable.ic_male)
                    .into(holder.gender);
        }else {
            Picasso.with(getContext())
                    .load(R.drawable.ic_female)
                    .placeholder(R.drawable.ic_female)
                    .into(holder.gender);
        }
        return convertView;
    }
    /**
     * Created once per inflated row and attached as its tag, so later binds reuse these
     * references.
     */
    private static class ViewHolder {
        public TextView alamat,name,age,id,distance;
        public ImageView image,premium,gender;
        public ViewHolder(View view) {
            id = view.findViewById(R.id.idkey);
            name = view.findViewById(R.id.fullname);
            alamat = view.findViewById(R.id.alamat);
            age = view.findViewById(R.id.age);
            image = view.findViewById(R.id.image);
            premium = view.findViewById(R.id.vip);
            gender = view.findViewById(R.id.gender);
            distance = view.findViewById(R.id.distance);
        }
    }
}
