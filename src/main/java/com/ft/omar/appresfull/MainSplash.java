package com.ft.omar.appresfull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class MainSplash extends Activity {
    /**
     * Delay in milliseconds before the login screen opens; 1000 is one second.
     */
    private long splashRetraso = 1000;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
    }

    private void init(){
        // After splashRetraso milliseconds, this opens LoginActivity from the Timer's own
        // background thread, not from the UI thread, then ends that thread.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent myIntent = new Intent(MainSplash.this, LoginActivity.class);
                startActivity(myIntent);
                timer.cancel();
            }
        };
        timer.schedule(timerTask, splashRetraso);
    }

    protected void onStart() {
        super.onStart();
    }
}
