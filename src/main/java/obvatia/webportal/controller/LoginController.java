/*
 * Checks the login name and password against the server, then rebuilds the HTTP session that the
 * pages read: the web user, its customers and plant, the accessible pages, module flags and plant
 * settings. The request-scoped bean keeps only the two form fields. Every other value goes into
 * session attributes, which are cleared again by logout.
 */
package obvatia.webportal.controller;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.omnifaces.util.Faces;

/**
 * Logs the web user in and sets the session data the pages read.
 */
@Named
@RequestScoped
public class LoginController extends AbstractController {

	private static final long serialVersionUID = 1L;

	/**
	 * Plant settings stored in the session under their own names as plain int values.
	 */
	private static final String[] INTEGER_SETTINGS = { "SHOWEXPECTEDFULFILLMENT", "WEARERFUNCTIONWEBPORTAL",
			"EMBLEMTEMPLATEACCESS", "SHOWSUPPLIERPRODUCTCODE", "ALLOWWEBORDERPASTDEADLINE", "DELOBSOLETEINTERNETORDERS",
			"AUTOCONFIRMWEBORDER", "WEBMAXORDERWARNING", "STOCKCOUNTSKIPORDER" };
	/**
	 * Plant settings stored under their own names as booleans that are true only when the value is
	 * 1; for example, 2 gives false.
	 */
	private static final String[] BOOLEAN_SETTINGS = { "SSEMBLEMTEMPLATEACCESSFIXED", "ALLOWCHANGEQTYDEFAULTINV",
			"SHOWCOUNTDEADLINESTOCUST" };

	private String loginName;
	private String password;

	/**
	 * Without both fields there is no server call, and the user sees the same invalid-login
	 * message as for wrong credentials. Any exception during the session setup goes to the shared
	 * handler, so the user is not sent on to the wearer search.
	 */
	public void login() {
		try {
			ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
			WEBUser webUser = loginName == null || password == null ? null
					: proxyAppServer.getWebPortalMgr().login(loginName, password);
			if (webUser == null) {
				Utils.addGlobalErrorMessage("error.login.invalid");
				return;
			}
			// The session is invalidated before anything is stored, so no attribute from an
			// earlier login survives; the next getSession call returns a new session.
			Faces.getSession().invalidate();
			HttpSession session = Faces.getSession();
			ArrayList<Customer> customers = new ArrayList<>();
			for (WEBUserCustomer webUserCustomer : webUser.getAllCustomers()) {
				customers.add(webUserCustomer.getCustomer());
			}
			Plant plant = webUser.getPlant();
			session.setAttribute("webuser", webUser);
			session.setAttribute("customers", customers);
			// The first customer of the web user becomes the current customer.
			session.setAttribute("customer", customers.get(0));
			session.setAttribute("plant", plant);
			session.setAttribute("webuserPlant", plant);
			session.setAttribute("webuserPlantLanguage", plant.getLanguage());
			// The LinkedHashMap keeps the server's page order. Each page maps to its menu key:
			// "/pages/garment/searchWearer" loses the first six characters to give
			// "/garment/searchWearer", and after the slashes become dots the key is
			// "appmenu.garment.searchWearer", the same key the base getPageTitle builds.
			HashMap<String, String> accessiblePages = new LinkedHashMap<>();
			for (String page : webUser.getAccessiblePages()) {
				accessiblePages.put(page, "appmenu" + page.substring("/pages".length()).replace('/', '.'));
			}
			session.setAttribute("accessiblePages", accessiblePages);
			session.setAttribute("wearerGarmentsBudget", proxyAppServer.hasModule(ABSModules.WEARERGARMENTSBUDGET));
			session.setAttribute("wearerWeb", proxyAppServer.hasModule(ABSModules.WEARERWEB));
			session.setAttribute("webordersupervisorapproval", proxyAppServer.hasModule(ABSModules.WEBORDERSUPERVISORAPPROVAL));
			for (String setting : INTEGER_SETTINGS) {
				session.setAttribute(setting, setting(plant, setting));
			}
			for (String setting : BOOLEAN_SETTINGS) {
				session.setAttribute(setting, setting(plant, setting) == 1);
			}
			session.setAttribute("systemSettingForChangesWeekRelatedtoMax", setting(plant, "CHANGESWEEKRELATEDTOMAX"));
			session.setAttribute("systemSettingCHGMAXEDITABLEONWEB", setting(plant, "CHGMAXEDITABLEONWEB"));
			session.setAttribute("systemSettingWEARERINVPHASEDOUTPRODUCT", setting(plant, "WEARERINVPHASEDOUTPRODUCT"));
			session.setAttribute("systemSettingShowFabric", setting(plant, "SHOWFABRIC"));
			session.setAttribute("systemSettingShowProductRemark", setting(plant, "SHOWPRODUCTREMARK"));
			session.setAttribute("systemSettingSHOWLONGPRODUCTDESC", setting(plant, "SHOWLONGPRODUCTDESC") == 1);
			// 1: standard delivery lines are always fixed, 2: the user marks them fixed (fixed by default)
			int overrulesStandardDelivery = setting(plant, "OVERRULESSTANDARDDELIVERY");
			// With any value other than 1 or 2, both flags are false.
			session.setAttribute("OVERRULESSTANDARDDELIVERY", overrulesStandardDelivery == 1);
			session.setAttribute("isDefaultSystemSettingOverRulsStandardDelivery", overrulesStandardDelivery == 2);
			Utils.logWebUserAction(WebEventType.LOGIN, webUser.getLoginName());
			UtilsController.navigateFromPage("/pages/garment/searchWearer");
		} catch (Exception e) {
			WEBUtilities.handleException("Login", e, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * The server value must be a Number; it is narrowed to int, and a non-numeric value fails the
	 * cast inside login's catch.
	 */
	private static int setting(Plant plant, String name) {
		return ((Number) ProxyAppServer.getInstance().getSettingValue(plant, name)).intValue();
	}

	/**
	 * Leads to the login page when nobody is logged in.
	 */
	public void checkLogin() {
		// Only the web user in the session counts, so an invalidated session always leads to the
		// login page.
		if (Utils.getCurrentWebUser() == null) {
			UtilsController.navigateFromPage("/login");
		}
	}

	public void logout() {
		// Invalidating drops every attribute set by login, so checkLogin sends later requests back
		// to "/login".
		Faces.getSession().invalidate();
		UtilsController.navigateFromPage("/login");
	}

	/**
	 * The base rule takes the last two path parts; "/login" splits into "" and "login", which
	 * would give the key "appmenu..login".
	 */
	@Override
	public String getPageTitle() {
		return Utils.translate("login.title");
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
