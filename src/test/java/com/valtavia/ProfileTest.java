package com.valtavia;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.activity.EditProfileActivity;
import com.valtavia.activity.HomeActivity;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.NewEventDetailActivity;
import com.valtavia.activity.SettingDetailsActivity;
import com.valtavia.activity.TicketProfleActivity;
import com.valtavia.activity.UpcomingActivity;
import com.valtavia.activity.UserReviewActivity;
import com.valtavia.volleyHelper.ProfileDetailsApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Likes, the profile tab, its menu, edit profile, upcoming events, my review. */
public class ProfileTest extends AppTest {

    private static HomeActivity home() {
        signIn();
        forgetStarted();
        return start(HomeActivity.class);
    }

    private static View row(Activity activity, int listId, int position) {
        return BuyTest.row(activity.getWindow().getDecorView(), listId, position);
    }

    @Test
    public void theLikesTabListsLikedEventsAndReloadsWhenShown() {
        HomeActivity home = home();
        click(home, R.id.btn_tab_like);
        RecyclerView likes = home.findViewById(R.id.likelist);
        waitFor("the likes", () -> likes.getAdapter() != null && likes.getAdapter().getItemCount() == 2);
        assertEquals("Rock Night", text(row(home, R.id.likelist, 0), R.id.txt_eventName));
        row(home, R.id.likelist, 1).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(NewEventDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hamlet", intent.getStringExtra("unique_id"));

        BuyTest.details("derby").findViewById(R.id.detail_like).performClick();
        settle();
        click(home, R.id.btn_tab_home);
        click(home, R.id.btn_tab_like);
        waitFor("the reload", () -> likes.getAdapter().getItemCount() == 3);
    }

    @Test
    public void noLikesShowTheEmptyTextUntilAnEventIsLiked() {
        signIn("ben@example.com", "secret2");
        forgetStarted();
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.btn_tab_like);
        View empty = home.findViewById(R.id.txt_noLike);
        RecyclerView likes = home.findViewById(R.id.likelist);
        waitFor("the empty text", () -> empty.getVisibility() == View.VISIBLE);

        View like = BuyTest.details("derby").findViewById(R.id.detail_like);
        like.performClick();
        settle();
        click(home, R.id.btn_tab_home);
        click(home, R.id.btn_tab_like);
        waitFor("the like", () -> likes.getAdapter() != null && likes.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());

        like.performClick();
        settle();
        click(home, R.id.btn_tab_home);
        click(home, R.id.btn_tab_like);
        waitFor("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(likes.getAdapter() == null || likes.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theProfileTabShowsNameCountersAndOrders() {
        HomeActivity home = home();
        click(home, R.id.btn_tab_profile);
        View root = home.getWindow().getDecorView();
        waitFor("the profile", () -> text(root, R.id.txt_userName).equals("Anna Virtanen") && text(root, R.id.txt_pastCount).equals("1 Tickets")
                && text(root, R.id.txt_likes).equals("2"));
        assertEquals("1", text(root, R.id.txt_tickets));
        assertEquals("Winter Gala", text(row(home, R.id.profile_eventList, 0), R.id.txt_eventName));
        row(home, R.id.profile_eventList, 0).performClick();
        Intent tickets = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(TicketProfleActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals("1002", tickets.getStringExtra("orderId"));

        row(home, R.id.past_eventList, 0).performClick();
        Intent review = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(UserReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("summer-jazz", review.getStringExtra("eventid"));
        assertEquals("Helsinki", review.getStringExtra("eventloation"));

        UserReviewActivity reviewScreen = start(UserReviewActivity.class, review);
        View reviewRoot = reviewScreen.getWindow().getDecorView();
        assertEquals("Summer Jazz", text(reviewRoot, R.id.iv_userview_name));
        waitFor("the review", () -> text(reviewRoot, R.id.txt_userreview_ratingdec).equals("Great evening by the sea."));
        assertEquals("Anna Virtanen", text(reviewRoot, R.id.txt_userreview_ratingname));
        assertEquals(4.5f, ((RatingBar) reviewScreen.findViewById(R.id.txt_userreview_rating)).getRating(), 0.01);
    }

    @Test
    public void leavingTheProfileTabBeforeItLoadsIsSafe() {
        signIn();
        forgetStarted();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        click(controller.get(), R.id.btn_tab_profile);
        controller.pause().stop().destroy();
        settle();
    }

    private static DialogFragment menu(HomeActivity home) {
        click(home, R.id.btn_tab_profile);
        click(home, R.id.moreicon);
        DialogFragment menu = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("profile_dialog");
        assertNotNull(menu);
        return menu;
    }

    @Test
    public void theMenuOpensEachScreenAndLogsOut() {
        HomeActivity home = home();
        int[] buttons = {R.id.btn_pd_edit, R.id.btn_pd_upcoming, R.id.btn_pd_terms, R.id.btn_pd_privacy};
        Class<?>[] screens = {EditProfileActivity.class, UpcomingActivity.class, SettingDetailsActivity.class, SettingDetailsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu(home).getView().findViewById(buttons[i]).performClick();
            Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 3) assertEquals("privacy", intent.getStringExtra("settings"));
        }
        String token = session().getToken();
        menu(home).getView().findViewById(R.id.btn_pd_logout).performClick();
        waitFor("the logout", () -> session().getToken().isEmpty());
        Intent login = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("You have been logged out.", toast());
        // The server no longer takes the old token.
        session().setToken(token);
        LoginActivity again = start(LoginActivity.class);
        waitFor("the token check", () -> again.findViewById(R.id.pb_login).getVisibility() == View.GONE);
        assertTrue(!again.isFinishing());
    }

    @Test
    public void editProfileChecksItsFieldsAndUpdatesWithAPicture() throws Exception {
        signIn();
        forgetStarted();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        click(home, R.id.btn_tab_profile);
        EditProfileActivity edit = start(EditProfileActivity.class);
        EditText first = edit.findViewById(R.id.et_edfname);
        waitFor("the form", () -> first.getText().toString().equals("Anna"));
        assertEquals("+358401234567", ((EditText) edit.findViewById(R.id.et_edcellno)).getText().toString());

        type(edit, R.id.et_edcity, "");
        click(edit, R.id.btn_updateProfile);
        assertEquals("Please enter city", ((EditText) edit.findViewById(R.id.et_edcity)).getError().toString());
        assertEquals("Please enter city", toast());
        type(edit, R.id.et_edcity, "Espoo");
        type(edit, R.id.et_edfname, "Annika");

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        click(edit, R.id.iv_editProfile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

        click(edit, R.id.btn_updateProfile);
        waitFor("the update", () -> "Profile updated successfully.".equals(toast()));
        assertTrue(HomeActivity.iseditprofile);

        controller.pause().resume();
        View root = home.getWindow().getDecorView();
        waitFor("the reload", () -> text(root, R.id.txt_userName).equals("Annika Virtanen"));
        assertTrue(!HomeActivity.iseditprofile);
        String[] picture = new String[1];
        new ProfileDetailsApi(home, new ProfileDetailsApi.onProfileDetailsListener() {
            @Override
            public void onProfileDetailsSuccess(String email, String profile_pic, String firstname, String lastname, String cellphone, String website,
                                                String address, String city, String postalcode, String country, String state) {
                picture[0] = city + " " + profile_pic;
            }

            @Override
            public void onProfileDetailsFailed(String error) {
            }

            @Override
            public void onLogoutServerError() {
            }
        }).getDetails(session().getToken());
        waitFor("the profile", () -> picture[0] != null);
        assertTrue(picture[0], picture[0].matches("Espoo http://127.0.0.1:18089/uploads/1-1.png"));
    }

    @Test
    public void upcomingEventsListTheOrdersAndSayWhenThereAreNone() {
        home();
        UpcomingActivity upcoming = start(UpcomingActivity.class);
        RecyclerView list = upcoming.findViewById(R.id.event_upcomingist);
        waitFor("the list", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Winter Gala", text(row(upcoming, R.id.event_upcomingist, 0), R.id.txt_eventName));
        row(upcoming, R.id.event_upcomingist, 0).performClick();
        assertEquals("1002", Shadows.shadowOf(upcoming).getNextStartedActivity().getStringExtra("orderId"));

        signIn("ben@example.com", "secret2");
        UpcomingActivity none = start(UpcomingActivity.class);
        waitFor("the empty text", () -> none.findViewById(R.id.txt_noupcoming).getVisibility() == View.VISIBLE);
    }
}
