/*
 * View-scoped state for confirming a wearer's garment order: the product descriptions, the reason
 * choices and chosen reason, the delivery dates, reference, remark and several flags. It has only
 * fields with getters and setters and no logic of its own. Other classes fill the lists and flags
 * and read the user's input back. A new view starts with empty lists, zero numbers, false flags
 * and null objects. The class is Serializable through AbstractBean.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.webportal.model.AbstractBean;

import java.util.ArrayList;
import java.util.Date;

import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The garment order of a wearer employment: the lines to be ordered, the reason, dates and options.
 */
@Named
@ViewScoped
public class AddWearerConfirmOrderForm extends AbstractBean {

    /**
     * Both lists start empty rather than null, so a page can iterate them before anything is
     * loaded.
     */
    private ArrayList<String> productDescription = new ArrayList<String>();
    private ArrayList<SelectItem> reasons = new ArrayList<SelectItem>();
    /**
     * Primitive long, so it is 0 until set, never null.
     */
    private long selectedReasonID;
    /**
     * Both dates are null until set. Nothing here checks how the requested date relates to the
     * initial one.
     */
    private Date requestedDeliveryDate;
    private Date initialDeliveryDate;
    private String referenceStr;
    private String remark;
    /**
     * The email flags are independent booleans, both false by default. Nothing here ties sendEmail
     * to validEmail.
     */
    private boolean sendEmail;
    private boolean validEmail;
    /**
     * phasedDelivery and disabledPhaseDelivery are separate flags. Setting one does not change the
     * other.
     */
    private boolean phasedDelivery;
    private boolean disabledPhaseDelivery;
    /**
     * The two show flags only hold state for the page; both start false.
     */
    private boolean showDeliveryTerms;
    private boolean showSaveWorkOrderQuestion;
    /**
     * int, 0 until set.
     */
    private int requiredBudget;
    /**
     * Unlike the two lists above, this one starts null, and its elements are plain Object. Readers
     * must check for null and cast each element.
     */
    private ArrayList<Object> replaceData;
    /**
     * The product and the size below are both null until set. Nothing here keeps them consistent
     * with each other.
     */
    private Product productForGeneratingWorkOrder;
    private SizeDefinition sizeForGeneratingWorkOrder;

    public ArrayList<String> getProductDescription() {
        return productDescription;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * here.
     */
    public void setProductDescription(ArrayList<String> productDescription) {
        this.productDescription = productDescription;
    }

    public ArrayList<SelectItem> getReasons() {
        return reasons;
    }

    public void setReasons(ArrayList<SelectItem> reasons) {
        this.reasons = reasons;
    }

    public long getSelectedReasonID() {
        return selectedReasonID;
    }

    public void setSelectedReasonID(long selectedReasonID) {
        this.selectedReasonID = selectedReasonID;
    }

    public Date getRequestedDeliveryDate() {
        return requestedDeliveryDate;
    }

    public void setRequestedDeliveryDate(Date requestedDeliveryDate) {
        this.requestedDeliveryDate = requestedDeliveryDate;
    }

    public Date getInitialDeliveryDate() {
        return initialDeliveryDate;
    }

    public void setInitialDeliveryDate(Date initialDeliveryDate) {
        this.initialDeliveryDate = initialDeliveryDate;
    }

    public String getReferenceStr() {
        return referenceStr;
    }

    public void setReferenceStr(String referenceStr) {
        this.referenceStr = referenceStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public boolean isValidEmail() {
        return validEmail;
    }

    public void setValidEmail(boolean validEmail) {
        this.validEmail = validEmail;
    }

    public boolean isPhasedDelivery() {
        return phasedDelivery;
    }

    public void setPhasedDelivery(boolean phasedDelivery) {
        this.phasedDelivery = phasedDelivery;
    }

    public boolean isDisabledPhaseDelivery() {
        return disabledPhaseDelivery;
    }

    public void setDisabledPhaseDelivery(boolean disabledPhaseDelivery) {
        this.disabledPhaseDelivery = disabledPhaseDelivery;
    }

    public boolean isShowDeliveryTerms() {
        return showDeliveryTerms;
    }

    public void setShowDeliveryTerms(boolean showDeliveryTerms) {
        this.showDeliveryTerms = showDeliveryTerms;
    }

    public boolean isShowSaveWorkOrderQuestion() {
        return showSaveWorkOrderQuestion;
    }

    public void setShowSaveWorkOrderQuestion(boolean showSaveWorkOrderQuestion) {
        this.showSaveWorkOrderQuestion = showSaveWorkOrderQuestion;
    }

    public int getRequiredBudget() {
        return requiredBudget;
    }

    public void setRequiredBudget(int requiredBudget) {
        this.requiredBudget = requiredBudget;
    }

    /**
     * May return null, since replaceData has no initial value.
     */
    public ArrayList<Object> getReplaceData() {
        return replaceData;
    }

    public void setReplaceData(ArrayList<Object> replaceData) {
        this.replaceData = replaceData;
    }

    public Product getProductForGeneratingWorkOrder() {
        return productForGeneratingWorkOrder;
    }

    public void setProductForGeneratingWorkOrder(Product productForGeneratingWorkOrder) {
        this.productForGeneratingWorkOrder = productForGeneratingWorkOrder;
    }

    public SizeDefinition getSizeForGeneratingWorkOrder() {
        return sizeForGeneratingWorkOrder;
    }

    public void setSizeForGeneratingWorkOrder(SizeDefinition sizeForGeneratingWorkOrder) {
        this.sizeForGeneratingWorkOrder = sizeForGeneratingWorkOrder;
    }
}
