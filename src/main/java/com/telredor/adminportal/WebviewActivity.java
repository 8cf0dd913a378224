/*
 * Shows a web page full-screen in a WebView with JavaScript on. onCreate loads whatever pageUrl
 * returns, so a subclass changes the page by overriding pageUrl alone. The default page builds its
 * query from five values in the loginData preferences.
 */
package com.telredor.adminportal;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebviewActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to another app.
        this.webView.setWebViewClient(new WebViewClient());
        setContentView(this.webView);
        this.webView.loadUrl(pageUrl());
    }

    /** The admin portal for the sign-in that LoginActivity stored. */
    String pageUrl() {
        // A key that was never stored gives an empty string, so the query still carries all five
        // parameters, for example mail= with no value.
        SharedPreferences prfFile = getSharedPreferences("loginData", MODE_PRIVATE);
        return Uri.parse("https://appx.campus-portal.example/campus/admin-login.php").buildUpon()
                .appendQueryParameter("school_Id", prfFile.getString("sid", ""))
                .appendQueryParameter("mail", prfFile.getString("email", ""))
                .appendQueryParameter("pass", prfFile.getString("password", ""))
                .appendQueryParameter("db", prfFile.getString("db", ""))
                .appendQueryParameter("cid", prfFile.getString("cid", ""))
                .build().toString();
    }
}
