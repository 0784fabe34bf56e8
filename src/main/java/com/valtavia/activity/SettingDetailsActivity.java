/*
 * Shows a server-provided text page under a custom centred title bar: onCreate picks the page from
 * the "settings" extra and asks SettingHelperApi for it with the session token. The listener
 * callbacks then fill in the title and content, show an error as a toast, or end the session.
 */
package com.valtavia.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavia.R;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.Api;
import com.valtavia.volleyHelper.SettingHelperApi;

/**
 * The terms or the privacy page ("settings"): its title in the bar, its content below.
 */
public class SettingDetailsActivity extends AppCompatActivity implements SettingHelperApi.onSettingListener {
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_details);
        ActionBar actionBar = getSupportActionBar();
        // The bar view is inflated without a parent because setCustomView attaches it; txt_title
        // is kept so that onSuccess can later write the server's title into it.
        View mCustomView = getLayoutInflater().inflate(R.layout.actiobar_layout, null);
        txt_title = mCustomView.findViewById(R.id.actionbar_textview);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Only the exact extra "privacy" selects Api.privacy; any other value, including a missing
        // extra (null), falls back to Api.terms.
        String page = "privacy".equals(getIntent().getStringExtra("settings")) ? Api.privacy : Api.terms;
        new SettingHelperApi(this, this).getSetting(new SessionManager(this).getToken(), page);
    }

    @Override
    public void onSuccess(String content, String title) {
        // The title goes into the custom bar view, and the content on the next line is parsed as
        // HTML, so its markup shows as styled text rather than as literal tags.
        txt_title.setText(title);
        ((TextView) findViewById(R.id.txt_setting_content)).setText(Html.fromHtml(content));
    }

    @Override
    public void onFailed(String Error) {
        Toast.makeText(this, Error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutServerError() {
        LoginActivity.sessionEnd(this);
    }
}
