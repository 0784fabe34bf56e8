/*
 * Drives the home screen with a signed-in user and checks how its event list is ordered and paged,
 * clearing the saved place, the intents that a category, the search box and a card start, liking
 * and sharing from a card, and the primary city dialog. Session values are set before showHome()
 * so the screen's first load sees them. Likes are read from the static HomeAdapter.likelist,
 * indexed by row position, where 1 marks a liked row and 0 an unliked one.
 */
package com.valtavia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.activity.CategoryDetailsActivity;
import com.valtavia.activity.HomeActivity;
import com.valtavia.activity.NewEventDetailActivity;
import com.valtavia.activity.SearchActivity;
import com.valtavia.adapter.HomeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab and the primary city. */
public class HomeTest extends AppTest {
    private HomeActivity home;
    private RecyclerView events;

    @Before
    public void openHome() {
        signIn();
        forgetStarted();
    }

    /**
     * Starts the activity and keeps its event list in a field.
     */
    private void showHome() {
        home = start(HomeActivity.class);
        events = home.findViewById(R.id.ry_new_home);
    }

    private String eventAt(int position) {
        // A row gets a view holder only once it is bound, so it is scrolled to and waited for
        // before its title is read.
        events.scrollToPosition(position);
        waitFor("row " + position, () -> events.findViewHolderForAdapterPosition(position) != null);
        return text(events.findViewHolderForAdapterPosition(position).itemView, R.id.txt_homeTitle);
    }

    @Test
    public void eventsNearTheSavedPlaceComeFirstAndTheNextPagesFollow() {
        // Coordinates near Tampere put Street Food Festival first and City Derby second.
        session().setLat("61.4978");
        session().setLong("23.7610");
        showHome();
        waitFor("the first page", () -> events.getAdapter().getItemCount() > 0);
        assertEquals("Street Food Festival", eventAt(0));
        assertEquals("City Derby", eventAt(1));
        waitFor("every page", () -> {
            // Scrolling to the last row each poll makes the list fetch further pages until ten
            // events are in.
            events.scrollToPosition(events.getAdapter().getItemCount() - 1);
            return events.getAdapter().getItemCount() == 10;
        });
    }

    @Test
    public void clearForgetsThePlaceAndListsEventsByDate() {
        showHome();
        // The second page follows the first at once; clear comes after it.
        waitFor("the first two pages", () -> events.getAdapter().getItemCount() == 6);
        assertEquals("Rock Night", eventAt(0));
        click(home, R.id.txt_clear);
        // Clearing empties the saved latitude and resets the city label, and the reload starts
        // with City Derby.
        assertEquals("", session().getLat());
        assertEquals("Select Location", ((TextView) home.findViewById(R.id.txt_home_primary_city)).getText().toString());
        waitFor("the reload", () -> events.getAdapter().getItemCount() > 0);
        assertEquals("City Derby", eventAt(0));
    }

    @Test
    public void aCategoryTheSearchBoxAndACardOpenTheirScreens() {
        showHome();
        RecyclerView categories = home.findViewById(R.id.ry_new_home_category);
        waitFor("the categories", () -> categories.findViewHolderForAdapterPosition(1) != null);
        // The second category card opens category 2, named "Sports".
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent category = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(Integer.valueOf(2), category.getSerializableExtra("eventid"));
        assertEquals("Sports", category.getStringExtra("subtitle"));

        click(home, R.id.txt_home_search);
        assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        waitFor("the events", () -> events.getAdapter().getItemCount() > 0);
        // Called for its side effect of binding row 0, so the card's holder exists before the
        // click.
        eventAt(0);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(NewEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card passes its event's unique id, here "rock-night".
        assertEquals("rock-night", detail.getStringExtra("unique_id"));
    }

    @Test
    public void theHeartLikesAndUnlikesAndShareOffersAChooser() {
        showHome();
        waitFor("the events", () -> events.getAdapter().getItemCount() > 2);
        assertEquals("Jazz Brunch", eventAt(2));
        events.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.spark_button).performClick();
        // The heart on row 2 sets that row's entry in likelist to 1, and a second click sets it
        // back to 0.
        waitFor("the like", () -> HomeAdapter.likelist.get(2) == 1);
        // A row bound again keeps the like.
        events.getAdapter().notifyItemChanged(2);
        waitFor("the rebind", () -> !events.hasPendingAdapterUpdates() && events.findViewHolderForAdapterPosition(2) != null);
        assertTrue(events.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.spark_button).isSelected());
        events.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.spark_button).performClick();
        waitFor("the unlike", () -> HomeAdapter.likelist.get(2) == 0);

        events.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_share).performClick();
        Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void anUnknownLocationIsSaidAndChangesNothing() {
        // Permission is granted but no location is simulated, so the dialog reports it as unknown.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        showHome();
        click(home, R.id.txt_home_primary_city);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("home_primary_city");
        assertEquals("Your location is not known yet", text(dialog.getView(), R.id.txt_city_message));
        // The primary city keeps the signed-in user's Helsinki.
        assertEquals("Helsinki", session().getPrimary_city());
    }

    @Test
    public void thePrimaryCityComesFromTheDevicesLocation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // A fix near Turku; the stored latitude becomes "60.4518" rather than the raw 60.45, so it
        // comes from the matched city, not the device.
        here.setLatitude(60.45);
        here.setLongitude(22.26);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).simulateLocation(here);
        showHome();
        // Both first pages are loaded before the click so the reload that follows is the one being
        // checked.
        waitFor("the first two pages", () -> events.getAdapter().getItemCount() == 6);
        click(home, R.id.txt_home_primary_city);
        waitFor("the city", () -> session().getPrimary_city().equals("Turku"));
        assertEquals("60.4518", session().getLat());
        assertEquals("Turku", ((TextView) home.findViewById(R.id.txt_home_primary_city)).getText().toString());
        waitFor("the reload", () -> events.getAdapter().getItemCount() > 0 && eventAt(0).equals("Indie Club"));
    }
}
