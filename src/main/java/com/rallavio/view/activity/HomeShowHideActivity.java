package com.rallavio.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rallavio.R;

/**
 * 首页
 */
public class HomeShowHideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
