/*
 * Displays a list of NearbyModels entries in a RecyclerView, each row showing the full name and a
 * picture loaded with Picasso. The constructor keeps the given list by reference, and both binding
 * and the row count read it directly, so changes to that list appear once RecyclerView is told to
 * rebind. Rows are created by inflating item_match and bound by position.
 */
package com.bribevik.desimatch.Item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bribevik.desimatch.Models.NearbyModels;
import com.bribevik.desimatch.R;

import java.util.ArrayList;

public class MatchItem extends RecyclerView.Adapter<MatchItem.ItemRowHolder> {
    private ArrayList<NearbyModels> dataList;
    private Context mContext;
    private int rowLayout;

    public MatchItem(Context context, ArrayList<NearbyModels> dataList, int rowLayout) {
        this.dataList = dataList;
        this.mContext = context;
        this.rowLayout = rowLayout;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // viewType is not consulted, so every row uses the same item_match layout.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_match, viewGroup, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemRowHolder holder, final int position) {
        final NearbyModels singleSectionItems = dataList.get(position);
        holder.fullname.setText(singleSectionItems.getfullname());
        // An empty image string shows the placeholder drawable at 200x200; otherwise the string is
        // loaded as the picture, with the placeholder shown until it arrives.
        if(singleSectionItems.getImages().equals("")){
            Picasso.with(mContext)
                    .load(R.drawable.image_placeholder)
                    .placeholder(R.drawable.image_placeholder)
                    .resize(200,200)
                    .into(holder.image);
        }else {
            Picasso.with(mContext).load(singleSectionItems.getImages())
                    .placeholder(R.drawable.image_placeholder)
                    .resize(200,200)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView binds nothing instead of calling size
        // on null.
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * Looks up the picture and name views once per created row so onBindViewHolder only sets their
     * contents.
     */
    class ItemRowHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView fullname;

        ItemRowHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.image);
            this.fullname = view.findViewById(R.id.text);
        }
    }
}
