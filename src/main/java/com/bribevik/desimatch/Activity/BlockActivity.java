package com.bribevik.desimatch.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bribevik.desimatch.R;

/**
 * Tells a blocked user that the account is blocked.
 */
public class BlockActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
    }
}
