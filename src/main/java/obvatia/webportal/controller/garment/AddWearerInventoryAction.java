/*
 * Backs the JSF page where a web user adds, edits, resizes or restyles one inventory line of a
 * wearer's employment. It reads session settings and does every lookup and write through the
 * server proxy. loadWearerInventory fills the product list and may preselect a product, and each
 * later choice cascades. refreshSizes fills sizes and modification groups, then calls
 * refreshFinishingMethod, which sets finishing methods, emblems and standard quantities, and last
 * the state of the max-inventory and changes-per-week fields. Selections live in the injected
 * form, while the bean keeps view-scoped state such as the reactivation candidate, the edited
 * line's ID and the cached billing method. Saving is split into saveWearerInventoryValidation,
 * which may open a confirm dialog instead, and saveWearerInventory, which either updates an
 * existing line or adds a new one.
 */
package obvatia.webportal.controller.garment;

import static obvatia.webportal.controller.garment.ViewWearerDetailsAction.TAB_INVENTORY_VIEW_ADDPRODUCT;
import static obvatia.webportal.controller.garment.ViewWearerDetailsAction.TAB_INVENTORY_VIEW_CHANGESIZE;
import static obvatia.webportal.controller.garment.ViewWearerDetailsAction.TAB_INVENTORY_VIEW_CHANGESTYLE;
import static obvatia.webportal.controller.garment.ViewWearerDetailsAction.TAB_INVENTORY_VIEW_EDITPRODUCT;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.dto.product.DTOProductConversion;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.HighlightedAbsSelectItem;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.PrimeFaces;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * View-scoped CDI bean: one instance lives as long as the page view, so the fields below keep
 * their values across the AJAX requests of that view and are cleared only through
 * resetWearerInventory or a new view.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerInventoryAction extends AbstractController {

    /**
     * Holds every user selection (product, size, finishing method, emblem, modifications, dates,
     * quantities), the select-item lists the page renders and the hidden or disabled flags; the
     * methods here read and write the page state through it.
     */
    @Inject
    private AddWearerInventoryForm addWearerInventoryForm;
    /**
     * Inventory lines shown for the wearer; getFutureDate scans it and resetWearerInventoryList
     * swaps the edited entry in it.
     */
    private ArrayList<WearerInventory> wearerInventoryList;
    private Wearer wearer;
    private WearerEmployment wearerEmployment;
    /**
     * When set, peformChecksForReplace raises its replacement warning before making any other
     * check.
     */
    private WorkOrder replaceWorkOrder;
    /**
     * One of the CHANGES_PER_WEEK_* values, read from the session at the start of
     * loadWearerInventory; it decides how changes per week and max inventory are derived from each
     * other.
     */
    private int changesWeekRelatedToMax;
    /**
     * True only when changes per week is unrelated to max inventory; recomputed on every
     * visibility refresh.
     */
    private boolean triggerDisabled;
    /**
     * Max inventory of the line loaded by populateForEditMode; isBtnSaveConfirmOrderDisabled
     * compares the edited max against it.
     */
    private int initialMaxWearerInventory;
    /**
     * Earlier line for the same employment, product and size, stored by
     * saveWearerInventoryValidation or existsWearerInventory so that a confirmed reactivation can
     * reuse it instead of looking it up again.
     */
    private WearerInventory existingWIForReactivateInventory;
    /**
     * ID of the line being saved; -1 after a reset, and switched to the earlier line's ID when
     * saveWearerInventory reactivates it.
     */
    private long existingWIId;
    /**
     * Text for the phase-out error or confirm dialog, built in saveWearerInventoryValidation.
     */
    private String phaseOutMessage;
    /**
     * Read by savePhaseOutWearerInventory after a successful save, together with createWorkOrder,
     * to choose between going back to the wearer search, leaving the form as it is, or resetting
     * it for another line.
     */
    private boolean returnToSearchWearer;
    private boolean createWorkOrder;
    private boolean emblemCmbDisabled;
    /**
     * Session value compared with 1 in refreshEmblemCmb when the session flag for fixed
     * emblem-template access is set.
     */
    private int ssEmblemTemplateAccess;
    private boolean isSSEmblemTemplateAccessFixed;
    /**
     * Billing method of the price-list entry, fetched only in
     * setVisibilityForMaxInventoryAndChangesPerWeek when the editable setting falls past its first
     * three cases and product, size and finishing method are all chosen; otherwise the previous
     * value stays, and changesPerWeekEdited still reads it.
     */
    private int billingMethod;
    /**
     * Values of changesWeekRelatedToMax: with 1 the max is twice the changes plus one (3 changes
     * give 7), with 2 both are equal, and with 3 each is set on its own.
     */
    public static final int CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY = 1;
    public static final int CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY = 2;
    public static final int CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY = 3;
    /**
     * Values of the session setting systemSettingCHGMAXEDITABLEONWEB; with 3 the price-list
     * billing method decides which of the two fields the user edits.
     */
    public static final int CHANGES_AND_MAX_BOTH_EDITABLE = 0;
    public static final int CHANGES_EDITABLE_ONLY = 1;
    public static final int MAX_EDITABLE_ONLY = 2;
    public static final int CHANGES_OR_MAX_EDITABLE_DEPENDING_ON_BM = 3;

    /**
     * Prepares the form for a new line, and returns without doing anything when the session has no
     * user or customer.
     */
    public void loadWearerInventory() {
        // Read before the user check and outside the try block, so the session must hold this
        // attribute; if it is missing, unboxing fails here instead of the error going through
        // handleException.
        this.changesWeekRelatedToMax = ((Integer) WEBUtilities
                .getSessionAttribute("systemSettingForChangesWeekRelatedtoMax")).intValue();
        WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
        Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
        if (webUser == null || customer == null) {
            return;
        }

        this.addWearerInventoryForm.resetWearerInventory();

        try {
            this.addWearerInventoryForm.setShowCreateOrderButtonForEditMode(true);
            // A new line starts today unless the user picks another date.
            this.addWearerInventoryForm.setStartDate(Date.valueOf(LocalDate.now()));
            int systemSettingWEARERFUNCTIONWEBPORTAL = ((Integer) WEBUtilities
                    .getSessionAttribute("WEARERFUNCTIONWEBPORTAL")).intValue();
            this.isSSEmblemTemplateAccessFixed = ((Boolean) WEBUtilities
                    .getSessionAttribute("SSEMBLEMTEMPLATEACCESSFIXED")).booleanValue();
            this.ssEmblemTemplateAccess = ((Integer) WEBUtilities.getSessionAttribute("EMBLEMTEMPLATEACCESS")).intValue();
            // With function-based garments and a nonzero portal setting, the last-product flag
            // starts false; the default-product block below may raise it again.
            if (isGarmentsUseFunctions(customer) && systemSettingWEARERFUNCTIONWEBPORTAL != 0) {
                this.addWearerInventoryForm.setLastProduct(false);
            }
            // A missing function and function ID 0 both become -1, and with portal setting 2 the
            // ID is forced to -1 as well, so the server then receives -1 instead of the function's
            // ID.
            long wfID = (getWearerEmployment().getWearerFunction() == null) ? -1L
                    : getWearerEmployment().getWearerFunction().getID();
            if (wfID == 0L) {
                wfID = -1L;
            }
            if (systemSettingWEARERFUNCTIONWEBPORTAL == 2) {
                wfID = -1L;
            }
            List<Product> products = ProxyAppServer.getInstance().getWebPortalMgr()
                    .getGarmentsForWEB(customer.getID(), wfID, webUser.getLanguage().getID(), webUser.isShowParentProduct());
            this.addWearerInventoryForm.setOriginalProducts(products);

            String productIds = "";
            // Products are sorted by code, turned into select items and joined into a comma list
            // of IDs for the default lookup below; the currently selected product is left out when
            // one is set. With IDs 5, 9 and 12 the list reads 5,9,12.
            if (products != null && !products.isEmpty()) {
                WEBUtilities.sortCollection(products, "code");
                this.addWearerInventoryForm.setProducts(new ArrayList());
                StringBuilder builderProd = new StringBuilder(productIds);
                for (int i = 0; i < products.size(); i++) {
                    Product w = products.get(i);
                    // -1 means no product is selected yet, so every product is offered.
                    if (this.addWearerInventoryForm.getSelectedProductID() == -1L
                            || w.getID() != this.addWearerInventoryForm.getSelectedProductID()) {
                        String description = w.getStrDescription(null, webUser.isProductDescriptionOnly());
                        this.addWearerInventoryForm.getProducts()
                                .add(new SelectItem(Long.valueOf(w.getID()), description));
                        ABSStringUtils.concatenateStringsToStringBuilder(builderProd,
                                new String[] { "" + w.getID(), (i == products.size() - 1) ? "" : "," });
                    }
                }
                productIds = builderProd.toString();
            } else {
                this.addWearerInventoryForm.setProducts(new ArrayList());
            }
            // productIds starts as an empty string and is reassigned only from the builder, so it
            // is never null here and the test rests on the customer option alone. The server picks
            // a default product from the ID list for this employment; a positive ID is preselected
            // and its sizes loaded, otherwise the last-product flag is set.
            if (isGarmentsUseFunctions(customer) && productIds != null) {
                long defaultID = ProxyAppServer.getInstance().getGarmentMgr().getFirstProductWithoutInvLine(
                        (getWearerEmployment() != null) ? getWearerEmployment().getID() : -1L, productIds, -1L);
                if (defaultID > 0L) {
                    // With portal settings 1 or 2 the flag can only be raised, while with setting
                    // 0 it is set to whether the default is the last product in code order.
                    if ((systemSettingWEARERFUNCTIONWEBPORTAL == 1 || systemSettingWEARERFUNCTIONWEBPORTAL == 2)
                            && products != null && defaultID == products.get(products.size() - 1).getID()) {
                        this.addWearerInventoryForm.setLastProduct(true);
                    }
                    if (systemSettingWEARERFUNCTIONWEBPORTAL == 0 && products != null) {
                        if (defaultID == products.get(products.size() - 1).getID()) {
                            this.addWearerInventoryForm.setLastProduct(true);
                        } else {
                            this.addWearerInventoryForm.setLastProduct(false);
                        }
                    }

                    this.addWearerInventoryForm.setSelectedProductID(defaultID);
                    // Loads sizes, modifications, finishing methods and field states for the
                    // preselected product.
                    refreshSizes();
                } else {
                    this.addWearerInventoryForm.setLastProduct(true);
                }
            }

            // The end date defaults to the application's maximum date; initQuitProduct treats this
            // value the same as an empty end date.
            this.addWearerInventoryForm.setEndDate(ABSDateUtils.getABSMaxDate());
            // Runs again even when refreshSizes already did it, so the field states are also set
            // when no product was preselected.
            setVisibilityForMaxInventoryAndChangesPerWeek();

            refreshEmblemCmb();
        } catch (Exception e) {
            // A failure in any lookup is reported through handleException and leaves the form only
            // partly filled.
            WEBUtilities.handleException("Display wearer inventory form", e, FacesContext.getCurrentInstance());
        }
    }

    private boolean isGarmentsUseFunctions(Customer customer) {
        return customer.getCustomerInternetOptions().isGarmentsUseFunctions();
    }

    /**
     * A line's product or size may change only when none of its items are in circulation and no
     * work-order line refers to it. If the work-order lookup fails, the error is reported and the
     * flag stays false, so the answer then rests on the circulation count alone. Several page
     * getters call this, so each evaluation makes a server call.
     */
    public boolean canChangeProductSize() {
        boolean existsWorkOrderLine = false;
        try {
            existsWorkOrderLine = ProxyAppServer.getInstance().getContractMgr()
                    .existsWorkOrderLine(this.addWearerInventoryForm.getCurrentWearerInventory());
        } catch (ServerArchipelException e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Exists WorkOrderLine", e,
                    FacesContext.getCurrentInstance());
        }
        return (this.addWearerInventoryForm.getCurrentWearerInventory().getCircInventory() == 0
                && !existsWorkOrderLine);
    }

    /**
     * Rebuilds the size list, then finishing methods, emblems and field states through
     * refreshFinishingMethod, then up to three modification groups for the selected product. Call
     * it after the product changes, or after populateForEditMode has set the selection, so that
     * the line's own size and method are kept.
     */
    public void refreshSizes() {
        WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
        Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
        Plant plantApp = (Plant) WEBUtilities.getSessionAttribute("plant");
        if (webUser == null || customer == null || plantApp == null) {
            return;
        }

        try {
            long customerID = customer.getID();

            // sizes are the sizes offered on the web for this customer and the user's size
            // selection mode; productSizes are all sizes of the product and decide whether a size
            // missing from the web list may be put back.
            ArrayList<ProductSize> sizes = ProxyAppServer.getInstance().getProductMgr()
                    .getSizeDefinitionsForWeb(this.addWearerInventoryForm.getSelectedProductID(), customerID,
                            webUser.getLanguage().getID(), webUser.getSizeSelection());
            List<ProductSize> productSizes = ProxyAppServer.getInstance().getProductMgr()
                    .getAllSizeDefinitionsForProduct(this.addWearerInventoryForm.getSelectedProductID());

            this.addWearerInventoryForm.setOriginalSizes(sizes);

            this.addWearerInventoryForm.setSizes(new ArrayList());
            if (sizes != null) {
                // In edit mode the line's current size may be absent from the web sizes. It is
                // then added back, with code and descriptions copied from the line when the IDs
                // match, but only if the product still has that size by ProductSize equality, so
                // the combo can still show the stored value.
                if (this.addWearerInventoryForm.getSelectedSizeID() > 0L
                        && this.addWearerInventoryForm.getCurrentWearerInventory() != null) {
                    boolean exists = sizes.stream().mapToLong(size -> size.getID())
                            .anyMatch(id -> id == this.addWearerInventoryForm.getSelectedSizeID());
                    if (!exists) {
                        ProductSize selectedSizeDefinition = new ProductSize(
                                this.addWearerInventoryForm.getSelectedSizeID());
                        if (this.addWearerInventoryForm.getSelectedSizeID() == this.addWearerInventoryForm
                                .getCurrentWearerInventory().getSizeDefinition().getID()) {
                            selectedSizeDefinition.setCode(this.addWearerInventoryForm.getCurrentWearerInventory()
                                    .getSizeDefinition().getCode());
                            selectedSizeDefinition.setAllDescriptions(this.addWearerInventoryForm
                                    .getCurrentWearerInventory().getSizeDefinition().getAllDescriptions());
                        }
                        if (productSizes != null && productSizes.contains(selectedSizeDefinition)) {
                            sizes.add(selectedSizeDefinition);
                        }
                    }
                }
                for (int i = 0; i < sizes.size(); i++) {
                    ProductSize sdef = sizes.get(i);
                    DescriptionObject dObj = sdef.getDescription(webUser.getLanguage());
                    // Falls back to the size code when the user's language has no description.
                    String description = (dObj == null || dObj.getDescription() == null) ? sdef.getCode()
                            : dObj.getDescription();
                    // Size selection mode 1 gives plain items; any other mode marks standard
                    // lengths with the option-highlighted marker.
                    if (webUser.getSizeSelection() == 1) {
                        this.addWearerInventoryForm.getSizes()
                                .add(new SelectItem(Long.valueOf(sdef.getID()), description));
                    } else if (sdef.isStandardLength()) {
                        this.addWearerInventoryForm.getSizes().add(new HighlightedAbsSelectItem("option-highlighted",
                                sdef.getID(), Long.valueOf(sdef.getID()), description));
                    } else {
                        this.addWearerInventoryForm.getSizes()
                                .add(new SelectItem(Long.valueOf(sdef.getID()), description));
                    }

                    // A single offered size is selected automatically, so the user need not pick
                    // it.
                    if (sizes.size() == 1) {
                        this.addWearerInventoryForm.setSelectedSizeID(sdef.getID());
                    }
                }
            }
            // Must follow the size choice, because finishing methods and the default emblem are
            // looked up per size.
            refreshFinishingMethod();

            ArrayList<ProductModificationGroup> mgList = ProxyAppServer.getInstance().getProductMgr()
                    .getAllModificationGroupsForProduct(this.addWearerInventoryForm.getSelectedProductID(), false);

            // Labels and lists are cleared first so that a product with fewer groups does not keep
            // the previous product's entries.
            this.addWearerInventoryForm.setModGroupLabel1Desc(null);
            this.addWearerInventoryForm.setModGroupLabel2Desc(null);
            this.addWearerInventoryForm.setModGroupLabel3Desc(null);
            this.addWearerInventoryForm.setMod1(null);
            this.addWearerInventoryForm.setMod2(null);
            this.addWearerInventoryForm.setMod3(null);
            Iterator<Modification> it = null;
            // The loop index picks the slot, while getModificationGroupCode finds the label by
            // sequence number 1 to 3; groups past the third match no case and get no slot. Each
            // slot's list is sorted by code for the user's and plant's languages, and
            // modifications whose first description has no text are left out.
            for (int i = 0; i < mgList.size(); i++) {
                switch (i) {

                    case 0:
                        this.addWearerInventoryForm.setModGroupLabel1Desc(getModificationGroupCode(mgList, 1));
                        ArrayList<Modification> modifications1 = WEBUtilities.prepareMLCollection(
                                ProxyAppServer.getInstance().getProductMgr().getModificationsOfProduct(
                                        this.addWearerInventoryForm.getSelectedProductID(), 1, true, -1L),
                                webUser.getLanguage(), plantApp.getLanguage(), "code");
                        this.addWearerInventoryForm.setMod1(new ArrayList());
                        if (modifications1 != null && !modifications1.isEmpty()) {
                            for (it = modifications1.iterator(); it.hasNext(); ) {
                                Modification w = it.next();
                                String ID = String.valueOf(w.getID());
                                String description = w.getFirstDescription().getDescription();
                                if (description != null) {
                                    this.addWearerInventoryForm.getMod1().add(new SelectItem(ID, description));
                                }
                            }
                        }
                        break;
                    case 1:
                        this.addWearerInventoryForm.setModGroupLabel2Desc(getModificationGroupCode(mgList, 2));
                        ArrayList<Modification> modifications2 = WEBUtilities.prepareMLCollection(
                                ProxyAppServer.getInstance().getProductMgr().getModificationsOfProduct(
                                        this.addWearerInventoryForm.getSelectedProductID(), 2, true, -1L),
                                webUser.getLanguage(), plantApp.getLanguage(), "code");
                        this.addWearerInventoryForm.setMod2(new ArrayList());
                        if (modifications2 != null && !modifications2.isEmpty()) {
                            for (it = modifications2.iterator(); it.hasNext(); ) {
                                Modification w = it.next();
                                String ID = String.valueOf(w.getID());
                                String description = w.getFirstDescription().getDescription();
                                if (description != null) {
                                    this.addWearerInventoryForm.getMod2().add(new SelectItem(ID, description));
                                }
                            }
                        }
                        break;
                    case 2:
                        this.addWearerInventoryForm.setModGroupLabel3Desc(getModificationGroupCode(mgList, 3));
                        ArrayList<Modification> modifications3 = WEBUtilities.prepareMLCollection(
                                ProxyAppServer.getInstance().getProductMgr().getModificationsOfProduct(
                                        this.addWearerInventoryForm.getSelectedProductID(), 3, true, -1L),
                                webUser.getLanguage(), plantApp.getLanguage(), "code");
                        this.addWearerInventoryForm.setMod3(new ArrayList());
                        if (modifications3 != null && !modifications3.isEmpty()) {
                            for (it = modifications3.iterator(); it.hasNext(); ) {
                                Modification w = it.next();
                                String ID = String.valueOf(w.getID());
                                String description = w.getFirstDescription().getDescription();
                                if (description != null) {
                                    this.addWearerInventoryForm.getMod3().add(new SelectItem(ID, description));
                                }
                            }
                        }
                        break;
                }
            }
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Refresh size combo box", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Returns the code of the first group whose sequence number matches, or an empty string when
     * the list is null, empty or has no match; with groups at sequences 1 and 3, sequence 2 yields
     * an empty label.
     */
    private String getModificationGroupCode(ArrayList<ProductModificationGroup> groups, int sequence) {
        if (groups == null || groups.isEmpty()) {
            return "";
        }
        for (Iterator<ProductModificationGroup> it = groups.iterator(); it.hasNext(); ) {
            ProductModificationGroup pmg = it.next();
            if (pmg.getSequenceNumber() == sequence) {
                return pmg.getCode();
            }
        }
        return "";
    }

    /**
     * Rebuilds the finishing-method list for the selected product and size, then resets the
     * default emblem, the standard quantities, the emblem list, the lower inventory limit and the
     * field states. With no size selected (-1) no methods are fetched and the list stays empty.
     */
    public void refreshFinishingMethod() {
        this.addWearerInventoryForm.setHiddenEmblems(false);
        FacesContext facesContext = FacesContext.getCurrentInstance();

        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
        Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
        WearerEmployment wEmp = getWearerEmployment();
        long productID = this.addWearerInventoryForm.getSelectedProductID();
        long sizeID = this.addWearerInventoryForm.getSelectedSizeID();
        try {
            ArrayList<ProductFinishingMethod> finMeths = null;
            if (sizeID > -1L) {
                finMeths = proxyAppServer.getProductMgr().getFinishingMethodsForWeb(customer.getID(), productID, sizeID,
                        webUser.getLanguage().getID());
            }
            this.addWearerInventoryForm.setFinMethods(new ArrayList());
            if (finMeths != null) {
                // As with sizes, an edited line keeps its current finishing method: when the web
                // list lacks it, an entry with that ID is appended, with code and descriptions
                // copied when it is the line's own method. Unlike sizes, no check against the
                // product's full method list is made.
                if (this.addWearerInventoryForm.getSelectedFinMethodID() > 0L
                        && this.addWearerInventoryForm.getCurrentWearerInventory() != null) {
                    boolean exists = finMeths.stream().mapToLong(fm -> fm.getID())
                            .anyMatch(id -> id == this.addWearerInventoryForm.getSelectedFinMethodID());

                    if (!exists) {
                        ProductFinishingMethod selectedFinishingMethod = new ProductFinishingMethod(
                                this.addWearerInventoryForm.getSelectedFinMethodID());
                        if (this.addWearerInventoryForm.getSelectedFinMethodID() == this.addWearerInventoryForm
                                .getCurrentWearerInventory().getFinishingMethod().getID()) {
                            selectedFinishingMethod.setCode(this.addWearerInventoryForm.getCurrentWearerInventory()
                                    .getFinishingMethod().getCode());
                            selectedFinishingMethod.setAllDescriptions(this.addWearerInventoryForm
                                    .getCurrentWearerInventory().getFinishingMethod().getAllDescriptions());
                        }
                        finMeths.add(selectedFinishingMethod);
                    }
                }
                for (int i = 0; i < finMeths.size(); i++) {
                    FinishingMethod finMeth = finMeths.get(i);
                    DescriptionObject dObj = finMeth.getDescription(webUser.getLanguage());
                    String description = (dObj == null || dObj.getDescription() == null) ? finMeth.getCode()
                            : dObj.getDescription();
                    this.addWearerInventoryForm.getFinMethods()
                            .add(new SelectItem(Long.valueOf(finMeth.getID()), description));
                    // The first method is preselected when nothing is chosen yet or no line is
                    // being edited, so a fresh line gets a method whenever at least one is
                    // offered.
                    if (i == 0 && (this.addWearerInventoryForm.getSelectedFinMethodID() <= 0L
                            || this.addWearerInventoryForm.getCurrentWearerInventory() == null)) {
                        this.addWearerInventoryForm.setSelectedFinMethodID(finMeth.getID());
                    }
                }
            }

            // Function ID 0 is mapped to -1 as in loadWearerInventory, but the portal setting is
            // not consulted here.
            long wfId = (wEmp.getWearerFunction() == null) ? -1L : wEmp.getWearerFunction().getID();
            if (wfId == 0L) {
                wfId = -1L;
            }
            EmblemTemplate et = proxyAppServer.getGarmentMgr().getDefaultEmblemTemplate(customer.getID(), wfId,
                    productID, sizeID);
            // The default emblem for customer, function, product and size overwrites any earlier
            // emblem choice on every refresh, or -1 when there is none; populateForEditMode
            // therefore sets the line's emblem only after this has run.
            this.addWearerInventoryForm.setSelectedEmblemID((et == null) ? -1L : et.getID());
            // Quantities from the standard inventory for the function and product replace the
            // current values when one exists; otherwise the current values stay.
            if (isGarmentsUseFunctions(customer) || wfId > 0L) {
                StandardInventory si = proxyAppServer.getGarmentMgr().getStandardInventory(wfId, productID);
                if (si != null) {
                    this.addWearerInventoryForm.setChangesPerWeek(si.getChangesPerWeek());
                    this.addWearerInventoryForm.setMaxInventory(si.getPutInUse());
                }
            }

            // Offers all active emblem templates of the customer; the emblem field is hidden when
            // none of them has a description.
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("customer", 1, customer.getID(), 9);
            sc.addCondition("active", 1, "Y", 9);
            ArrayList<EmblemTemplate> emblemsObjects = proxyAppServer.getGarmentMgr().getAllEmblemTemplatesInfo(sc);
            this.addWearerInventoryForm.setEmblems(new ArrayList());
            if (emblemsObjects != null && !emblemsObjects.isEmpty()) {
                for (Iterator<EmblemTemplate> it1 = emblemsObjects.iterator(); it1.hasNext(); ) {
                    EmblemTemplate w = it1.next();
                    String ID = String.valueOf(w.getID());
                    if (w.getDescription() != null) {
                        this.addWearerInventoryForm.getEmblems().add(new SelectItem(ID, w.getDescription()));
                    }
                }
            }
            if (this.addWearerInventoryForm.getEmblems() == null || this.addWearerInventoryForm.getEmblems().isEmpty()) {
                this.addWearerInventoryForm.setHiddenEmblems(true);
            }

            // With outstanding work orders for this employment, product and size, the lower limit
            // for the max inventory is set to the current max; otherwise the limit is 0.
            if (proxyAppServer.getGarmentMgr().existsOutstandingWorkOrders(wEmp.getID(), productID, sizeID, -1L)) {
                this.addWearerInventoryForm.setMinValueInventory(this.addWearerInventoryForm.getMaxInventory());
            } else {
                this.addWearerInventoryForm.setMinValueInventory(0);
            }
            setVisibilityForMaxInventoryAndChangesPerWeek();
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("Display wearer inventory form", t, facesContext);
        }
    }

    /**
     * Loads the customer's price-list entry for product, size and finishing method; the budget
     * value changes only when an entry is found. In budget mode, modifications are disabled when
     * the entry forbids them for its kind: for automatic sales the sales flag counts, otherwise
     * the rent flag. Failures are only logged, with no message to the user.
     */
    public void refreshBudgetValue() {
        try {
            ProductListPerCustomer plpc = ProxyAppServer.getInstance().getCustomerMgr().loadPLPForWeb(
                    this.addWearerInventoryForm.getSelectedProductID(), this.addWearerInventoryForm.getSelectedSizeID(),
                    this.addWearerInventoryForm.getSelectedFinMethodID(), getWearer().getCustomer().getID());
            if (plpc != null) {
                this.addWearerInventoryForm.setBudgetValue(plpc.getWearerGarmentsBudgetValue());
            }
            this.addWearerInventoryForm.setModificationsDisabled((isWearerGarmentBudget() && plpc != null && ((plpc.isAutomaticSales()
                    && !plpc.isAllowModificationsForSales())
                    || (!plpc.isAutomaticSales() && !plpc.isAllowModificationsForRent()))));
        } catch (Exception thr) {
            MainServlet.logStackTrace(thr);
        }
    }

    /**
     * Resets both fields to visible and editable, then applies one rule set. Default inventories
     * on the wearer's function lock both fields unless the session allows changing default
     * quantities; otherwise the editable setting picks a helper. For setting 3, or any other
     * value, the billing method is fetched only when product, size and finishing method are all
     * chosen, and the billing-method rules apply only for 3.
     */
    public void setVisibilityForMaxInventoryAndChangesPerWeek() {
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
        this.addWearerInventoryForm.setHiddenChangesPerWeek(false);
        this.addWearerInventoryForm.setHiddenMaxInventory(false);
        this.addWearerInventoryForm.setChangesPerWeekDisabled(false);
        this.addWearerInventoryForm.setMaxInventoryDisabled(false);
        this.triggerDisabled = (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY);

        int chgMaxEditableOnWeb = ((Integer) WEBUtilities.getSessionAttribute("systemSettingCHGMAXEDITABLEONWEB"))
                .intValue();
        boolean allowChangeQTY = ((Boolean) WEBUtilities.getSessionAttribute("ALLOWCHANGEQTYDEFAULTINV"))
                .booleanValue();
        boolean wearerHasFunctionWithDefaultInventories = (getWearerEmployment() != null
                && getWearerEmployment().getWearerFunction() != null
                && getWearerEmployment().getWearerFunction().getDefaultInventories() != null
                && !getWearerEmployment().getWearerFunction().getDefaultInventories().isEmpty());
        try {
            if (!allowChangeQTY && wearerHasFunctionWithDefaultInventories) {
                this.addWearerInventoryForm.setMaxInventoryDisabled(true);
                this.addWearerInventoryForm.setChangesPerWeekDisabled(true);
            } else if (chgMaxEditableOnWeb == CHANGES_AND_MAX_BOTH_EDITABLE) {
                setDefaultsWhenChangesAndMaxEditable();
            } else if (chgMaxEditableOnWeb == CHANGES_EDITABLE_ONLY) {
                setDefaultsWhenOnlyChangesEditable();
            } else if (chgMaxEditableOnWeb == MAX_EDITABLE_ONLY) {
                setDefaultsWhenOnlyMaxEditable();
            } else if (this.addWearerInventoryForm.getSelectedProductID() > 0L
                    && this.addWearerInventoryForm.getSelectedSizeID() > 0L
                    && this.addWearerInventoryForm.getSelectedFinMethodID() > 0L) {
                // Billing method of today's price-list entry, also kept for changesPerWeekEdited.
                this.billingMethod = proxyAppServer.getProductMgr()
                        .getPLPCBillingMethod(customer.getID(), this.addWearerInventoryForm.getSelectedProductID(),
                                this.addWearerInventoryForm.getSelectedSizeID(),
                                this.addWearerInventoryForm.getSelectedFinMethodID(),
                                ABSDateUtils.fromDateToLong(Date.valueOf(LocalDate.now())));
                if (chgMaxEditableOnWeb == CHANGES_OR_MAX_EDITABLE_DEPENDING_ON_BM) {
                    setDefaultsWhenChangesAndMaxDependOnBM();
                }
            }
        } catch (Exception t) {
            MainServlet.logStackTrace(t);
            WEBUtilities.handleException("setVisibilityForMaxInventoryandChangesPerWeek", t,
                    FacesContext.getCurrentInstance());
        }
    }

    /**
     * Both fields stay editable when the relation is half or unrelated; when they are equal,
     * changes per week is hidden, since maxInventoryEdited copies the max into it.
     */
    private void setDefaultsWhenChangesAndMaxEditable() {
        if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY
                || this.changesWeekRelatedToMax == CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY) {
            this.addWearerInventoryForm.setMaxInventoryDisabled(false);
            this.addWearerInventoryForm.setChangesPerWeekDisabled(false);
        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
            this.addWearerInventoryForm.setHiddenChangesPerWeek(true);
        }
    }

    /**
     * Only changes per week is editable: for the half relation the max is disabled and follows
     * changesPerWeekEdited, for the equal relation the max is hidden, and when unrelated both stay
     * editable.
     */
    private void setDefaultsWhenOnlyChangesEditable() {
        if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY) {
            this.addWearerInventoryForm.setMaxInventoryDisabled(true);

        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
            this.addWearerInventoryForm.setHiddenMaxInventory(true);

        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY) {
            this.addWearerInventoryForm.setMaxInventoryDisabled(false);
            this.addWearerInventoryForm.setChangesPerWeekDisabled(false);
        }
    }

    /**
     * Only max inventory is editable: for the half relation changes per week is disabled and
     * follows maxInventoryEdited, for the equal relation it is hidden, and when unrelated both
     * stay editable.
     */
    private void setDefaultsWhenOnlyMaxEditable() {
        if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY) {
            this.addWearerInventoryForm.setChangesPerWeekDisabled(true);
        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
            this.addWearerInventoryForm.setHiddenChangesPerWeek(true);
        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_UNRELATED_TO_MAX_INVENTORY) {
            this.addWearerInventoryForm.setMaxInventoryDisabled(false);
            this.addWearerInventoryForm.setChangesPerWeekDisabled(false);
        }
    }

    /**
     * Billing method 1 leaves changes per week as the field the user sets, any other method leaves
     * max inventory; the other field is disabled for the half relation and hidden for the equal
     * relation. The unrelated relation changes nothing.
     */
    private void setDefaultsWhenChangesAndMaxDependOnBM() {
        if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY && this.billingMethod == 1) {
            this.addWearerInventoryForm.setMaxInventoryDisabled(true);

        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY && this.billingMethod != 1) {
            this.addWearerInventoryForm.setChangesPerWeekDisabled(true);

        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY && this.billingMethod != 1) {
            this.addWearerInventoryForm.setHiddenChangesPerWeek(true);

        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY && this.billingMethod == 1) {
            this.addWearerInventoryForm.setHiddenMaxInventory(true);
        }
    }

    /**
     * Derives changes per week from a new max. For the half relation a max of 0, 1 or 2 gives 1,
     * and larger values give (max - 1) / 2 as integer division before Math.round, so 7 gives 3 and
     * 8 also gives 3. For the equal relation the changes copy the max; when unrelated nothing is
     * derived. The order button is shown again in each case.
     */
    public void maxInventoryEdited() {
        if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY) {
            if (this.addWearerInventoryForm.getMaxInventory() == 1 || this.addWearerInventoryForm.getMaxInventory() == 2) {
                this.addWearerInventoryForm.setChangesPerWeek(1);
            } else if (this.addWearerInventoryForm.getMaxInventory() == 0) {
                this.addWearerInventoryForm.setChangesPerWeek(1);
            } else {
                this.addWearerInventoryForm.setChangesPerWeek(
                        Math.round((this.addWearerInventoryForm.getMaxInventory() - 1) / 2));
            }
        } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
            this.addWearerInventoryForm.setChangesPerWeek(this.addWearerInventoryForm.getMaxInventory());
        }
        this.addWearerInventoryForm.setShowCreateOrderButtonForEditMode(true);
    }

    /**
     * Inverse of maxInventoryEdited, applied only when changes per week is the edited field:
     * editable setting 1, or setting 3 with billing method 1. For the half relation 3 changes give
     * a max of 7; for the equal relation the max copies the changes.
     */
    public void changesPerWeekEdited() {
        int chgMaxEditableOnWeb = ((Integer) WEBUtilities.getSessionAttribute("systemSettingCHGMAXEDITABLEONWEB"))
                .intValue();
        if (chgMaxEditableOnWeb == CHANGES_EDITABLE_ONLY || (chgMaxEditableOnWeb == CHANGES_OR_MAX_EDITABLE_DEPENDING_ON_BM && this.billingMethod == 1)) {
            if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_HALF_OF_MAX_INVENTORY) {
                this.addWearerInventoryForm
                        .setMaxInventory(this.addWearerInventoryForm.getChangesPerWeek() * 2 + 1);
            } else if (this.changesWeekRelatedToMax == CHANGES_PER_WEEK_IS_EQUAL_TO_MAX_INVENTORY) {
                this.addWearerInventoryForm.setMaxInventory(this.addWearerInventoryForm.getChangesPerWeek());
            }
        }
    }

    /**
     * Session flag; the attribute must be present, since it is unboxed directly.
     */
    public boolean isWearerGarmentBudget() {
        return ((Boolean) WEBUtilities.getSessionAttribute("wearerGarmentsBudget")).booleanValue();
    }

    /**
     * True only when budgets are on and the user's create-budget-transactions value is exactly 1.
     */
    public boolean isAllowWearerGarmentBudgetTrans() {
        WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
        return (((Boolean) WEBUtilities.getSessionAttribute("wearerGarmentsBudget")).booleanValue()
                && webUser.getAllowCreateBudgetTransactions() == 1);
    }

    /**
     * Splits the full name on single spaces and takes the first token as first name and the last
     * as search name, so Ann Lee Smith gives Ann and Smith and a one-word name fills both. A name
     * made only of spaces splits into no tokens and is copied whole; an empty or null name clears
     * both fields.
     */
    public void fillDefaultName() {
        if (getWearer().getFullName() != null && !getWearer().getFullName().isEmpty()) {
            String[] names = getWearer().getFullName().split(" ");
            if (names.length > 0) {
                getWearer().setFirstName(names[0]);
                getWearer().setSearchName(names[names.length - 1]);
            } else {
                getWearer().setFirstName(getWearer().getFullName());
                getWearer().setSearchName(getWearer().getFullName());
            }
        } else {
            getWearer().setFirstName("");
            getWearer().setSearchName("");
        }
    }

    /**
     * Returns the earliest activation date strictly after today among the listed lines, or null
     * when the list is null or no line starts later; with lines starting tomorrow and next week,
     * tomorrow is returned.
     */
    public Date getFutureDate() {
        Date today = ABSDateUtils.getTruncSysdate();
        Date date = null;
        if (this.wearerInventoryList != null) {
            for (int i = 0; i < this.wearerInventoryList.size(); i++) {
                WearerInventory wearerInv = this.wearerInventoryList.get(i);
                if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), today) > 0) {
                    if (date == null) {
                        date = wearerInv.getDateActive();
                    } else if (ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), date) < 0) {
                        date = wearerInv.getDateActive();
                    }
                }
            }
        }
        return date;
    }

    public void navigateToWearersPage() {
        UtilsController.navigateFromPage("/pages/garment/searchWearer");
    }

    public AddWearerInventoryForm getAddWearerInventoryForm() {
        return this.addWearerInventoryForm;
    }

    public void setAddWearerInventoryForm(AddWearerInventoryForm addWearerInventoryForm) {
        this.addWearerInventoryForm = addWearerInventoryForm;
    }

    /**
     * Goes back to the wearer search only from the add-wearer page; from any other page it does
     * nothing.
     */
    @Override
    public void navigateToPreviousPage() {
        if (getCurrentPage().equals("/pages/garment/addWearer")) {
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
        }
    }

    /**
     * Checked only when the portal setting is 0 and the customer uses functions or the wearer has
     * a function; a function ID of 0 passes the wfID > -1 test here, unlike in the other methods.
     * If the server call fails the flag stays false, so the user gets both the exception message
     * and the incomplete-inventory error, and false is returned.
     */
    public boolean isWearerInventoryWFCompleteValidation() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        ServletContext servletContext = (ServletContext) context.getContext();
        FacesContext facesContext = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        // Unlike the other methods, the proxy comes from a servlet context attribute and the
        // portal setting from the raw session.
        ProxyAppServer proxyAppServer = (ProxyAppServer) servletContext.getAttribute("KEY_PROXYAPPSERVER");
        int systemSettingWEARERFUNCTIONWEBPORTAL = ((Integer) session.getAttribute("WEARERFUNCTIONWEBPORTAL"))
                .intValue();
        Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
        long wfID = (getWearerEmployment().getWearerFunction() == null) ? -1L
                : getWearerEmployment().getWearerFunction().getID();
        if (systemSettingWEARERFUNCTIONWEBPORTAL == 0 && customer != null
                && ((customer.getCustomerInternetOptions() != null
                && customer.getCustomerInternetOptions().isGarmentsUseFunctions()) || wfID > -1L)) {
            long wEmpID = getWearerEmployment().getID();
            boolean isWearerInventoryWFComplete = false;
            try {
                isWearerInventoryWFComplete = proxyAppServer.getGarmentMgr().isWearerInventoryWFComplete(wEmpID, wfID);
            } catch (Exception thr) {
                MainServlet.logStackTrace(thr);
                WEBUtilities.handleException("Save Wearer Inventory", thr, facesContext);
            }
            if (!isWearerInventoryWFComplete) {
                String messageText = Utils.getMessageResourceString(
                        FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                        "error.workorder.inventoryincomplete", null,
                        FacesContext.getCurrentInstance().getViewRoot().getLocale());
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                FacesContext.getCurrentInstance().addMessage(null, messages);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false to stop the save, after adding an error or opening a confirm dialog. The
     * selections are copied into the current line first. A line that already has an ID passes
     * straight through. For a new line the product's conversion is checked for phase-out, then any
     * earlier line with the same product and size is looked up.
     */
    public boolean saveWearerInventoryValidation() {
        if (this.addWearerInventoryForm.getCurrentWearerInventory() == null) {
            this.addWearerInventoryForm.setCurrentWearerInventory(new WearerInventory());
        }
        updateWearerInventory();
        this.existingWIId = this.addWearerInventoryForm.getCurrentWearerInventory().getID();
        if (this.existingWIId <= 0L) {
            long productId = this.addWearerInventoryForm.getSelectedProductID();
            try {
                DTOProductConversion dtopc = getProductConversion(productId);
                // Conversion type 1 is handled as a phase-out: with the phase-out setting at 0 it
                // is a hard error; otherwise a confirm dialog shows the conversion code,
                // description and start date.
                if (dtopc != null && dtopc.getType() == 1) {
                    Object[] resParams = new Object[3];
                    resParams[0] = dtopc.getCode();
                    resParams[1] = dtopc.getDescription();
                    resParams[2] = String.valueOf(dtopc.getStartDate());
                    if (getSystemSettingWEARERINVPHASEDOUTPRODUCT() == 0) {
                        this.phaseOutMessage = Utils.getMessageResourceString(
                                FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                "error.wearerinventory.phaseout", resParams,
                                FacesContext.getCurrentInstance().getViewRoot().getLocale());
                        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, this.phaseOutMessage,
                                null);
                        FacesContext.getCurrentInstance().addMessage(null, messages);
                        return false;
                    }
                    this.phaseOutMessage = Utils.getMessageResourceString(
                            FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                            "confirmmessage.wearerinventory.phaseout", resParams,
                            FacesContext.getCurrentInstance().getViewRoot().getLocale());
                    // Returns false so the save waits for the user's answer in the dialog.
                    PrimeFaces.current().executeScript("PF('confirmReactivateInventoryPhaseOutDlg').show()");
                    return false;
                }

                this.existingWIForReactivateInventory = ProxyAppServer.getInstance().getGarmentMgr()
                        .getWearerInventory(getWearerEmployment().getID(), productId,
                                this.addWearerInventoryForm.getSelectedSizeID());

                // No earlier line, or one that is active, still circulating or starting later,
                // lets the save go on, and saveWearerInventory then refuses the latter with
                // error.ActiveWI.exists. Only an earlier line that ended in the past with nothing
                // in circulation leads to the reactivation dialog.
                if (this.existingWIForReactivateInventory == null
                        || checkExistingInventoryPastOrFuture(this.existingWIForReactivateInventory)) {
                    return true;
                }
                PrimeFaces.current().executeScript("PF('confirmReactivateInventoryDlg').show()");
                return false;
            } catch (ServerArchipelException thr) {
                MainServlet.logStackTrace(thr);
                WEBUtilities.handleException("Save Wearer Inventory", thr,
                        FacesContext.getCurrentInstance());
                return false;
            }
        }
        return true;
    }


    /**
     * Session setting for phase-out products; saveWearerInventoryValidation refuses them outright
     * when it is 0.
     */
    public int getSystemSettingWEARERINVPHASEDOUTPRODUCT() {
        return ((Integer) WEBUtilities.getSessionAttribute("systemSettingWEARERINVPHASEDOUTPRODUCT")).intValue();
    }

    public String getPhaseOutMessage() {
        return this.phaseOutMessage;
    }

    public void setPhaseOutMessage(String str) {
        this.phaseOutMessage = str;
    }

    // True when the inventory is active now, ended in the past with items still in circulation, or starts in the future.
    private boolean checkExistingInventoryPastOrFuture(WearerInventory existingWI) {
        Date currentDate = Date.valueOf(LocalDate.now());
        return (ABSDateUtils.isActive(existingWI.getDateActive(), existingWI.getDateInActive())
                || (ABSDateUtils.compareSQLDates(currentDate, existingWI.getDateInActive()) > 0 && existingWI
                .getCircInventory() > 0)
                || ABSDateUtils.compareSQLDates(existingWI.getDateActive(), currentDate) > 0);
    }

    /**
     * Adds or updates one line after checking dates and budget. The tab argument and edit mode
     * pick the path: a new line, a size or style change, or an editable product insert a new
     * record, while other edits update the existing one. With reactivateInventory the stored
     * earlier line is reused, and its ID makes the call an update. Returns false after adding a
     * message on any failed check or server error.
     */
    public boolean saveWearerInventory(boolean createWorkOrder, int currentAddWearerInventoryTabView,
                                       boolean reactivateInventory) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
        WearerEmployment wEmp = getWearerEmployment();
        WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
        // Records the acting web user on the employment before the server calls.
        wEmp.setWebUserID(webUser.getID());
        int disCredit = 0;
        // An empty end date is replaced by the maximum date, so the comparison below always has
        // two values.
        if (this.addWearerInventoryForm.getEndDate() == null) {
            this.addWearerInventoryForm.setEndDate(ABSDateUtils.getABSMaxDate());
        }
        MainServlet.logInfo(" Save Inventory : StartDate : " + this.addWearerInventoryForm.getStartDate()
                + " : EndDate : " + this.addWearerInventoryForm.getEndDate());
        // Copies into java.sql.Date for the date utilities and for the long values sent to the
        // server.
        Date stDate = new Date(this.addWearerInventoryForm.getStartDate().getTime());
        Date endDate = new Date(this.addWearerInventoryForm.getEndDate().getTime());
        // A start after the end is rejected; equal dates pass.
        if (!checkDates(stDate, endDate)) {
            return false;
        }
        if (!checkWearerGarmentBudget(facesContext, proxyAppServer, wEmp)) {
            return false;
        }
        try {
            if (this.addWearerInventoryForm.getCurrentWearerInventory() == null) {
                this.addWearerInventoryForm.setCurrentWearerInventory(new WearerInventory());
            }
            WearerInventory existingWI = null;
            this.existingWIId = this.addWearerInventoryForm.getCurrentWearerInventory().getID();
            long productId = this.addWearerInventoryForm.getSelectedProductID();
            boolean isProductSizeEditable = (this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_EDITPRODUCT && canChangeProductSize());
            // Only the insert paths look for an earlier line with the same employment, product and
            // size; a plain edit of an existing line skips the search.
            if (this.existingWIId <= 0L || currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESIZE
                    || currentAddWearerInventoryTabView == TAB_INVENTORY_VIEW_CHANGESTYLE || isProductSizeEditable) {
                existingWI = (reactivateInventory && this.existingWIForReactivateInventory != null)
                        ? this.existingWIForReactivateInventory
                        : proxyAppServer.getGarmentMgr().getWearerInventory(wEmp.getID(), productId,
                        this.addWearerInventoryForm.getSelectedSizeID());
                if (existingWI != null) {
                    // An earlier line that is active, still circulating or starting later blocks
                    // the save.
                    if (checkExistingInventoryPastOrFuture(existingWI)) {
                        String messageText = Utils.getMessageResourceString(
                                FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                "error.ActiveWI.exists", null,
                                FacesContext.getCurrentInstance().getViewRoot().getLocale());
                        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                        FacesContext.getCurrentInstance().addMessage(null, messages);
                        return false;
                    }
                    // Taking the earlier line's ID turns the save into an update of that record
                    // when the tab is neither change size nor change style and the product is not
                    // editable, as with tab -1 from savePhaseOutWearerInventory.
                    if (reactivateInventory) {
                        this.existingWIId = existingWI.getID();
                    }
                }
            }
            // Copies product, size and finishing method into the current line after the checks, so
            // the product code logged below matches the saved selection.
            updateWearerInventory();
            // An earlier past line exists but reactivation was not confirmed, so the save is
            // refused with error.ActiveWI.inactive.
            if (existingWI != null && !reactivateInventory) {
                String messageText = Utils.getMessageResourceString(
                        FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                        "error.ActiveWI.inactive", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                FacesContext.getCurrentInstance().addMessage(null, messages);
                return false;
            }
            // Update path: sends emblem, quantities, remark, dates, modifications and size, but
            // neither product nor finishing method.
            if (this.existingWIId > 0L && currentAddWearerInventoryTabView != TAB_INVENTORY_VIEW_CHANGESIZE
                    && currentAddWearerInventoryTabView != TAB_INVENTORY_VIEW_CHANGESTYLE && !isProductSizeEditable) {
                proxyAppServer.getGarmentMgr().updateWearerInventory(
                        this.existingWIId,
                        this.addWearerInventoryForm.getSelectedEmblemID(),
                        this.addWearerInventoryForm.getChangesPerWeek(),
                        this.addWearerInventoryForm.getMaxInventory(),
                        this.addWearerInventoryForm.getRemark(),
                        true,
                        disCredit,
                        ABSDateUtils.fromDateToLong(stDate),
                        ABSDateUtils.fromDateToLong(endDate),
                        this.addWearerInventoryForm.getSelectedMod1ID(),
                        this.addWearerInventoryForm.getSelectedMod2ID(),
                        this.addWearerInventoryForm.getSelectedMod3ID(),
                        this.addWearerInventoryForm.getSelectedSizeID());
                this.addWearerInventoryForm.getCurrentWearerInventory().setID(this.existingWIId);
                Utils.logWebUserAction(
                        WebEventType.INVENTORY_EDIT,
                        getWearer().getWearerNumber() + " " + getWearer().getFullName() + " " +
                                this.addWearerInventoryForm.getCurrentWearerInventory().getProduct().getCode()
                );
            } else {
                // Insert path: the server returns the new line's ID, which is stored on the
                // current line after the web event is logged with wearer number, name and product
                // code.
                long id = proxyAppServer.getGarmentMgr().addWearerInventory(
                        wEmp.getID(),
                        productId,
                        this.addWearerInventoryForm.getSelectedSizeID(),
                        this.addWearerInventoryForm.getSelectedFinMethodID(),
                        this.addWearerInventoryForm.getSelectedEmblemID(),
                        this.addWearerInventoryForm.getChangesPerWeek(),
                        this.addWearerInventoryForm.getMaxInventory(),
                        this.addWearerInventoryForm.getRemark(),
                        true,
                        disCredit,
                        ABSDateUtils.fromDateToLong(stDate),
                        ABSDateUtils.fromDateToLong(endDate),
                        this.addWearerInventoryForm.getSelectedMod1ID(),
                        this.addWearerInventoryForm.getSelectedMod2ID(),
                        this.addWearerInventoryForm.getSelectedMod3ID()
                );
                Utils.logWebUserAction(
                        WebEventType.INVENTORY_ADD,
                        getWearer().getWearerNumber() + " " + getWearer().getFullName() + " " +
                                this.addWearerInventoryForm.getCurrentWearerInventory().getProduct().getCode()
                );
                this.addWearerInventoryForm.getCurrentWearerInventory().setID(id);
            }
            return true;
        } catch (Exception thr) {
            MainServlet.logStackTrace(thr);
            WEBUtilities.handleException("Save Wearer Inventory", thr, facesContext);
            return false;
        }
    }

    /**
     * Saves with tab -1 and reactivates when existsWearerInventory finds an earlier line for the
     * product and size. A failed save throws AbortProcessingException so JSF stops processing the
     * event. After success it goes back to the wearer search, leaves the form as it is when a work
     * order follows, or resets for another line.
     */
    public void savePhaseOutWearerInventory() {
        if (!saveWearerInventory(isCreateWorkOrder(), -1, existsWearerInventory())) {
            throw new AbortProcessingException("Wearer inventory not saved");
        }

        if (isReturnToSearchWearer() && !isCreateWorkOrder()) {
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
        } else if (!isCreateWorkOrder()) {
            resetWearerInventory();
        }
    }

    /**
     * Removes any listed line whose ID equals existingWIId, appends the current line and resets
     * the form, which sets existingWIId to -1 and replaces the current line; both must therefore
     * be read before the reset, as done here.
     */
    public void resetWearerInventoryList() {
        if (getWearerInventoryList() != null && getWearerInventoryList().size() > 0) {
            getWearerInventoryList().removeIf(wi -> wi.getID() == existingWIId);
        }

        if (this.wearerInventoryList == null) {
            this.wearerInventoryList = new ArrayList<>();
        }
        this.wearerInventoryList.add(this.addWearerInventoryForm.getCurrentWearerInventory());
        resetWearerInventory();
    }

    /**
     * Returns true when budgets are off. Otherwise the cost is budget value times max inventory,
     * and the available amount is the second element of the server's array minus the third, cast
     * to int; with a value of 20, a max of 3 and elements 500 and 470, a cost of 60 exceeds 30 and
     * an error naming both amounts is added. Equal amounts pass; server errors return false.
     */
    private boolean checkWearerGarmentBudget(FacesContext facesContext, ProxyAppServer proxyAppServer,
                                             WearerEmployment wEmp) {
        if (isWearerGarmentBudget()) {
            int costs = this.addWearerInventoryForm.getBudgetValue() * this.addWearerInventoryForm.getMaxInventory();
            try {
                long[] budget = proxyAppServer.getGarmentMgr().getWearerActualBudget(wEmp.getID(),
                        ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())),
                        ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis())));

                int availableBudget = (int) (budget[1] - budget[2]);
                if ((availableBudget - costs) >= 0) {
                    return true;
                }
                MainServlet.logInfo(" The needed budget exceeds the available budget, Please amend the entry!");
                String messageText =
                        Utils.getMessageResourceString(
                                FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                "error.wearerInventory.budgetExcedeed1", null, FacesContext.getCurrentInstance()
                                        .getViewRoot().getLocale()) + " " + costs + " " +
                                Utils.getMessageResourceString(
                                        FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                        "error.wearerInventory.budgetExcedeed2", null, FacesContext.getCurrentInstance()
                                                .getViewRoot().getLocale()) + " " + availableBudget + " " +
                                Utils.getMessageResourceString(
                                        FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
                                        "error.wearerInventory.budgetExcedeed3", null, FacesContext.getCurrentInstance()
                                                .getViewRoot().getLocale());
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR, messageText, null);
                FacesContext.getCurrentInstance().addMessage(null, messages);
                return false;
            } catch (Exception e) {
                MainServlet.logStackTrace(e);
                WEBUtilities.handleException("Get Actual Budget for Wearer Inventory", e, facesContext);
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the selections into the current line: the product object from the original list, a
     * new SizeDefinition built from the matching original size's ID, code and description, and a
     * finishing method carrying only the ID. When no product or size matches, the line keeps its
     * previous one.
     */
    public void updateWearerInventory() {
        if (this.addWearerInventoryForm.getOriginalProducts() != null) {
            for (Product p : this.addWearerInventoryForm.getOriginalProducts()) {
                if (p.getID() == this.addWearerInventoryForm.getSelectedProductID()) {
                    this.addWearerInventoryForm.getCurrentWearerInventory().setProduct(p);
                }
            }
        }
        if (this.addWearerInventoryForm.getOriginalSizes() != null) {
            for (ProductSize s : this.addWearerInventoryForm.getOriginalSizes()) {
                if (s.getID() == this.addWearerInventoryForm.getSelectedSizeID()) {
                    SizeDefinition sz = new SizeDefinition(s.getID());
                    sz.setCode(s.getCode());
                    sz.setDescription(s.getDescription());
                    this.addWearerInventoryForm.getCurrentWearerInventory().setSizeDefinition(sz);
                }
            }

        }
        this.addWearerInventoryForm.getCurrentWearerInventory()
                .setFinishingMethod(new FinishingMethod(this.addWearerInventoryForm.getSelectedFinMethodID()));
    }

    /**
     * Returns the form to add mode with no selections, quantities of 1, the maximum end date,
     * today's start and a fresh line with ID -1, and drops the reactivation candidate and the
     * edited ID.
     */
    public void resetWearerInventory() {
        this.addWearerInventoryForm.setSelectedEmblemID(-1L);
        this.addWearerInventoryForm.setSelectedFinMethodID(-1L);
        this.addWearerInventoryForm.setSelectedMod1ID(-1L);
        this.addWearerInventoryForm.setSelectedMod2ID(-1L);
        this.addWearerInventoryForm.setSelectedMod3ID(-1L);
        this.addWearerInventoryForm.setSelectedProductID(-1L);
        this.addWearerInventoryForm.setSelectedSizeID(-1L);
        this.addWearerInventoryForm.setModGroupLabel1Desc("");
        this.addWearerInventoryForm.setModGroupLabel2Desc("");
        this.addWearerInventoryForm.setModGroupLabel3Desc("");
        this.addWearerInventoryForm.setChangesPerWeek(1);
        this.addWearerInventoryForm.setMaxInventory(1);
        this.addWearerInventoryForm.setMinValueInventory(0);
        this.addWearerInventoryForm.setBudgetValue(0);
        this.addWearerInventoryForm.setRemark("");
        this.addWearerInventoryForm.setEndDate(ABSDateUtils.getABSMaxDate());
        this.addWearerInventoryForm.setStartDate(Date.valueOf(LocalDate.now()));
        this.addWearerInventoryForm.setCurrentWearerInventory(new WearerInventory(-1L));
        this.addWearerInventoryForm.setEditMode(TAB_INVENTORY_VIEW_ADDPRODUCT);
        this.existingWIForReactivateInventory = null;
        this.existingWIId = -1L;
    }

    /**
     * Checks a size or style replacement before it runs. The first of four conditions that holds
     * appends its warning to the mode text and opens the warning dialog: a pending replacement
     * work order, items still to be returned, an existing work-order line, or substitutes. After
     * that, scan option A or B in circulation opens the mode's error dialog with the owned-items
     * or lease-items message. Returns true only when nothing applies.
     */
    public boolean peformChecksForReplace() {
        try {
            String modeDescription = "";
            if (this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_CHANGESIZE) {
                modeDescription = Utils.translate("app.editinventory.changeSize");
            } else if (this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_CHANGESTYLE) {
                modeDescription = Utils.translate("app.editinventory.changeStyle");
            }

            boolean showWarning = false;
            if (this.replaceWorkOrder != null) {
                modeDescription = modeDescription + " " + Utils.translate("warning.inventoryReplacement.replaceMessage1");
                showWarning = true;
            } else if (this.addWearerInventoryForm.getCurrentWearerInventory().getQtyToBeReturnedReplacement() > 0) {
                modeDescription = modeDescription + " " + Utils.translate("warning.inventoryReplacement.replaceMessage2");
                showWarning = true;
            } else {
                boolean existsWorkOrderLine = ProxyAppServer.getInstance().getContractMgr()
                        .existsWorkOrderLine(this.addWearerInventoryForm.getCurrentWearerInventory());
                if (existsWorkOrderLine) {
                    modeDescription = modeDescription + " " + Utils.translate("warning.inventoryReplacement.replaceMessage3");
                    showWarning = true;
                } else {
                    boolean hasSubstitutes = ProxyAppServer.getInstance().getGarmentMgr()
                            .hasWearerInventorySubstitutes(this.addWearerInventoryForm.getCurrentWearerInventory().getID());
                    if (hasSubstitutes) {
                        modeDescription = modeDescription + " " + Utils.translate("warning.inventoryReplacement.replaceMessage4");
                        showWarning = true;
                    }
                }
            }

            if (showWarning) {
                this.addWearerInventoryForm.setErrorMessage(modeDescription);
                PrimeFaces.current().executeScript("PF('warningWearerInventoryDlg').show()");
                return false;
            }
            // These messages replace the mode text instead of adding to it. In a mode other than
            // change size or change style no dialog opens, yet false is still returned.
            String option = ProxyAppServer.getInstance().getScanMgr()
                    .existsCustomerOwnedOrLeaseItemsInCirculation(
                            this.addWearerInventoryForm.getCurrentWearerInventory().getID());
            if (option != null) {
                if ("A".equals(option)) {
                    modeDescription = Utils.translate("warning.inventoryReplacement.existsOwnedItems");
                    showWarning = true;
                } else if ("B".equals(option)) {
                    modeDescription = Utils.translate("warning.inventoryReplacement.existsLeaseItems");
                    showWarning = true;
                }
            }
            if (!showWarning) {
                return true;
            }
            this.addWearerInventoryForm.setErrorMessage(modeDescription);
            if (this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_CHANGESIZE) {
                PrimeFaces.current().executeScript("PF('errorWearerInventoryDlg1').show()");
            } else if (this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_CHANGESTYLE) {
                PrimeFaces.current().executeScript("PF('errorWearerInventoryDlg2').show()");
            }
            return false;
        } catch (ServerArchipelException e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Checks for replace", e,
                    FacesContext.getCurrentInstance());
            return false;
        }
    }

    public ArrayList<WearerInventory> getWearerInventoryList() {
        return this.wearerInventoryList;
    }

    public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
        this.wearerInventoryList = wearerInventoryList;
    }

    public Wearer getWearer() {
        return this.wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerEmployment getWearerEmployment() {
        return this.wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    /**
     * Loads an existing line into the form for editing. The size and method IDs are set before
     * refreshSizes so the refresh keeps the line's own values even when they are no longer
     * offered, and the emblem is set after it because refreshFinishingMethod overwrites the emblem
     * with the default. It also stores the initial max for isBtnSaveConfirmOrderDisabled and hides
     * the create-order button.
     */
    public void populateForEditMode(WearerInventory inv) {
        this.addWearerInventoryForm.setSelectedProductID((inv.getProduct() != null) ? inv.getProduct().getID() : -1L);
        this.addWearerInventoryForm.setChangesPerWeek(inv.getChangesPerWeek());
        this.addWearerInventoryForm.setMaxInventory(inv.getMaxInventory());
        this.addWearerInventoryForm.setRemark(inv.getRemark());
        this.addWearerInventoryForm.setEndDate(inv.getDateInActive());
        this.addWearerInventoryForm.setStartDate(inv.getDateActive());
        this.addWearerInventoryForm.setCurrentWearerInventory(inv);
        this.addWearerInventoryForm
                .setSelectedSizeID((inv.getSizeDefinition() != null) ? inv.getSizeDefinition().getID() : -1L);
        this.addWearerInventoryForm
                .setSelectedFinMethodID((inv.getFinishingMethod() != null) ? inv.getFinishingMethod().getID() : -1L);
        refreshSizes();
        refreshBudgetValue();
        this.addWearerInventoryForm
                .setSelectedMod1ID((inv.getModification((short) 1) != null) ? inv.getModification((short) 1).getID()
                        : -1L);
        this.addWearerInventoryForm
                .setSelectedMod2ID((inv.getModification((short) 2) != null) ? inv.getModification((short) 2).getID()
                        : -1L);
        this.addWearerInventoryForm
                .setSelectedMod3ID((inv.getModification((short) 3) != null) ? inv.getModification((short) 3).getID()
                        : -1L);
        this.addWearerInventoryForm
                .setSelectedProductID((inv.getProduct() != null) ? inv.getProduct().getID() : -1L);
        this.addWearerInventoryForm.setShowCreateOrderButtonForEditMode(false);
        this.addWearerInventoryForm
                .setSelectedEmblemID((inv.getEmblemTemplate() != null) ? inv.getEmblemTemplate().getID() : -1L);
        this.initialMaxWearerInventory = inv.getMaxInventory();
    }

    public WorkOrder getReplaceWorkOrder() {
        return this.replaceWorkOrder;
    }

    public void setReplaceWorkOrder(WorkOrder replaceWorkOrder) {
        this.replaceWorkOrder = replaceWorkOrder;
    }

    /**
     * A quit product shows its stored end date; otherwise an empty or maximum end date becomes
     * today, and a date the user already chose stays.
     */
    public void initQuitProduct() {
        if (addWearerInventoryForm.isProductAlreadyQuit()) {
            this.addWearerInventoryForm.setEndDate(this.addWearerInventoryForm.getCurrentWearerInventory().getDateInActive());
        } else if ((this.addWearerInventoryForm.getEndDate() == null) || (ABSDateUtils.compareSQLDates(
                this.addWearerInventoryForm.getEndDate(), ABSDateUtils.getABSMaxDate()) == 0)) {
            this.addWearerInventoryForm.setEndDate(Date.valueOf(LocalDate.now()));
        }
    }

    /**
     * True only when the session setting is exactly 1.
     */
    public boolean isSystemSettingShowSupplierProductCodeOne() {
        return (getSystemSettingShowSupplierProductCode() == 1);
    }

    public int getSystemSettingShowSupplierProductCode() {
        return ((Integer) WEBUtilities.getSessionAttribute("SHOWSUPPLIERPRODUCTCODE")).intValue();
    }

    /**
     * Returns the supplier code and description joined by a space, or an empty string when none is
     * found or the lookup fails; a failure also adds a message.
     */
    public String getSupplierProduct(long productID) {
        SupplierProduct supplierProduct = null;
        try {
            supplierProduct = ProxyAppServer.getInstance().getProductMgr().getSupplierProductForWeb(productID);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Load supplier product", e,
                    FacesContext.getCurrentInstance());
        }
        if (supplierProduct != null) {
            return supplierProduct.getSupplierProductCode() + " " + supplierProduct.getSupplierProductDescription();
        }
        return "";
    }

    /**
     * Loads image data on demand: when the selected product's image has no bytes, the full image
     * is fetched by ID and set on that product object, so later calls skip the fetch.
     */
    public void loadProductImage() {
        Product p = this.addWearerInventoryForm.getSelectedProduct();
        if (p != null && p.getImage() != null) {
            try {
                if (p.getImage().getImageData() == null || p.getImage().getImageData().length == 0) {
                    Image img = ProxyAppServer.getInstance().getWebPortalMgr()
                            .genericLoad(p.getImage().getID(), Image.class);
                    p.setImage(img);
                }
            } catch (ServerArchipelException e) {
                MainServlet.logStackTrace(e);
                WEBUtilities.handleException("Load image for product", e,
                        FacesContext.getCurrentInstance());
            }
        }
    }

    /**
     * Builds a download of the supplier's size chart for the selected product. Returns null when
     * there is no supplier, no PDF bytes or an error. The input stream is created from the byte
     * array only when the content is read, and responseComplete tells JSF that this request's
     * response is handled.
     */
    public StreamedContent downloadPdf() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        long productId = this.addWearerInventoryForm.getSelectedProductID();

        Supplier supplier = null;
        try {
            supplier = ProxyAppServer.getInstance().getGarmentMgr().getSupplierInfo(productId);
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Get supplier info", e, FacesContext.getCurrentInstance());
        }

        StreamedContent content = null;
        if (supplier != null) {
            try {
                byte[] output = ProxyAppServer.getInstance().getGarmentMgr().getSizePdfFile(supplier.getID());
                if (output != null && output.length > 0) {
                    content = DefaultStreamedContent.builder()
                            .stream(() -> new ByteArrayInputStream(output))
                            .contentType("application/force-download")
                            .name("SizeChart.pdf")
                            .build();
                    facesContext.responseComplete();
                }
            } catch (Exception e) {
                MainServlet.logStackTrace(e);
                WEBUtilities.handleException("Download PDF supplier document", e, FacesContext.getCurrentInstance());
            }
        }
        return content;
    }

    /**
     * Stays -1 when counting fails, so the icon is then hidden; each call queries the server.
     */
    public boolean isVisiblePdfIcon() {
        int countDocuments = -1;
        try {
            long productID = this.addWearerInventoryForm.getSelectedProductID();
            countDocuments = ProxyAppServer.getInstance().getGarmentMgr().countSupplierDocuments(productID);
        } catch (Exception e) {
            MainServlet.logStackTrace(e);
            WEBUtilities.handleException("Is enable the Supplier PDF Icon", e, FacesContext.getCurrentInstance());
        }
        return (countDocuments > 0);
    }

    public boolean isTriggerDisabled() {
        return this.triggerDisabled;
    }

    public int getChangesWeekRelatedToMax() {
        return this.changesWeekRelatedToMax;
    }

    /**
     * Returns true only in edit-product mode when the product size cannot change, and then only
     * while the max has not been raised above the value loaded for editing; with an initial max of
     * 3, entering 3 or less keeps the button disabled and 4 enables it.
     */
    public boolean isBtnSaveConfirmOrderDisabled() {
        if (this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_EDITPRODUCT
                && (this.addWearerInventoryForm.getEditMode() != TAB_INVENTORY_VIEW_EDITPRODUCT || !canChangeProductSize())) {
            return (this.initialMaxWearerInventory >= this.addWearerInventoryForm.getMaxInventory());
        }
        return false;
    }

    /**
     * Start after end adds the translated date error; equal dates are accepted.
     */
    private boolean checkDates(Date stDate, Date endDate) {
        if (ABSDateUtils.compareSQLDates(stDate, endDate) > 0) {
            MainServlet.logInfo(" Error in Date Compare StartDate greater than EndDate");
            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    Utils.translate("error.monthdefinition.dates"), null);
            FacesContext.getCurrentInstance().addMessage(null, messages);
            return false;
        }
        return true;
    }

    /**
     * Returns the product's conversion record for the customer, with its multilingual description
     * flattened to the user's language, or to an empty string when that language has none. Server
     * errors are logged and rethrown for the caller to report.
     */
    private DTOProductConversion getProductConversion(long productID) throws ServerArchipelException {
        DTOProductConversion dtopc = null;
        WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
        Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
        long custID = customer.getID();
        try {
            dtopc = ProxyAppServer.getInstance().getProductMgr().getProductConversionDTO(custID, productID, false, -1L,
                    false);
            if (dtopc != null) {
                DescriptionObject descr = dtopc.getDescription(webUser.getLanguage());
                dtopc.setDescription((descr != null) ? descr.getDescription() : "");
            }
        } catch (ServerArchipelException e) {
            Logger.log("Exception in getProductConversion()", e);
            throw e;
        }

        return dtopc;
    }

    /**
     * Besides answering, refreshes existingWIForReactivateInventory for the current product and
     * size, which saveWearerInventory reuses when reactivating. On error false is returned and the
     * stored candidate keeps its previous value.
     */
    public boolean existsWearerInventory() {
        boolean result = false;
        try {
            this.existingWIForReactivateInventory = ProxyAppServer.getInstance().getGarmentMgr()
                    .getWearerInventory(getWearerEmployment().getID(),
                            this.addWearerInventoryForm.getSelectedProductID(),
                            this.addWearerInventoryForm.getSelectedSizeID());
            result = (this.existingWIForReactivateInventory != null);
        } catch (Exception e) {
            WEBUtilities.handleException("Error getting wearer inventory", e, null);
        }
        return result;
    }

    /**
     * Label and combo follow the edit mode: edit-product shows the combo when the size can still
     * change and the label otherwise, change style enables both, change size only the label, and
     * add only the combo. Each evaluation in edit-product mode calls canChangeProductSize and so
     * the server.
     */
    public boolean isProductLblEnabled() {
        return ((this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_EDITPRODUCT && !canChangeProductSize()) || this.addWearerInventoryForm
                .getEditMode() == TAB_INVENTORY_VIEW_CHANGESTYLE || this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_CHANGESIZE);
    }

    public boolean isParentProductLblEnabled() {
        return (isProductLblEnabled() && Utils.getCurrentWebUser().isShowParentProduct());
    }

    public boolean isProductComboEnabled() {
        return ((this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_EDITPRODUCT && canChangeProductSize()) || this.addWearerInventoryForm
                .getEditMode() == TAB_INVENTORY_VIEW_CHANGESTYLE || this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_ADDPRODUCT);
    }

    /**
     * Also needs a product ID of at least 0 and the user's show-parent-product option.
     */
    public boolean isParentForProductComboEnabled() {

        return (isProductComboEnabled() && Utils.getCurrentWebUser().isShowParentProduct()
                && this.addWearerInventoryForm.getSelectedProductID() >= 0L);
    }

    /**
     * The size combo is enabled in every mode except edit-product when the size cannot change,
     * where only the label shows; change style and change size enable both.
     */
    public boolean isSizeLblEnabled() {
        return ((this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_EDITPRODUCT
                && !canChangeProductSize()) || this.addWearerInventoryForm
                .getEditMode() == TAB_INVENTORY_VIEW_CHANGESTYLE || this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_CHANGESIZE);
    }

    public boolean isSizeComboEnabled() {
        return ((this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_EDITPRODUCT
                && canChangeProductSize()) || this.addWearerInventoryForm
                .getEditMode() == TAB_INVENTORY_VIEW_CHANGESTYLE || this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_ADDPRODUCT
                || this.addWearerInventoryForm.getEditMode() == TAB_INVENTORY_VIEW_CHANGESIZE);
    }

    /**
     * A missing or read-only user always gets a disabled emblem combo. Otherwise the system value
     * decides when the fixed-access flag is set and the user's value decides when it is not; in
     * both cases 1 disables the combo.
     */
    public void refreshEmblemCmb() {
        WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
        if (webUser == null || webUser.isReadOnly()) {
            setEmblemCmbDisabled(true);
        } else if (this.isSSEmblemTemplateAccessFixed) {
            setEmblemCmbDisabled((this.ssEmblemTemplateAccess == 1));
        } else {
            setEmblemCmbDisabled((webUser.getEmblemTemplateAccess() == 1));
        }
    }

    public boolean isReturnToSearchWearer() {
        return this.returnToSearchWearer;
    }

    public void setReturnToSearchWearer(boolean returnToSearchWearer) {
        this.returnToSearchWearer = returnToSearchWearer;
    }

    public boolean isCreateWorkOrder() {
        return this.createWorkOrder;
    }

    public void setCreateWorkOrder(boolean createWorkOrder) {
        this.createWorkOrder = createWorkOrder;
    }

    public boolean isEmblemCmbDisabled() {
        return this.emblemCmbDisabled;
    }

    public void setEmblemCmbDisabled(boolean emblemCmbDisabled) {
        this.emblemCmbDisabled = emblemCmbDisabled;
    }

    /**
     * Returned as a new java.util.Date copied from the wearer's activation date, or null when no
     * wearer is set.
     */
    public java.util.Date getMinStartDate() {
        return (this.wearer != null) ? new java.util.Date(this.wearer.getDateActive().getTime()) : null;
    }
}
