/*
 * Shows the About screen: the About_us string resource is rendered as HTML in a WebView, and the
 * OK button returns RESULT_OK to the caller and closes the screen.
 */
package com.valvano.ultimatewindalarm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class AboutUs extends Initiate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        setTitle("About UltimateApps");

        //create new instance of OK button and set listener
        Button aboutUSOK = findViewById(R.id.bAboutUSOK);
        aboutUSOK.setOnClickListener(this);

        //create new instance of webview
        WebView aboutUs = findViewById(R.id.tvAboutUs);
        final String aboutUsHtml = getString(R.string.About_us);
        // With a null base URL there is no page address, so relative links in the HTML have
        // nothing to resolve against.
        aboutUs.loadDataWithBaseURL(null,aboutUsHtml, "text/html","utf-8", null);



    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the OK button is handled; clicks from any other view fall through and do nothing.
        switch (id) {
            case R.id.bAboutUSOK:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
