/*
 * Contract for screens that show and hide a progress indicator and a swipe progress indicator.
 */
package com.solroren.lm.rmsmobile.fragment;

public interface BasicView {

    void showProgress();
    void hideProgress();

    void showSwipeProgress();
    void hideSwipeProgress();

}
