// Stand-in for the ABS application server: the product manager.
package obvatia.proxy;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SupplierProduct;
import obvatia.dto.product.DTOProductConversion;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public class ProductMgr extends Mgr {

	ProductMgr(AbsServerData d) {
		super(d);
	}

	/** The product's sizes; with size selection 2 only those on the customer's product list. */
	public ArrayList<ProductSize> getSizeDefinitionsForWeb(long productId, long customerId, long languageId, int sizeSelection)
			throws ServerArchipelException {
		ArrayList<ProductSize> r = d.out(load(productId, Product.class).getSizes());
		if (sizeSelection == 2) {
			r.removeIf(s -> d.plpc(customerId, productId, s.getID(), -1) == null);
		}
		return d.ml(r, languageId);
	}

	public ArrayList<ProductSize> getAllSizeDefinitionsForProduct(long productId) throws ServerArchipelException {
		return d.out(load(productId, Product.class).getSizes());
	}

	public ArrayList<ProductModificationGroup> getAllModificationGroupsForProduct(long productId, boolean activeOnly) throws ServerArchipelException {
		return d.out(load(productId, Product.class).getModificationGroups());
	}

	/** The modifications of the product's group with that sequence (1 to 3). */
	public ArrayList<Modification> getModificationsOfProduct(long productId, int sequence, boolean activeOnly, long customerId)
			throws ServerArchipelException {
		for (ProductModificationGroup g : load(productId, Product.class).getModificationGroups()) {
			if (g.getSequenceNumber() == sequence) {
				return d.out(g.getModifications());
			}
		}
		return new ArrayList<>();
	}

	/** The finishing methods the customer's product list has for the product and size. */
	public ArrayList<ProductFinishingMethod> getFinishingMethodsForWeb(long customerId, long productId, long sizeId, long languageId)
			throws ServerArchipelException {
		ArrayList<ProductFinishingMethod> r = new ArrayList<>();
		for (ProductListPerCustomer p : d.list(ProductListPerCustomer.class, p -> p.getCustomerID() == customerId && p.getProduct().getID() == productId
				&& p.getSizeDefinition().getID() == sizeId && AbsServerData.isActive(p))) {
			FinishingMethod f = p.getFinishingMethod();
			r.add(AbsServerData.set(new ProductFinishingMethod(f.getID()), "code", f.getCode(), "description", f.getDescription(), "allDescriptions",
					f.getAllDescriptions()));
		}
		return d.ml(d.out(r), languageId);
	}

	/** 1 = per change, 2 = per piece in circulation; 0 when not on the product list. */
	public int getPLPCBillingMethod(long customerId, long productId, long sizeId, long finishingMethodId, long date) throws ServerArchipelException {
		ProductListPerCustomer p = d.plpc(customerId, productId, sizeId, finishingMethodId);
		return p == null ? 0 : p.getBillingMethod();
	}

	public SupplierProduct getSupplierProductForWeb(long productId) throws ServerArchipelException {
		return d.out(d.find(SupplierProduct.class, s -> s.getProductID() == productId));
	}

	/** For a phased-out product: type 1 with the code and descriptions of the product replacing it from the start date; else null. */
	public DTOProductConversion getProductConversionDTO(long customerId, long productId, boolean sales, long sizeId, boolean checkStock)
			throws ServerArchipelException {
		Product p = load(productId, Product.class);
		Product by = p.getPhasedOutBy();
		return by == null ? null : d.out(AbsServerData.set(new DTOProductConversion(), "type", 1, "code", by.getCode(), "description",
				by.getDescription(), "allDescriptions", by.getAllDescriptions(), "startDate", p.getPhaseOutDate()));
	}

	public ProductListPerCustomer getProductListPerCustomerBasicInfo(long date, long customerId, long productId, long sizeId, long finishingMethodId)
			throws ServerArchipelException {
		return d.out(d.plpc(customerId, productId, sizeId, finishingMethodId));
	}
}
