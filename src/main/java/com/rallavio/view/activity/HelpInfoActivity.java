/*
 * Help screen that shows its layout under a titled toolbar whose navigation button finishes the
 * activity.
 */
package com.rallavio.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallavio.R;

/**
 * 帮助说明
 */
public class HelpInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar has to become the action bar before getSupportActionBar can return it for
        // setting the title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("帮助说明");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
