// Stand-in for the ABS application server: the entry point of the ABS client library (managers, system settings, modules).
package obvatia.proxy;

import obvatia.bl.ABSModules;
import obvatia.bl.plant.Plant;

/**
 * A lazily created singleton builds one AbsServerData and hands it to every manager, so all
 * managers share the same data. Version and database code are fixed values, and settings and
 * modules are read from that data.
 */
public class ProxyAppServer {

	private static ProxyAppServer instance;

	private final AbsServerData data = new AbsServerData();
	private final WebPortalMgr webPortalMgr = new WebPortalMgr(data);
	private final GarmentMgr garmentMgr = new GarmentMgr(data);
	private final ProductMgr productMgr = new ProductMgr(data);
	private final CustomerMgr customerMgr = new CustomerMgr(data);
	private final ContractMgr contractMgr = new ContractMgr(data);
	private final DeliveryMgr deliveryMgr = new DeliveryMgr(data);
	private final PlantMgr plantMgr = new PlantMgr(data);
	private final HelperMgr helperMgr = new HelperMgr(data);
	private final ScanMgr scanMgr = new ScanMgr(data);
	private final StockCountingMgr stockCountingMgr = new StockCountingMgr(data);

	private ProxyAppServer() {
	}

	public static synchronized ProxyAppServer getInstance() {
		if (instance == null) {
			instance = new ProxyAppServer();
		}
		return instance;
	}

	public WebPortalMgr getWebPortalMgr() { return webPortalMgr; }
	public GarmentMgr getGarmentMgr() { return garmentMgr; }
	public ProductMgr getProductMgr() { return productMgr; }
	public CustomerMgr getCustomerMgr() { return customerMgr; }
	public ContractMgr getContractMgr() { return contractMgr; }
	public DeliveryMgr getDeliveryMgr() { return deliveryMgr; }
	public PlantMgr getPlantMgr() { return plantMgr; }
	public HelperMgr getHelperMgr() { return helperMgr; }
	public ScanMgr getScanMgr() { return scanMgr; }
	public StockCountingMgr getStockCountingMgr() { return stockCountingMgr; }

	public String getServerVersion() {
		return "1.0.0";
	}

	/** The code of the ABS database (installation) the server runs on. */
	public String getDatabaseCode() {
		return "DEMO";
	}

	/** The system setting (numbers, yes/no as 0/1) of the plant. */
	public Object getSettingValue(Plant plant, String name) {
		return data.settings.get(name);
	}

	public int getIntegerSettingValue(String name) {
		Object v = data.settings.get(name);
		return v == null ? 0 : (Integer) v;
	}

	public boolean hasModule(ABSModules module) {
		return data.modules.contains(module);
	}

	public boolean hasModuleForPlant(String plantCode, ABSModules module) {
		return data.plant.getCode().equals(plantCode) && hasModule(module);
	}
}
