package com.valsadex.useeplus;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's PDF screens.
 */
public class BaseActivity extends AppCompatActivity {
}
