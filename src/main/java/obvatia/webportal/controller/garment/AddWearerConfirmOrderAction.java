/*
 * Backs the page where a wearer employment's garment work order is confirmed and generated.
 * loadCreateWorkOrderLists fetches the employment's inventory lines into wearerInventoryList and
 * fills the injected form with product summaries, reason choices, an email flag, the
 * delivery-terms flag, a default delivery date and the required budget. buildProductDescription,
 * getFutureDate and buildReplaceData all read that same list. searchAction then checks the
 * required budget against the employment's actual budget. It calls either the replacement/renewal
 * service (when the form holds replacement data) or the DTO-based generation service, and
 * afterwards refreshes the inventory and orders views. wearerEmployment must be set before loading
 * or generating, because both dereference it directly.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryModification;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderNotCompleteException;
import obvatia.dto.garment.DTOWoGenerationWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.CustomInformationAction;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.AddWearerConfirmOrderForm;
import obvatia.webportal.model.garment.ViewWearerInventoryForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * Controller to handle the work order generation page
 */
@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class AddWearerConfirmOrderAction extends AbstractSearchController {

	/**
	 * Shared page state: loadCreateWorkOrderLists and buildReplaceData write to it, and
	 * searchAction and fillDTOForWoGenerationWeb read the user's choices back from it.
	 */
	@Inject
	private AddWearerConfirmOrderForm addWearerConfirmOrderForm;

	/**
	 * Receives a freshly fetched inventory list after a work order is generated, so the inventory
	 * view shows the new quantities.
	 */
	@Inject
	private ViewWearerInventoryForm inventoryForm;

	/**
	 * Re-initialised with the employment ID after a generation completes.
	 */
	@Inject
	private WearerOrdersAction wearerOrdersAction;

	private Wearer wearer;

	/**
	 * Its ID drives the inventory fetch, the DTO and the orders refresh, and searchAction reads
	 * its actual budget; there is no null check before use.
	 */
	private WearerEmployment wearerEmployment;

    /**
     * Replaced wholesale on each load; null until loaded or set, in which case getFutureDate
     * returns null and buildReplaceData does nothing.
     */
    private ArrayList<WearerInventory> wearerInventoryList;


	/**
	 * Unboxes the session flag directly, so a missing "wearerGarmentsBudget" attribute throws
	 * NullPointerException instead of returning false.
	 */
	public boolean isWearerGarmentBudget() {
		final ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		final HttpServletRequest request = (HttpServletRequest) context.getRequest();
		final HttpSession session = request.getSession();
		return ((Boolean) session.getAttribute("wearerGarmentsBudget"))
				.booleanValue();
	}

	/**
	 * Both conditions must hold. Because && short-circuits, the web user is only read when the
	 * budget flag is true, and the permission counts only when it equals 1.
	 */
	public boolean isAllowWearerGarmentBudgetTrans() {
		final ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		final HttpServletRequest request = (HttpServletRequest) context.getRequest();
		final HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		if(((Boolean) session.getAttribute("wearerGarmentsBudget"))
				.booleanValue() && webUser.getAllowCreateBudgetTransactions()==1){
			return true;
		}
		return false;
	}

	/**
	 * Load garment inventory list.
	 */
	public void loadCreateWorkOrderLists() {
	    FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
	    WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
	    Customer customer = (Customer) WEBUtilities.getSessionAttribute("customer");
		try {
	        // Must run first: buildProductDescription, getFutureDate and the budget loop below all
	        // read the list this assigns.
	        wearerInventoryList = proxyAppServer.getWebPortalMgr().getAllWearerInventoriesForWEB(getWearerEmployment().getID(), webUser.getLanguage().getID(),webUser.isShowParentProduct());
	        // The map's contents are only used below to test for emptiness; the call also fills
	        // the form's product description list as a side effect.
	        HashMap<String, Integer> map = buildProductDescription();

	        // Reset before the file check so the flag reflects the file's presence on this load,
	        // not an earlier one.
	        addWearerConfirmOrderForm.setShowDeliveryTerms(false);
	        addWearerConfirmOrderForm.setDisabledPhaseDelivery(customer.getPhasedDeliveryWO() == 2);


	        // The last argument is true when replacement data is already on the form, so the
	        // reason list offered depends on whether this is a replacement order.
	        ArrayList<ReasonCode> reasons = proxyAppServer.getWebPortalMgr().getAllReasonCodesForWEB(webUser.getLanguage().getID(),webUser.isAllowSales(),
	        		addWearerConfirmOrderForm.getReplaceData() != null);
	        // Rebuilt from scratch on every load; reason codes without a description are skipped,
	        // and each item's value is the reason ID as a Long.
	        addWearerConfirmOrderForm.setReasons(new ArrayList<SelectItem>());
	        ReasonCode reason;
	        for (int i = 0; i < reasons.size(); i++) {
	          reason = reasons.get(i);
	          if(reason.getStrDescription() != null) {
	        	  addWearerConfirmOrderForm.getReasons().add(new SelectItem(Long.valueOf(reason.getID()), reason.getStrDescription()));
	          }
	        }

	        // The email option counts as valid only if the user's address passes the format check
	        // and at least one EmailSetting matches the criteria; the lookup is skipped when the
	        // address already fails.
	        boolean isValid = ABSStringUtils.isValidEmail(webUser.getEmailAddress());

	        if (isValid) {
	          SelectionCriteria sc = new SelectionCriteria();
	          sc.addCondition("documentType", 1, 5L, 9);
	          ArrayList<EmailSetting> list = ProxyAppServer.getInstance().getWebPortalMgr().genericGetAll(sc, EmailSetting.class);
	          isValid = (list != null && !list.isEmpty());
	        }
	        addWearerConfirmOrderForm.setValidEmail(isValid);

	        //Check if the Delivery Terms document exists.
	        String path = CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance().getDocumentFilePath())
	        +"GarmentDeliveryTerms.pdf";
	        // The delivery-terms link is offered only when the PDF exists;
	        // downloadDeliveryTermsFile builds the same path to serve it.
	        File deliveryTermsFile = new File(path);
	        if (deliveryTermsFile.exists()){
	        	addWearerConfirmOrderForm.setShowDeliveryTerms(true);
	        	deliveryTermsFile = null;
	        }

	        // Starts from the earliest future active date among the lines (getFutureDate) and lets
	        // the delivery manager derive the needed date, converting through the long date form
	        // both ways.
	        Date nextDeliveryDate = ABSDateUtils.fromLongToDate(proxyAppServer.getDeliveryMgr().getNeededDateForWOrkOrderGeneration(ABSDateUtils.fromDateToLong(getFutureDate()), customer.getID(), -1L, 2, true, -1L, -1L, -1));
	        addWearerConfirmOrderForm.setRequestedDeliveryDate(nextDeliveryDate);

	        // A separate java.util.Date instance, so later edits to the requested date through the
	        // form do not change this initial value.
	        addWearerConfirmOrderForm.setInitialDeliveryDate(new java.util.Date(nextDeliveryDate.getTime()));

	        // Clears the user's previous reason, reference and remark so each load starts from
	        // empty inputs.
	        addWearerConfirmOrderForm.setSelectedReasonID(0L);
	        addWearerConfirmOrderForm.setReferenceStr("");
	        addWearerConfirmOrderForm.setRemark("");

	        // set budget data
	        int budget = 0;
	        if (wearerInventoryList != null && !wearerInventoryList.isEmpty()) {
	          WearerInventory wi = null;
	          for (int i = 0; i < wearerInventoryList.size(); i++) {
	            wi = wearerInventoryList.get(i);
	            budget += (wi.getActualBudgetFromPLPC() * wi.getToBeOrdered());
	          }
	        }

	        addWearerConfirmOrderForm.setRequiredBudget(budget);
	        int totalIncreasedWearerInventoryLines = 0;
	        // Counts lines with something to order whose inactive date compares after today. Three
	        // such lines where two are still active give a count of 2, so the question is shown; a
	        // count of 1 is not enough. This method only ever sets the flag to true.
	        if (wearerInventoryList != null && !wearerInventoryList.isEmpty() && !map.isEmpty()) {
	          Date today = new Date(System.currentTimeMillis());
	          //Count the lines to be ordered whose inactive date is still in the future
	          for(WearerInventory wi : wearerInventoryList) {
	        	  if(wi.getToBeOrdered()>0 && ABSDateUtils.compareSQLDates(today, wi.getDateInActive())<0){
	        		  totalIncreasedWearerInventoryLines++;
	        	  }
	          }
	          if(totalIncreasedWearerInventoryLines>1) {
	        	  addWearerConfirmOrderForm.setShowSaveWorkOrderQuestion(true);
	          }
	        }
	      } catch (Exception t) {
	    		// Any failure is logged and reported. Form fields set before the failure keep
	    		// their new values, and later ones keep their previous values.
	    		MainServlet.logStackTrace(t);
	    		WEBUtilities.handleException("Show Add Wearer Workorder Form", t, facesContext);
	      }
	}

	/**
	 * Groups lines with a positive toBeOrdered by product plus size description in the user's
	 * language and sums their quantities. Two "Jacket L" lines of 2 and 1 become one entry "3
	 * <pieces> Jacket L". HashMap iteration means the order of the summary lines is not fixed.
	 */
	public HashMap<String, Integer> buildProductDescription() {
	    WEBUser webUser = (WEBUser) WEBUtilities.getSessionAttribute("webuser");
	    HashMap<String, Integer> map = new HashMap<String, Integer>();
	    for (WearerInventory wi : getWearerInventoryList()) {
	      String desc = wi.getProduct().getDescriptionBestCasePossible(true, webUser.getLanguage())
	      + " " + wi.getSizeDefinition().getDescriptionBestCasePossible(true, webUser.getLanguage());

	      if (wi.getToBeOrdered() > 0) {
	        if (!map.containsKey(desc)) {
	          map.put(desc, wi.getToBeOrdered());
	        } else {
	          Integer numberOfProds = map.get(desc);
	          map.put(desc, numberOfProds.intValue()
	          + wi.getToBeOrdered());
	        }
	      }
	    }

	    // The form's summary list is replaced, not appended to, on every call.
	    addWearerConfirmOrderForm.setProductDescription( new ArrayList<String>());
	    for (String desc : map.keySet()) {
	      Integer val = map.get(desc);
	      addWearerConfirmOrderForm.getProductDescription().add(val + " " + Utils.translate("prompt.workorder.pieces") + " " + desc);
	    }
	    return map;
	}


	  /**
	   * Returns the earliest dateActive strictly after today's truncated date. For lines active in
	   * 3 and 10 days it returns the 3-day one. It returns null when the list is null or no line
	   * becomes active later than today.
	   */
	  public Date getFutureDate() {
	    Date today = ABSDateUtils.getTruncSysdate();
	    Date date = null;
	    if(wearerInventoryList != null) {
	      WearerInventory wearerInv =  null;
	      for(int i=0;i < wearerInventoryList.size();i++) {
	        wearerInv = wearerInventoryList.get(i);
	        if(ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), today)>0) {
	          if(date == null) {
	            date = wearerInv.getDateActive();
	          } else {
	            if(ABSDateUtils.compareSQLDates(wearerInv.getDateActive(), date)<0) {
	              date = wearerInv.getDateActive();
	            }
	          }
	        }
	      }
	    }
	    return date;
	  }

	/**
	 * Builds a PrimeFaces download for the delivery-terms PDF. The content type stays
	 * application/octet-stream only when probing throws IOException; otherwise the probe's result
	 * is used.
	 */
	public StreamedContent downloadDeliveryTermsFile() {
		String documentPath = CustomInformationAction.getGenericFolderPath(ServletInitParams.getInstance().getDocumentFilePath()) + "GarmentDeliveryTerms.pdf";
		StreamedContent file = null;
		Logger.debug("intialize StreamedContent for " + documentPath);
		Path path = Paths.get(documentPath);
		String contentType = "application/octet-stream";

		try {
			contentType = Files.probeContentType(path);
		} catch (IOException e) {
			Logger.log("Unable to get content type for path " + path, e);
		}

		try {
			file = DefaultStreamedContent.builder()
					.stream(() -> {
						try {
							return new FileInputStream(new File(documentPath));
						} catch (FileNotFoundException e) {
							Logger.log("", e);
						}
						return null;
					})
					.contentType(contentType)
					.name(path.getFileName().toString())
					.build();
		} catch (NullPointerException e) {
			Logger.log("", e);
		}
		Logger.debug("\treturns " + file);
		return file;
	}


	public void navigateToWearersPage() {
		UtilsController.navigateFromPage("/pages/garment/searchWearer");
	}

	@Override
	public void navigateToPreviousPage() {
		if (getCurrentPage().equals("/pages/garment/addWearer")){
			UtilsController.navigateFromPage("/pages/garment/searchWearer");
		}
	}

	/**
	 * Generates the work order(s) for the wearer employment.
	 * @return Boolean
	 */
	@Override
	public Boolean searchAction() {
		// Result: true only when every returned work order ID is positive and no outer exception
		// occurs; every failure path queues a fatal message and returns false.
		ExternalContext context = FacesContext.getCurrentInstance()
				.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
	     FacesContext facesContext = FacesContext.getCurrentInstance();
	     ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
	     WEBUser webUser = Utils.getCurrentWebUser();
	     Customer customer = (Customer)session.getAttribute("customer");
	     try {
	            WearerEmployment wEmp = wearerEmployment;

	            long id = -1;
	            boolean sent = false;
	            String message = null;
	            // Rejects the order when actual minus required budget is negative. Actual 30
	            // against required 35 gives -5, so the message quotes both numbers and nothing is
	            // generated. Equal amounts pass.
	            if (wEmp.getActualBudget() - addWearerConfirmOrderForm.getRequiredBudget() < 0) {
	              MainServlet.logInfo(" The needed budget exceeds the available budget, Please amend the entry!");
	              String messageText = Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed1", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) +
	              " " + addWearerConfirmOrderForm.getRequiredBudget() + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed2", null, FacesContext.getCurrentInstance().getViewRoot().getLocale()) +
	              " " + wEmp.getActualBudget() + " " + Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.wearerInventory.budgetExcedeed3", null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
	              FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL, messageText, null);
	              FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
	              return false;
	            }

	            try {

	              Date requestedDeliveryDate = new Date(addWearerConfirmOrderForm.getRequestedDeliveryDate().getTime());
	              Object[] results;

	              // Replacement data present (from buildReplaceData) selects the
	              // replacement/renewal service; otherwise the order goes through the DTO built
	              // from the form.
	              if(addWearerConfirmOrderForm.getReplaceData() != null) {
	            	  results = proxyAppServer.getGarmentMgr().replacementRenewalforWEB(customer.getID(), wEmp.getWearer().getID(), addWearerConfirmOrderForm.getReplaceData(),
					addWearerConfirmOrderForm.getReferenceStr(), ABSDateUtils.fromDateToLong(requestedDeliveryDate), addWearerConfirmOrderForm.getSelectedReasonID(), addWearerConfirmOrderForm.getRemark(),
					webUser.getLoginName(),webUser.getID(),addWearerConfirmOrderForm.isSendEmail(), customer.getDefaultBU());
	              } else {
	            	DTOWoGenerationWeb dto = fillDTOForWoGenerationWeb(customer, webUser);
	  				results = proxyAppServer.getGarmentMgr().generateWorkOrderFromWEBAndSendEmail(dto);
	              }

	              // Both services are read as [list of work order IDs, email-sent flag, server
	              // message]; any other length is reported as inventory not changed.
	              if (results.length == 3) {
	                ArrayList ids = (ArrayList)results[0];
	                sent = ((Boolean)results[1]).booleanValue();
	                message = (String)results[2];

	                try {
	                  // Stops at the first non-positive ID and appends the server message to the
	                  // error. IDs before it have already been logged as created. Failures while
	                  // loading or logging a work order are only logged and do not fail the
	                  // action.
	                  for (int i = 0; i < ids.size(); i++) {
	                    id = ((Long)ids.get(i)).longValue();
	                    if (id <= 0L) { //work order not created
	                      FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils.translate("error.generateworkorders.general") + message, null);
	                      FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
	                      return false;
	                    }
	                    long customerId = customer.getID();
	                    WorkOrder wo = proxyAppServer.getWebPortalMgr().getWorkOrderForWEB(customerId, id, webUser.getLanguage().getID(),webUser.isShowParentProduct());
	                    Utils.logWebUserAction(WebEventType.WORKORDER_CREATE,
	                    wo.getWearerEmployment().getWearer().getWearerNumber()+ " "+
	                    wo.getWorkOrderNumber());
	                  }
	                } catch (Exception e) {
	                  MainServlet.logStackTrace(e);
	                }
	                // Cleared after a well-formed result so a later load or generation takes the
	                // normal, non-replacement path.
	                addWearerConfirmOrderForm.setReplaceData(null);
	              } else {
	                MainServlet.logInfo("AddWorkOrder : workOrder id :" + id);
	                FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils.translate("error.garmentorder.inventorynotchanged"), null);
	                FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
	                return false;
	              }
	            } catch (WorkOrderNotCompleteException woe) {
	              MainServlet.logStackTrace(woe);
	              woe.printStackTrace();
	              FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_FATAL, Utils.translate("error.workorder.inventoryincomplete"), null);
	              FacesContext.getCurrentInstance().addMessage("wearerWorkOrderMess", messageObj);
	              return false;
	            }
	              catch (Exception thr) {
	              MainServlet.logStackTrace(thr);
	              Logger.log(thr.getMessage(), thr);
	              WEBUtilities.handleException("Generate Work Order", thr, facesContext, null, "workorderform:woSubmitButton", FacesMessage.SEVERITY_FATAL);
	              return false;
	            }
	            // Removed only after generation has succeeded; every failure path above returns
	            // before reaching this line.
	            session.removeAttribute("SWINGSUITDELIVERY");
	            
	            //Refresh wearer's inventory
	            try{
	        		// A failed refresh is reported but does not turn the successful generation
	        		// into a false result.
	        		ArrayList<WearerInventory> inventories = ProxyAppServer.getInstance().getWebPortalMgr()
	        					.getAllWearerInventoriesForWEB(getWearerEmployment().getID(),webUser.getLanguage().getID(),webUser.isShowParentProduct());
	        		inventoryForm.setInventories(inventories);
	        	
	        } catch (Exception e){
	        	WEBUtilities.handleException("Error loading wearer inventory", e, FacesContext.getCurrentInstance());
	        }

	            // The user asked for an email and the service reports it was not sent: an info
	            // message is added, and the result is still true.
	            if(!sent && addWearerConfirmOrderForm.isSendEmail()) {
	              FacesMessage messageObj = new FacesMessage(FacesMessage.SEVERITY_INFO,Utils.translate("error.workorder.sendemail"),null);
	              FacesContext.getCurrentInstance().addMessage(null,messageObj);
	            }
	            // Reloads the orders for the same employment so the new work orders appear.
	            wearerOrdersAction.initializeOrders(wEmp.getID());
	          } catch (Exception t) {
	            MainServlet.logStackTrace(t);
	            WEBUtilities.handleException("Save Workorder", t, facesContext);
	            return false;
	          }
	          return true;
	          }


	/**
	 * Builds the request for the normal generation path from the form, the session and the
	 * employment. The session attributes read here must be present, because they are unboxed
	 * directly.
	 */
	private DTOWoGenerationWeb fillDTOForWoGenerationWeb(Customer customer, WEBUser webUser) {
		DTOWoGenerationWeb dto = new DTOWoGenerationWeb();
		dto.setWearerEmpID(wearerEmployment.getID());
		dto.setReasonCodeID(addWearerConfirmOrderForm.getSelectedReasonID());
		dto.setRequestedDate(new Date(addWearerConfirmOrderForm.getRequestedDeliveryDate().getTime()));
		dto.setReference(addWearerConfirmOrderForm.getReferenceStr());
		dto.setAllowPhasedDelivery(addWearerConfirmOrderForm.isPhasedDelivery());
		// Functions become obligatory only when the customer uses garment functions and this
		// session attribute equals 0.
		int ssWEARERFUNCTIONWEBPORTAL = ((Integer)WEBUtilities.getSessionAttribute("WEARERFUNCTIONWEBPORTAL")).intValue();
		dto.setGarmentFunctionObligated(customer.getCustomerInternetOptions().isGarmentsUseFunctions() && ssWEARERFUNCTIONWEBPORTAL == 0);
		dto.setWebUserLoginName(webUser.getLoginName());
		dto.setWebUserID(webUser.getID());
		dto.setSendWorkOrdersViaEMail(addWearerConfirmOrderForm.isSendEmail());
		dto.setRemark(addWearerConfirmOrderForm.getRemark());
		// -1 means no single product was chosen. When buildReplaceData has run, this holds the
		// second inventory line's product.
		dto.setProductIDOnly(addWearerConfirmOrderForm.getProductForGeneratingWorkOrder()!= null ? addWearerConfirmOrderForm.getProductForGeneratingWorkOrder().getID():-1L);
		boolean hasModuleWearerWeb = ((Boolean) WEBUtilities.getSessionAttribute("wearerWeb"))
				.booleanValue();
		dto.setHasModuleWearerWeb(hasModuleWearerWeb);

		dto.setStartedFromWearerPortal(true);
		return dto;

	}


	/**
	 * Does nothing unless at least two lines exist. It reads only index 0 (wi) and index 1
	 * (replaceWi). For each it adds product, size, finishing method, max inventory, changes per
	 * week, emblem template, a list of three modification IDs and the active date; wi also adds
	 * its own ID first. That gives 17 entries, with -1 for absent references.
	 */
	public void buildReplaceData() {

	  if(wearerInventoryList != null && wearerInventoryList.size() > 1) {
	    WearerInventory wi = wearerInventoryList.get(0);
	    WearerInventory replaceWi = wearerInventoryList.get(1);

	    ArrayList<Object> replaceObjects = new ArrayList<Object>();
	    replaceObjects.add(Long.valueOf(wi.getID()));
	    replaceObjects.add((wi.getProduct() != null) ? Long.valueOf(wi.getProduct().getID()) : Long.valueOf(-1));
	    replaceObjects.add((wi.getSizeDefinition() != null) ? Long.valueOf(wi.getSizeDefinition().getID()) : Long.valueOf(-1));
	    replaceObjects.add((wi.getFinishingMethod() != null) ? Long.valueOf(wi.getFinishingMethod().getID()) : Long.valueOf(-1));
	    replaceObjects.add(Long.valueOf(wi.getMaxInventory()));
	    replaceObjects.add(Long.valueOf(wi.getChangesPerWeek()));
	    replaceObjects.add((wi.getEmblemTemplate() != null) ? Long.valueOf(wi.getEmblemTemplate().getID()) : Long.valueOf(-1));

	    // Modification slots 1, 2 and 3 are always added in that order, so position in the list
	    // identifies the slot; an empty slot is -1.
	    ArrayList<Long> modifs = new ArrayList<Long>(3);
	    WearerInventoryModification m1 = wi.getModification((short) 1);
	    WearerInventoryModification m2 = wi.getModification((short) 2);
	    WearerInventoryModification m3 = wi.getModification((short) 3);

	    modifs.add((m1 != null) ? Long.valueOf(m1.getID()) : Long.valueOf(-1));
	    modifs.add((m2 != null) ? Long.valueOf(m2.getID()) : Long.valueOf(-1));
	    modifs.add((m3 != null) ? Long.valueOf(m3.getID()) : Long.valueOf(-1));

	    replaceObjects.add(modifs);
	    replaceObjects.add(Long.valueOf(ABSDateUtils.fromDateToLong(wi.getDateActive())));

	    replaceObjects.add((replaceWi.getProduct() != null) ? Long.valueOf(replaceWi.getProduct().getID()) : Long.valueOf(-1));
	    replaceObjects.add((replaceWi.getSizeDefinition() != null) ? Long.valueOf(replaceWi.getSizeDefinition().getID()) : Long.valueOf(-1));
	    replaceObjects.add((replaceWi.getFinishingMethod() != null) ? Long.valueOf(replaceWi.getFinishingMethod().getID()) : Long.valueOf(-1));
	    replaceObjects.add(Long.valueOf(replaceWi.getMaxInventory()));
	    replaceObjects.add(Long.valueOf(replaceWi.getChangesPerWeek()));
	    replaceObjects.add((replaceWi.getEmblemTemplate() != null) ? Long.valueOf(replaceWi.getEmblemTemplate().getID()) : Long.valueOf(-1));

	    ArrayList<Long> replaceModifs = new ArrayList<Long>(3);
	    WearerInventoryModification rm1 = replaceWi.getModification((short) 1);
	    WearerInventoryModification rm2 = replaceWi.getModification((short) 2);
	    WearerInventoryModification rm3 = replaceWi.getModification((short) 3);

	    replaceModifs.add((rm1 != null) ? Long.valueOf(rm1.getID()) : Long.valueOf(-1));
	    replaceModifs.add((rm2 != null) ? Long.valueOf(rm2.getID()) : Long.valueOf(-1));
	    replaceModifs.add((rm3 != null) ? Long.valueOf(rm3.getID()) : Long.valueOf(-1));

	    replaceObjects.add(replaceModifs);
	    replaceObjects.add(Long.valueOf(ABSDateUtils.fromDateToLong(replaceWi.getDateActive())));

	    // Setting replace data switches both the reason-code query in loadCreateWorkOrderLists and
	    // the service call in searchAction to the replacement branch.
	    addWearerConfirmOrderForm.setReplaceData(replaceObjects);
	    addWearerConfirmOrderForm.setProductForGeneratingWorkOrder(replaceWi.getProduct());
	    addWearerConfirmOrderForm.setSizeForGeneratingWorkOrder(replaceWi.getSizeDefinition());
	  }
	}


	/**
	 * @return the addWearerConfirmOrderForm
	 */
	public AddWearerConfirmOrderForm getAddWearerConfirmOrderForm() {
		return addWearerConfirmOrderForm;
	}

	/**
	 * @param addWearerConfirmOrderForm the addWearerConfirmOrderForm to set
	 */
	public void setAddWearerConfirmOrderForm(
			AddWearerConfirmOrderForm addWearerConfirmOrderForm) {
		this.addWearerConfirmOrderForm = addWearerConfirmOrderForm;
	}

	/**
     * @return wearerInventoryList.
     */
    public ArrayList<WearerInventory> getWearerInventoryList() {
        // buildProductDescription iterates through this getter, so a null list there throws
        // NullPointerException.
        return this.wearerInventoryList;
    }

    /**
     * @param wearerInventoryList
     *            the wearerInventoryList to set
     */
    public void setWearerInventoryList(ArrayList<WearerInventory> wearerInventoryList) {
        this.wearerInventoryList = wearerInventoryList;
    }

	/**
	 * @return wearer.
	 */
	public Wearer getWearer() {
		return wearer;
	}

	/**
	 * @param wearer the wearer to set
	 */
	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	/**
	 * @return wearerEmployment.
	 */
	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	/**
	 * @param wearerEmployment the wearerEmployment to set
	 */
	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		// Must be called before loadCreateWorkOrderLists, searchAction or
		// fillDTOForWoGenerationWeb, each of which uses the employment without a null check.
		this.wearerEmployment = wearerEmployment;
	}


}
