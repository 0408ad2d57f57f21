/*
 * Empty AppCompatActivity subclass that screens can extend as a shared base.
 */
package com.quavoro.videoeditor.activity;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
