package obvatia.webportal.util;

import obvatia.bl.ABSModules;

/**
 * Constants used inside Obvatia.WebPortal
 *
 */
public class Constants {

    /**
     * Not final: an assignment anywhere changes this value for the whole application.
     */
    public static int NO_RECORDS_REPORT = 1000;
    /**
     * Not final, like NO_RECORDS_REPORT; the value can change at run time.
     */
    public static int BI_CONTENT_HEIGHT = 10000;

    // ***********************************************************************************************************************
    // ***********************************************************************************************************************
    // BASIC DATA
    public static final String KEY_SELECTED_OBJECT = "selectedObject";
    /**
     * The value is the constant's own name; these strings are lookup keys, so changing one loses
     * any entry stored under the old value.
     */
    public static final String KEY_PROXYAPPSERVER = "KEY_PROXYAPPSERVER";

    public static final String KEY_INVALIDVERSION = "invalidVersionFound";
    public static final String KEY_VERSION = "version";
    public static final String KEY_VERSION_FULL = "versionFull";
    /**
     * The value is spelled out as a phrase; code reading this key must use exactly this string.
     */
    public static final String KEY_COMMUNICATION_OK = "communication_with_ABS_server_is_ok";
    public static final String KEY_CURRENT_BUSINESSUNIT = "businessUnit";
    public static final String KEY_WEB_SERVER_PLANT = "web_server_plant";
    public static final String KEY_DATABASE_CODE = "dbcode";// code of the database
    public static final String KEY_WORKSTATION = "workstation";

    // Modules: these are used in order to decide whether the relative modules are available
    public static final String KEY_WEB_WEARER_PRICES_REPORT = ABSModules.WEBWEARERPRICESREPORT.name();
    /**
     * Module keys are the ABSModules enum names, so renaming an enum constant changes the key
     * string.
     */
    public static final String KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT = ABSModules.WEBLINENASSISTANTWEEKREPORT.name();
    public static final String KEY_CREDITCARDINTERFACE_MODULE = ABSModules.CREDITCARDINTERFACE.name();
    public static final String KEY_ONE_TIME_CHARGE_MODULE = ABSModules.ONETIMECHARGE.name();

    // Modules settings: these settings are used in order to set GUI behaviour
    public static final String KEY_SHOWEXPECTEDFULFILLMENT = "SHOWEXPECTEDFULFILLMENT";
    /**
     * Upper-case values like this one match parameter names rather than the camel-case session
     * keys used further down.
     */
    public static final String KEY_REPAIRFRONTBACKCOLOR = "REPAIRFRONTBACKCOLOR";
    public static final String KEY_DELOBSOLETEINTERNETORDERS = "DELOBSOLETEINTERNETORDERS";// delete obsolete internet orders automatically
    public static final String KEY_AUTOCONFIRMWEBORDER = "AUTOCONFIRMWEBORDER";// YES/NO
    public static final String KEY_ALLOWWEBORDERPASTDEADLINE = "ALLOWWEBORDERPASTDEADLINE";// YES/NO
    public static final String KEY_LICENSE_VERSION = "licenseVersion";
    /**
     * Paired with KEY_LICENSE_VERSION above.
     */
    public static final String KEY_LOGGED_OFF_DUE_TO_LICENSE_CHANGE = "loggedOffDueToLicenseChange";

    // ***********************************************************************************************************************
    // ***********************************************************************************************************************
    // DYNAMIC APPLICATION DATA: These values are set at login, depending on the user logging in.
    public static final String KEY_WEBUSER = "webuser";
    public static final String KEY_CURRENT_LOCALE = "webUserLocale";// the current user locale
    public static final String KEY_CUSTOMER = "customer";
    public static final String KEY_CUSTOMER_WEARER = "customerWearer";  // used in order to find out if the customer is wearer
    public static final String KEY_CUSTOMERS = "customers";
    public static final String KEY_FLAGS = "flags";// the country flags
    public static final String KEY_WEBUSERSESSION_ID = "webUserSessionId";// login info
    public static final String LAST_WEBMENUDIALOG_ID = "lastWebUserDialogId";// the id of the last visited menu
    public static final String LAST_WEBMENUDIALOG_CODE = "lastWebUserDialogCode";// the code of the last visited menu
    public static final String LAST_BI_URL = "lastBiUrl";// main Business intelligence entry point

    public static final String KEY_ALL_WEBMENUGROUPS = "allWebMenuGroups";
    public static final String KEY_PLANT = "plant";// the current user plant
    public static final String KEY_SHOW_REPAIR_POINTER = "showRepairPointer";// whether its allowed to show web order pointer repairs
    public static final String KEY_WEB_USER_MSG_LOGIN = "welcomeMessageWebUser";
    public static final String KEY_PLANT_MSG_LOGIN = "welcomeMessagePlant";
    public static final String KEY_DELIVERY_POLICY = "deliverypolicy";// the user delivery policy
    public static final String KEY_CUSTOMER_LOCALE = "customerlocale";// the current customer locale
    public static final String KEY_COUNTORDER_MODEL = "countordermodel";// countOrder model being used

    public static final String KEY_CUSTOMER_INVOICE_APPENDIXES = "CUSTOMER_INVOICE_APPENDIXES";

