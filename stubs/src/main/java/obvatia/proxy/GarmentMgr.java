// Stand-in for the ABS application server: the garment manager (wearers, employments, inventories, garment orders).
package obvatia.proxy;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.LockerAlreadyExistsException;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.dto.garment.DTOWoGenerationWeb;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Keeps wearers, their employments, inventory lines and garment orders in the shared in-memory
 * store d, which the methods read and change in place. Lookups go through load, which throws
 * NoDataFoundException for a missing ID, or through d.get and d.find, which give null. Most
 * objects handed back pass through d.out. Budgets and quantities still to order are read after
 * d.refresh. Many parameters, such as webUserId, languageId, fromWeb and disCredit, are accepted
 * but not used here. Garment-order mail goes through d.mail, and a failure becomes a message in
 * the returned array rather than an exception.
 */
public class GarmentMgr extends Mgr {

	GarmentMgr(AbsServerData d) {
		super(d);
	}

	// ---------------------------------------------------------------- wearers and employments

	/** Stores a new wearer with its first employment; the IDs are set on the objects passed, which get linked. */
	public long addWearer(Wearer wearer, WearerEmployment employment, long webUserId) throws ServerArchipelException {
		Wearer w = new Wearer();
		d.merge(w, wearer, "wearerEmployments");
		if (w.getWearerNumber() == null || w.getWearerNumber().isBlank()) {
			List<String> used = d.list(Wearer.class, x -> true).stream().map(Wearer::getWearerNumber).collect(Collectors.toList());
			int n = 1001;
			while (used.contains("W" + n)) {
				n++;
			}
			w.setWearerNumber("W" + n);
		}
		if (w.getCustomer() == null) {
			w.setCustomer(d.get(employment.getCustomer().getID(), Customer.class));
		}
		if (w.getDateActive() == null) {
			w.setDateActive(AbsServerData.today());
		}
		if (w.getDateInactive() == null) {
			w.setDateInactive(ABSDateUtils.getABSMaxDate());
		}
		WearerEmployment we = employment(w, employment);
		d.add(w);
		d.add(we);
		wearer.setID(w.getID());
		wearer.setWearerNumber(w.getWearerNumber());
		employment.setID(we.getID());
		employment.setWearer(wearer);
		if (!wearer.getWearerEmployments().contains(employment)) {
			wearer.getWearerEmployments().add(employment);
		}
		return w.getID();
	}

	public long addWearerEmployment(WearerEmployment employment) throws ServerArchipelException {
		WearerEmployment we = employment(load(employment.getWearer().getID(), Wearer.class), employment);
		return d.add(we).getID();
	}

	/** A new employment of the wearer from the one the portal sends: what is not filled in is taken from the wearer and place. */
	private WearerEmployment employment(Wearer w, WearerEmployment employment) throws LockerAlreadyExistsException {
		WearerEmployment we = new WearerEmployment();
		checkLocker(-1, employment.getLocker(), (employment.getCustomer() != null ? employment.getCustomer() : w.getCustomer()).getID());
		d.merge(we, employment);
		we.setWearer(w);
		if (we.getCustomer() == null) {
			we.setCustomer(w.getCustomer());
		}
		if (we.getGarmentsBudget() == 0) {
			we.setGarmentsBudget(we.getCustomer().getGarmentsBudget());
		}
		if (we.getDateActive() == null) {
			we.setDateActive(w.getDateActive());
		}
		if (we.getDateInactive() == null) {
			we.setDateInactive(w.getDateInactive());
		}
		if (we.getCostCenter() == null && we.getDistributionPoint() != null) {
			we.setCostCenter(we.getDistributionPoint().getCostCenter());
		}
		w.getWearerEmployments().add(we);
		return we;
	}

