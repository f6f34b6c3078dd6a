/*
 * Launcher screen with no layout of its own. It posts SplashNavigationTask to the main looper, so
 * the task runs after onCreate returns. The task then calls startActivityAndFinish with the screen
 * it chose.
 */
package com.galvetro.equarantine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.enroll.callbacks.SplashNavigationTask;

/**
 * Launcher. SplashNavigationTask picks the first screen: home, language choice or wristband scan.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new SplashNavigationTask(this));
    }

    /**
     * Finishing the splash keeps it off the back stack behind the chosen screen.
     */
    public final void startActivityAndFinish(Class<?> target) {
        startActivity(new Intent(this, target));
        finish();
    }
}
