// Stand-in for the ABS client library: what a customer may do on the web portal.
package obvatia.bl.customer;

import java.io.Serializable;

public class CustomerInternetOptions implements Serializable {

	private boolean wearerWebPortal;
	private boolean garmentsUseFunctions;
	private boolean orderLinen;
	private boolean orderGarments;
	private boolean orderSalesItems;

	public boolean isWearerWebPortal() { return wearerWebPortal; }
	public boolean isGarmentsUseFunctions() { return garmentsUseFunctions; }
	public boolean isOrderLinen() { return orderLinen; }
	public boolean isOrderGarments() { return orderGarments; }
	public boolean isOrderSalesItems() { return orderSalesItems; }
}
