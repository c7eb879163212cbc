/*
 * Under Robolectric, builds a GalleryItem adapter over two GalleryModels rows with ids "7" and
 * "9", binds a new holder to position 1, clicks its delete view and checks that the listener
 * received that row's id and position.
 */
package com.bribevik.desimatch.Item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.bribevik.desimatch.Models.GalleryModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GalleryItemTest {
    @Test
    public void bindsTheRowsAndHandsADeleteTapToTheListener() {
        ArrayList<GalleryModels> images = new ArrayList<>();
        for (String id : Arrays.asList("7", "9")) {
            GalleryModels image = new GalleryModels();
            image.setId(id);
            image.setImage("http://localhost/image/" + id + ".png");
            images.add(image);
        }
        GalleryItem adapter = new GalleryItem(RuntimeEnvironment.getApplication(), images, 0);
        // A two-slot array lets the lambda record the tapped id and position, because a lambda can
        // only capture effectively final locals.
        final String[] tapped = new String[2];
        adapter.setOnItemClickListener((view, id, position) -> {
            tapped[0] = id;
            tapped[1] = String.valueOf(position);
        });
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding position 1 rather than 0 makes the expected "9" and "1" tell the second row
        // apart from the first.
        adapter.onBindViewHolder((GalleryItem.ItemRowHolder) holder, 1);
        View delete = holder.itemView.findViewById(com.bribevik.desimatch.R.id.delete);
        delete.performClick();
        assertEquals("9", tapped[0]);
        assertEquals("1", tapped[1]);
    }
}
