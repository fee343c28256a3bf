/*
 * View-scoped holder for a wearer being added or edited: the wearer, its employment, and the
 * delivery point, cost center and wearer function lists, each with a chosen id. It also holds the
 * uses type, locker bank and number, and start and end dates. It has only getters and setters.
 * Other classes fill the lists and read the selections, and nothing here keeps a chosen id in step
 * with its list.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The wearer information being added or edited: the wearer, its employment and the choices of the employment.
 */
@Named
@ViewScoped
public class AddWearerForm extends AbstractBean {

    /**
     * Null until set by the caller.
     */
    private Wearer wearer;
    private WearerEmployment wearerEmployment;
    /**
     * deliveryPoints holds select items for a list. detailedDeliveryPoints holds the full
     * DeliveryPoint objects. Nothing here keeps the two lists aligned.
     */
    private ArrayList<SelectItem> deliveryPoints = new ArrayList<SelectItem>();
    private ArrayList<DeliveryPoint> detailedDeliveryPoints = new ArrayList<DeliveryPoint>();
    /**
     * Starts at -1 rather than 0, so "nothing chosen yet" can be told apart from a real id. The
     * same holds for the cost center and wearer function ids.
     */
    private long selectedDeliveryPointID = -1;
    private ArrayList<SelectItem> costCenters = new ArrayList<SelectItem>();
    private long selectedCostCenterID = -1;
    private ArrayList<SelectItem> wearerFunctions = new ArrayList<SelectItem>();
    private long selectedWearerFunctionID = -1;
    /**
     * Primitive int, 0 before it is set. The getter's comment names the constants it should hold.
     */
    private int usesType;
    /**
     * Locker bank and number are null until set.
     */
    private String lockerBank;
    private String lockerNumber;
    /**
     * Both dates are null until set. Nothing here checks that the start comes before the end.
     */
    private Date startDate;
    private Date endDate;

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public ArrayList<SelectItem> getDeliveryPoints() {
        return deliveryPoints;
    }

    /**
     * Stores the caller's list itself, not a copy. The same holds for the other list setters here.
     */
    public void setDeliveryPoints(ArrayList<SelectItem> deliveryPoints) {
        this.deliveryPoints = deliveryPoints;
    }

    public ArrayList<DeliveryPoint> getDetailedDeliveryPoints() {
        return detailedDeliveryPoints;
    }

    public void setDetailedDeliveryPoints(ArrayList<DeliveryPoint> detailedDeliveryPoints) {
        this.detailedDeliveryPoints = detailedDeliveryPoints;
    }

    public long getSelectedDeliveryPointID() {
        return selectedDeliveryPointID;
    }

    public void setSelectedDeliveryPointID(long selectedDeliveryPointID) {
        this.selectedDeliveryPointID = selectedDeliveryPointID;
    }

    public ArrayList<SelectItem> getCostCenters() {
        return costCenters;
    }

    public void setCostCenters(ArrayList<SelectItem> costCenters) {
        this.costCenters = costCenters;
    }

    public long getSelectedCostCenterID() {
        return selectedCostCenterID;
    }

    public void setSelectedCostCenterID(long selectedCostCenterID) {
        this.selectedCostCenterID = selectedCostCenterID;
    }

    public ArrayList<SelectItem> getWearerFunctions() {
        return wearerFunctions;
    }

    public void setWearerFunctions(ArrayList<SelectItem> wearerFunctions) {
        this.wearerFunctions = wearerFunctions;
    }

    public long getSelectedWearerFunctionID() {
        return selectedWearerFunctionID;
    }

    public void setSelectedWearerFunctionID(long selectedWearerFunctionID) {
        this.selectedWearerFunctionID = selectedWearerFunctionID;
    }

    /**
     * @return what the employment uses: ViewWearerDetailsAction.WEARER_USES_DELIVERYPOINT or WEARER_USES_BANKLOCKER
     */
    public int getUsesType() {
        return usesType;
    }

    public void setUsesType(int usesType) {
        this.usesType = usesType;
    }

    public String getLockerBank() {
        return lockerBank;
    }

    public void setLockerBank(String lockerBank) {
        this.lockerBank = lockerBank;
    }

    public String getLockerNumber() {
        return lockerNumber;
    }

    public void setLockerNumber(String lockerNumber) {
        this.lockerNumber = lockerNumber;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
