/*
 * Shows a list of gallery images as circular 200x200 thumbnails, each with a delete icon. The
 * adapter never removes anything itself. A delete tap passes the view, the image's id and the
 * bound position to the OnItemClickListener registered with setOnItemClickListener. The caller can
 * then delete the image and update the list.
 */
package com.bribevik.desimatch.Item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bribevik.desimatch.Models.GalleryModels;
import com.bribevik.desimatch.R;
import com.bribevik.desimatch.Utils.DatabaseHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GalleryItem extends RecyclerView.Adapter<GalleryItem.ItemRowHolder> {
    private ArrayList<GalleryModels> dataList;
    private Context mContext;
    private int rowLayout;
    /**
     * Must be set before any delete icon is tapped, because the click handler calls it directly.
     */
    private OnItemClickListener onItemClickListener;

    private DatabaseHelper databaseHelper;

    public GalleryItem(Context context, ArrayList<GalleryModels> dataList, int rowLayout) {
        this.dataList = dataList;
        this.mContext = context;
        this.rowLayout = rowLayout;
        databaseHelper = new DatabaseHelper(mContext);
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);
        ItemRowHolder mh = new ItemRowHolder(v);

        return mh;
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {

        final GalleryModels singleItem = dataList.get(position);
        // Shows the placeholder while loading. Unlike DiscoverItem it keeps Picasso's default
        // memory caching.
        Picasso.with(mContext).load(singleItem.getImage())
                .placeholder(R.drawable.image_placeholder)
                .resize(200, 200)
                .into(holder.image);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the model's id and the position seen at bind time.
                onItemClickListener.onItemClick(v, singleItem.getId(), position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    class ItemRowHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        ImageView delete;

        ItemRowHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.profileimage);
            delete = itemView.findViewById(R.id.delete);
        }
    }


    /**
     * Replaces any earlier listener; the one most recently set receives all later delete taps.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    /**
     * Gets the tapped view, the image id as a String, and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, String id, int position);
    }
}
