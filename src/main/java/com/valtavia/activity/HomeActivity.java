/*
 * Hosts the signed-in screens as three fragments inside one container, switched by a bottom bar.
 * showTab adds a fragment on first use and afterwards only hides or shows it, so each tab keeps
 * its view and state. onResume refreshes tabs when other screens change shared state: the static
 * iseditprofile flag triggers a profile reload, and a changed primary city in SessionManager
 * triggers a home reload. searchCategory is the way out to CategoryDetailsActivity.
 */
package com.valtavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valtavia.R;
import com.valtavia.fragment.LikeFragment;
import com.valtavia.fragment.NewHomeFragment;
import com.valtavia.fragment.ProfileFragment;
import com.valtavia.helper.SessionManager;

/**
 * The signed-in shell: the home, likes and profile tabs under a bottom bar of three buttons.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set by EditProfileActivity after an update, so the profile tab reloads when this screen
     * comes back.
     */
    public static boolean iseditprofile;
    /**
     * Created once per activity and reused for its whole life. showTab compares tabs by identity,
     * so these instances must not be replaced.
     */
    private final NewHomeFragment homeFragment = new NewHomeFragment();
    private final LikeFragment likeFragment = new LikeFragment();
    private final ProfileFragment profileFragment = new ProfileFragment();
    private SessionManager sessionManager;
    /**
     * The city as it was last seen. onResume compares it with the session to notice a change made
     * on another screen.
     */
    private String primaryCity;

    public interface onUpdateNewHomepage {
        void onSetPrimaryCity();
    }

    public interface onUpdateLike {
        void onUpdate();
    }

    public interface onProfileUpdate {
        void onUpdate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sessionManager = new SessionManager(this);
        primaryCity = sessionManager.getPrimary_city();
        findViewById(R.id.btn_tab_home).setOnClickListener(this);
        findViewById(R.id.btn_tab_like).setOnClickListener(this);
        findViewById(R.id.btn_tab_profile).setOnClickListener(this);
        showTab(homeFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before the reload, so one edit triggers exactly one profile
        // refresh.
        if (iseditprofile) {
            iseditprofile = false;
            profileFragment.onUpdate();
        }
        // For example, if the session city changes from "Austin" to "Denver" while another screen
        // is open, the home tab is told once and the stored value moves on.
        if (!primaryCity.equals(sessionManager.getPrimary_city())) {
            primaryCity = sessionManager.getPrimary_city();
            homeFragment.onSetPrimaryCity();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tab_home) {
            showTab(homeFragment);
        } else if (v.getId() == R.id.btn_tab_like) {
            // A tab added before has its view already: the likes are fetched again.
            if (likeFragment.isAdded()) {
                likeFragment.onUpdate();
            }
            showTab(likeFragment);
        } else {
            showTab(profileFragment);
        }
    }

    /**
     * Hides every other tab already added and then shows or adds the chosen one. commitNow applies
     * this at once, so isAdded is true right after the first call, which the likes check in
     * onClick relies on.
     */
    private void showTab(Fragment tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : new Fragment[]{homeFragment, likeFragment, profileFragment}) {
            if (fragment != tab && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        if (tab.isAdded()) {
            transaction.show(tab);
        } else {
            transaction.add(R.id.home_container, tab);
        }
        transaction.commitNow();
    }

    /**
     * Opens the events of a category tapped on the home strip.
     */
    public void searchCategory(String category_id, String category_name) {
        Intent intent = new Intent(this, CategoryDetailsActivity.class);
        // The id arrives as text and is turned into a number here. A non-numeric id throws
        // NumberFormatException before the screen opens.
        intent.putExtra("eventid", Integer.valueOf(category_id));
        intent.putExtra("subtitle", category_name);
        startActivity(intent);
    }
}
