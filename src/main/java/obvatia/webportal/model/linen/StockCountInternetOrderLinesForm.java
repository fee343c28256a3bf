/*
 * Shows the internet order of the department being counted, read from values another step stored
 * before this view opened. The order, the department and the schedule line come from the session.
 * The next department name and three button flags come from the flash, and each read also keeps
 * the value for one more request, so it survives a redirect or reload. After loading, the page
 * reads the values through the getters and may change them through the setters; nothing is written
 * back to the session or the flash.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The internet order (count lines) of the department being counted, as the stock count action left it in
 * the session and the flash.
 */
@Named
@ViewScoped
public class StockCountInternetOrderLinesForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the session has no "order"; the line checks below treat that as an order with no
     * lines.
     */
    private InternetOrder order;
    private DepartmentStockForWeb selectedDepartment;
    private StockCountScheduleWeb selectedStockLine;
    private String nextNotCountedDep;
    /**
     * autoConfirm and sendEmail are not read from the session or the flash; they start false until
     * the page sets them.
     */
    private boolean autoConfirm;
    private boolean sendEmail;
    private boolean markAllEnabled;
    private boolean markUnmarkVisible;
    private boolean saveButtonDisabled;

    @PostConstruct
    public void loadOrder() {
        // The casts throw ClassCastException if an object of another type sits under these session
        // keys.
        order = (InternetOrder) WEBUtilities.getSessionAttribute("order");
        selectedDepartment = (DepartmentStockForWeb) WEBUtilities.getSessionAttribute("selectedDepartment");
        selectedStockLine = (StockCountScheduleWeb) WEBUtilities.getSessionAttribute("selectedStockLine");
        // Stays null when the flash holds no such key.
        nextNotCountedDep = (String) Utils.getToSetFlashAttribute("nextNotCountedDepartment");
        // A missing flash value, or anything other than Boolean.TRUE, gives false.
        markAllEnabled = Boolean.TRUE.equals(Utils.getToSetFlashAttribute("MarkAllEnabled"));
        markUnmarkVisible = Boolean.TRUE.equals(Utils.getToSetFlashAttribute("MarkUnmarkVisible"));
        // Unlike the two flags above, only the String "true" counts here; a Boolean.TRUE stored
        // under this key leaves saveButtonDisabled false.
        saveButtonDisabled = "true".equals(Utils.getToSetFlashAttribute("setSaveButtonDisabled"));
    }

    // Whether there are order lines whose quantities can be saved
    public boolean verifyCurrentLineQuantities() {
        // A null order gives false, an order with zero lines gives false, and one or more lines
        // give true.
        return order != null && !order.getInternetOrderLines().isEmpty();
    }

    // The stock levels are shown when the order has at least one line
    public boolean isShowStockLevels() {
        // Uses the same test as verifyCurrentLineQuantities, so showing the levels and the save
        // check always agree.
        return verifyCurrentLineQuantities();
    }

    public InternetOrder getOrder() {
        return order;
    }

    public void setOrder(InternetOrder order) {
        this.order = order;
    }

    public DepartmentStockForWeb getSelectedDepartment() {
        return selectedDepartment;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public String getNextNotCountedDep() {
        return nextNotCountedDep;
    }

    public void setNextNotCountedDep(String nextNotCountedDep) {
        this.nextNotCountedDep = nextNotCountedDep;
    }

    public boolean isAutoConfirm() {
        return autoConfirm;
    }

    public void setAutoConfirm(boolean autoConfirm) {
        this.autoConfirm = autoConfirm;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public boolean isMarkAllEnabled() {
        return markAllEnabled;
    }

    public void setMarkAllEnabled(boolean markAllEnabled) {
        this.markAllEnabled = markAllEnabled;
    }

    public boolean isMarkUnmarkVisible() {
        return markUnmarkVisible;
    }

    public void setMarkUnmarkVisible(boolean markUnmarkVisible) {
        this.markUnmarkVisible = markUnmarkVisible;
    }

    public boolean isSaveButtonDisabled() {
        return saveButtonDisabled;
    }

    public void setSaveButtonDisabled(boolean saveButtonDisabled) {
        this.saveButtonDisabled = saveButtonDisabled;
    }
}
