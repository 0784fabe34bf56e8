/*
 * Calls each network helper directly, without a screen, and checks what its listener receives.
 * Every listener is a dynamic proxy that appends the callback's method name and arguments to the
 * shared calls list, and next() reads the first entry added after it takes its count. Because of
 * that count, the callback has to land only after next() starts, and each request has to produce
 * exactly one callback for later reads to line up. Each test signs in first and reuses the session
 * token, and the ones that try the token "stranger" expect "Unauthenticated." back.
 */
package com.valtavia;

import android.content.Context;

import com.valtavia.model.CategroyAllEventModel;
import com.valtavia.model.HomeItem;
import com.valtavia.model.ReviewModel;
import com.valtavia.model.UpcomingModel;
import com.valtavia.volleyHelper.CategroyAllEventApi;
import com.valtavia.volleyHelper.FilterApi;
import com.valtavia.volleyHelper.HomeCategoryApi;
import com.valtavia.volleyHelper.HomeEventDetailsApi;
import com.valtavia.volleyHelper.HomeEventListApi;
import com.valtavia.volleyHelper.LangApi;
import com.valtavia.volleyHelper.OrganationEventApi;
import com.valtavia.volleyHelper.OrganitionApi;
import com.valtavia.volleyHelper.OrganitionReviewApi;
import com.valtavia.volleyHelper.PastEventApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** The public calls that no screen makes report what the backend computed. */
public class CallsTest extends AppTest {
    /**
     * Filled by every proxy listener of a test, in arrival order; each entry is the method name
     * followed by its argument array.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void signInFirst() {
        signIn();
        // Read once per test so every request in it carries the signed-in user's token.
        token = session().getToken();
    }

    /** A listener of the given type that records each call. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // The proxy hands over null rather than an empty array for a method without
            // parameters, so this stores an empty array and later indexing stays uniform.
            calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
            // Null fits void callbacks only; a listener method returning a primitive would fail
            // when null is unboxed.
            return null;
        }));
    }

    /** The arguments of the next call the listener receives, which must be the named one. */
    private Object[] next(String name) {
        // Entries already present are ignored, so a callback recorded before this line would be
        // skipped and the wait would hang for a further one.
        int seen = calls.size();
        waitFor(name, () -> calls.size() > seen);
        Object[] call = calls.get(seen);
        // The arguments go into the failure message, so a wrong callback shows its error text, for
        // example "Unauthenticated.".
        assertEquals(name + " " + Arrays.deepToString((Object[]) call[1]), name, call[0]);
        return (Object[]) call[1];
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Object list) {
        // Home and category items give their event name and anything else is cast to a review and
        // gives its text, so a list of another type throws ClassCastException.
        return ((List<Object>) list).stream().map(item -> item instanceof HomeItem ? ((HomeItem) item).getEvent_name()
                : item instanceof CategroyAllEventModel ? ((CategroyAllEventModel) item).getEvent_name()
                : ((ReviewModel) item).getReviewerReview()).collect(Collectors.toList());
    }

