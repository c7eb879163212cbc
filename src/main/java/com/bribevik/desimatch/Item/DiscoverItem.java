/*
 * Shows a list of nearby users as cards, each with photo, name, address, age, distance, gender
 * icon and a VIP badge, and keeps each card's favourite star in step with a local database. Each
 * bind reads one NearbyModels entry from the shared list and fills a recycled ItemRowHolder.
 * Tapping the card opens DetailUserActivity for that user. Tapping the star adds or removes that
 * user's row in the "favourite" table through the adapter's single DatabaseHelper, and the star is
 * re-tinted from that table on every bind.
 */
package com.bribevik.desimatch.Item;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.bribevik.desimatch.Activity.DetailUserActivity;
import com.bribevik.desimatch.Activity.MainActivity;
import com.bribevik.desimatch.Models.NearbyModels;
import com.bribevik.desimatch.R;
import com.bribevik.desimatch.Utils.DatabaseHelper;

import java.util.ArrayList;

public class DiscoverItem extends RecyclerView.Adapter<DiscoverItem.ItemRowHolder> {
    /**
     * Stored as passed, not copied, so changes made by the caller show on the next notify; a null
     * list gives zero rows.
     */
    private ArrayList<NearbyModels> dataList;
    private Context mContext;
    private int rowLayout;

    /**
     * Created once per adapter and used both to tint the star on bind and to toggle favourites on
     * click.
     */
    private DatabaseHelper databaseHelper;

    public DiscoverItem(Context context, ArrayList<NearbyModels> dataList, int rowLayout) {
        this.dataList = dataList;
        this.mContext = context;
        this.rowLayout = rowLayout;
        databaseHelper = new DatabaseHelper(mContext);
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always inflates item_discover whatever viewType is. Passing the parent with attachToRoot
        // false applies its layout params and leaves attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover, parent, false);
        ItemRowHolder mh = new ItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, int position) {

        final NearbyModels singleItem = dataList.get(position);
        holder.fullname.setText(singleItem.getfullname());
        holder.alamat.setText(singleItem.getAddress());
        holder.age.setText(singleItem.getAge());
        // Only the exact text "NAN KM" becomes "0 KM"; any other distance text is shown unchanged.
        if(singleItem.getLocation().equals("NAN KM")){
            holder.distance.setText("0 KM");
        }else {
            holder.distance.setText(singleItem.getLocation());
        }
        // An empty image string loads the placeholder drawable itself instead of a URL. Both
        // branches resize to 200x200 and neither read nor write Picasso's memory cache, so each
        // bind loads the image again.
        if(singleItem.getImages().equals("")){
            Picasso.with(mContext).load(R.drawable.image_placeholder)
                    .placeholder(R.drawable.image_placeholder)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.image_placeholder)
                    .resize(200, 200)
                    .into(holder.image);
        }else{
            Picasso.with(mContext).load(singleItem.getImages()).resize(200, 200)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.image);
        }
        // Only the exact value "Male" gets the male icon; anything else, including an empty
        // string, gets the female icon.
        if(singleItem.getGender().equals("Male")){
            Picasso.with(mContext)
                    .load(R.drawable.ic_male)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.image_placeholder)
                    .resize(200, 200).placeholder(R.drawable.ic_male)
                    .into(holder.gender);
        }else{
            Picasso.with(mContext)
                    .load(R.drawable.ic_female)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                    .resize(200, 200)
                    .placeholder(R.drawable.ic_female)
                    .into(holder.gender);
        }
        // A purchased value of "0" hides the badge with GONE, freeing its space; any other value
        // shows it.
        if(singleItem.getPurchased().equals("0")){
            holder.vip.setVisibility(View.GONE);
        }else{
            holder.vip.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind because holders are reused, so each one captures
        // the item now bound.
        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gallery = new Intent(mContext, DetailUserActivity.class);
                // Passes getuserid(), not getId(), as the "id" extra.
                gallery.putExtra("id", singleItem.getuserid());
                mContext.startActivity(gallery);
            }
        });
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues values = new ContentValues();
                // Whether a favourite exists is keyed on getId(). If it exists the row is removed
                // and the star turns gray; if not, a full copy of the card's fields is stored and
                // the star turns yellow.
                if (databaseHelper.getFavouriteById(singleItem.getId())) {
                    databaseHelper.removeFavouriteById(singleItem.getId());
                    holder.favorite.setColorFilter(mContext.getResources().getColor(R.color.gray));
                    Toast.makeText(mContext, "Remove To Favourite", Toast.LENGTH_SHORT).show();
                } else {
                    values.put("uid", singleItem.getId());
                    values.put("userid", singleItem.getuserid());
                    // Records the signed-in user's id from the static MainActivity field, so each
                    // stored favourite carries its owner.
                    values.put("myid", MainActivity.getuserid);
                    values.put("fullname", singleItem.getfullname());
                    values.put("userimage", singleItem.getImages());
                    values.put("address", singleItem.getAddress());
                    values.put("gender", singleItem.getGender());
                    values.put("age", singleItem.getAge());
                    values.put("distance", singleItem.getLocation());
                    values.put("purchased", singleItem.getPurchased());
                    databaseHelper.addFavourite("favourite",values,null);
                    holder.favorite.setColorFilter(mContext.getResources().getColor(R.color.yellow));
                    Toast.makeText(mContext, "Add To Favourite", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Tints from the database on every bind, so a recycled holder never keeps the previous
        // row's star colour.
        if (databaseHelper.getFavouriteById(singleItem.getId())) {
            holder.favorite.setColorFilter(mContext.getResources().getColor(R.color.yellow));
        } else {
            holder.favorite.setColorFilter(mContext.getResources().getColor(R.color.gray));
        }



    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so RecyclerView shows nothing instead of failing.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * Looks up each child view once per inflated row so that binding only sets values.
     */
    class ItemRowHolder extends RecyclerView.ViewHolder {
        ImageView image,vip;
        TextView  fullname,alamat,age,distance;
        ImageView gender;
        CardView click;
        ImageView favorite;
        ItemRowHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            vip = itemView.findViewById(R.id.vip);
            fullname = itemView.findViewById(R.id.fullname);
            alamat = itemView.findViewById(R.id.alamat);
            gender = itemView.findViewById(R.id.gender);
            age = itemView.findViewById(R.id.age);
            favorite = itemView.findViewById(R.id.favourite);
            distance = itemView.findViewById(R.id.distance);
            click = itemView.findViewById(R.id.click);
        }
    }
}
