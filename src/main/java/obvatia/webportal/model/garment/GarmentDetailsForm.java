/*
 * When the view is created, loads one garment to display. It reads the garment id, the wearer
 * origin flag and the wearer and employment ids through Utils.getToSetFlashAttribute. It then asks
 * the application server's web portal manager for the garment, using the current customer and the
 * user's language. With no garment id, or if the call fails, garment stays null.
 */
package obvatia.webportal.model.garment;

import obvatia.dto.scan.UniqueItemWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garment opened from the garment search or from the garments of a wearer.
 */
@Named
@ViewScoped
public class GarmentDetailsForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    private UniqueItemWeb garment;
    private boolean searchFromWearer;
    private Long wearerId;
    private Long wearerEmploymentId;

    @PostConstruct
    public void init() {
        Long garmentId = (Long) Utils.getToSetFlashAttribute("GarmentDetailsForm.garmentId");
        // Comparing the literal with equals is null-safe: a missing or different value gives
        // false.
        searchFromWearer = "true".equals(Utils.getToSetFlashAttribute("searchFromWearer"));
        // All four attributes are read before the id check, so the wearer ids are set even when no
        // garment is loaded. The cast to Long throws if another type was stored.
        wearerId = (Long) Utils.getToSetFlashAttribute("wearer");
        wearerEmploymentId = (Long) Utils.getToSetFlashAttribute("wearerEmployment_id");
        if (garmentId == null) {
            return;
        }
        try {
            // Throws if there is no current customer or language. The catch below sends that error
            // to handleException, like any other, and garment stays null.
            garment = ProxyAppServer.getInstance().getWebPortalMgr().getGarmentForWEB(Utils.getCurrentCustomer().getID(),
                    garmentId, Utils.currentWebUserLanguage().getID());
        } catch (Exception e) {
            WEBUtilities.handleException("Garment details", e, FacesContext.getCurrentInstance());
        }
    }

    public UniqueItemWeb getGarment() {
        return garment;
    }

    public boolean isSearchFromWearer() {
        return searchFromWearer;
    }

    public Long getWearerId() {
        return wearerId;
    }

    public Long getWearerEmploymentId() {
        return wearerEmploymentId;
    }
}