    @Test
    public void homeEventsPageByDateAndRefuseAStrangersToken() {
        HomeEventListApi api = new HomeEventListApi(app, listener(HomeEventListApi.onHomeEventListener.class));
        api.getHomeEvent(token);
        assertEquals(Arrays.asList("City Derby", "Rock Night", "Jazz Brunch"), names(next("onHomeEventSuccess")[0]));
        // The same helper instance asks for the next page, so it returns the second set of three
        // events by date.
        api.nextCont(token);
        assertEquals(Arrays.asList("Hamlet", "Street Food Festival", "Open Choir"), names(next("onHomeEventSuccess")[0]));
        api.getHomeEvent("stranger");
        assertEquals("Unauthenticated.", next("onHomeEventFailed")[0]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCategoriesArriveInOneList() {
        new HomeCategoryApi(app, listener(HomeCategoryApi.onHomeCategroyListener.class)).onHomeCategory(token);
        assertEquals(4, ((List<Object>) next("onHomeCategorySuccess")[0]).size());
        // settle() lets pending work finish, so the count that follows also catches any second
        // callback arriving after the first.
        settle();
        // Exactly one recorded call means one success and no extra page or failure.
        assertEquals(1, calls.size());
    }

    @Test
    public void theOlderEventDetailsCarryThePictures() {
        HomeEventDetailsApi api = new HomeEventDetailsApi(app, listener(HomeEventDetailsApi.onHomeEventDetailsListener.class));
        api.getDetailsofEvent(token, "hamlet");
        // The success callback hands over the event's fields by position: index 1 holds the name,
        // 8 the organisation and 25 a list of three pictures.
        Object[] details = next("onHomeEventDetailsSuccess");
        assertEquals("Hamlet", details[1]);
        assertEquals("Arena Events", details[8]);
        assertEquals(3, ((List<?>) details[25]).size());
        api.getDetailsofEvent(token, "nothing");
        assertEquals("Event not found.", next("onHomeEventDetailsFailed")[0]);
    }

    @Test
    public void theFilterMatchesPlaceCategoryAndDateAndPagesOn() {
        FilterApi api = new FilterApi(app, listener(FilterApi.onFilterListener.class));
        // Before any filter has answered there is no next page to load.
        FilterApi.nextpage = null;
        // FilterApi.nextpage is static, so it is reset here and this call, made before any filter,
        // must produce no callback that next() would then read in place of the filter's result.
        api.nextCont(token, "", "", "");
        // Place "Tampere", category "2" and an empty date together match only City Derby; the list
        // arrives as the second argument.
        api.filter(token, "Tampere", "2", "");
        assertEquals(Arrays.asList("City Derby"), names(next("onFilterSuccess")[1]));
        api.filter(token, "", "", "");
        assertEquals(Arrays.asList("City Derby", "Rock Night", "Jazz Brunch"), names(next("onFilterSuccess")[1]));
        api.nextCont(token, "", "", "");
        assertEquals(Arrays.asList("Hamlet", "Street Food Festival", "Open Choir"), names(next("onFilterSuccess")[1]));
        api.filter("stranger", "", "", "");
        assertEquals("Unauthenticated.", next("onFilterFailed")[0]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pastEventsAreTheOrdersOfEndedEvents() {
        // A second user is used because the past orders belong to that account.
        signIn("ben@example.com", "secret2");
        String ben = session().getToken();
        PastEventApi api = new PastEventApi(app, listener(PastEventApi.onPastEventListener.class));
        api.getPastEvent(ben);
        List<UpcomingModel> first = (List<UpcomingModel>) next("onPastEventSuccess")[0];
        // The first page holds orders 1003 to 1005, and the next page starts at 1006.
        assertEquals(Arrays.asList("1003", "1004", "1005"), first.stream().map(UpcomingModel::getOrder_id).collect(Collectors.toList()));
        api.getNextPageGetwithoath(ben);
        assertEquals("1006", ((List<UpcomingModel>) next("onPastEventSuccess")[0]).get(0).getOrder_id());
        api.getPastEvent("stranger");
        assertEquals("Unauthenticated.", next("onPastEventFailed")[0]);
    }

    @Test
    public void aCategorysEventsFollowTheLocationAndPageOn() {
        CategroyAllEventApi api = new CategroyAllEventApi(app, listener(CategroyAllEventApi.onCategroyAllListener.class));
        // Category "1" in Helsinki gives three events; the list is the first argument.
        api.getAllEvent(token, "1", "Helsinki", "");
        assertEquals(Arrays.asList("Rock Night", "Jazz Brunch", "Open Choir"), names(next("onCategroyAllSuccess")[0]));
        // Another listing in between does not move this one's next page.
        new CategroyAllEventApi(app, listener(CategroyAllEventApi.onCategroyAllListener.class)).getAllEvent(token, "0", "", "");
        // Both listeners write to the same calls list, so this success is consumed before reading
        // the first helper's next page.
        next("onCategroyAllSuccess");
        api.getNextPageGetwithoath(token);
        assertEquals(Arrays.asList("Folk Evening"), names(next("onCategroyAllSuccess")[0]));
        api.getAllEvent("stranger", "1", "", "");
        assertEquals("Unauthenticated.", next("onCategroyAllFailed")[0]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anOrganisationHasItsEventsAndReviews() {
        OrganitionApi api = new OrganitionApi(app, listener(OrganitionApi.onOrganitionListener.class));
        api.organition(token, "arena");
        Object[] org = next("onOrganitionSuccess");
        assertEquals("Arena Events", org[1]);
        assertEquals(Arrays.asList("City Derby", "Harbour Run", "Hamlet", "Winter Gala"), names(org[4]));
        // The reviews list arrives empty while the events list has four entries.
        assertEquals(0, ((List<ReviewModel>) org[5]).size());
        api.organition(token, "nobody");
        assertEquals("Organization not found.", next("onOrganitionFailed")[0]);
    }

    @Test
    public void anOrganisationsEventsPageBySix() {
        OrganationEventApi api = new OrganationEventApi(app, listener(OrganationEventApi.onOrganitionEventListener.class));
        api.organition(token, "nordic-live");
        // The first page holds six events and the next page one more, so this organisation has
        // seven.
        assertEquals(6, names(next("onOrganitionEventSuccess")[0]).size());
        api.nextCont(token);
        assertEquals(Arrays.asList("Indie Club"), names(next("onOrganitionEventSuccess")[0]));
        api.organition("stranger", "nordic-live");
        // This helper reports failures through a method also named onOrganitionFailed.
        assertEquals("Unauthenticated.", next("onOrganitionFailed")[0]);
    }

    @Test
    public void anOrganisationsReviewsPageBySix() {
        OrganitionReviewApi api = new OrganitionReviewApi(app, listener(OrganitionReviewApi.onOrganitionReviewListener.class));
        api.organitionReview(token, "nordic-live");
        // The review listener's success callback is named onOrganitionSuccess, and its list holds
        // review texts, which names() returns.
        assertEquals("Great evening by the sea.", names(next("onOrganitionSuccess")[0]).get(0));
        api.nextCont(token);
        assertEquals(Arrays.asList("Good, but the food ran out."), names(next("onOrganitionSuccess")[0]));
        api.organitionReview("stranger", "nordic-live");
        assertEquals("Unauthenticated.", next("onOrganitionFailed")[0]);
    }

    @Test
    public void theLanguagesAreThoseOfTheNearestCity() {
        LangApi api = new LangApi(app, listener(LangApi.onLangListener.class));
        // Coordinates passed as strings; the language names in the first argument and their codes
        // in the second come in matching order.
        api.getLang("61.49", "23.76");
        Object[] langs = next("onLangSuccess");
        assertEquals(Arrays.asList("Suomi", "English"), langs[0]);
        assertEquals(Arrays.asList("fi", "en"), langs[1]);
        // Text that is not a number is rejected with a message instead of a list.
        api.getLang("north", "south");
        assertEquals("The location is not valid.", next("onLangFailed")[0]);
    }
}
