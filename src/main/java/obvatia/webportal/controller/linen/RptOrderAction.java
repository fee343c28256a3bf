/*
 * Prints the WebOrder report for the given processed internet orders. Each report parameter is
 * passed as a string. The language and the user ID come from the logged-in web user, not from the
 * customer argument. The engine is logged for debugging and then printed.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * The web order report of processed internet orders, handed to the browser as a download.
 */
public class RptOrderAction {

	public static void printWebOrderReport(ProxyAppServer proxyAppServer, Customer customer, ArrayList<InternetOrder> orders,
			boolean printPrices, boolean printCustomCodes, Date date, int sortOrder, boolean groupByDepartment, boolean printZeroLines) throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		ReportEngineNew ren = new ReportEngineNew("WebOrder.rpt");
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		// For orders with IDs 12 and 15 this gives "12,15"; an empty list gives an empty string.
		ren.setParameter("{?PARAM_ORDER_IDS}", orders.stream().map(o -> String.valueOf(o.getID())).collect(Collectors.joining(",")));
		// A java.sql.Date prints in yyyy-mm-dd form.
		ren.setParameter("{?PARAM_DATE}", date.toString());
		// Booleans reach the report as "true" or "false".
		ren.setParameter("{?PARAM_PRINT_PRICES}", String.valueOf(printPrices));
		ren.setParameter("{?PARAM_PRINT_CUSTOM_CODES}", String.valueOf(printCustomCodes));
		ren.setParameter("{?PARAM_SORT_ORDER}", String.valueOf(sortOrder));
		ren.setParameter("{?PARAM_GROUP_BY_DEPARTMENT}", String.valueOf(groupByDepartment));
		ren.setParameter("{?PARAM_PRINT_ZERO_LINES}", String.valueOf(printZeroLines));
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		WEBUtilities.debugReportPrinting(ren);
		ReportUtils.printReport(ren);
	}
}