	/** A locker (the same one, or one with the same bank and number at the customer) may be used by one current employment only. */
	private void checkLocker(long wearerEmploymentId, Locker l, long customerId) throws LockerAlreadyExistsException {
		if (l != null && d.find(WearerEmployment.class, o -> o.getID() != wearerEmploymentId && o.getLocker() != null
				&& (o.getLocker().getID() == l.getID() || o.getCustomer().getID() == customerId && o.getLocker().getBank()
						.equalsIgnoreCase(String.valueOf(l.getBank())) && o.getLocker().getLocker().equalsIgnoreCase(String.valueOf(l.getLocker())))
				&& ABSDateUtils.compareSQLDates(o.getDateInactive(), AbsServerData.today()) >= 0) != null) {
			throw new LockerAlreadyExistsException("Locker " + l.getBank() + "-" + l.getLocker() + " is already used by another wearer");
		}
	}

	/** Saves the wearer (and its employments); a changed end date also ends its employments and inventory lines. */
	public void updateWearer(Wearer wearer, boolean withEmployments, long webUserId, boolean releaseLockers) throws ServerArchipelException {
		Wearer w = load(wearer.getID(), Wearer.class);
		List<WearerEmployment> employments = withEmployments ? wearer.getWearerEmployments() : new ArrayList<>();
		for (WearerEmployment e : employments) {
			checkLocker(e.getID(), releaseLockers ? null : e.getLocker(), (e.getCustomer() != null ? e.getCustomer() : w.getCustomer()).getID());
		}
		d.merge(w, wearer, "wearerEmployments");
		for (WearerEmployment e : employments) {
			WearerEmployment we = d.get(e.getID(), WearerEmployment.class);
			if (we != null) {
				d.merge(we, e);
			}
		}
		for (WearerEmployment we : w.getWearerEmployments()) {
			if (releaseLockers) {
				we.setLocker(null);
			}
			if (w.isChangeDateInactive() && ABSDateUtils.compareSQLDates(we.getDateInactive(), w.getDateInactive()) > 0) {
				we.setDateInactive(w.getDateInactive());
				for (WearerInventory wi : d.list(WearerInventory.class, wi -> wi.getWearerEmployment() == we)) {
					if (ABSDateUtils.compareSQLDates(wi.getDateInActive(), w.getDateInactive()) > 0) {
						wi.setDateInActive(w.getDateInactive());
					}
				}
			}
		}
		w.setChangeDateInactive(false);
	}

	/** Moves the employment (with its garments) to another customer of the web user, at that customer's first place. */
	public void moveWearerEmployment(long wearerEmploymentId, long newCustomerId, long webUserId) throws ServerArchipelException {
		WearerEmployment we = load(wearerEmploymentId, WearerEmployment.class);
		Customer c = load(newCustomerId, Customer.class);
		DistributionPoint dp = d.find(DistributionPoint.class, x -> x.getCustomerID() == newCustomerId);
		we.setCustomer(c);
		we.setLocker(null);
		we.setDistributionPoint(dp);
		we.setCostCenter(dp == null ? null : dp.getCostCenter());
		we.setDeliveryPoint(dp == null ? null : dp.getDeliveryPoint());
		if (we.getWearer().getWearerEmployments().size() == 1) {
			we.getWearer().setCustomer(c);
		}
	}

	/** True when the employment has no pending garment orders (so it may be moved). */
	public boolean checkIfExistsPendingWorkOrders(long wearerEmploymentId) throws ServerArchipelException {
		return d.openLines(wearerEmploymentId).isEmpty();
	}

	/** An employment may be removed when it has no pending garment orders and no garments. */
	public boolean checkIfDeleteWearerEmployment(long wearerEmploymentId) throws ServerArchipelException {
		return d.openLines(wearerEmploymentId).isEmpty()
				&& d.find(UniqueItemWeb.class, g -> g.getWearerEmploymentID() == wearerEmploymentId) == null;
	}

	public void deleteWearerEmployment(long wearerEmploymentId) throws ServerArchipelException {
		WearerEmployment we = load(wearerEmploymentId, WearerEmployment.class);
		we.getWearer().getWearerEmployments().remove(we);
		d.list(WearerInventory.class, wi -> wi.getWearerEmployment() == we).forEach(d::remove);
		d.remove(we);
	}

