// Stand-in for Play Core's ReviewInfo (not served by any registry): the token a review flow is launched with; carries nothing.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
