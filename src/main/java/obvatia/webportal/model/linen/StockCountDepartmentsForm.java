/*
 * When the view is created, reads the stock count choices that an earlier step left in the
 * session: the stock id and count day as strings, the schedule line and the department list.
 * getSelectedDepartmentLine finds a department line by department and distribution point id.
 * setSelectedDepartment writes the choice back to the session under "selectedDepartment". The
 * other fields are page flags and messages.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The departments (and distribution points) of the stock count line chosen on the schedule, as the
 * stock count action left them in the session.
 */
@Named
@ViewScoped
public class StockCountDepartmentsForm extends GenericForm<DepartmentStockForWeb> {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as strings, just as they were read from the session.
     */
    private String selectedIDS;
    private String selectedDayS;
    private StockCountScheduleWeb selectedStockLine;
    private ArrayList<DepartmentStockForWeb> departments;
    private DepartmentStockForWeb selectedDepartment;
    private String nextNotCountedDep;
    private boolean showDepartments;
    private String error1;
    private String error2;

    @SuppressWarnings("unchecked")
    @PostConstruct
    public void loadDepartments() {
        // A missing key gives null. A value of another type under a key makes the cast throw.
        selectedIDS = (String) WEBUtilities.getSessionAttribute("stockID");
        selectedDayS = (String) WEBUtilities.getSessionAttribute("countDay");
        selectedStockLine = (StockCountScheduleWeb) WEBUtilities.getSessionAttribute("selectedStockLine");
        // Unchecked cast: element types are checked only when items are read.
        departments = (ArrayList<DepartmentStockForWeb>) WEBUtilities.getSessionAttribute("stockdepartments");
    }

    public DepartmentStockForWeb getSelectedDepartmentLine(long departmentID, long distributionPointID) {
        // Linear scan in which the first match wins. It throws a NullPointerException when the
        // session had no department list. Example: (5, 0) matches only a line whose department id
        // is 5 and whose distribution point id is 0.
        for (DepartmentStockForWeb department : departments) {
            if (department.getDepartmentID() == departmentID && department.getDistributionPointID() == distributionPointID) {
                return department;
            }
        }
        // Returned when no line matches both ids.
        return null;
    }

    public String getSelectedIDS() {
        return selectedIDS;
    }

    public String getSelectedDayS() {
        return selectedDayS;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public ArrayList<DepartmentStockForWeb> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<DepartmentStockForWeb> departments) {
        // Replaces only the field; the session copy under "stockdepartments" is left as it was.
        this.departments = departments;
    }

    public DepartmentStockForWeb getSelectedDepartment() {
        return selectedDepartment;
    }

    // The stock levels page and its reset read the chosen department from the session
    public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
        this.selectedDepartment = selectedDepartment;
        // Stores the same object both in the field and in the session. A null argument is stored
        // as well.
        WEBUtilities.setSessionAttribute("selectedDepartment", selectedDepartment);
    }

    public String getNextNotCountedDep() {
        return nextNotCountedDep;
    }

    public void setNextNotCountedDep(String nextNotCountedDep) {
        this.nextNotCountedDep = nextNotCountedDep;
    }

    public boolean isShowDepartments() {
        return showDepartments;
    }

    public void setShowDepartments(boolean showDepartments) {
        this.showDepartments = showDepartments;
    }

    public String getError1() {
        return error1;
    }

    public void setError1(String error1) {
        this.error1 = error1;
    }

    public String getError2() {
        return error2;
    }

    public void setError2(String error2) {
        this.error2 = error2;
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "StockCountDepartments";
    }

    @Override
    public String getExportTitle() {
        return "Stock count departments";
    }
}
