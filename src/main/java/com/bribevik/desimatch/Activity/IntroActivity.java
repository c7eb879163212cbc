package com.bribevik.desimatch.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.bribevik.desimatch.Constants.Constants;
import com.bribevik.desimatch.R;

/**
 * Stand-in for the sign-in screens, which are not rebuilt: it signs in as the typed user id,
 * which the backend is expected to know, and opens MainActivity.
 */
public class IntroActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        final EditText userid = findViewById(R.id.userid);
        findViewById(R.id.signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = userid.getText().toString().trim();
                if (id.isEmpty()) {
                    userid.setError(getString(R.string.required));
                    return;
                }
                getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).edit()
                        .putBoolean(Constants.ISLOGIN, true)
                        .putString(Constants.USERID, id)
                        .commit();
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
