package com.dradano.server.library.activity.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Broadcast action for the server status and for events such as "logUpdated".
     */
    public static String getIntentActionServerStatus(Context context) {
        // Prefixed with the package name, so each app built from this code gets its own action
        // string. Senders and receivers must both build it through this method.
        return context.getPackageName() + "_SERVER_STATUS";
    }

    /**
     * Broadcast action for the progress of a package download or installation.
     */
    public static String getIntentActionInstallPackage(Context context) {
        return context.getPackageName() + "_INSTALL_PACKAGE";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // android.R.id.content places the fragment in the activity's root view, so the
            // activity inflates no layout of its own.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment())
                    .commit();
        }
    }
}
