/*
 * Holds the parameters of a cleanroom repair report for one JSF view: a date range plus three
 * integer selections for summary, detail and report type. The container creates one instance per
 * view and calls postConstruct once, which presets the start date to today. The end date stays
 * null until the page sets it.
 */
package obvatia.webportal.model.garment;

import obvatia.webportal.model.AbstractBean;

import java.time.LocalDate;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 *
 * Bean for RptCleanroomRepairForm report
 */
@Named
@ViewScoped

public class RptCleanroomRepairForm extends AbstractBean {

    /**
     * Defaults of 1, 2 and 0 apply until the page calls the matching setters.
     */
    private int reportSummarySelection = 1;
    private int reportDetailSelection = 2;
    private int reportTypeSelection=0;
    private LocalDate dateFrom;
    private LocalDate dateTo;

    public RptCleanroomRepairForm() {
    }

    public LocalDate getDateTo() {
        return dateTo;
    }

    public void setDateTo(LocalDate dateTo) {
        this.dateTo = dateTo;
    }

    public LocalDate getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(LocalDate dateFrom) {
        this.dateFrom = dateFrom;
    }

    @PostConstruct
    public void postConstruct() {
        initDate();
    }

    /**
     * Uses the server's current date and is called only from postConstruct.
     */
    private void initDate() {
        dateFrom = LocalDate.now();
    }

    public int getReportSummarySelection() {
        return reportSummarySelection;
    }

    public void setReportSummarySelection(int reportSummarySelection) {
        this.reportSummarySelection = reportSummarySelection;
    }

    public int getReportDetailSelection() {
        return reportDetailSelection;
    }

    public void setReportDetailSelection(int reportDetailSelection) {
        this.reportDetailSelection = reportDetailSelection;
    }

    public int getReportTypeSelection() {
        return reportTypeSelection;
    }

    public void setReportTypeSelection(int reportTypeSelection) {
        this.reportTypeSelection = reportTypeSelection;
    }
    
    
    
}
