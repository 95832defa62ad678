/*
 * Shows the app's version name, opens the terms of use in an in-app web view when that text is
 * tapped, and closes the screen from its close button.
 */
package com.eldevik.process4set.page03setabout;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldevik.process4set.StrengthWebView;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;

public class SetAboutActivity extends GroundActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_about);

        // This fixed string is what the screen shows if the package lookup below throws, because
        // the exception is only logged.
        String versionName = "1.0.4";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView versionTextView = (TextView) findViewById(R.id.versionTextView);
        // The version name is substituted into the app_version string resource rather than shown
        // bare.
        versionTextView.setText(getString(R.string.app_version, versionName));

        findViewById(R.id.termOfUseTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web view gets the protocol page address, its own layout and the app_protocol
                // string as its title.
                StrengthWebView.startWebViewActivity(SetAboutActivity.this, "http://www.app-vendor.example/protocol/", R.layout.act_webview_strength, SetAboutActivity.this.getString(R.string.app_protocol));
            }
        });
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
