package com.valvano.ultimatewindalarm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * The help page, opened from the main screen's menu: the help text in a web view and an OK button
 * that closes it.
 */
public class Help extends Initiate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        setTitle("Help");

        Button helpOK = findViewById(R.id.bHelpOk);
        helpOK.setOnClickListener(this);

        WebView help = findViewById(R.id.wVHelp);
        help.loadDataWithBaseURL(null, getString(R.string.help), "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bHelpOk) {
            finish();
        }
    }
}
