/*
 * Shows one of several help pages in a WebView, chosen by the "from" intent extra. Each page has a
 * title and three URL variants from string resources: non-Chinese, simplified Chinese, and
 * traditional Chinese for TW or HK locales. A null or empty extra shows the valuation page. A
 * non-empty value that matches no constant loads nothing and leaves the title as the layout sets
 * it.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;

import java.util.Locale;

public class WhySmashActivity extends BaseActivity {
    private static final String TAG = "WhySmashActivity";
    /**
     * These are values of the "from" extra compared in onCreate.
     */
    private static final String FROM_INTRODUCTION = "rlIntroduction";
    private static final String FROM_PROBLEM = "rlProblem";
    private static final String FROM_NOTES = "rlNotes";
    private static final String FROM_VALUATION = "rlValues";

    private WebView mWebView;

    private RelativeLayout menu_back;
    private TextView menu_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whysmash);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        String type = getIntent().getStringExtra("from");
        Log.e(TAG, "from where  " + type);

        menu_title = (TextView) findViewById(R.id.menu_title);

        menu_back = (RelativeLayout) findViewById(R.id.rlBack);
        menu_back.setOnClickListener(new BackClickListener(this));

        mWebView = (WebView) findViewById(R.id.webView);
        // Text zoom is pinned at 100 percent, and scrollbars overlay the page instead of taking
        // layout space.
        mWebView.getSettings().setTextZoom(100);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条风格，不给滚动条留空间，滚动条覆盖在网页上
        // A null or empty type falls through to the valuation page in the else branch.
        if (type != null && type.length() > 0) {
            if (FROM_INTRODUCTION.equals(type)) {
                menu_title.setText(getResources().getString(R.string.what_tips_title));
                if (!isZh()) {
                    mWebView.loadUrl(getResources().getString(R.string.whatissmash));
                } else {
                    // For Chinese locales the simplified page loads first. A second loadUrl for
                    // TW/HK then replaces it, so zh_HK ends on the traditional page while zh_CN
                    // keeps the simplified one.
                    mWebView.loadUrl(getResources().getString(R.string.whatissmash_zh_cn));

                    if (isTw()) {
                        mWebView.loadUrl(getResources().getString(R.string.tw_whatissmash_zh_tw_file));
                    }
                }
            } else if (FROM_PROBLEM.equals(type)) {
                menu_title.setText(getResources().getString(R.string.smash_valuation));
                if (!isZh()) {
                    mWebView.loadUrl(getResources().getString(R.string.smash_valuation_file));
                } else {
                    mWebView.loadUrl(getResources().getString(R.string.smash_valuation_zh_cn_file));
                    if (isTw()) {
                        mWebView.loadUrl(getResources().getString(R.string.tw_smash_valuation_zh_tw_file));
                    }
                }
            } else if (FROM_NOTES.equals(type)) {
                // The "rlNotes" source shows the disclaimer page with the same locale rule.
                menu_title.setText(getResources().getString(R.string.disclaimer));
                if (!isZh()) {
                    mWebView.loadUrl(getResources().getString(R.string.disclaimer_file));
                } else {
                    mWebView.loadUrl(getResources().getString(R.string.disclaimer_zh_cn_file));
                    if (isTw()) {
                        mWebView.loadUrl(getResources().getString(R.string.tw_disclaimer_zh_tw_file));
                    }
                }
            }
        } else {
            // This default matches the "rlProblem" branch, with the locale tests in the opposite
            // order.
            menu_title.setText(getResources().getString(R.string.smash_valuation));
            if (isZh()) {
                mWebView.loadUrl(getResources().getString(R.string.smash_valuation_zh_cn_file));
                if (isTw()) {
                    mWebView.loadUrl(getResources().getString(R.string.tw_smash_valuation_zh_tw_file));
                }
            } else {
                mWebView.loadUrl(getResources().getString(R.string.smash_valuation_file));
            }

        }
    }


    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // The language code is lowercase, for example "zh" gives true and "fr" gives false.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isTw() {
        Locale locale = getResources().getConfiguration().locale;
        String country = locale.getCountry();
        // Unlike UpdateSelfActivity's check, HK also counts here, so Hong Kong locales get the
        // traditional pages.
        if (country.endsWith("TW") || country.endsWith("HK")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
