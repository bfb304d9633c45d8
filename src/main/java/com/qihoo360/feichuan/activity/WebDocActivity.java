/*
 * Screen that shows one web page in a WebView, with its title and URL taken from string resources
 * picked by the "from" extra. The back button in the layout and the system back key both close it.
 */
package com.qihoo360.feichuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.qikulog.Log;

public class WebDocActivity extends BaseActivity{
    private static final String TAG = "WebDocActivity";
    private WebView mWebView = null;
    /**
     * These two constants are the values callers put in the "from" extra to pick a page.
     */
    public static final String fromUserSafe = "UserSafe";
    public static final String fromUseHelp = "UseHelp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        String from = "";
        // Any failure reading the extra is swallowed, leaving from as "". A missing extra gives
        // null, which the isEmpty check further down also treats as empty.
        try {
            from = getIntent().getStringExtra("from");
        } catch (Exception e) {

        }
        Log.e(TAG, "from where  " + from);
        mWebView = (WebView) findViewById(R.id.file_web);
        // Fixes text scaling at 100 percent, so page text is laid out the same whatever the
        // WebView's text zoom would otherwise be.
        mWebView.getSettings().setTextZoom(100);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.back_view);
        TextView menu_title = (TextView) findViewById(R.id.menu_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing or unrecognised "from" value loads nothing, leaving the WebView blank and the
        // title unchanged.
        if (!TextUtils.isEmpty(from)) {
            if (TextUtils.equals(fromUserSafe, from)) {
                menu_title.setText(getResources().getString(R.string.user_secure_protect));
                mWebView.loadUrl(getResources().getString(R.string.user_protect_url));
            } else if (TextUtils.equals(fromUseHelp, from)) {
                menu_title.setText(getResources().getString(R.string.user_help));
                mWebView.loadUrl(getResources().getString(R.string.user_help_url));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
