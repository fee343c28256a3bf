package obvatia.webportal.controller.garment;

import obvatia.webportal.FacesHost;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.AddWearerForm;
import obvatia.webportal.model.garment.AddWearerInventoryForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.model.garment.WearerOrdersForm;

import java.util.List;
import java.util.ResourceBundle;

import javax.faces.model.SelectItem;

/**
 * The beans the add-wearer and wearer details pages share, as CDI wires them for one view: one instance of each,
 * @PostConstruct methods superclass first.
 */
class WearerPageBeans {

	/**
	 * One instance each, shared across the actions that get them, as on one view.
	 */
	final AddWearerInformationAction information = new AddWearerInformationAction();
	final AddWearerInventoryAction inventory = new AddWearerInventoryAction();
	final ViewWearerInventoryForm inventoryForm = new ViewWearerInventoryForm();
	final WearerOrdersAction orders = new WearerOrdersAction();
	final AddWearerConfirmOrderAction order = new AddWearerConfirmOrderAction();

	WearerPageBeans() {
		information.setAddWearerForm(new AddWearerForm());
		information.checkPageAccess();
		inventory.setAddWearerInventoryForm(new AddWearerInventoryForm());
		inventory.checkPageAccess();
		inventoryForm.initForm();
		WearerOrdersForm ordersForm = new WearerOrdersForm();
		ordersForm.initForm();
		orders.setForm(ordersForm);
		orders.checkPageAccess();
		order.setAddWearerConfirmOrderForm(new AddWearerConfirmOrderForm());
		// The confirm order action shares the inventory form and the orders action. Orders it
		// creates then show in the orders tab.
		FacesHost.inject(order, "inventoryForm", inventoryForm);
		FacesHost.inject(order, "wearerOrdersAction", orders);
		order.checkPageAccess();
		// The search list is reloaded only after both are injected.
		order.reloadSearchList();
	}

	/** The value of the first item whose label starts so, as chosen on the page. */
	static long item(List<SelectItem> items, String labelStart) {
		// The value must be a Long, or the cast throws. get() throws when no label matches.
		return (Long) items.stream().filter(i -> i.getLabel().startsWith(labelStart)).findFirst().get().getValue();
	}

	static String text(String key) {
		// Assertions follow the message bundle rather than fixed wording.
		return ResourceBundle.getBundle("obvatia.webportal.messages").getString(key);
	}
}
