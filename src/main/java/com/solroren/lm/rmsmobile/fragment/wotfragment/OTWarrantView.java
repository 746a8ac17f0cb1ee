/*
 * Screen-side callbacks the presenter drives: loading indicators, the add button, field error
 * markers and list display, plus two values it asks for: request parameters and the next page
 * number.
 */
package com.solroren.lm.rmsmobile.fragment.wotfragment;

import com.solroren.lm.rmsmobile.model.Warrant;

import java.util.HashMap;
import java.util.List;

public interface OTWarrantView {

    void showProgressBar();

    void hideProgressBar();

    void showSwipe();

    void hideSwipe();

    HashMap<String, String> getLoadWOTParams(int page);

    void showFloatAdd();

    void hideFloatAdd();

    void hideButtonClear();

    void showSnackListError();

    void showTitleNoData();

    void setListView(List<Warrant> warrants);

    void refreshListView();

    Boolean isScrolled();

    /**
     * The presenter stores the return value as its page for the following request.
     */
    int countPage(int i);

    void setWOTDateError();

    void setDateStartError();

    void setDateEndError();

    void setDescriptionError();

    void setSPVNameError();

    void hideTextViewEmptyData();
}
