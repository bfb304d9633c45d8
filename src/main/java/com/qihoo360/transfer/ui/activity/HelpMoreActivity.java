/*
 * Shows a help menu whose three rows open the introduction, FAQ and notes screens, under a title
 * bar whose back button finishes the activity. The row click handlers and onResume share the row
 * fields, so each handler turns its own row off and onResume turns all three back on. Exceptions
 * thrown by startActivity are caught and dropped without any message to the user.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.transfer.R;

public class HelpMoreActivity extends BaseActivity {
    private RelativeLayout menu_back;
    private TextView menu_title;
    private RelativeLayout rlProblem = null;
    private RelativeLayout rlIntroduction = null;
    private RelativeLayout rlNotes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpmore);
        //沉浸式状态栏标志
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(getResources().getString(R.string.newuser_help_text));

        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        rlIntroduction = (RelativeLayout) findViewById(R.id.rlIntroduction);
        rlIntroduction.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row disables itself on tap so a double tap cannot start two screens.
                // The rows are re-enabled in onResume when the user returns to this screen.
                rlIntroduction.setClickable(false);
                try {
                    Intent intent = new Intent(HelpMoreActivity.this, IntroductionActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });

        rlProblem = (RelativeLayout) findViewById(R.id.rlIProblem);
        rlProblem.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the introduction row; if the launch throws, this row stays
                // unclickable until the next onResume.
                rlProblem.setClickable(false);
                try {
                    Intent intent = new Intent(HelpMoreActivity.this, FAQActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });

        rlNotes = (RelativeLayout) findViewById(R.id.rlNotes);
        rlNotes.setBackgroundResource(R.drawable.list_item_bg_selector);
        rlNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notes row follows the same off-on-tap, on-in-onResume rule as the other two
                // rows.
                rlNotes.setClickable(false);
                try {
                    Intent intent = new Intent(HelpMoreActivity.this, NotesActivity.class);
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the rows start out clickable on the first
        // display as well.
        rlIntroduction.setClickable(true);
        rlProblem.setClickable(true);
        rlNotes.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and finish() is called after it
        // returns.
        super.onBackPressed();
        finish();
    }
}
