// Stand-in for the ABS application server: the web portal manager.
package obvatia.proxy;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Product;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WebPortalMgr extends Mgr {

	WebPortalMgr(AbsServerData d) {
		super(d);
	}

	/** The web user (plant, language, customers) or null when the name or password is wrong. */
	public WEBUser login(String loginName, String password) throws ServerArchipelException {
		WEBUser u = d.find(WEBUser.class, w -> w.getLoginName().equalsIgnoreCase(String.valueOf(loginName)));
		return u != null && password != null && password.equals(d.passwords.get(u.getLoginName())) ? d.out(u) : null;
	}

	public void logWebUserAction(long webUserId, WebEventType type, String info) throws ServerArchipelException {
		d.log(webUserId, type + (info == null ? "" : " " + info));
	}

	public List<String> getWebUserActions(long webUserId) throws ServerArchipelException {
		return d.actions(webUserId);
	}

	public <T> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> type) throws ServerArchipelException {
		return d.out(d.list(type, sc::matches));
	}

	private ArrayList<UniqueItemWeb> garments(long customerId, SelectionCriteria sc) {
		d.refresh();
		return d.list(UniqueItemWeb.class, g -> g.getCustomerID() == customerId && sc.matches(g));
	}

	public int countGarmentsPerCustomer(long customerId, SelectionCriteria sc) throws ServerArchipelException {
		return garments(customerId, sc).size();
	}

	public ArrayList<UniqueItemWeb> getGarmentsPerCustomer(long customerId, long languageId, SelectionCriteria sc, boolean showParentProduct)
			throws ServerArchipelException {
		return d.out(garments(customerId, sc));
	}

	public UniqueItemWeb getGarmentForWEB(long customerId, long garmentId, long languageId) throws ServerArchipelException {
		return d.out(garments(customerId, new SelectionCriteria()).stream().filter(g -> g.getID() == garmentId).findFirst()
				.orElseThrow(() -> new NoDataFoundException("Garment " + garmentId + " does not exist")));
	}

	public WorkOrder getWorkOrderForWEB(long customerId, long workOrderId, long languageId, boolean showParentProduct) throws ServerArchipelException {
		WorkOrder wo = load(workOrderId, WorkOrder.class);
		if (wo.getCustomer().getID() != customerId) {
			throw new NoDataFoundException("Work order " + workOrderId + " is not one of customer " + customerId);
		}
		return d.out(wo);
	}

	/** Approves a work order waiting for the customer's approval (it becomes ordered), and returns it. */
	public WorkOrder loadWODataAfterApproval(WorkOrder workOrder, long languageId) throws ServerArchipelException {
		WorkOrder wo = load(workOrder.getID(), WorkOrder.class);
		if ("05".equals(wo.getStatus().getCode()) && wo.getiApprovedByCustomer() == 1) {
			wo.setApprovedByCustomer(true);
			wo.setiApprovedByCustomer(2);
			wo.setStatus(d.status("10"));
			wo.getAllWorkOrderLines().forEach(l -> l.setStatus(wo.getStatus()));
		}
		return d.out(wo);
	}

	/** The garment orders of the customer, newest first (wearerEmploymentId -1 = of every wearer). */
	public ArrayList<WorkOrder> getWorkOrdersForWEB(long customerId, long wearerEmploymentId, long languageId) throws ServerArchipelException {
		ArrayList<WorkOrder> r = d.out(d.list(WorkOrder.class, w -> w.getCustomer().getID() == customerId
				&& (wearerEmploymentId == -1 || w.getWearerEmployment().getID() == wearerEmploymentId)));
		r.sort(Comparator.comparing(WorkOrder::getWorkOrderNumber).reversed());
		return r;
	}

	/** The wearers with an employment at the customer, by wearer number. */
	public ArrayList<Wearer> getWearersForWEB(long customerId, long languageId) throws ServerArchipelException {
		ArrayList<Wearer> r = d.out(d.list(Wearer.class, w -> w.getWearerEmployments().stream().anyMatch(e -> e.getCustomer().getID() == customerId)));
		r.sort(Comparator.comparing(Wearer::getWearerNumber));
		return r;
	}

	public ArrayList<Product> getAllProductsPerCustomer(long customerId, long languageId, boolean activeOnly) throws ServerArchipelException {
		return d.ml(d.out(d.products(customerId, activeOnly, 0)), languageId);
	}

	/** The garments on the customer's product list; for a wearer function only those of its default inventories. */
	public ArrayList<Product> getGarmentsForWEB(long customerId, long wearerFunctionId, long languageId, boolean showParentProduct)
			throws ServerArchipelException {
		ArrayList<Product> r = d.products(customerId, true, 2);
		WearerFunction f = d.get(wearerFunctionId, WearerFunction.class);
		if (f != null) {
			r.removeIf(p -> f.getDefaultInventories().stream().noneMatch(si -> si.getProduct().equals(p)));
		}
		return d.ml(d.out(r), languageId);
	}

	public ArrayList<WearerInventory> getAllWearerInventoriesForWEB(long wearerEmploymentId, long languageId, boolean showParentProduct)
			throws ServerArchipelException {
		ArrayList<WearerInventory> r = d.out(d.list(WearerInventory.class, wi -> wi.getWearerEmployment().getID() == wearerEmploymentId));
		r.forEach(wi -> d.ml(wi.getProduct(), languageId));
		return r;
	}

	/** Reason codes for replacements or for other orders; sales reasons only when sales are allowed. */
	public ArrayList<ReasonCode> getAllReasonCodesForWEB(long languageId, boolean allowSales, boolean replacement) throws ServerArchipelException {
		return d.ml(d.out(d.list(ReasonCode.class, r -> (allowSales || !r.isSales()) && r.isReplacement() == replacement)), languageId);
	}
}
