/*
 * Recycler adapter that inflates one chip layout per row and sets its text to the string at that
 * position in the list.
 */
package com.bribevik.desimatch.Item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribevik.desimatch.R;

import java.util.ArrayList;

/**
 * Recycler adapter showing each interest as a chip.
 */
public class InterestingItem extends RecyclerView.Adapter<InterestingItem.ItemRowHolder> {
    private ArrayList<String> dataList;
    private Context mContext;

    public InterestingItem(Context context, ArrayList<String> dataList) {
        // Keeps the caller's list itself, so a caller that changes it must notify the adapter.
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_interesting, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        holder.text.setText(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return (null != dataList ? dataList.size() : 0);
    }

    class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView text;

        /**
         * Looks up the text view once per holder, so binding only sets its text.
         */
        ItemRowHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
