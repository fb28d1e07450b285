/*
 * Displays a saved image: onCreate inflates the result layout and loads the URI string from the
 * imageUri extra straight into its image view, with no decoding or scaling of its own.
 */
package com.renvomex.candy_selfie;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the saved image named by the imageUri extra.
 */
public class ActivityReslt extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reslt);
        ImageView imgresult = findViewById(R.id.imgresult);
        imgresult.setImageURI(Uri.parse(getIntent().getStringExtra("imageUri")));
    }
}
