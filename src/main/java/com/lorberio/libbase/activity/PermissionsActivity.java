/*
 * Base activity that sets up one launcher for the multiple-permission request contract, which
 * takes an array of permission names and returns a map from each name to a granted flag. The
 * launcher is registered in onCreate and unregistered in onDestroy.
 */
package com.lorberio.libbase.activity;

import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

import result.ResultLauncher;

public abstract class PermissionsActivity extends AppCompatActivity {

    private final ResultLauncher<String[], Map<String, Boolean>> permissionLauncher = new ResultLauncher<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        permissionLauncher.register(this, new ActivityResultContracts.RequestMultiplePermissions());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionLauncher != null){
            permissionLauncher.unregister();
        }
    }

}
