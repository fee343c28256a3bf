/*
 * When the view is created, loads the current customer's internet orders with status 2 from the
 * stock counting manager. It then puts the translated text of its status on each order. The
 * reference and email flag hold the user's input for the confirmation. On a server error, the
 * error goes to WEBUtilities.handleException and internetOrders stays null.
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
 * The counted internet orders of the customer that wait for confirmation.
 */
@Named
@ViewScoped
public class ConfirmStockOrderForm extends AbstractBean {

    private static final long serialVersionUID = 1L;
    // Status texts of the internet order statuses 1 to 5
    private static final String[] STATUS_KEYS = { "internetorder.status.notcounted", "internetorder.status.counted",
            "internetorder.status.confirmed", "internetorder.status.packinginprogress", "internetorder.status.packingcompleted" };

    /**
     * null until loadOrders succeeds, so the page must cope with null after a failed load.
     */
    private List<InternetOrder> internetOrders;
    private String reference;
    private boolean sendEmail;

    @PostConstruct
    public void loadOrders() {
        try {
            // Status 2 is the status that STATUS_KEYS maps to its "counted" key.
            internetOrders = ProxyAppServer.getInstance().getStockCountingMgr().getInternetOrdersForWeb(Utils.getCurrentCustomer().getID(), 2);
            // Runs only when the call returned without an exception; a null result would throw
            // here.
            setStatusses(internetOrders);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Internet orders", e, FacesContext.getCurrentInstance());
        }
    }

    // Puts the text of its status on each order
    public void setStatusses(List<InternetOrder> orders) {
        // Public, so it can also label orders from other lists. It changes the orders in place.
        for (InternetOrder io : orders) {
            // The range check keeps the array index within 0 to 4; other statuses keep their
            // existing text. Example: status 3 gives index 2, the "confirmed" key.
            if (io.getStatus() >= 1 && io.getStatus() <= 5) {
                io.setStatusText(Utils.translate(STATUS_KEYS[io.getStatus() - 1]));
            }
        }
    }

    public List<InternetOrder> getInternetOrders() {
        return internetOrders;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }
}
