package com.solroren.lm.rmsmobile.monthly_report;

public class MonthlyReportPresenter implements MonthlyReportContract.Presenter {
    private static final String TAG = "MonthlyReportPresenter";
    private MonthlyReportContract.Repository repository;
    private MonthlyReportContract.View view;

    public MonthlyReportPresenter(MonthlyReportContract.View view, MonthlyReportContract.Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Puts the current month in the label when the label reads "null". It then
     * overwrites the stored filter with the current month's first day whenever the two differ.
     */
    @Override
    public void loadMonthlyReport() {
        if (view.getDatePeriode().equals("null")) {
            view.setTextPeriode(repository.generateDate());
        }

        // This repository returns "" rather than null when no filter is set, so an unset filter is
        // also overwritten.
        if (repository.getTanggalFilter() != null) {
            if (!repository.getTanggalFilter().equals(repository.parsingDate())) {
                repository.putTanggalFilter();
                repository.getTanggalFilter();
            }
        }
    }

    @Override
    public void getData() {
        repository.getId();
    }
}