	/** The customer's locker with that bank and number (at the delivery point when given), or null. */
	public Locker getLocker(String bank, String locker, long customerId, long deliveryPointId) throws ServerArchipelException {
		return d.out(d.find(Locker.class, l -> l.getCustomer().getID() == customerId && l.getBank().equalsIgnoreCase(String.valueOf(bank))
				&& l.getLocker().equalsIgnoreCase(String.valueOf(locker)) && (deliveryPointId <= 0 || l.getDeliveryPoint().getID() == deliveryPointId)));
	}

	public boolean isGarmentDispenserForPoolDefined(long customerId) throws ServerArchipelException {
		return load(customerId, Customer.class).isGarmentDispenserForPool();
	}

	public ArrayList<UniqueItemWeb> getGarmentsForWearerEmployment(long wearerEmploymentId, long languageId) throws ServerArchipelException {
		return d.out(d.list(UniqueItemWeb.class, g -> g.getWearerEmploymentID() == wearerEmploymentId));
	}

	// ---------------------------------------------------------------- inventories

	/** The first of the products (comma separated IDs) the employment has no inventory line for; -1 when none. */
	public long getFirstProductWithoutInvLine(long wearerEmploymentId, String productIds, long wearerFunctionId) throws ServerArchipelException {
		for (String id : productIds.split(",")) {
			long productId = id.isBlank() ? -1 : Long.parseLong(id.trim());
			if (productId > 0 && d.find(WearerInventory.class, wi -> wi.getWearerEmployment().getID() == wearerEmploymentId
					&& wi.getProduct().getID() == productId) == null) {
				return productId;
			}
		}
		return -1;
	}

	public EmblemTemplate getDefaultEmblemTemplate(long customerId, long wearerFunctionId, long productId, long sizeId) throws ServerArchipelException {
		return d.out(d.find(EmblemTemplate.class, e -> e.getCustomer().getID() == customerId && e.isActive() && e.isDefaultTemplate()));
	}

	public ArrayList<EmblemTemplate> getAllEmblemTemplatesInfo(SelectionCriteria sc) throws ServerArchipelException {
		return d.out(d.list(EmblemTemplate.class, sc::matches));
	}

	/** The wearer function's default inventory of the product, or null. */
	public StandardInventory getStandardInventory(long wearerFunctionId, long productId) throws ServerArchipelException {
		WearerFunction f = d.get(wearerFunctionId, WearerFunction.class);
		return f == null ? null
				: d.out(f.getDefaultInventories().stream().filter(si -> si.getProduct().getID() == productId).findFirst().orElse(null));
	}

	/** True when the employment has a current inventory line for every default inventory of the wearer function. */
	public boolean isWearerInventoryWFComplete(long wearerEmploymentId, long wearerFunctionId) throws ServerArchipelException {
		WearerFunction f = d.get(wearerFunctionId, WearerFunction.class);
		return f == null || f.getDefaultInventories().stream().allMatch(si -> d.find(WearerInventory.class,
				wi -> wi.getWearerEmployment().getID() == wearerEmploymentId && wi.getProduct().equals(si.getProduct())
						&& ABSDateUtils.compareSQLDates(wi.getDateInActive(), AbsServerData.today()) >= 0) != null);
	}

	public boolean existsOutstandingWorkOrders(long wearerEmploymentId, long productId, long sizeId, long finishingMethodId)
			throws ServerArchipelException {
		return d.openLines(wearerEmploymentId).stream()
				.anyMatch(l -> l.getProduct().getID() == productId && l.getSizeDefinition().getID() == sizeId);
	}

	/** The employment's inventory line of the product and size, or null. */
	public WearerInventory getWearerInventory(long wearerEmploymentId, long productId, long sizeId) throws ServerArchipelException {
		return d.out(d.find(WearerInventory.class, wi -> wi.getWearerEmployment().getID() == wearerEmploymentId
				&& wi.getProduct().getID() == productId && wi.getSizeDefinition().getID() == sizeId));
	}

	public WearerInventory getWearerInventory(long wearerInventoryId) throws ServerArchipelException {
		return genericLoad(wearerInventoryId, WearerInventory.class);
	}

