/*
 * Prints the wearer inventory report for the session's customer and web user. It fills the report
 * template's parameters from the arguments the same way the wearer report does, and adds a range
 * of wearer numbers and an inventory status. Every declared exception goes back to the caller.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

/**
 * Prints the wearer inventory report.
 */
public class RptWearerInventoryAction {

	public static final void printWearerInventoryReport(int reportType, String costCenters, String deliveryPoints,
			String wearerFunctions, String products, String wearerNumberFrom, String wearerNumberTo, int sortOrder,
			int inventoryStatus, long wearerId) throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();

		ReportEngineNew ren = new ReportEngineNew("WebWearerInventory.rpt");
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		ren.setParameter("{?PARAM_REPORT_TYPE}", String.valueOf(reportType));
		ren.setParameter("{?PARAM_COSTCENTER_LIST}", costCenters == null ? "" : costCenters);
		ren.setParameter("{?PARAM_DELIVERYPOINT_LIST}", deliveryPoints == null ? "" : deliveryPoints);
		ren.setParameter("{?PARAM_WEARERFUNCTION_LIST}", wearerFunctions == null ? "" : wearerFunctions);
		ren.setParameter("{?PARAM_PRODUCT_LIST}", products == null ? "" : products);
		// Both ends of the wearer number range are optional; a null end is sent as an empty
		// string.
		ren.setParameter("{?PARAM_WEARERNUMBER_FROM}", wearerNumberFrom == null ? "" : wearerNumberFrom);
		ren.setParameter("{?PARAM_WEARERNUMBER_TO}", wearerNumberTo == null ? "" : wearerNumberTo);
		ren.setParameter("{?PARAM_SORT_ORDER}", String.valueOf(sortOrder));
		// The inventory status and the other numbers are passed unchanged as text.
		ren.setParameter("{?PARAM_INVENTORY_STATUS}", String.valueOf(inventoryStatus));
		ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));
		// The language code and web user ID come from the session user, not from the arguments.
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));

		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}
}
