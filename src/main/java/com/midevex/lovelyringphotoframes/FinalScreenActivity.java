/*
 * Displays the final picture: it reads the file path from the extra final_image_path and decodes
 * that file straight into the finalImage view.
 */
package com.midevex.lovelyringphotoframes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the saved JPEG named by the extra final_image_path.
 */
public class FinalScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalscreen);
        String path = getIntent().getStringExtra("final_image_path");
        ImageView finalImage = findViewById(R.id.finalImage);
        // When the file cannot be decoded, decodeFile returns null and the view is left empty.
        finalImage.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
