// Stand-in for the ABS client library: a web portal user with its rights.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

import java.util.ArrayList;
import java.util.List;

public class WEBUser extends PersistentObject {

	private String loginName;
	private String fullName;
	private String emailAddress;
	private Plant plant;
	private Language language;
	private ArrayList<WEBUserCustomer> allCustomers = new ArrayList<>();
	private List<String> accessiblePages = new ArrayList<>();
	private int showGarments;
	private boolean showParentProduct;
	private int allowCreateBudgetTransactions;
	private boolean allowSales;
	private int sizeSelection;
	private boolean productDescriptionOnly;
	private boolean readOnly;
	private int emblemTemplateAccess;
	private int allowMoveWearer;
	private int wearerAccess;
	private boolean accessNonGarments;
	private boolean accessGarments;
	private boolean accessSalesItems;
	private int autoConfirmWebOrders;

	public String getLoginName() { return loginName; }
	public String getFullName() { return fullName; }
	public String getEmailAddress() { return emailAddress; }
	public Plant getPlant() { return plant; }
	public Language getLanguage() { return language; }
	public ArrayList<WEBUserCustomer> getAllCustomers() { return allCustomers; }
	/** The main pages (menu entries) the user may open. */
	public List<String> getAccessiblePages() { return accessiblePages; }
	/** 0 = all garments, 1 = only rented, 2 = only customer owned. */
	public int getShowGarments() { return showGarments; }
	public boolean isShowParentProduct() { return showParentProduct; }
	public int getAllowCreateBudgetTransactions() { return allowCreateBudgetTransactions; }
	public boolean isAllowSales() { return allowSales; }
	/** 1 = all sizes of a product, 2 = only the sizes on the customer's product list. */
	public int getSizeSelection() { return sizeSelection; }
	public boolean isProductDescriptionOnly() { return productDescriptionOnly; }
	public boolean isReadOnly() { return readOnly; }
	public int getEmblemTemplateAccess() { return emblemTemplateAccess; }
	public int getAllowMoveWearer() { return allowMoveWearer; }
	public int getWearerAccess() { return wearerAccess; }
	public boolean isAccessNonGarments() { return accessNonGarments; }
	public boolean isAccessGarments() { return accessGarments; }
	public boolean isAccessSalesItems() { return accessSalesItems; }
	public int getAutoConfirmWebOrders() { return autoConfirmWebOrders; }
}