    public static final String KEY_DEPARTMENTS = "departments";
    public static final String KEY_STOCK_SELECTED_DEPARTMENTS = "selectedDepartment";
    public static final String KEY_STOCK_DEPARTMENTS = "stockdepartments";
    public static final String KEY_STOCKID = "stockID";
    public static final String KEY_COUNTDAY = "countDay";// current COUNT day
    public static final String KEY_ORDER = "order";
    public static final String KEY_SELECTED_STOCKLINE = "selectedStockLine";
    public static final String KEY_ALL_DEPARTMENTS = "allDepartments";
    public static final String KEY_VISIBLE_DIALOGS = "visibleDialogs";
    /**
     * The stored value is COMPANYNAME, not the constant's name, so a search for the constant name
     * will not find the stored string.
     */
    public static final String KEY_COMPANYSHORTNAME = "COMPANYNAME";// the company that runs the logistics for the specific customer

    public static final String KEY_ACCESSIBLE_PAGES = "accessiblePages";// to enable/disable the menus for the user
    public static final String KEY_AUTH_KEY = "authKey";// user key
    public static final String KEY_BUDGET_CONTROL_REALLOC = "budgetcontrolrealloc";// make sense when the buget control is on
    public static final String KEY_PATIENT_DAYS_WEEKLY = "usepatientdaysweekly";// whether the patient day period is weekly
    public static final String KEY_BUDGET_WEEKLY = "usebudgetweekly";// make sense when the buget control is on
    public static final String KEY_MONTH_DEFINITION = "usemonthdefinition";// CALENDAR or LAST30DAYS
    public static final String KEY_BUDGET_CONTROL = "budgetcontrol";// false if the budget control is off
    public static final String KEY_WEARER_GARMENTS_BUDGET = "wearerGarmentsBudget";// to show a menu
    public static final String KEY_WEBPRODUCTSMONTHLYUSAGE = "webproductsmonthlyusage";// to show a menu
    public static final String KEY_LATE_WEBORDER_ERROR_MSG = "lateWebOrderErrorMsg";// late web order is error if this flag is ON
    public static final String KEY_LATE_WEBORDER_WARNING = "lateWebOrderWarning";//  late web order has warning if this flag is ON
    public static final String KEY_RESIDENT_DEL_NOTE = "residentialDeliveryNote";// if displayonwarehouse in delivery policy is set
    public static final String KEY_POINT_OF_SALE = "pointOfSale";// if active then dont ask for price/qty change
    public static final String KEY_WEARER_WEB = "wearerWeb";// if there is a wearer on this customer web user
    public static final String KEY_WEBORDERSUPERVISORAPPROVAL = "webordersupervisorapproval";// from web order defintion Supervisor approval Y/N
    public static final String KEY_USE_BUDGET_CONTROL = "useBudgetControl";
    public static final String KEY_MINMAXQTYTODELIVER = "MINMAXQTYTODELIVER";// minmax level by rule  (consider only in deliveries)
    public static final String KEY_STANDARDINVENTORIES = "stdinventories";// minmax level by inventories (consider only in deliveries)
    public static final String KEY_WEBMAXORDERWARNING = "WEBMAXORDERWARNING";
    /**
     * Taken from the enum name like the module keys above, even though it sits among the
     * login-time data keys.
     */
    public static final String KEY_WEBSCANRESIDENTIAL = ABSModules.WEBSCANRESIDENTIAL.name();
    public static final String KEY_WEARERFUNCTIONWEBPORTAL = "WEARERFUNCTIONWEBPORTAL";// a parameter string that holds whether we should consider the warning of wearer using
    public static final String KEY_WEARER = "wearer";
    public static final String KEY_WEARER_EMPLOYMENT = "wearerEmployment";
    public static final String KEY_MAXORDERQTYWEBPDA = "MAXORDERQTYWEBPDA";// the maximum quantity that can be sent by the system by PDA

    public static final String KEY_STOCKCOUNTSKIPORDER = "STOCKCOUNTSKIPORDER";// if the customer parameter is set then the order will not be used for stock count

    /**
     * The value is a short, generic word, so any other key spelled "days" in the same store would
     * overwrite this entry.
     */
    public static final String KEY_PATIENT_DAYS = "days";

    /**
     * A key despite the missing KEY_ prefix.
     */
    public static final String BACK_BUTTON = "back_button";

    // ***********************************************************************************************************************
    // *************************************************************************************************************************
    // KEYS USED THROUGH THE WHOLE APP
    // ONLY PUT IN THIS KEYS THAT ARE COMMONLY USED IN whole app
    public static final String KEY_CARD_PAY_CONTROL = "eBiz_card_pay_control_key";
    /**
     * Separate from KEY_PLANT; these two values differ only by the Language suffix.
     */
    public static final String KEY_WEBUSER_PLANT = "webuserPlant";
    public static final String KEY_WEBUSER_PLANT_LANGUAGE = "webuserPlantLanguage";

    // ***********************************************************************************************************************
    // ***********************************************************************************************************************

    public static final int DEBUG = 1;// if debug is 1 the app should not store in safe mode (abs server), should generate stack exceptions on screen
    /**
     * The value repeats the constant name.
     */
    public static final String KEY_ISWEARERPORTAL = "KEY_ISWEARERPORTAL";// we use it in order to find out if we should display full portal or not
    public static final String KEY_EMBLEMTEMPLATEACCESS = "EMBLEMTEMPLATEACCESS";// parameter sets
    public static final String KEY_SS_EMBLEMTEMPLATEACCESS_FIXED = "SSEMBLEMTEMPLATEACCESSFIXED";// parameter sets

}
