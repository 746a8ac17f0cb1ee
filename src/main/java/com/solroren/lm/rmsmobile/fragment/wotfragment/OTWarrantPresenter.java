/*
 * Presenter contract for the warrant list: add-button visibility by position, a timestamp token,
 * form validation, and first-page and next-page loading into a caller's list.
 */
package com.solroren.lm.rmsmobile.fragment.wotfragment;

import com.solroren.lm.rmsmobile.model.Warrant;

import java.util.List;

public interface OTWarrantPresenter {

    void hideButtonAdd(String position);

    void hideButtonClear(List<Warrant> warrants);

    String getDateToken();

    boolean isValidate(String wotdate, String datestart, String dateend, String wotdesc, String spvname);

    void retrofitLoadFirst(List<Warrant> warrants);

    void retrofitLoadWOT(List<Warrant> warrants);
}
