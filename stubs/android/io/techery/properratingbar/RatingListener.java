// Stand-in for the unserved io.techery:properratingbar library: called when the user taps a star.
package io.techery.properratingbar;

public interface RatingListener {
    void onRatePicked(ProperRatingBar ratingBar);
}
