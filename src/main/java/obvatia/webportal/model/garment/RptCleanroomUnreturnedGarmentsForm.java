/*
 * Holds the parameters of the cleanroom unreturned garments report for one JSF view, in the same
 * shape as the repair report bean. After construction the container calls postConstruct, which
 * sets the start date to today, while the end date starts as null.
 */
package obvatia.webportal.model.garment;

import obvatia.webportal.model.AbstractBean;

import java.time.LocalDate;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 *
 * Bean for RptCleanroomUnreturnedGarmentsForm report
 */
@Named
@ViewScoped

public class RptCleanroomUnreturnedGarmentsForm extends AbstractBean{

    private LocalDate dateFrom;
    private LocalDate dateTo;
    /**
     * The summary and detail selections have getters but no setters here, so they keep the values
     * 1 and 2 for the life of the bean.
     */
    private int reportSummarySelection = 1;
    private int reportDetailSelection =  2;
    private int reportTypeSelection = 0;

    public int getReportTypeSelection() {
        return reportTypeSelection;
    }

    public void setReportTypeSelection(int reportTypeSelection) {
        this.reportTypeSelection = reportTypeSelection;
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
     
    
    public RptCleanroomUnreturnedGarmentsForm() {
    }
    
    @PostConstruct
    public void postConstruct() {
        initDate();
    }

    /**
     * Runs once per view instance, so a start date the user changes is not reset while the same
     * view is in use.
     */
    private void initDate() {
       dateFrom = LocalDate.now();
    }

    public int getReportSummarySelection() {
        return reportSummarySelection;
    }

    public int getReportDetailSelection() {
        return reportDetailSelection;
    }


}
