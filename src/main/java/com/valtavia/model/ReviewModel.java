/*
 * Immutable record of one review: reviewer name, date, event name, rating and text, all set by the
 * constructor, with no setters.
 */
package com.valtavia.model;

public class ReviewModel {
    /**
     * The rating is a String, so any numeric use, such as a star count, needs parsing by the
     * caller.
     */
    String reviewerName,reviewerDate,reviewer_eventname,reviewerRating,reviewerReview;

    public ReviewModel(String reviewerName, String reviewerDate, String reviewer_eventname, String reviewerRating, String reviewerReview) {
        this.reviewerName = reviewerName;
        this.reviewerDate = reviewerDate;
        this.reviewer_eventname = reviewer_eventname;
        this.reviewerRating = reviewerRating;
        this.reviewerReview = reviewerReview;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public String getReviewerDate() {
        return reviewerDate;
    }

    public String getReviewer_eventname() {
        return reviewer_eventname;
    }

    public String getReviewerRating() {
        return reviewerRating;
    }

    public String getReviewerReview() {
        return reviewerReview;
    }
}
