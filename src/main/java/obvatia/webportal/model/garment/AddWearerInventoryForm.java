/*
 * Holds the state of a view-scoped JSF form for adding or editing one wearer inventory line: the
 * chosen product, size, finishing method, emblem and up to three modifications, plus quantities,
 * dates and a remark. The SelectItem lists feed the page's dropdowns, and originalProducts and
 * originalSizes keep the business objects behind them so that a selected ID can be turned back
 * into an object by a linear search. Nothing in the class fills the lists or flags, because
 * postConstruct is empty; they are set through the setters. Display helpers build descriptions in
 * the current web user's language from currentWearerInventory or from the selected product, and
 * stream the selected product's image.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@ViewScoped
public class AddWearerInventoryForm extends AbstractBean {

    /**
     * The inventory record being shown; its product and finishing method drive the display
     * descriptions, and its inactive date drives isProductAlreadyQuit.
     */
    private WearerInventory currentWearerInventory;
    private ArrayList<SelectItem> products = new ArrayList<SelectItem>();
    
    /**
     * Backing objects for the products dropdown; getSelectedProduct, getSupplierProductID and the
     * image helpers search this list for selectedProductID.
     */
    private List<Product> originalProducts = new ArrayList<Product>();
    private ArrayList<SelectItem> sizes = new ArrayList<SelectItem>();
    /**
     * Declared as ProductSize but read as SizeDefinition by getSelectedSizeDefinition when
     * resolving selectedSizeID.
     */
    private ArrayList<ProductSize> originalSizes = new ArrayList<ProductSize>();
    
    private ArrayList<SelectItem> finMethods = new ArrayList<SelectItem>();
    private ArrayList<SelectItem> emblems = new ArrayList<SelectItem>();
    private ArrayList<SelectItem> mod1 = new ArrayList<SelectItem>();
    private ArrayList<SelectItem> mod2 = new ArrayList<SelectItem>();
    private ArrayList<SelectItem> mod3 = new ArrayList<SelectItem>();
    private String modGroupLabel1Desc;
    private String modGroupLabel2Desc;
    private String modGroupLabel3Desc;
    /**
     * After resetWearerInventory the selection IDs hold -1, which the lookups below treat like any
     * other ID that matches no list entry.
     */
    private long selectedProductID;
    private long selectedSizeID;
    private long selectedFinMethodID;
    private int changesPerWeek;
    private int maxInventory;
    private int minValueInventory;
    private long selectedEmblemID;
    private int budgetValue;
    private Date startDate;
    private Date endDate;
    
    private String remark;
    
    private long selectedMod1ID;
    private long selectedMod2ID;
    private long selectedMod3ID;
    private boolean lastProduct;
    private boolean productsComboDisabled;
    private boolean hiddenEmblems;
    private boolean modificationsDisabled;

    private boolean maxInventoryDisabled;
    private boolean changesPerWeekDisabled;

    private boolean hiddenMaxInventory;
    private boolean hiddenChangesPerWeek;

    private int editMode;
    
    private boolean showCreateOrderButtonForEditMode;
    private String errorMessage;
    
    /**
     * Does no setup, so the lists start empty from their field initializers and the selection IDs
     * start at 0 until a setter runs.
     */
    @PostConstruct
    public void postConstruct() {
    }
    
    public ArrayList<SelectItem> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<SelectItem> products) {
        this.products = products;
    }

    public long getSelectedProductID() {
        return selectedProductID;
    }
    
    /**
     * Returns the first product whose ID equals selectedProductID, or null when none matches, for
     * example after a reset to -1 or while originalProducts is empty.
     */
    public Product getSelectedProduct() {
        for (Product p : originalProducts) {
            if (p.getID() == selectedProductID) {
                return p;
            }
        }
        return null;
    }

    /**
     * Same first-match scan as getSelectedProduct, over originalSizes with selectedSizeID; returns
     * null when nothing matches.
     */
    public SizeDefinition getSelectedSizeDefinition() {
        for (SizeDefinition sz : originalSizes) {
            if (sz.getID() == selectedSizeID) {
                return sz;
            }
        }
        return null;
    }

    public void setSelectedProductID(long selectedProductID) {
        this.selectedProductID = selectedProductID;
    }    

    public boolean isLastProduct() {
        return lastProduct;
    }

    public void setLastProduct(boolean lastProduct) {
        this.lastProduct = lastProduct;
    }  
    
    public boolean isProductsComboDisabled() {
        return productsComboDisabled;
    }

    public void setProductsComboDisabled(boolean productsComboDisabled) {
        this.productsComboDisabled = productsComboDisabled;
    }

    public ArrayList<SelectItem> getSizes() {
        return sizes;
    }

    public void setSizes(ArrayList<SelectItem> sizes) {
        this.sizes = sizes;
    }

    public long getSelectedSizeID() {
        return selectedSizeID;
    }

    public void setSelectedSizeID(long selectedSizeID) {
        this.selectedSizeID = selectedSizeID;
    }

    public String getModGroupLabel1Desc() {
        return modGroupLabel1Desc;
    }

    public void setModGroupLabel1Desc(String modGroupLabel1Desc) {
        this.modGroupLabel1Desc = modGroupLabel1Desc;
    }

    public String getModGroupLabel2Desc() {
        return modGroupLabel2Desc;
    }

    public void setModGroupLabel2Desc(String modGroupLabel2Desc) {
        this.modGroupLabel2Desc = modGroupLabel2Desc;
    }

    public String getModGroupLabel3Desc() {
        return modGroupLabel3Desc;
    }

    public void setModGroupLabel3Desc(String modGroupLabel3Desc) {
        this.modGroupLabel3Desc = modGroupLabel3Desc;
    }

    public ArrayList<SelectItem> getMod1() {
        return mod1;
    }

    public void setMod1(ArrayList<SelectItem> mod1) {
        this.mod1 = mod1;
    }

    public ArrayList<SelectItem> getMod2() {
        return mod2;
    }

    public void setMod2(ArrayList<SelectItem> mod2) {
        this.mod2 = mod2;
    }

    public ArrayList<SelectItem> getMod3() {
        return mod3;
    }

    public void setMod3(ArrayList<SelectItem> mod3) {
        this.mod3 = mod3;
    }

    public boolean isHiddenEmblems() {
        return hiddenEmblems;
    }

    public void setHiddenEmblems(boolean hiddenEmblems) {
        this.hiddenEmblems = hiddenEmblems;
    }

    public ArrayList<SelectItem> getFinMethods() {
        return finMethods;
    }

    public void setFinMethods(ArrayList<SelectItem> finMethods) {
        this.finMethods = finMethods;
    }

    public long getSelectedFinMethodID() {
        return selectedFinMethodID;
    }

    public void setSelectedFinMethodID(long selectedFinMethodID) {
        this.selectedFinMethodID = selectedFinMethodID;
    }

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(int changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public int getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(int maxInventory) {
        this.maxInventory = maxInventory;
    }

    public long getSelectedEmblemID() {
        return selectedEmblemID;
    }

    public void setSelectedEmblemID(long selectedEmblemID) {
        this.selectedEmblemID = selectedEmblemID;
    }

    public ArrayList<SelectItem> getEmblems() {
        return emblems;
    }

    public void setEmblems(ArrayList<SelectItem> emblems) {
        this.emblems = emblems;
    }

    public int getMinValueInventory() {
        return minValueInventory;
    }

    public void setMinValueInventory(int minValueInventory) {
        this.minValueInventory = minValueInventory;
    }

    public boolean isModificationsDisabled() {
        return modificationsDisabled;
    }

    public void setModificationsDisabled(boolean modificationsDisabled) {
        this.modificationsDisabled = modificationsDisabled;
    }
    public int getBudgetValue() {
        return budgetValue;
    }

    public void setBudgetValue(int budgetValue) {
        this.budgetValue = budgetValue;
    }
    
    public boolean isMaxInventoryDisabled() {
        return maxInventoryDisabled;
    }

    public void setMaxInventoryDisabled(boolean maxInventoryDisabled) {
        this.maxInventoryDisabled = maxInventoryDisabled;
    }

    public boolean isChangesPerWeekDisabled() {
        return changesPerWeekDisabled;
    }

    public void setChangesPerWeekDisabled(boolean changesPerWeekDisabled) {
        this.changesPerWeekDisabled = changesPerWeekDisabled;
    }

    public boolean isHiddenMaxInventory() {
        return hiddenMaxInventory;
    }

    public void setHiddenMaxInventory(boolean hiddenMaxInventory) {
        this.hiddenMaxInventory = hiddenMaxInventory;
    }    

    public boolean isHiddenChangesPerWeek() {
        return hiddenChangesPerWeek;
    }

    public void setHiddenChangesPerWeek(boolean hiddenChangesPerWeek) {
        this.hiddenChangesPerWeek = hiddenChangesPerWeek;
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
    
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }               
    
    public long getSelectedMod1ID() {
        return selectedMod1ID;
    }

    public void setSelectedMod1ID(long selectedMod1ID) {
        this.selectedMod1ID = selectedMod1ID;
    }

    public long getSelectedMod2ID() {
        return selectedMod2ID;
    }

    public void setSelectedMod2ID(long selectedMod2ID) {
        this.selectedMod2ID = selectedMod2ID;
    }

    public long getSelectedMod3ID() {
        return selectedMod3ID;
    }

    public void setSelectedMod3ID(long selectedMod3ID) {
        this.selectedMod3ID = selectedMod3ID;
    }
      
    /**
     * Hides the size dropdown only when there is exactly one size; an empty list still gives true,
     * and a null list gives false. For example, one entry gives false and three entries give true.
     */
    public boolean isShowSizesCombo() {        
        return sizes != null && sizes.size() != 1;
    }

    /**
     * Clears the selections to -1, sets the quantities to 1 and the budget to 0, and empties the
     * remark; minValueInventory, the dates, the lists, the flags and currentWearerInventory are
     * left unchanged.
     */
    public void resetWearerInventory() {
        this.setSelectedEmblemID(-1);
        this.setSelectedFinMethodID(-1);
        this.setSelectedSizeID(-1);
        this.setSelectedProductID(-1);
        this.setMaxInventory(1);
        this.setChangesPerWeek(1);
        this.setRemark("");
        this.setBudgetValue(0);
        this.setSelectedMod1ID(-1);
        this.setSelectedMod2ID(-1);
        this.setSelectedMod3ID(-1);
    }

    public List<Product> getOriginalProducts() {
        return originalProducts;
    }

    public void setOriginalProducts(List<Product> originalProducts) {
        this.originalProducts = originalProducts;
    }

    public WearerInventory getCurrentWearerInventory() {
        return currentWearerInventory;
    }

    public void setCurrentWearerInventory(WearerInventory currentWearerInventory) {
        this.currentWearerInventory = currentWearerInventory;
    }

    public ArrayList<ProductSize> getOriginalSizes() {
        return originalSizes;
    }

    public void setOriginalSizes(ArrayList<ProductSize> originalSizes) {
        this.originalSizes = originalSizes;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public boolean isShowCreateOrderButtonForEditMode() {
        return showCreateOrderButtonForEditMode;
    }

    public void setShowCreateOrderButtonForEditMode(boolean showCreateOrderButtonForEditMode) {
        this.showCreateOrderButtonForEditMode = showCreateOrderButtonForEditMode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isProductAlreadyQuit() {
        // When there is no inventory or no inactive date, the ABS maximum date is compared with
        // today instead. The result is true only when ABSDateUtils.compareSQLDates returns -1 for
        // the inactive date against today's date.
        return ABSDateUtils.compareSQLDates(getCurrentWearerInventory() != null && getCurrentWearerInventory().getDateInActive() != null ? getCurrentWearerInventory().getDateInActive() : ABSDateUtils.getABSMaxDate(), new java.sql.Date(System.currentTimeMillis())) == -1;
    }
    
    /**
     * Gives back selectedProductID itself when a product with that ID is in originalProducts, and
     * -1 otherwise; with selectedProductID 42 present the result is 42, and with 42 absent it is
     * -1.
     */
    public long getSupplierProductID() {
        for (Product p : originalProducts) {
            if (p.getID() == selectedProductID) {
                return p.getID();
            }
        }
        return -1;
    }

    /**
     * Checks only that an image object exists, while getProductImage also needs non-empty image
     * data, so this can be true while getProductImage returns null.
     */
    public boolean isProductImageDefined() {
        Product p = getSelectedProduct();
        return p != null && p.getImage() != null;
    }

    public StreamedContent getProductImage() {
        Product p = getSelectedProduct();
        
        if (p != null && p.getImage() != null && p.getImage().getImageData() != null && p.getImage().getImageData().length != 0) {
            // The byte array is captured once, and the supplier builds a fresh
            // ByteArrayInputStream on each call, so the content can be read from the start more
            // than once.
            byte[] bytes = p.getImage().getImageData();

            return DefaultStreamedContent.builder()
                    .stream(() ->  {
                        return new ByteArrayInputStream(bytes);
                    })
                    .build();
        }
        
        // Reached when no product is selected or its image or image data is missing or
        // zero-length.
        return null;
    }
    
    /**
     * Uses the product stored on currentWearerInventory, not the dropdown selection; gives an
     * empty string when either is null.
     */
    public String getProductDisplayDescription() {
        if(currentWearerInventory!=null && currentWearerInventory.getProduct()!=null) {
            Product product = currentWearerInventory.getProduct();
            return getProductDescription(product);
        }
        return "";
    }

    /**
     * Resolves through the dropdown selection (selectedProductID in originalProducts), unlike
     * getParentProductDisplayDescription, which goes through currentWearerInventory.
     */
    public String getParentSelectedProductDisplayDescription() {
        final Product selectedProduct = getSelectedProduct();
        if(selectedProduct != null && selectedProduct.getParentProduct() != null) {
            Product currentParentProduct = selectedProduct.getParentProduct();
            return getProductDescription(currentParentProduct);
        }
        return "";
    }

    public String getParentProductDisplayDescription() {
        if(currentWearerInventory != null && currentWearerInventory.getProduct() != null && currentWearerInventory.getProduct().getParentProduct() != null) {
            Product currentWearerInventoryParentProduct = currentWearerInventory.getProduct().getParentProduct();
            return getProductDescription(currentWearerInventoryParentProduct);
        }
        return "";
    }

    /**
     * Looks up the description in the current web user's language and passes null when there is
     * none; Product.getStrDescription then builds the final text using the user's
     * isProductDescriptionOnly flag.
     */
    private String getProductDescription(final Product product) {
        DescriptionObject descrObj = product.getDescription(Utils.currentWebUserLanguage());
        String prodDesc = descrObj != null ? descrObj.getDescription() : null;
        return product.getStrDescription(prodDesc, Utils.getCurrentWebUser().isProductDescriptionOnly());
    }
    
    public String getFinishingMethodDisplayDescription() {
        // The guard checks the inventory and its product, then reads the finishing method from the
        // inventory.
        if(currentWearerInventory != null && currentWearerInventory.getProduct() != null) {
            FinishingMethod fm = currentWearerInventory.getFinishingMethod();
            // Reads the web user straight from the HTTP session attribute "webuser";
            // HttpServletRequest.getSession() creates a session if none exists.
            ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest request = (HttpServletRequest) context.getRequest();
            HttpSession session = request.getSession();
            WEBUser webUser = (WEBUser) session.getAttribute("webuser");

            DescriptionObject descrObj = fm.getDescription(webUser.getLanguage());
            // With no description in the user's language the result is the code followed by a
            // single space, for example "F1 ".
            String fmDesc = descrObj != null ? descrObj.getDescription() : "";
            return fm.getCode() + " " + fmDesc;
        }
        return "";
    }
}
