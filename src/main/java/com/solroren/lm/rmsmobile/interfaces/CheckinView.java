/*
 * Two argument-free calls an implementer provides: showCheckin and hideCheckin.
 */
package com.solroren.lm.rmsmobile.interfaces;

public interface CheckinView {

    void showCheckin();

    void hideCheckin();
}
