/*
 * View-scoped state of the wearer details page. loadUsesTypeStringAndDeliveryPoint works out the
 * uses type, its label and the delivery point from the current employment, so the employment must
 * be set first. setDateInactive also writes to the wearer, so the wearer must be set before a quit
 * date is bound. The other members are plain getters and setters.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.webportal.controller.garment.ViewWearerDetailsAction;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import java.util.Date;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The wearer shown on the wearer details page, its current employment and the quit-wearer choices.
 */
@Named
@ViewScoped
public class WearerDetailsForm extends AbstractBean {

    private Wearer wearer;
    private WearerEmployment currentWearerEmployment;
    private DeliveryPoint deliveryPoint;
    private int usesType;
    private String usesTypeString;
    private boolean allowWebPortalReleaseLockerAtQuitWearer;
    private boolean webPortalReleaseLockerAtQuitWearer;
    private Date dateInactive;

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerEmployment getCurrentWearerEmployment() {
        return currentWearerEmployment;
    }

    public void setCurrentWearerEmployment(WearerEmployment currentWearerEmployment) {
        this.currentWearerEmployment = currentWearerEmployment;
    }

    public boolean isWearerWithMultipleEmployments() {
        // False when there is no wearer. True only with two or more employments.
        return wearer != null && wearer.getWearerEmployments().size() > 1;
    }

    /**
     * Sets what the current employment uses (a bank locker or a delivery point) and its delivery point.
     */
    public void loadUsesTypeStringAndDeliveryPoint() {
        // The locker decides which case applies. With a locker, the delivery point comes from the
        // locker rather than from the employment. Without one, the employment's own delivery point
        // is used. currentWearerEmployment must not be null.
        if (currentWearerEmployment.getLocker() != null) {
            usesType = ViewWearerDetailsAction.WEARER_USES_BANKLOCKER;
            // Example: locker bank "B3" and locker "17" give the translated prompt followed by "
            // B3 / 17".
            usesTypeString = Utils.translate("prompt.wearer.usesLocker") + " " + currentWearerEmployment.getLocker().getBank()
                    + " / " + currentWearerEmployment.getLocker().getLocker();
            deliveryPoint = currentWearerEmployment.getLocker().getDeliveryPoint();
        } else {
            usesType = ViewWearerDetailsAction.WEARER_USES_DELIVERYPOINT;
            usesTypeString = Utils.translate("prompt.wearer.usesDeliveryPoint");
            deliveryPoint = currentWearerEmployment.getDeliveryPoint();
        }
    }

    /**
     * usesType and usesTypeString have no setters. They change only through
     * loadUsesTypeStringAndDeliveryPoint.
     */
    public int getUsesType() {
        return usesType;
    }

    public String getUsesTypeString() {
        return usesTypeString;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    /**
     * A later loadUsesTypeStringAndDeliveryPoint call overwrites a value set here.
     */
    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public boolean isAllowWebPortalReleaseLockerAtQuitWearer() {
        return allowWebPortalReleaseLockerAtQuitWearer;
    }

    public void setAllowWebPortalReleaseLockerAtQuitWearer(boolean allowWebPortalReleaseLockerAtQuitWearer) {
        this.allowWebPortalReleaseLockerAtQuitWearer = allowWebPortalReleaseLockerAtQuitWearer;
    }

    public boolean isWebPortalReleaseLockerAtQuitWearer() {
        return webPortalReleaseLockerAtQuitWearer;
    }

    public void setWebPortalReleaseLockerAtQuitWearer(boolean webPortalReleaseLockerAtQuitWearer) {
        this.webPortalReleaseLockerAtQuitWearer = webPortalReleaseLockerAtQuitWearer;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    /**
     * The quit date: it becomes the wearer's inactive date.
     */
    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
        // Converts the date to java.sql.Date through its milliseconds; null clears the wearer's
        // date. The form's own field is assigned first, so a null wearer leaves it set before the
        // NullPointerException.
        wearer.setDateInactive(dateInactive == null ? null : new java.sql.Date(dateInactive.getTime()));
    }
}
