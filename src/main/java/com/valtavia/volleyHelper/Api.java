/*
 * Builds every endpoint string once, when the class loads, by joining the base, "api/" and a path.
 * Constants ending in "/" are prefixes that callers complete with an id. Nothing here sends
 * requests; the request classes read these constants.
 */
package com.valtavia.volleyHelper;

/**
 * The backend's addresses. They all hang off one base URL, which the system property
 * "valtavia.base" sets; by default it is the backend on this machine.
 */
public class Api {
    /**
     * Prefix for log tags, as in the category list request's log line.
     */
    public static final String TAG = "Valtavia";
    /**
     * Read once at class initialization, so the property must be set before anything touches Api.
     * It must end in "/", because API appends "api/" straight onto it: a base of B/ gives
     * B/api/login for loginApi.
     */
    public static final String BASE = System.getProperty("valtavia.base", "http://127.0.0.1:8089/");
    private static final String API = BASE + "api/";

    public static final String loginApi = API + "login";
    public static final String registerApi = API + "register";
    public static final String forgotpassword = API + "forgot-password";
    public static final String checkToken = API + "check-token";
    public static final String logoutApi = API + "logout";
    public static final String homeEventApi = API + "home-events";
    public static final String newhomeEventApi = API + "near-events";
    public static final String homecategroyApi = API + "categories";
    public static final String searchEventApi = API + "search";
    public static final String filterApi = API + "filter";
    public static final String primaryCity = API + "primary-city";
    /**
     * This and the other entries ending in "/" expect a key appended by the caller, as in
     * singleEventDetailApi + id.
     */
    public static final String singleEventDetailApi = API + "event/";
    public static final String categroyDetailsApi = API + "event-details/";
    public static final String eventImageApi = API + "event-images/";
    public static final String categoryAllList = API + "category/all";
    /**
     * The today and week entries serve as list URLs for the category list classes, which also key
     * their stored next-page cursors by them.
     */
    public static final String categoryTodayList = API + "category/today";
    public static final String categoryTomorrowList = API + "category/tomorrow";
    public static final String categoryThisWeekList = API + "category/week";
    public static final String upcomingList = API + "upcoming-events";
    public static final String PastList = API + "past-events";
    public static final String likeApi = API + "like";
    public static final String alllikeApi = API + "likes";
    public static final String profileDetails = API + "profile";
    public static final String updateProfile = API + "profile/update";
    public static final String ticketDetails = API + "tickets";
    public static final String orderBook = API + "order/book";
    public static final String orderRegister = API + "order/register";
    public static final String orderStore = API + "order/store";
    public static final String checkCard = API + "check-card";
    public static final String orderDone = API + "order/done";
    public static final String orderCancel = API + "order/cancel";
    public static final String orderUpcoming = API + "orders/upcoming";
    public static final String orderPast = API + "orders/past";
    public static final String orderSummery = API + "order/summary/";
    public static final String orderTicketDetails = API + "order/tickets/";
    public static final String userreview = API + "review/";
    public static final String organition = API + "organization/";
    public static final String organitionevent = API + "organization-events/";
    public static final String organitionreview = API + "organization-reviews/";
    public static final String terms = API + "settings/terms";
    public static final String privacy = API + "settings/privacy";
    public static final String langApi = API + "languages";
}
