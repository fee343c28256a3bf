/*
 * Prints the wearer report for the customer and web user of the session. Every argument becomes a
 * string parameter of the report template: booleans and numbers through String.valueOf, and null
 * lists as empty strings. Nothing here catches exceptions, so a failure in the report engine or
 * the printing goes to the caller.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

/**
 * Prints the wearer report.
 */
public class RptWearerAction {

	public static final void printWearerReport(boolean includeInactive, String costCenters, String deliveryPoints,
			String wearerFunctions, String products, int reportType, int sortOrder, int groupBy, boolean showInventory,
			long wearerId) throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();

		ReportEngineNew ren = new ReportEngineNew("WebWearer.rpt");
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		ren.setParameter("{?PARAM_INCLUDE_INACTIVE}", String.valueOf(includeInactive));
		// A null list is sent as an empty string, so the report never receives the text "null".
		ren.setParameter("{?PARAM_COSTCENTER_LIST}", costCenters == null ? "" : costCenters);
		ren.setParameter("{?PARAM_DELIVERYPOINT_LIST}", deliveryPoints == null ? "" : deliveryPoints);
		ren.setParameter("{?PARAM_WEARERFUNCTION_LIST}", wearerFunctions == null ? "" : wearerFunctions);
		ren.setParameter("{?PARAM_PRODUCT_LIST}", products == null ? "" : products);
		ren.setParameter("{?PARAM_REPORT_TYPE}", String.valueOf(reportType));
		ren.setParameter("{?PARAM_SORT_ORDER}", String.valueOf(sortOrder));
		ren.setParameter("{?PARAM_GROUP_BY}", String.valueOf(groupBy));
		ren.setParameter("{?PARAM_SHOW_INVENTORY}", String.valueOf(showInventory));
		ren.setParameter("{?PARAM_WEARER_ID}", String.valueOf(wearerId));
		// The report is printed in the web user's language, and the web user's ID is passed as
		// well.
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));

		// The filled engine is passed to the debug output before it is printed.
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}
}
