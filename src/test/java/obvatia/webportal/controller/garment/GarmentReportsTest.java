/*
 * Checks the parameters the garment report pages hand over for rendering. Each test submits a
 * report through a page action and reads host.document(). That text has a Report: line naming the
 * report file, then one name = value line per parameter. report() turns it into a map. The tests
 * cover the customer usage defaults, how the usage date moves to a Friday, the product pick list
 * with inactive products, and both cleanroom reports, which are compared as whole text.
 */
package obvatia.webportal.controller.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.customer.Customer;
import obvatia.webportal.FacesHost;
import obvatia.webportal.model.garment.RptCleanroomRepairForm;
import obvatia.webportal.model.garment.RptCleanroomUnreturnedGarmentsForm;
import obvatia.webportal.model.garment.RptCustomerUsageForm;
import obvatia.webportal.util.AbsSelectItem;

import java.beans.PropertyChangeEvent;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GarmentReportsTest {

	private static final String PAGE = "/pages/garment/rptCustomerUsage";

	/**
	 * Builds the usage page as the container would: postConstruct on the form, then an action
	 * holding that form and passing the access check.
	 */
	private static RptCustomerUsageAction usage() {
		RptCustomerUsageForm form = new RptCustomerUsageForm();
		form.postConstruct();
		RptCustomerUsageAction action = new RptCustomerUsageAction();
		action.setForm(form);
		action.checkPageAccess();
		return action;
	}

	private static Map<String, String> report(FacesHost host) {
		Map<String, String> parameters = new HashMap<>();
		// Rewriting Report: to Report = lets the first line parse like the others, under the key
		// Report. The limit of 2 keeps any later " = " inside the value and keeps an empty value.
		// For example, {?PARAM_PRODUCT_LIST} = gives an empty string. A line without " = " throws
		// ArrayIndexOutOfBoundsException.
		for (String line : host.document().replace("Report: ", "Report = ").split("\n")) {
			String[] nameAndValue = line.split(" = ", 2);
			parameters.put(nameAndValue[0], nameAndValue[1]);
		}
		return parameters;
	}

	private static String usageDate(FacesHost host, LocalDate date) {
		// Each submit runs in its own request, so the document read back belongs to this submit
		// only.
		host.next(PAGE);
		RptCustomerUsageAction action = usage();
		action.getForm().setDate(date);
		action.submitReport();
		return report(host).get("{?PARAM_DATE}");
	}

	@Test
	void theCustomerUsageReportGetsTheCustomerUserAndAllProducts() {
		FacesHost host = FacesHost.loggedIn(PAGE);
		usage().submitReport();

		Map<String, String> report = report(host);
		assertEquals("WebCustomerUsage.rpt", report.get("Report"));
		assertEquals(String.valueOf(((Customer) host.session.get("customer")).getID()), report.get("{?PARAM_CUSTOMER_ID}"));
		assertEquals(String.valueOf(host.webUser().getID()), report.get("{?PARAM_WEBUSERID}"));
		assertEquals("en", report.get("{?PARAM_LANGUAGECODE}"));
		// With nothing chosen, inactive products are left out and all products are requested:
		// PARAM_PRODUCT_ALL is 1 and the product list is empty.
		assertEquals("false", report.get("{?PARAM_INCLUDE_INACTIVE}"));
		assertEquals("1", report.get("{?PARAM_PRODUCT_ALL}"));
		assertEquals("", report.get("{?PARAM_PRODUCT_LIST}"));
		assertEquals(List.of(), host.texts());
	}

	@Test
	void theUsageDateIsTheFirstFridayOnOrAfterTheChosenDate() {
		FacesHost host = FacesHost.loggedIn(PAGE);
		// A Wednesday moves two days on to Friday, a Friday stays as it is, and a Saturday moves
		// six days on to the next Friday.
		assertEquals("2024-05-03", usageDate(host, LocalDate.of(2024, 5, 1)));
		assertEquals("2024-05-03", usageDate(host, LocalDate.of(2024, 5, 3)));
		assertEquals("2024-05-10", usageDate(host, LocalDate.of(2024, 5, 4)));
	}

	@Test
	void chosenProductsAreListedAndStayChosenWhenInactiveProductsAreAdded() {
		FacesHost host = FacesHost.loggedIn(PAGE);
		RptCustomerUsageAction action = usage();
		List<AbsSelectItem> source = action.getForm().getProductPickListModel().getDualListModel().getSource();
		List<AbsSelectItem> target = action.getForm().getProductPickListModel().getDualListModel().getTarget();
		AbsSelectItem trousers = source.stream().filter(i -> i.getLabel().startsWith("TRS01")).findFirst().get();
		AbsSelectItem jacket = source.stream().filter(i -> i.getLabel().startsWith("JKT01")).findFirst().get();
		// Moves two products from source to target as the pick-list widget would. selectionChanged
		// then lets the model register the choice.
		source.removeAll(List.of(trousers, jacket));
		target.addAll(List.of(trousers, jacket));
		action.getForm().getProductPickListModel().selectionChanged();

		action.getForm().setIncludeInactive(true);
		// The valueChanged event reloads the source list with inactive products, such as JKT00,
		// added. TRS01 and JKT01 stay out of the source because they remain chosen.
		action.getForm().propertyChange(new PropertyChangeEvent(this, "valueChanged", false, true));
		assertEquals(List.of("APR01", "BSH01", "JKT00", "PLC01", "SHT01", "TWL01"), action.getForm().getProductPickListModel()
				.getDualListModel().getSource().stream().map(i -> i.getLabel().split(" ")[0]).collect(Collectors.toList()));

		action.submitReport();
		assertEquals("0", report(host).get("{?PARAM_PRODUCT_ALL}"));
		// The IDs are joined with commas, jacket first, although the trousers went into the target
		// first. The list does not follow the order in which items were chosen.
		assertEquals(jacket.getPersistentObjectId() + "," + trousers.getPersistentObjectId(), report(host).get("{?PARAM_PRODUCT_LIST}"));
		assertEquals("true", report(host).get("{?PARAM_INCLUDE_INACTIVE}"));

		host.next(PAGE);
		// With no pick-list model, the report falls back to all products.
		action.getForm().setProductPickListModel(null);
		action.submitReport();
		assertEquals("1", report(host).get("{?PARAM_PRODUCT_ALL}"));
		assertEquals("", report(host).get("{?PARAM_PRODUCT_LIST}"));
	}

	@Test
	void eachCleanroomReportGetsItsDatesAndType() {
		FacesHost host = FacesHost.loggedIn("/pages/garment/rptCleanroomRepair");
		// Fragments shared by both expected texts: the customer line follows the report name, and
		// the language and web user lines end each document.
		String ids = "{?PARAM_CUSTOMER_ID} = " + ((Customer) host.session.get("customer")).getID() + "\n";
		String user = "{?PARAM_LANGUAGECODE} = en\n{?PARAM_WEBUSERID} = " + host.webUser().getID() + "\n";
		RptCleanroomRepairForm repairForm = new RptCleanroomRepairForm();
		repairForm.postConstruct();
		repairForm.setDateFrom(LocalDate.of(2024, 3, 1));
		repairForm.setDateTo(LocalDate.of(2024, 3, 31));
		repairForm.setReportTypeSelection(1);
		RptCleanroomRepairAction repair = new RptCleanroomRepairAction();
		repair.setForm(repairForm);
		repair.checkPageAccess();
		repair.submitReport();
		assertEquals("Report: WebCleanroomRepair.rpt\n" + ids + "{?PARAM_DATE_FROM} = 2024-03-01\n{?PARAM_DATE_TO} = 2024-03-31\n"
				+ "{?PARAM_REPORT_TYPE} = 1\n" + user, host.document());

		host.next("/pages/garment/rptCleanroomUnreturnedGarments");
		RptCleanroomUnreturnedGarmentsForm unreturnedForm = new RptCleanroomUnreturnedGarmentsForm();
		unreturnedForm.postConstruct();
		// dateFrom is not set here, yet the report gets today for it and report type 0.
		unreturnedForm.setDateTo(LocalDate.now().plusDays(7));
		RptCleanroomUnreturnedGarmentsAction unreturned = new RptCleanroomUnreturnedGarmentsAction();
		unreturned.setForm(unreturnedForm);
		unreturned.checkPageAccess();
		unreturned.submitReport();
		assertEquals("Report: WebCleanroomUnreturnedGarments.rpt\n" + ids + "{?PARAM_DATE_FROM} = " + LocalDate.now() + "\n"
				+ "{?PARAM_DATE_TO} = " + LocalDate.now().plusDays(7) + "\n{?PARAM_REPORT_TYPE} = 0\n" + user, host.document());
		assertEquals(List.of(), host.texts());
	}
}
