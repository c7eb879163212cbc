/*
 * Shows whom the chat is with: the name extra fills the title and the pic extra, an image URL, is
 * loaded with Picasso into the profile image. The back button only finishes the activity.
 */
package com.bribevik.desimatch.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bribevik.desimatch.R;

/**
 * Chat with a match, opened with the extras senderid, receiverid, name and pic. It shows whom the
 * chat is with.
 */
public class ChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        TextView name = findViewById(R.id.username);
        ImageView image = findViewById(R.id.profileimage);
        name.setText(getIntent().getStringExtra("name"));
        String pic = getIntent().getStringExtra("pic");
        // Picasso rejects an empty path, so an empty string is routed to the bundled placeholder
        // along with null.
        if (pic == null || pic.isEmpty()) {
            image.setImageResource(R.drawable.image_placeholder);
        } else {
            Picasso.with(this).load(pic).placeholder(R.drawable.image_placeholder).into(image);
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
