/*
 * Backs a view-scoped page showing one work order. On construction it reads the flash attribute
 * "selectedObject": a WearerEmployment is redirected to the work order search page with the wearer
 * and employment IDs passed along in the flash, while a WorkOrder becomes the selected object. It
 * then completes that order through the garment manager and loads its lines through the web portal
 * manager. The remaining getters derive dates, labels and visibility flags from the order's status
 * code and approval fields and from session attributes such as "customer", "webuser" and
 * "wearerWeb". Most of them dereference getSelectedObject() without a null check, so they depend
 * on init having set it.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class GarmentOrderDetailsForm extends GenericForm<WorkOrder> {

    private List<WorkOrderLine> workOrderLines;

    @PostConstruct
    public void init() {
        if (Faces.getFlashAttribute("selectedObject") instanceof WearerEmployment) {
            WearerEmployment we = (WearerEmployment)Faces.getFlashAttribute("selectedObject");
            Faces.setFlashAttribute("wearer", we.getWearer().getID());
            Faces.setFlashAttribute("wearerEmployment_id", we.getID());
            // Clearing both the selection and the flash entry leaves getSelectedObject() null, so
            // after navigating, init returns at the null check below without loading anything.
            setSelectedObject(null);
            Faces.setFlashAttribute("selectedObject", null);
            UtilsController.navigateFromPage("/pages/garment/searchworkorder");
        } else if (Faces.getFlashAttribute("selectedObject") instanceof WorkOrder) {
            setSelectedObject((WorkOrder) Utils.getToSetFlashAttribute("selectedObject"));
        }
        
        // Puts the order's wearer and employment IDs into the flash so they are available on the
        // request that follows.
        if (getSelectedObject() != null && getSelectedObject().getWearerEmployment() != null && getSelectedObject().getWearerEmployment().getWearer() != null) {
            Faces.setFlashAttribute("wearer", getSelectedObject().getWearerEmployment().getWearer().getID());
            Faces.setFlashAttribute("wearerEmployment_id", getSelectedObject().getWearerEmployment().getID());
        }

        if (getSelectedObject() == null) {
            return;
        }
        
        // load missing data
        loadMissingWOData();
    }

    public boolean isMultipleEmployments() {
        if (getSelectedObject().getWearerEmployment() != null && getSelectedObject().getWearerEmployment().getWearer() != null
                && getSelectedObject().getWearerEmployment().getWearer().getWearerEmployments() != null) {
            return getSelectedObject().getWearerEmployment().getWearer().getWearerEmployments().size() > 1;
        }
        
        return false;
    }

    /**
     * Replaces the selected object with the server's completed copy. On ServerArchipelException
     * the error goes to WEBUtilities.handleException and the previous object is kept. The lines
     * are loaded in either case.
     */
    public void loadMissingWOData() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        
        try {
            WorkOrder wo = ProxyAppServer.getInstance().getGarmentMgr().loadMissingWODataForWeb(getSelectedObject());
            setSelectedObject(wo);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, facesContext);
        }

        // load work order lines separately --- different service
        loadWorkOrderLines();
    }

    /**
     * Fetches the order again by customer ID and order ID, in the user's language and with the
     * user's showParentProduct flag, and keeps only its lines.
     */
    private void loadWorkOrderLines() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        WorkOrder wo = null;
                
        try {
            wo = ProxyAppServer.getInstance().getWebPortalMgr().getWorkOrderForWEB(getSelectedObject().getCustomer().getID(), 
                    getSelectedObject().getID(), 
                    Utils.currentWebUserLanguage().getID(), 
                    Utils.getCurrentWebUser().isShowParentProduct());
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, facesContext);
        }
        // A failed call or a null result yields Collections.emptyList(), which cannot be modified,
        // so the page gets an empty table rather than null.
        workOrderLines = wo != null ? wo.getAllWorkOrderLines() : Collections.emptyList();
        // Writes the same list back onto the selected order, so the field and the order share one
        // list.
        getSelectedObject().setAllWorkOrderLines(workOrderLines);
    }

    /**
     * Replaces the selected object after approval, but does not reload the workOrderLines field.
     */
    public void loadWorkOrderAfterApproval() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        
        try {
            WorkOrder wo = ProxyAppServer.getInstance().getWebPortalMgr().loadWODataAfterApproval(getSelectedObject(), Utils.currentWebUserLanguage().getID());
            setSelectedObject(wo);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException(e.getMessage(), e, facesContext);
        }
    }

    public java.sql.Date getExpectedCompleteDate() {
        // Returns null both when the date is unset and when it falls on the same calendar day as
        // the ABS maximum date, so the maximum date is shown as empty.
        if (getSelectedObject().getExpectedCompleteDate() == null){
            return null;
        } else if (getSelectedObject().getExpectedCompleteDate().toLocalDate().isEqual(ABSDateUtils.getABSMaxDate().toLocalDate())) {
            return null;
        }
        return getSelectedObject().getExpectedCompleteDate();
    }

    public java.sql.Date getCompletionDate() {
        // Same mapping as getExpectedCompleteDate: unset or ABS maximum date gives null.
        if (getSelectedObject().getCompletionDate() == null){
            return null;
        } else if (getSelectedObject().getCompletionDate().toLocalDate().isEqual(ABSDateUtils.getABSMaxDate().toLocalDate())) {
            return null;
        }
        return getSelectedObject().getCompletionDate();
    }

    public List<WorkOrderLine> getWorkOrderLines() {
        return workOrderLines;
    }

    public void setWorkOrderLines(List<WorkOrderLine> workOrderLines) {
        this.workOrderLines = workOrderLines;
    }

    @Override
    public void initSearchModel() {

    }

    @Override
    public String getExportFilename() {
        return "GarmentOrderDetails";
    }

    @Override
    public String getExportTitle() {
        return "GarmentOrderDetails";
    }

    public boolean isStatusWaiting() {
        // Waiting means status code "05" or "3", compared without regard to case.
        return getSelectedObject().getStatus().getCode().equalsIgnoreCase("05") || 
                getSelectedObject().getStatus().getCode().equalsIgnoreCase("3");
    }
    
    public boolean isCustomerVisible() {
        Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
        // Shows the customer only when the order belongs to a customer other than the one in the
        // session, compared by ID.
        return customer.getID() != getSelectedObject().getCustomer().getID();
    }

    public boolean isApprovalDataVisible() {
        return isWearerWeb() || isWorkOrderSupervisorApproval();
    }

    private boolean isWearerWeb() {
        // Requires the "wearerWeb" and "customer" session attributes to be present, since unboxing
        // a missing Boolean throws NullPointerException.
        boolean hasWEARERWEB = (Boolean) WEBUtilities.getSessionAttribute("wearerWeb");
        Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
        return hasWEARERWEB && customer.getCustomerInternetOptions().isWearerWebPortal();
    }

    private boolean isWorkOrderSupervisorApproval() {
        boolean hasWEBORDERSUPERVISORAPPROVAL = (Boolean) WEBUtilities.getSessionAttribute("webordersupervisorapproval");
        // Any non-zero iApprovedByCustomer value qualifies here, whereas supervisor approval below
        // needs exactly 1.
        return hasWEBORDERSUPERVISORAPPROVAL && getSelectedObject().getiApprovedByCustomer() != 0;
    }
    
    public boolean isCustomerApprovalEnabled() {
        return isCustomerApprovalEnabledForWearerWeb() || isCustomerApprovalEnabledForSupervisorApproval();
    }

    private boolean isCustomerApprovalEnabledForWearerWeb() {
        WorkOrder wo = getSelectedObject();
        // Enabled for wearer-web users while the order has status "05" and is not yet approved by
        // the customer.
        return isWearerWeb() && "05".equals(wo.getStatus().getCode()) && !wo.isApprovedByCustomer();
    }
    
    private boolean isCustomerApprovalEnabledForSupervisorApproval() {
        WorkOrder wo = getSelectedObject();
        WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
        Customer customer = wo.getCustomer();
        List<WEBUserCustomer> webUserCustomers = webUser.getAllCustomers();
        // Finds the session user's link to the order's customer by customer ID; a user without
        // such a link cannot approve.
        WEBUserCustomer webUserCustomer = webUserCustomers.stream().filter(wuc -> wuc.getCustomer().getID() == customer.getID()).findFirst().orElse(null);
        if(webUserCustomer == null) {
            return false;
        }
        
        // Approver level 2 may approve any such order; level 1 may approve only orders whose web
        // user name equals its own login name. For example, level 1 on an order entered by another
        // login gives false.
        return "05".equals(wo.getStatus().getCode())
                && wo.getiApprovedByCustomer() == 1
                && (webUserCustomer.getWorkOrderApprover() == 2 || (webUserCustomer.getWorkOrderApprover() == 1 && wo.getWebUserName().equals(webUser.getLoginName())));
    }

    public String getApprovedByCustomerValue() {
        WorkOrder wo = getSelectedObject();
        // Shows "no" only when the order is not approved and iApprovedByCustomer is not 2; a value
        // of 2 shows "yes" even when isApprovedByCustomer is false.
        return !wo.isApprovedByCustomer() && wo.getiApprovedByCustomer() != 2 
                ? Utils.translate("key.no") : Utils.translate("key.yes");
    }
    
    public boolean isCancelVisible() {
        WorkOrder wo = getSelectedObject();
        // Cancel is hidden only for status codes "40" and "30".
        return !"40".equals(wo.getStatus().getCode()) && !"30".equals(wo.getStatus().getCode());
    }

    public boolean isExpectedFullfillmentDateVisible() {
        // Requires the session attribute SHOWEXPECTEDFULFILLMENT to be a non-null Integer; the
        // date is shown only when it equals 1.
        return ((Integer) WEBUtilities.getSessionAttribute("SHOWEXPECTEDFULFILLMENT")).intValue() == 1;
    }
}
