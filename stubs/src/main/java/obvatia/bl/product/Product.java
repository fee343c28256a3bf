// Stand-in for the ABS client library: a product (garment, linen or sales item) with its sizes and modification groups.
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Image;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class Product extends PersistentObject {

	private int type;
	private Image image;
	private Product parentProduct;
	private Supplier supplier;
	private int maxQtyToDeliver;
	private Product phasedOutBy;
	private Date phaseOutDate;
	private List<DescriptionObject> longDescriptions = new ArrayList<>();
	private ArrayList<ProductSize> sizes = new ArrayList<>();
	private ArrayList<ProductModificationGroup> modificationGroups = new ArrayList<>();

	/** 1 = linen, 2 = garment, 3 = sales item. */
	public int getType() { return type; }
	public Image getImage() { return image; }
	public void setImage(Image image) { this.image = image; }
	public Product getParentProduct() { return parentProduct; }
	public void setParentProduct(Product parentProduct) { this.parentProduct = parentProduct; }
	public Supplier getSupplier() { return supplier; }
	public int getMaxQtyToDeliver() { return maxQtyToDeliver; }
	/** The product that replaces this one from the phase-out date on, or null. */
	public Product getPhasedOutBy() { return phasedOutBy; }
	public Date getPhaseOutDate() { return phaseOutDate; }
	public ArrayList<ProductSize> getSizes() { return sizes; }
	public ArrayList<ProductModificationGroup> getModificationGroups() { return modificationGroups; }

	public DescriptionObject getLongDescription(Language language) {
		for (DescriptionObject d : longDescriptions) {
			if (language != null && d.getLanguageID() == language.getID()) {
				return d;
			}
		}
		return null;
	}

	/** The description (or this product's own when null), preceded by the code unless descriptionOnly. */
	public String getStrDescription(String description, boolean descriptionOnly) {
		String d = description != null ? description : getStrDescription();
		return descriptionOnly ? d : getCode() + " " + d;
	}
}
