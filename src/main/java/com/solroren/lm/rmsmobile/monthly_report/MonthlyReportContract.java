/*
 * Groups the presenter, view and repository interfaces for the monthly report; the repository side
 * covers the current month, the stored date filter and the id.
 */
package com.solroren.lm.rmsmobile.monthly_report;

public class MonthlyReportContract {
    interface Presenter {

        void loadMonthlyReport();

        void getData();
    }

    interface View {

        void showSpot();

        void hideSpot();

        String getDatePeriode();

        void setTextPeriode(String periode);

    }

    interface Repository {

        String parsingDate();

        String generateDate();

        String getId();

        String getTanggalFilter();

        void putTanggalFilter();
    }
}
