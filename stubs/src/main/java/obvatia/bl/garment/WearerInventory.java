// Stand-in for the ABS client library: an inventory line of a wearer employment (product, size, quantities, dates).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.util.ArrayList;

public class WearerInventory extends PersistentObject {

	private WearerEmployment wearerEmployment;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private EmblemTemplate emblemTemplate;
	private int maxInventory;
	private int changesPerWeek;
	private int circInventory;
	private int toBeOrdered;
	private int qtyToBeReturnedReplacement;
	private int actualBudgetFromPLPC;
	private long substituteForID;
	private String remark;
	private Date dateActive;
	private Date dateInActive;
	private ArrayList<WearerInventoryModification> modifications = new ArrayList<>();

	public WearerInventory() {
	}

	public WearerInventory(long id) {
		super(id);
	}

	public WearerEmployment getWearerEmployment() { return wearerEmployment; }
	public Product getProduct() { return product; }
	public void setProduct(Product product) { this.product = product; }
	public SizeDefinition getSizeDefinition() { return sizeDefinition; }
	public void setSizeDefinition(SizeDefinition sizeDefinition) { this.sizeDefinition = sizeDefinition; }
	public FinishingMethod getFinishingMethod() { return finishingMethod; }
	public void setFinishingMethod(FinishingMethod finishingMethod) { this.finishingMethod = finishingMethod; }
	public EmblemTemplate getEmblemTemplate() { return emblemTemplate; }
	public void setEmblemTemplate(EmblemTemplate emblemTemplate) { this.emblemTemplate = emblemTemplate; }
	public int getMaxInventory() { return maxInventory; }
	public void setMaxInventory(int maxInventory) { this.maxInventory = maxInventory; }
	public int getChangesPerWeek() { return changesPerWeek; }
	public void setChangesPerWeek(int changesPerWeek) { this.changesPerWeek = changesPerWeek; }
	/** Garments of this line in circulation. */
	public int getCircInventory() { return circInventory; }
	public void setCircInventory(int circInventory) { this.circInventory = circInventory; }
	/** Garments still to order: maximum less those in circulation and on open work orders. */
	public int getToBeOrdered() { return toBeOrdered; }
	public void setToBeOrdered(int toBeOrdered) { this.toBeOrdered = toBeOrdered; }
	public int getQtyToBeReturnedReplacement() { return qtyToBeReturnedReplacement; }
	public void setQtyToBeReturnedReplacement(int qty) { qtyToBeReturnedReplacement = qty; }
	public int getActualBudgetFromPLPC() { return actualBudgetFromPLPC; }
	public void setActualBudgetFromPLPC(int actualBudgetFromPLPC) { this.actualBudgetFromPLPC = actualBudgetFromPLPC; }
	public long getSubstituteForID() { return substituteForID; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public Date getDateActive() { return dateActive; }
	public void setDateActive(Date dateActive) { this.dateActive = dateActive; }
	public Date getDateInActive() { return dateInActive; }
	public void setDateInActive(Date dateInActive) { this.dateInActive = dateInActive; }
	public ArrayList<WearerInventoryModification> getModifications() { return modifications; }

	public WearerInventoryModification getModification(short sequence) {
		for (WearerInventoryModification m : modifications) {
			if (m.getSequence() == sequence) {
				return m;
			}
		}
		return null;
	}
}
