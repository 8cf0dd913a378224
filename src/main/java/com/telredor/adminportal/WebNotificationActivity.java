package com.telredor.adminportal;

import android.net.Uri;

public class WebNotificationActivity extends WebviewActivity {
    /** The page that the tapped notification names, with its argument. */
    @Override
    String pageUrl() {
        return Uri.parse(getIntent().getStringExtra("url")).buildUpon()
                .appendQueryParameter(getIntent().getStringExtra("arg_name"), getIntent().getStringExtra("arg_value"))
                .build().toString();
    }
}
