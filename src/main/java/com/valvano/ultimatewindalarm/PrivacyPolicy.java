package com.valvano.ultimatewindalarm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Subclasses Initiate, so super.onCreate first runs all of Initiate's setup, including reloading
 * the static alarm and sites. The privacy layout then replaces it. This onClick handles only the
 * OK button.
 */
public class PrivacyPolicy extends Initiate implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        setTitle("Simple Wind Alarm: Privacy Policy");
        // Set onclick listener for O.K. Button
        Button bPrivOk = findViewById(R.id.buttonPrivacyOk);
        bPrivOk.setOnClickListener(this);

        // Display the privacy policy in a web view
        WebView wVPrivacy = findViewById(R.id.wVPrivacy);
        String policy = (String) getText(R.string.privacy_policy);
        wVPrivacy.loadDataWithBaseURL(null, policy, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View view) {
        // If ok button is pressed, finish the activity
        if (view.getId() == R.id.buttonPrivacyOk){
            finish();
        }
    }

}
