/*
 * Drives a three-step wizard for adding a wearer: wearer details, then inventory, then order
 * confirmation, with stepIndex recording which step the page shows. Each step's work is delegated
 * to an injected action, and this controller passes state between them. saveWearer hands the saved
 * wearer and employment to the inventory action before moving to the inventory step.
 * navigateToConfirmOrderTab copies the wearer, employment and inventory list into the confirm
 * action before moving on. The confirm step therefore relies on the two earlier saves having run
 * in that order.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.util.Utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/garment/searchWearer")
public class AddWearerAction extends AbstractController {

    /**
     * The step values are consecutive, so each +1 from navigateToNextStep moves from details to
     * inventory and then to confirmation, and the isStep methods compare stepIndex against them.
     */
    private static final int STEP_WEARER_INFORMATION = 0;
    private static final int STEP_INVENTORY = 1;
    private static final int STEP_CONFIRM_ORDER = 2;
    private int stepIndex;

    @Inject
    private AddWearerInformationAction addWearerInformationAction;

    @Inject
    private AddWearerInventoryAction addWearerInventoryAction;

    @Inject
    private AddWearerConfirmOrderAction addWearerConfirmOrderAction;
    /**
     * Read only by getFutureDate; this class fills it only through its setter.
     */
    private ArrayList<WearerInventory> wearerInventoryList;

    /**
     * Runs after injection, so the three actions are available; it restarts the wizard at the
     * details step, loads the wearer and puts the inventory form into add-product edit mode.
     */
    @PostConstruct
    public void loadLists() {
        loadSteps();
        addWearerInformationAction.loadWearer();
        this.addWearerInventoryAction.getAddWearerInventoryForm().setEditMode(ViewWearerDetailsAction.TAB_INVENTORY_VIEW_ADDPRODUCT);
    }

    private void loadSteps() {
        this.stepIndex = STEP_WEARER_INFORMATION;
    }

    public void navigateToNextStep() {
        this.stepIndex += 1;
    }

    public void navigateToPreviousStep() {
        this.stepIndex -= 1;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * Linear search that returns the label of the first item whose non-null value equals id, or an
     * empty string when nothing matches or the list is empty.
     */
    private <T> String getLbl(T id, List<SelectItem> items) {
        for (SelectItem si : items) {
            if (si.getValue() != null
                    && si.getValue().equals(id)) {
                return si.getLabel();
            }
        }
        return "";
    }

    public void navigateToWearersPage() {
        UtilsController.navigateFromPage("/pages/garment/searchWearer");
    }

    public boolean isStepWearerInformation() {
        return stepIndex == STEP_WEARER_INFORMATION;
    }

    public boolean isStepInventory() {
        return stepIndex == STEP_INVENTORY;
    }

    public boolean isStepConfirmOrder() {
        return stepIndex == STEP_CONFIRM_ORDER;
    }

    public void navigateToStep(int step) {
        stepIndex = step;
    }

    /**
     * Form accessors delegate to the step actions, so the page can bind every step's form through
     * this one bean.
     */
    public AddWearerForm getAddWearerForm() {
        return addWearerInformationAction.getAddWearerForm();
    }

    public void setAddWearerForm(AddWearerForm addWearerForm) {
        addWearerInformationAction.setAddWearerForm(addWearerForm);
    }

    public AddWearerInventoryForm getAddWearerInventoryForm() {
        return addWearerInventoryAction.getAddWearerInventoryForm();
    }

    public void setAddWearerInventoryForm(AddWearerInventoryForm addWearerInventoryForm) {
        addWearerInventoryAction.setAddWearerInventoryForm(addWearerInventoryForm);
    }

    /**
     * Navigates only when the current page is the add-wearer page; on any other page the call does
     * nothing.
     */
    @Override
    public void navigateToPreviousPage() {
        if (getCurrentPage().equals("/pages/garment/addWearer")) {
            UtilsController.navigateFromPage("/pages/garment/searchWearer");
        }
    }

    /**
     * Expects the session to hold a Boolean under this key, because the result is cast and unboxed
     * directly.
     */
    public boolean isWearerGarmentBudget() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        HttpSession session = request.getSession();
        return (Boolean) session.getAttribute("wearerGarmentsBudget");
    }

    /**
     * Returns the earliest active date strictly after today, or null when the list is null or
     * holds no future date; with today as the 10th and dates of the 5th, 15th and 12th, the 5th is
     * skipped and the 12th replaces the 15th.
     */
    public Date getFutureDate() {
        Date today = ABSDateUtils.getTruncSysdate();
        Date date = null;
        if (wearerInventoryList != null) {
            for (int i = 0; i < wearerInventoryList.size(); i++) {
                WearerInventory wearerInv = wearerInventoryList.get(i);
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

    /**
     * If validation fails, nothing is saved and the step does not change. When the save succeeds
     * and returnToSearchWearer is set, the method returns early to the search page, even if
     * createWorkOrder is also true. Otherwise it may reset the inventory, and on a failed save it
     * resets the list.
     */
    public void saveWearerInventory(boolean createWorkOrder, boolean resetInventory, boolean returnToSearchWearer) {
        boolean saveOk = false;
        addWearerInventoryAction.setCreateWorkOrder(createWorkOrder);
        addWearerInventoryAction.setReturnToSearchWearer(returnToSearchWearer);
        if (addWearerInventoryAction.saveWearerInventoryValidation()) {
            saveOk = addWearerInventoryAction.saveWearerInventory(createWorkOrder, 0, false);
            if (returnToSearchWearer && saveOk) {
                navigateToWearersPage();
                return;
            } else {
                if (!createWorkOrder && resetInventory) {
                    this.addWearerInventoryAction.resetWearerInventory();
                }

                if (saveOk == false) {
                    addWearerInventoryAction.resetWearerInventoryList();
                }
            }

        }
        // Reached after a successful save without the early return, so with createWorkOrder true
        // the wizard moves on to confirmation.
        if (saveOk && createWorkOrder) {
            this.navigateToConfirmOrderTab();
        }
    }

    /**
     * Relies on the create-work-order flag stored earlier by saveWearerInventory.
     */
    public void navigateToTheNextStepAfterSavePhaseOutProduct() {
        if (addWearerInventoryAction.isCreateWorkOrder()) {
            this.navigateToConfirmOrderTab();
        }
    }

    public void navigateToConfirmOrderTab() {
        // When the workflow-complete check fails, the inventory is reset and the step stays where
        // it is.
        if (!addWearerInventoryAction.isWearerInventoryWFCompleteValidation()) {
            addWearerInventoryAction.resetWearerInventory();
            return;
        }
        this.addWearerConfirmOrderAction.setWearer(this.addWearerInventoryAction.getWearer());
        this.addWearerConfirmOrderAction.setWearerEmployment(this.addWearerInventoryAction.getWearerEmployment());
        this.addWearerConfirmOrderAction.setWearerInventoryList(this.addWearerInventoryAction.getWearerInventoryList());
        this.addWearerConfirmOrderAction.loadCreateWorkOrderLists();
        // Called last, so the step changes only after the confirm action has been filled.
        navigateToNextStep();
    }

    /**
     * A failed wearer save leaves the wizard on the details step. On success, addInvenory chooses
     * between the inventory step, which needs the saved wearer and employment, and a return to the
     * search page.
     */
    public void saveWearer(boolean addInvenory) {
        if (addWearerInformationAction.saveWearer()) {
            if (addInvenory) {
                addWearerInventoryAction.setWearer(this.addWearerInformationAction.getAddWearerForm().getWearer());
                addWearerInventoryAction.setWearerEmployment(this.addWearerInformationAction.getAddWearerForm().getWearerEmployment());
                addWearerInventoryAction.loadWearerInventory();
                navigateToNextStep();
            } else {
                navigateToWearersPage();
            }
        }
    }

    public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
        return addWearerConfirmOrderAction.getAddWearerConfirmOrderForm();
    }

    public void setAddWearerConfirmOrderForm(AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
        this.addWearerConfirmOrderAction.setAddWearerConfirmOrderForm(addWearerConfirmOrderForm);
    }

    public ArrayList<WearerInventory> getWearerInventoryList() {
        return wearerInventoryList;
    }

    public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
        this.wearerInventoryList = wearerInventoryList;
    }

    /**
     * Returns to the search page only when the confirm action reports success.
     */
    public void saveWorkOrder() {
        if (this.addWearerConfirmOrderAction.searchAction()) {
            navigateToWearersPage();
        }
    }

    //---------- Generic Titles ----------//
    @Override
    public String getPageTitle() {
        return Utils.translate("appmenu.garment.addWearer");
    }
}
