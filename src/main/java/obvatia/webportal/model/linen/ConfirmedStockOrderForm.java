/*
 * Loads once per view the current customer's internet orders with status 3, the value that
 * ConfirmStockOrderForm's key table maps to "confirmed". Unlike that form, it sets no status text.
 * A server error goes to WEBUtilities.handleException and leaves the list null.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.InternetOrder;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The confirmed internet orders of the customer, whose confirmation can be revoked.
 */
@Named
@ViewScoped
public class ConfirmedStockOrderForm extends AbstractBean {

    private static final long serialVersionUID = 1L;

    /**
     * null until loadOrders succeeds.
     */
    private List<InternetOrder> internetOrders;

    @PostConstruct
    public void loadOrders() {
        try {
            // Only a ServerArchipelException is caught here; any other exception from this call is
            // not handled here.
            internetOrders = ProxyAppServer.getInstance().getStockCountingMgr().getInternetOrdersForWeb(Utils.getCurrentCustomer().getID(), 3);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Confirmed internet orders", e, FacesContext.getCurrentInstance());
        }
    }

    public List<InternetOrder> getInternetOrders() {
        return internetOrders;
    }
}