	public long addWearerInventory(long wearerEmploymentId, long productId, long sizeId, long finishingMethodId, long emblemTemplateId,
			int changesPerWeek, int maxInventory, String remark, boolean fromWeb, int disCredit, long dateFrom, long dateTo, long mod1,
			long mod2, long mod3) throws ServerArchipelException {
		WearerInventory wi = AbsServerData.set(new WearerInventory(), "wearerEmployment", load(wearerEmploymentId, WearerEmployment.class),
				"product", load(productId, Product.class), "finishingMethod", load(finishingMethodId, FinishingMethod.class));
		fill(wi, sizeId, emblemTemplateId, changesPerWeek, maxInventory, remark, dateFrom, dateTo, mod1, mod2, mod3);
		return d.add(wi).getID();
	}

	public void updateWearerInventory(long wearerInventoryId, long emblemTemplateId, int changesPerWeek, int maxInventory, String remark,
			boolean fromWeb, int disCredit, long dateFrom, long dateTo, long mod1, long mod2, long mod3, long sizeId) throws ServerArchipelException {
		fill(load(wearerInventoryId, WearerInventory.class), sizeId, emblemTemplateId, changesPerWeek, maxInventory, remark, dateFrom, dateTo,
				mod1, mod2, mod3);
	}

	private void fill(WearerInventory wi, long sizeId, long emblemTemplateId, int changesPerWeek, int maxInventory, String remark, long dateFrom,
			long dateTo, long... modifications) throws NoDataFoundException {
		wi.setSizeDefinition(load(sizeId, SizeDefinition.class));
		wi.setEmblemTemplate(d.get(emblemTemplateId, EmblemTemplate.class));
		wi.setChangesPerWeek(changesPerWeek);
		wi.setMaxInventory(maxInventory);
		wi.setRemark(remark);
		wi.setDateActive(ABSDateUtils.fromLongToDate(dateFrom));
		wi.setDateInActive(ABSDateUtils.fromLongToDate(dateTo));
		wi.getModifications().clear();
		for (int i = 0; i < modifications.length; i++) {
			Modification m = d.get(modifications[i], Modification.class);
			if (m != null) {
				wi.getModifications().add(AbsServerData.set(new WearerInventoryModification(), "ID", m.getID(), "code", m.getCode(), "description",
						m.getDescription(), "allDescriptions", m.getAllDescriptions(), "sequence", (short) (i + 1)));
			}
		}
	}

	public void updateWearerInventoriesDateInactive(List<Long> wearerInventoryIds, long date) throws ServerArchipelException {
		for (long id : wearerInventoryIds) {
			load(id, WearerInventory.class).setDateInActive(ABSDateUtils.fromLongToDate(date));
		}
	}

	public boolean hasWearerInventorySubstitutes(long wearerInventoryId) throws ServerArchipelException {
		return d.find(WearerInventory.class, wi -> wi.getSubstituteForID() == wearerInventoryId) != null;
	}

	/** {available, budget, spent}: the employment's garments budget and what its garment orders cost. */
	public long[] getWearerActualBudget(long wearerEmploymentId, long dateFrom, long dateTo) throws ServerArchipelException {
		WearerEmployment we = load(wearerEmploymentId, WearerEmployment.class);
		d.refresh();
		return new long[] { we.getActualBudget(), we.getGarmentsBudget(), we.getGarmentsBudget() - we.getActualBudget() };
	}

	public Supplier getSupplierInfo(long productId) throws ServerArchipelException {
		return d.out(load(productId, Product.class).getSupplier());
	}

	public byte[] getSizePdfFile(long supplierId) throws ServerArchipelException {
		return d.out(load(supplierId, Supplier.class).getSizePdf());
	}

	public int countSupplierDocuments(long productId) throws ServerArchipelException {
		Supplier s = load(productId, Product.class).getSupplier();
		return s != null && s.getSizePdf() != null ? 1 : 0;
	}

	// ---------------------------------------------------------------- garment orders

	public WorkOrder loadMissingWODataForWeb(WorkOrder workOrder) throws ServerArchipelException {
		return genericLoad(workOrder.getID(), WorkOrder.class);
	}

	/** The open work order lines of the employment. */
	public ArrayList<WorkOrderLine> getWorkOrderLinesAmounts(long wearerEmploymentId) throws ServerArchipelException {
		return d.out(d.openLines(wearerEmploymentId));
	}

