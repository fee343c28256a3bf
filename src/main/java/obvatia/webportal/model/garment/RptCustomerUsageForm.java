/*
 * Backs a customer usage report page with a single report date and a pick list of the current
 * customer's products. After construction the products are loaded and the date is set to today.
 * Products are fetched again for the current customer and language when refreshProducts is called
 * or when a "valueChanged" property event arrives. Products already chosen in the target list stay
 * chosen, and the source list is rebuilt without them. The includeInactive flag is read only
 * during a reload, so changing it has no effect until the next refresh.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Product;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped

public class RptCustomerUsageForm extends AbstractBean  implements PropertyChangeListener {

    private LocalDate date;
    private PickListModel<Product> productPickListModel = new PickListModel<Product>();
    private boolean includeInactive = false;
    
    public RptCustomerUsageForm() {
    }
    
    @PostConstruct
    public void postConstruct(){
        refreshProducts();
        initDate();
    }

    

    public PickListModel<Product> getProductPickListModel() {
        return productPickListModel;
    }

    public void setProductPickListModel(PickListModel<Product> productPickListModel) {
        this.productPickListModel = productPickListModel;
    }

    /**
     * Product IDs in the current target are copied before initialize so the selection can be
     * restored after the model is rebuilt. For example, if the target holds products 5 and 7 and
     * the server now returns 5, 6 and 7, the source ends up as just 6 and the target stays 5 and
     * 7. The old target items are put back as they were, including any that the new fetch no
     * longer returns.
     */
    private void initProducts(Long customerId, long webLanguageID) throws Exception {
        ArrayList<Product> products = ProxyAppServer.getInstance().
                getWebPortalMgr().getAllProductsPerCustomer(customerId, webLanguageID, !includeInactive);
        // A null result is treated as no products, which leaves the source list empty.
        if (products == null){
            products = new ArrayList<>();
        }
        final List<AbsSelectItem> oldDestinationList = productPickListModel.getDualListModel().getTarget();
        final List<Long> idSelectedList = new ArrayList<>();
        for (int i = 0; i < oldDestinationList.size(); i++) {
            idSelectedList.add(oldDestinationList.get(i).getPersistentObjectId());
        }
        productPickListModel.initialize(products);
        List<AbsSelectItem> newSourceList = productPickListModel.getDualListModel().getSource();
        if (!oldDestinationList.isEmpty()) {
            productPickListModel.getDualListModel().setTarget(oldDestinationList);
            //remove from source list items that are already in destination
            newSourceList = newSourceList.stream().filter(item -> !idSelectedList.contains(item.getPersistentObjectId()))
                    .collect(Collectors.toList());
        }
        productPickListModel.getDualListModel().setSource(newSourceList);
        productPickListModel.selectionChanged();
    }
    
    
    public void refreshProducts() {
        // Any failure, including a missing customer or web user, is caught and passed to
        // WEBUtilities.handleException instead of propagating to the page.
        try {
            Customer customer = Utils.getCurrentCustomer();
            WEBUser webUser = Utils.getCurrentWebUser();
            long languageID = webUser.getLanguage().getID();
            Long customerId = customer.getID();
            initProducts(customerId, languageID);
        } catch (Exception e) {
            WEBUtilities.handleException("RptCustomerUsage Form", e, FacesContext.getCurrentInstance());
        }
    }

        private void initDate() {
        date = LocalDate.now();
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public boolean isIncludeInactive() {
        return includeInactive;
    }

    public void setIncludeInactive(boolean includeInactive) {
        this.includeInactive = includeInactive;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt == null){
            return;
        }
        if (!"valueChanged".equals(evt.getPropertyName())){
            return;
        }
        refreshProducts();
    }
   
    
    
}
