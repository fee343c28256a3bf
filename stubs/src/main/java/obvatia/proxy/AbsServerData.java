// Stand-in for the ABS application server: its in-memory database, seeded at start with a small demo company.
package obvatia.proxy;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.Image;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderStatus;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.SupplierProduct;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class AbsServerData {

	private long nextId = 1000;
	private int nextWorkOrderNumber = 100;
	private long nextPrimaryID = 4711000100L;
	private final Map<Long, PersistentObject> index = new LinkedHashMap<>();
	private final Map<Long, List<String>> webUserActions = new HashMap<>();
	final List<String> sentMails = new ArrayList<>();
	final Map<String, String> passwords = new HashMap<>();
	final Map<String, Object> settings = new HashMap<>();
	final Set<ABSModules> modules = EnumSet.of(ABSModules.WEARERWEB, ABSModules.WEBORDERSUPERVISORAPPROVAL,
			ABSModules.WEARERGARMENTSBUDGET);
	Plant plant;
	private Language en;
	private Language nl;

	AbsServerData() {
		seed();
	}

	// ---------------------------------------------------------------- storage

	synchronized <T extends PersistentObject> T add(T o) {
		o.setID(nextId++);
		index.put(o.getID(), o);
		return o;
	}

	synchronized void remove(PersistentObject o) {
		index.remove(o.getID());
	}

	synchronized void removeOrder(InternetOrder o) {
		o.getInternetOrderLines().forEach(this::remove);
		remove(o);
	}

	synchronized <T> T get(long id, Class<T> c) {
		Object o = index.get(id);
		return c.isInstance(o) ? c.cast(o) : null;
	}

	synchronized <T> ArrayList<T> list(Class<T> c, Predicate<? super T> p) {
		ArrayList<T> r = new ArrayList<>();
		for (Object o : index.values()) {
			if (c.isInstance(o) && p.test(c.cast(o))) {
				r.add(c.cast(o));
			}
		}
		return r;
	}

	<T> T find(Class<T> c, Predicate<? super T> p) {
		ArrayList<T> r = list(c, p);
		return r.isEmpty() ? null : r.get(0);
	}

	/** What the server sends: a copy of the object graph, its computed fields brought up to date. */
	synchronized <T> T out(T o) {
		refresh();
		return copy(o);
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(o);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets fields by name: set(o, "name1", value1, "name2", value2, ...). */
	static <T> T set(T o, Object... namesAndValues) {
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				field(o.getClass(), (String) namesAndValues[i]).set(o, namesAndValues[i + 1]);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Takes over the fields of an object the portal sends (but its ID); references to stored objects become the stored ones. */
	synchronized void merge(PersistentObject target, PersistentObject changed, String... skip) {
		try {
			for (Class<?> c = changed.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("ID") && !Arrays.asList(skip).contains(f.getName())) {
						f.setAccessible(true);
						Object v = f.get(changed);
						f.set(target, v instanceof PersistentObject ? stored((PersistentObject) v) : v);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stored object of the same ID and type; a new locker: the stored one of its bank and number, else it is stored; other new objects are dropped. */
	private PersistentObject stored(PersistentObject p) {
		PersistentObject s = index.get(p.getID());
		if (s != null && s.getClass() == p.getClass()) {
			return s;
		}
		if (p.getID() <= 0 && p instanceof Locker) {
			Locker l = (Locker) p;
			Locker same = find(Locker.class, x -> l.getCustomer() != null && x.getCustomer().getID() == l.getCustomer().getID()
					&& x.getBank().equalsIgnoreCase(String.valueOf(l.getBank())) && x.getLocker().equalsIgnoreCase(String.valueOf(l.getLocker())));
			if (same != null) {
				return same;
			}
			merge(add(p), p);
			return p;
		}
		return p.getID() <= 0 ? null : p;
	}

	/** Sets the descriptions of the objects in the requested language. */
	<T extends PersistentObject, L extends List<T>> L ml(L objects, long languageId) {
		for (T o : objects) {
			ml(o, languageId);
		}
		return objects;
	}

	void ml(PersistentObject o, long languageId) {
		for (DescriptionObject d : o.getAllDescriptions()) {
			if (d.getLanguageID() == languageId) {
				o.setStrDescription(d.getDescription());
			}
		}
	}

	// ---------------------------------------------------------------- shared business rules

	static Date today() {
		return ABSDateUtils.getTruncSysdate();
	}

	static Date day(int fromToday) {
		return Date.valueOf(LocalDate.now().plusDays(fromToday));
	}

	static boolean isOpen(WorkOrder wo) {
		return !"30".equals(wo.getStatus().getCode()) && !"40".equals(wo.getStatus().getCode());
	}

	WorkOrderStatus status(String code) {
		return find(WorkOrderStatus.class, s -> s.getCode().equals(code));
	}

	/** Lines of the employment's work orders that are neither completed nor cancelled. */
	ArrayList<WorkOrderLine> openLines(long wearerEmploymentId) {
		ArrayList<WorkOrderLine> r = new ArrayList<>();
		for (WorkOrder wo : list(WorkOrder.class, w -> w.getWearerEmployment().getID() == wearerEmploymentId && isOpen(w))) {
			r.addAll(wo.getAllWorkOrderLines());
		}
		return r;
	}

	ProductListPerCustomer plpc(long customerId, long productId, long sizeId, long finishingMethodId) {
		return find(ProductListPerCustomer.class, p -> p.getCustomerID() == customerId && p.getProduct().getID() == productId
				&& p.getSizeDefinition().getID() == sizeId && (finishingMethodId <= 0 || p.getFinishingMethod().getID() == finishingMethodId));
	}

	static boolean isActive(ProductListPerCustomer p) {
		return ABSDateUtils.isActive(p.getDateActive(), p.getDateInactive());
	}

	/** The products on the customer's product list (type 0 = all), by code. */
	ArrayList<Product> products(long customerId, boolean activeOnly, int type) {
		ArrayList<Product> r = new ArrayList<>();
		for (ProductListPerCustomer p : list(ProductListPerCustomer.class, p -> p.getCustomerID() == customerId && (!activeOnly || isActive(p))
				&& (type == 0 || p.getProduct().getType() == type))) {
			if (!r.contains(p.getProduct())) {
				r.add(p.getProduct());
			}
		}
		r.sort((a, b) -> a.getCode().compareTo(b.getCode()));
		return r;
	}

	/** Brings the computed fields up to date: circulation, garments to order, budgets, the wearer data on garments. */
	synchronized void refresh() {
		for (WearerInventory wi : list(WearerInventory.class, x -> true)) {
			long empId = wi.getWearerEmployment().getID();
			int circ = list(UniqueItemWeb.class, g -> g.getWearerInventoryID() == wi.getID()).size();
			int open = (int) openLines(empId).stream().filter(l -> l.getProduct().equals(wi.getProduct())
					&& l.getSizeDefinition().getID() == wi.getSizeDefinition().getID()).count();
			boolean ended = ABSDateUtils.compareSQLDates(wi.getDateInActive(), today()) < 0;
			wi.setCircInventory(circ);
			wi.setToBeOrdered(ended ? 0 : Math.max(0, wi.getMaxInventory() - circ - open));
			ProductListPerCustomer p = plpc(wi.getWearerEmployment().getCustomer().getID(), wi.getProduct().getID(),
					wi.getSizeDefinition().getID(), wi.getFinishingMethod().getID());
			wi.setActualBudgetFromPLPC(p == null ? 0 : p.getWearerGarmentsBudgetValue());
		}
		for (WearerEmployment we : list(WearerEmployment.class, x -> true)) {
			int spent = 0;
			for (WorkOrder wo : list(WorkOrder.class, w -> w.getWearerEmployment().getID() == we.getID() && !"30".equals(w.getStatus().getCode()))) {
				for (WorkOrderLine l : wo.getAllWorkOrderLines()) {
					ProductListPerCustomer p = plpc(wo.getCustomer().getID(), l.getProduct().getID(), l.getSizeDefinition().getID(),
							l.getFinishingMethod().getID());
					spent += p == null ? 0 : p.getWearerGarmentsBudgetValue();
				}
			}
			we.setActualBudget(we.getGarmentsBudget() - spent);
			we.setExistUniqueItemNonPool(find(UniqueItemWeb.class, g -> g.getWearerEmploymentID() == we.getID()) != null);
		}
		for (UniqueItemWeb g : list(UniqueItemWeb.class, x -> true)) {
			WearerEmployment we = get(g.getWearerEmploymentID(), WearerEmployment.class);
			if (we != null) {
				g.setWearerNumber(we.getWearer().getWearerNumber());
				g.setWearerName(we.getWearer().getFullName());
				g.setSearchName(we.getWearer().getSearchName());
				g.setCustomerEmployeeNumber(we.getCustomerEmployeeNumber());
				g.setCustomerID(we.getCustomer().getID());
			}
		}
	}

	WorkOrder newWorkOrder(WearerEmployment we, Date requested, String reference, String remark, String webUserName) {
		boolean approval = we.getCustomer().isWorkOrderApproval();
		return add(set(new WorkOrder(), "workOrderNumber", String.format("WO-%06d", nextWorkOrderNumber++), "customer", we.getCustomer(),
				"wearerEmployment", we, "status", status(approval ? "05" : "10"),
				"orderDate", today(), "requestedDeliveryDate", requested, "expectedCompleteDate", requested, "completionDate",
				ABSDateUtils.getABSMaxDate(), "reference", reference, "remark", remark, "webUserName", webUserName,
				"iApprovedByCustomer", approval ? 1 : 0));
	}

	/** Adds one line per garment to order. */
	void addLines(WorkOrder wo, WearerInventory wi, int quantity) {
		for (int i = 0; i < quantity; i++) {
			wo.getAllWorkOrderLines().add(add(set(new WorkOrderLine(), "product", wi.getProduct(), "sizeDefinition", wi.getSizeDefinition(),
					"finishingMethod", wi.getFinishingMethod(), "status", wo.getStatus())));
		}
	}

	/** Sends (records) an e-mail of the document type to the web user: needs a valid address and an e-mail setting. */
	boolean mail(long webUserId, long documentType, String subject) {
		WEBUser u = get(webUserId, WEBUser.class);
		boolean ok = u != null && ABSStringUtils.isValidEmail(u.getEmailAddress())
				&& find(EmailSetting.class, e -> e.getDocumentType() == documentType) != null;
		if (ok) {
			sentMails.add(LocalDateTime.now() + " to " + u.getEmailAddress() + ": " + subject);
		}
		return ok;
	}

	synchronized void log(long webUserId, String action) {
		webUserActions.computeIfAbsent(webUserId, k -> new ArrayList<>()).add(LocalDateTime.now().withNano(0) + " " + action);
	}

	synchronized List<String> actions(long webUserId) {
		return new ArrayList<>(webUserActions.getOrDefault(webUserId, List.of()));
	}

	/** The order of the distribution point for the day (the one of a count first). */
	InternetOrder order(long customerId, long distributionPointId, Date date) {
		return list(InternetOrder.class, o -> o.getCustomerID() == customerId && o.getDistributionPointID() == distributionPointId
				&& ABSDateUtils.compareSQLDates(o.getDate(), date) == 0).stream()
				.max((a, b) -> Long.compare(a.getScheduleID(), b.getScheduleID())).orElse(null);
	}

	/** A new, not counted order with a line per product of the customer's stock count list. */
	InternetOrder newInternetOrder(DistributionPoint dp, StockCountScheduleWeb countDay, Date date, long scheduleId) {
		CostCenter cc = dp.getCostCenter();
		InternetOrder o = add(set(new InternetOrder(), "customerID", dp.getCustomerID(), "scheduleID", scheduleId, "date", date, "status", 1,
				"departmentID", cc.getID(), "departmentNumber", cc.getCode(), "departmentDescription", cc.getDescription(),
				"distributionPointID", dp.getID(), "distributionPointDescription", dp.getDescription(),
				"orderingDeadlineTime", countDay == null ? null : countDay.getOrderingDeadline(),
				"orderingExtendedDeadlineTime", countDay == null ? null : countDay.getExtendedOrderingDeadline()));
		for (ProductListPerCustomer p : list(ProductListPerCustomer.class, p -> p.getCustomerID() == dp.getCustomerID()
				&& p.getOrderLineType() > 0 && isActive(p))) {
			o.getInternetOrderLines().add(add(set(new InternetOrderLine(), "product", p.getProduct(), "sizeDefinition", p.getSizeDefinition(),
					"finishingMethod", p.getFinishingMethod(), "type", p.getOrderLineType(), "quantity",
					p.getOrderLineType() == 2 ? p.getStandardQuantity() : 0, "maxOrderQty", p.getMaxOrderQty(), "countSequence", p.getCountSequence())));
		}
		return o;
	}

	// ---------------------------------------------------------------- the demo company

	private List<DescriptionObject> ml(String english, String dutch) {
		List<DescriptionObject> r = new ArrayList<>();
		if (english != null) {
			r.add(new DescriptionObject(en.getID(), english));
		}
		if (dutch != null) {
			r.add(new DescriptionObject(nl.getID(), dutch));
		}
		return r;
	}

	/** Stores a new object with code, English and Dutch descriptions and further fields. */
	private <T extends PersistentObject> T po(T o, String code, String english, String dutch, Object... fields) {
		o.setCode(code);
		o.setDescription(english);
		o.setAllDescriptions(ml(english, dutch));
		return add(set(o, fields));
	}

	private void seed() {
		en = add(set(new Language(), "code", "en", "locale", Locale.ENGLISH));
		nl = add(set(new Language(), "code", "nl", "locale", new Locale("nl")));
		plant = po(new Plant(), "AMS", "Laundry Amsterdam", null, "timezone", "Europe/Amsterdam", "language", en);
		Object[] s = { "SHOWEXPECTEDFULFILLMENT", 1, "WEARERFUNCTIONWEBPORTAL", 1, "EMBLEMTEMPLATEACCESS", 0, "CHANGESWEEKRELATEDTOMAX", 1,
				"CHGMAXEDITABLEONWEB", 0, "SHOWSUPPLIERPRODUCTCODE", 1, "WEARERINVPHASEDOUTPRODUCT", 1, "ALLOWWEBORDERPASTDEADLINE", 0,
				"DELOBSOLETEINTERNETORDERS", 0, "AUTOCONFIRMWEBORDER", 0, "WEBMAXORDERWARNING", 1, "STOCKCOUNTSKIPORDER", 1, "SHOWFABRIC", 1,
				"SHOWPRODUCTREMARK", 1, "SSEMBLEMTEMPLATEACCESSFIXED", 0, "ALLOWCHANGEQTYDEFAULTINV", 1, "SHOWCOUNTDEADLINESTOCUST", 1,
				"OVERRULESSTANDARDDELIVERY", 2, "SHOWLONGPRODUCTDESC", 1, "WEBPORTALQUITWEARER", 2, "ALLOWMOVEWEARER", 1 };
		for (int i = 0; i < s.length; i += 2) {
			settings.put((String) s[i], s[i + 1]);
		}
		for (String[] st : new String[][] { { "05", "Waiting for approval" }, { "10", "Ordered" }, { "20", "In production" },
				{ "30", "Cancelled" }, { "40", "Completed" } }) {
			po(new WorkOrderStatus(), st[0], st[1], null);
		}
		add(set(new EmailSetting(), "documentType", 5L));
		add(set(new EmailSetting(), "documentType", 6L));

		CustomerInternetOptions options = set(new CustomerInternetOptions(), "wearerWebPortal", true, "garmentsUseFunctions", true,
				"orderLinen", true, "orderGarments", true);
		Customer north = po(new Customer(), "1001", "City Hospital North", null, "language", nl, "plant", plant, "customerInternetOptions",
				options, "phasedDeliveryWO", 1, "defaultBU", 1L, "workOrderApproval", true, "garmentsBudget", 500, "leadTimeDays", 3, "deliveryDays", "1,4");
		Customer south = po(new Customer(), "1002", "City Hospital South", null, "language", en, "plant", plant, "customerInternetOptions",
				options, "phasedDeliveryWO", 1, "defaultBU", 1L, "garmentsBudget", 300, "leadTimeDays", 2, "deliveryDays", "2,5");
		WEBUser demo = add(set(new WEBUser(), "loginName", "demo", "fullName", "Demo User", "emailAddress", "demo@demo-laundry.example",
				"plant", plant, "language", en, "allowCreateBudgetTransactions", 1, "allowSales", true, "sizeSelection", 2,
				"allowMoveWearer", 1, "wearerAccess", 1, "accessNonGarments", true, "accessGarments", true, "accessiblePages",
				List.of("/pages/garment/searchWearer", "/pages/garment/searchGarment", "/pages/garment/searchworkorder",
						"/pages/garment/rptCustomerUsage", "/pages/garment/rptCleanroomRepair", "/pages/garment/rptCleanroomUnreturnedGarments",
						"/pages/linen/stockcountschedule", "/pages/linen/confirmstockcountorders")));
		for (Customer c : List.of(north, south)) {
			demo.getAllCustomers().add(set(new WEBUserCustomer(), "customer", c, "workOrderApprover", 2));
		}
		passwords.put("demo", "demo");

		SizeDefinition sS = po(new SizeDefinition(), "S", "Small", "Klein");
		SizeDefinition sM = po(new SizeDefinition(), "M", "Medium", "Middel");
		SizeDefinition sL = po(new SizeDefinition(), "L", "Large", "Groot");
		SizeDefinition sXL = po(new SizeDefinition(), "XL", "Extra large", "Extra groot");
		SizeDefinition sOS = po(new SizeDefinition(), "OS", "One size", "Eén maat");
		FinishingMethod f1 = po(new FinishingMethod(), "01", "Standard wash", "Standaard wassen");
		FinishingMethod f2 = po(new FinishingMethod(), "02", "Hygienic wash", "Hygiënisch wassen");
		Supplier sup = po(new Supplier(), "SUP1", "Workwear Ltd", null, "sizePdf", pdf("Workwear Ltd size chart: S 44-46, M 48-50, L 52-54, XL 56-58"));

		Product jacket = product("JKT01", "Chef jacket", "Koksbuis", 2, sup, sS, sM, sL, sXL);
		Product trousers = product("TRS01", "Chef trousers", "Koksbroek", 2, sup, sS, sM, sL, sXL);
		Product shirt = product("SHT01", "Kitchen shirt", "Keukenshirt", 2, null, sS, sM, sL);
		Product oldJacket = product("JKT00", "Chef jacket (old model)", "Koksbuis (oud model)", 2, sup, sM, sL);
		Product apron = product("APR01", "Apron", "Schort", 2, null, sOS);
		Product towel = product("TWL01", "Hand towel", "Handdoek", 1, null, sOS);
		Product sheet = product("BSH01", "Bed sheet", "Laken", 1, null, sOS);
		Product pillow = product("PLC01", "Pillow case", "Kussensloop", 1, null, sOS);
		set(oldJacket, "phasedOutBy", jacket, "phaseOutDate", day(-30));
		set(jacket, "image", new Image(add(set(new Image(), "imageData", png(0x2E5E8C))).getID()));
		set(trousers, "image", new Image(add(set(new Image(), "imageData", png(0x333333))).getID()));
		set(towel, "maxQtyToDeliver", 200, "longDescriptions", ml("Hand towel 50x100 cm, white cotton terry", null));
		set(sheet, "maxQtyToDeliver", 150, "longDescriptions", ml("Bed sheet 160x260 cm, white cotton/polyester", null));
		set(pillow, "maxQtyToDeliver", 60, "longDescriptions", ml("Pillow case 60x70 cm, white cotton", null));
		modificationGroup(jacket, 1, "NAME", "Name embroidery", "Embroidered name", "Printed name");
		modificationGroup(jacket, 2, "SLV", "Sleeves", "Short sleeves", "Long sleeves");
		modificationGroup(trousers, 1, "HEM", "Hem", "Hem +2 cm", "Hem -2 cm");

		po(new ReasonCode(), "01", "New wearer", "Nieuwe drager");
		po(new ReasonCode(), "02", "Extra garments", "Extra kleding");
		po(new ReasonCode(), "03", "Size or style change", "Maat- of modelwijziging", "replacement", true);
		po(new ReasonCode(), "04", "Sale to wearer", "Verkoop aan drager", "sales", true);
		Flag priority = po(new Flag(), "F01", "Priority wearer", "Voorrangsdrager");
		EmblemTemplate logoNorth = po(new EmblemTemplate(), "ETN1", "Logo North - chest left", null,
				"customer", north, "active", true, "defaultTemplate", true);
		po(new EmblemTemplate(), "ETN2", "Logo North - back", null, "customer", north, "active", true);
		EmblemTemplate logoSouth = po(new EmblemTemplate(), "ETS1", "Logo South - chest left", null,
				"customer", south, "active", true, "defaultTemplate", true);

		for (Customer c : List.of(north, south)) {
			productList(c, jacket, f1, 40);
			productList(c, trousers, f1, 25);
			productList(c, towel, f1, 0, "orderLineType", 1, "maxOrderQty", 200, "countSequence", 1);
			productList(c, sheet, f1, 0, "orderLineType", 1, "maxOrderQty", 150, "countSequence", 2);
		}
		productList(north, jacket, f2, 45, "billingMethod", 2);
		productList(north, shirt, f1, 20, "automaticSales", true);
		productList(north, oldJacket, f1, 35);
		productList(north, apron, f1, 10, "dateInactive", day(-30));
		productList(north, pillow, f1, 0, "orderLineType", 2, "standardQuantity", 20, "maxOrderQty", 60, "countSequence", 3,
				"customDescription", "Pillow case (standard delivery)");

		DeliveryPoint mainEntrance = po(new DeliveryPoint(), "DP1", "Main entrance", null, "customerID", north.getID());
		DeliveryPoint kitchenDock = po(new DeliveryPoint(), "DP2", "Kitchen dock", null, "customerID", north.getID());
		DeliveryPoint southGate = po(new DeliveryPoint(), "DP3", "South gate", null, "customerID", south.getID());
		DistributionPoint wardA = place(north, "100", "Ward A", 80, "WA-LR", "Ward A linen room", mainEntrance);
		DistributionPoint wardB = place(north, "200", "Ward B", 65, "WB-LR", "Ward B linen room", mainEntrance);
		DistributionPoint kitchen = place(north, "300", "Kitchen", 100, "KIT", "Kitchen store", kitchenDock);
		DistributionPoint outpatients = place(south, "100", "Outpatients", 50, "OP-LR", "Outpatients linen room", southGate);
		Locker locker = po(new Locker(), null, null, null, "bank", "A", "locker", "012", "customer", north, "deliveryPoint", mainEntrance);

		WearerFunction chef = function(north, "CHEF", "Chef", jacket, 5, 2, trousers, 4, 2);
		WearerFunction aid = function(north, "AID", "Kitchen aid", shirt, 3, 1, trousers, 3, 1, oldJacket, 2, 1);
		WearerFunction cook = function(south, "COOK", "Cook", jacket, 4, 2, trousers, 4, 2);

		Wearer anna = wearer(north, "W1001", "Anna", "de Vries", -400, priority);
		WearerEmployment anna1 = employment(anna, 1, chef, wardA, locker, "E-3301", 500, -400);
		WearerEmployment anna2 = employment(anna, 2, aid, kitchen, null, "E-3301", 200, -100);
		WearerEmployment bram = employment(wearer(north, "W1002", "Bram", "Jansen", -200, null), 1, aid, wardB, null, "E-4102", 400, -200);
		WearerEmployment carla = employment(wearer(south, "W2001", "Carla", "Smit", -150, null), 1, cook, outpatients, null, "S-0077", 300, -150);

		WearerInventory annaJacket = inventory(anna1, jacket, sM, f1, 5, 2, logoNorth);
		Modification name = jacket.getModificationGroups().get(0).getModifications().get(0);
		annaJacket.getModifications().add(set(new WearerInventoryModification(), "ID", name.getID(), "code", name.getCode(),
				"allDescriptions", name.getAllDescriptions(), "sequence", (short) 1));
		WearerInventory annaTrousers = inventory(anna1, trousers, sL, f1, 4, 2, null);
		inventory(anna2, shirt, sM, f1, 3, 1, null);
		WearerInventory bramTrousers = inventory(bram, trousers, sM, f1, 3, 1, null);
		WearerInventory bramShirt = inventory(bram, shirt, sL, f1, 3, 1, null);
		WearerInventory carlaJacket = inventory(carla, jacket, sS, f1, 4, 2, logoSouth);
		inventory(carla, trousers, sS, f1, 4, 2, null);

		WorkOrder wo = workOrder(anna1, "40", -60, annaJacket, 3);
		addLines(wo, annaTrousers, 4);
		set(wo, "completionDate", day(-52));
		wo.getAllWorkOrderLines().forEach(l -> set(l, "deliveryDate", day(-52)));
		workOrder(anna1, "05", -2, annaJacket, 1);
		workOrder(bram, "20", -5, bramShirt, 1);
		workOrder(carla, "10", -3, carlaJacket, 2);
		garments(annaJacket, 3);
		garments(annaTrousers, 4, "customerOwned", true);
		garments(bramTrousers, 2, "leased", true);
		garments(carlaJacket, 2);

		StockCountScheduleWeb first = countDays(north, 501, 1, 4, 8).get(0);
		StockCountScheduleWeb third = list(StockCountScheduleWeb.class, x -> x.getScheduleID() == 501).get(2);
		countDays(south, 502, 2, 9);
		InternetOrder counted = newInternetOrder(wardA, first, first.getCountDate(), 501);
		counted.setStatus(2);
		counted.getInternetOrderLines().get(0).setQuantity(45);
		counted.getInternetOrderLines().get(1).setQuantity(30);
		newInternetOrder(wardB, first, first.getCountDate(), 501);
		InternetOrder confirmed = newInternetOrder(kitchen, first, first.getCountDate(), 501);
		confirmed.setStatus(3);
		confirmed.setReference("Kitchen week order");
		confirmed.getInternetOrderLines().get(0).setQuantity(20);
		confirmed.getInternetOrderLines().get(1).setQuantity(10);
		newInternetOrder(wardA, null, day(-7), 501);
		newInternetOrder(wardB, null, third.getCountDate(), 0).getInternetOrderLines().get(0).setQuantity(10);
	}

	private Product product(String code, String english, String dutch, int type, Supplier supplier, SizeDefinition... sizes) {
		Product p = po(new Product(), code, english, dutch, "type", type, "supplier", supplier);
		for (SizeDefinition s : sizes) {
			p.getSizes().add(set(new ProductSize(s.getID()), "code", s.getCode(), "description", s.getDescription(), "allDescriptions", s.getAllDescriptions(),
					"standardLength",
					"M".equals(s.getCode())));
		}
		if (supplier != null) {
			add(set(new SupplierProduct(), "productID", p.getID(), "supplierProductCode", "WW-" + code, "supplierProductDescription",
					english + ", supplier model"));
		}
		return p;
	}

	private void modificationGroup(Product p, int sequence, String code, String english, String... modifications) {
		ProductModificationGroup g = po(new ProductModificationGroup(), code, english, null, "sequenceNumber", sequence);
		for (int i = 0; i < modifications.length; i++) {
			g.getModifications().add(po(new Modification(), code + (i + 1), modifications[i], null));
		}
		p.getModificationGroups().add(g);
	}

	/** A product list entry per size of the product. */
	private void productList(Customer c, Product p, FinishingMethod fm, int budget, Object... fields) {
		for (ProductSize s : p.getSizes()) {
			set(po(new ProductListPerCustomer(), null, null, null, "customerID", c.getID(), "product", p, "sizeDefinition",
					get(s.getID(), SizeDefinition.class), "finishingMethod", fm, "billingMethod", 1, "wearerGarmentsBudgetValue", budget,
					"allowModificationsForRent", true, "customCode", c.getCode() + "-" + p.getCode() + "-" + s.getCode(),
					"dateActive", day(-365), "dateInactive", ABSDateUtils.getABSMaxDate()), fields);
		}
	}

	/** A department (cost center) with its distribution point. */
	private DistributionPoint place(Customer c, String ccCode, String ccName, int occupancy, String dpCode, String dpName, DeliveryPoint dp) {
		CostCenter cc = po(new CostCenter(), ccCode, ccName, null, "customerID", c.getID(), "occupancy", occupancy);
		return po(new DistributionPoint(), dpCode, dpName, null, "customerID", c.getID(), "costCenter", cc, "deliveryPoint", dp);
	}

	/** A wearer function with its default inventories: product, put in use, changes per week, ... */
	private WearerFunction function(Customer c, String code, String name, Object... defaults) {
		WearerFunction f = po(new WearerFunction(), code, name, null, "customerID", c.getID());
		for (int i = 0; i < defaults.length; i += 3) {
			f.getDefaultInventories().add(po(new StandardInventory(), null, null, null, "product", defaults[i], "putInUse", defaults[i + 1],
					"changesPerWeek", defaults[i + 2]));
		}
		return f;
	}

	private Wearer wearer(Customer c, String number, String firstName, String lastName, int since, Flag flag) {
		return po(new Wearer(), null, null, null, "wearerNumber", number, "firstName", firstName, "searchName", lastName, "fullName",
				firstName + " " + lastName, "customer", c, "dateActive", day(since), "dateInactive", ABSDateUtils.getABSMaxDate(), "flag", flag);
	}

	private WearerEmployment employment(Wearer w, int sequence, WearerFunction f, DistributionPoint dp, Locker locker, String employeeNumber,
			int budget, int since) {
		WearerEmployment we = po(new WearerEmployment(), null, null, null, "wearer", w, "customer", get(dp.getCustomerID(), Customer.class),
				"sequenceNumber", (short) sequence, "dateActive", day(since), "dateInactive", ABSDateUtils.getABSMaxDate(), "wearerFunction", f,
				"distributionPoint", dp, "costCenter", dp.getCostCenter(), "deliveryPoint", locker == null ? dp.getDeliveryPoint() : null,
				"locker", locker, "customerEmployeeNumber", employeeNumber, "garmentsBudget", budget);
		w.getWearerEmployments().add(we);
		return we;
	}

	private WearerInventory inventory(WearerEmployment we, Product p, SizeDefinition s, FinishingMethod fm, int max, int changes, EmblemTemplate et) {
		return po(new WearerInventory(), null, null, null, "wearerEmployment", we, "product", p, "sizeDefinition", s, "finishingMethod", fm,
				"maxInventory", max, "changesPerWeek", changes, "emblemTemplate", et, "dateActive", we.getDateActive(), "dateInActive",
				ABSDateUtils.getABSMaxDate());
	}

	private WorkOrder workOrder(WearerEmployment we, String status, int ordered, WearerInventory wi, int quantity) {
		WorkOrder wo = newWorkOrder(we, day(ordered + 7), null, null, "demo");
		set(wo, "status", status(status), "orderDate", day(ordered), "iApprovedByCustomer", "05".equals(status) ? 1 : 0);
		addLines(wo, wi, quantity);
		return wo;
	}

	private void garments(WearerInventory wi, int count, Object... lastOneFields) {
		for (int i = 0; i < count; i++) {
			UniqueItemWeb g = po(new UniqueItemWeb(), wi.getProduct().getCode(), null, null, "primaryID", String.valueOf(nextPrimaryID++),
					"productDescription", wi.getProduct().getStrDescription(), "sizeCode", wi.getSizeDefinition().getCode(),
					"finishingMethodCode", wi.getFinishingMethod().getCode(), "status", "In circulation", "dateInCirculation", day(-50),
					"lastScanDate", Timestamp.valueOf(LocalDateTime.now().minusDays(i + 1).withNano(0)), "wearerEmploymentID",
					wi.getWearerEmployment().getID(), "wearerInventoryID", wi.getID());
			if (i == count - 1) {
				set(g, lastOneFields);
			}
		}
	}

	/** Count days of a stock count schedule, so many days from today; ordering deadline late in the day. */
	private ArrayList<StockCountScheduleWeb> countDays(Customer c, long scheduleId, int... fromToday) {
		for (int i = 0; i < fromToday.length; i++) {
			po(new StockCountScheduleWeb(), null, null, null, "customerID", c.getID(), "scheduleID", scheduleId, "dayID", (long) i + 1,
					"countDate", day(fromToday[i]), "orderingDeadline", Time.valueOf("23:00:00"), "extendedOrderingDeadline",
					i == fromToday.length - 1 ? Time.valueOf("23:45:00") : null, "deliveryDayDetermination", 1);
		}
		return list(StockCountScheduleWeb.class, x -> x.getScheduleID() == scheduleId);
	}

	private static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 160, 160);
		g.setColor(new Color(rgb));
		g.fillPolygon(new int[] { 55, 105, 150, 130, 115, 115, 45, 45, 30, 10 }, new int[] { 15, 15, 55, 75, 60, 150, 150, 60, 75, 55 }, 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A one-page PDF document showing the text. */
	private static byte[] pdf(String text) {
		String stream = "BT /F1 14 Tf 60 760 Td (" + text + ") Tj ET";
		String[] objects = { "<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
				"<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>", "<</Length " + stream.length() + ">>stream\n" + stream + "\nendstream" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = b.length();
		b.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