	/**
	 * Orders every garment still to order of the employment (or of dto.productIDOnly) on one new work order.
	 * Returns {ids of the new work orders, e-mail sent, message}, or an empty array when there is nothing to order.
	 */
	public Object[] generateWorkOrderFromWEBAndSendEmail(DTOWoGenerationWeb dto) throws ServerArchipelException {
		WearerEmployment we = load(dto.getWearerEmpID(), WearerEmployment.class);
		if (dto.isGarmentFunctionObligated() && we.getWearerFunction() != null
				&& !isWearerInventoryWFComplete(we.getID(), we.getWearerFunction().getID())) {
			throw new WorkOrderNotCompleteException("The inventory of function " + we.getWearerFunction().getCode() + " is incomplete");
		}
		d.refresh();
		List<WearerInventory> toOrder = d.list(WearerInventory.class, wi -> wi.getWearerEmployment() == we && wi.getToBeOrdered() > 0
				&& (dto.getProductIDOnly() <= 0 || wi.getProduct().getID() == dto.getProductIDOnly()));
		if (toOrder.isEmpty()) {
			return new Object[0];
		}
		WorkOrder wo = d.newWorkOrder(we, dto.getRequestedDate(), dto.getReference(), dto.getRemark(), dto.getWebUserLoginName());
		toOrder.forEach(wi -> d.addLines(wo, wi, wi.getToBeOrdered()));
		return result(wo, dto.isSendWorkOrdersViaEMail(), dto.getWebUserID());
	}

	/**
	 * Orders the garments of the replacing inventory line (replaceData: old line ID, its product, size, ... at 0-8; the new product,
	 * size, ... at 9-16); the old line ends on the requested date and its garments are to be returned.
	 */
	public Object[] replacementRenewalforWEB(long customerId, long wearerId, List<?> replaceData, String reference, long requestedDate,
			long reasonCodeId, String remark, String webUserLoginName, long webUserId, boolean sendEmail, long businessUnitId)
			throws ServerArchipelException {
		WearerInventory old = load((Long) replaceData.get(0), WearerInventory.class);
		long productId = (Long) replaceData.get(9);
		long sizeId = (Long) replaceData.get(10);
		WearerInventory replacing = d.find(WearerInventory.class, wi -> wi != old && wi.getWearerEmployment() == old.getWearerEmployment()
				&& wi.getProduct().getID() == productId && wi.getSizeDefinition().getID() == sizeId);
		if (replacing == null) {
			throw new WorkOrderNotCompleteException("The wearer has no inventory line for the replacing product and size");
		}
		d.refresh();
		if (replacing.getToBeOrdered() == 0) {
			return new Object[0];
		}
		Date requested = ABSDateUtils.fromLongToDate(requestedDate);
		old.setQtyToBeReturnedReplacement(old.getCircInventory());
		old.setDateInActive(requested);
		WorkOrder wo = d.newWorkOrder(old.getWearerEmployment(), requested, reference, remark, webUserLoginName);
		d.addLines(wo, replacing, replacing.getToBeOrdered());
		return result(wo, sendEmail, webUserId);
	}

	private Object[] result(WorkOrder wo, boolean sendEmail, long webUserId) {
		boolean sent = sendEmail && d.mail(webUserId, 5, "Garment order " + wo.getWorkOrderNumber());
		return new Object[] { new ArrayList<>(List.of(wo.getID())), sent, sendEmail && !sent ? "The e-mail could not be sent" : "" };
	}

	public void sendInternetOrderViaEmail(Customer customer, List<InternetOrder> orders, long webUserId, boolean printPrices, boolean printCustomCodes,
			long date, int sortOrder, boolean groupByDepartment, boolean printZeroLines, boolean productDescriptionOnly) throws ServerArchipelException {
		d.mail(webUserId, 6, "Internet orders " + orders.stream().map(o -> o.getDistributionPointDescription() + " " + o.getDate())
				.collect(Collectors.joining(", ")) + " of customer " + customer.getCode());
	}
}
