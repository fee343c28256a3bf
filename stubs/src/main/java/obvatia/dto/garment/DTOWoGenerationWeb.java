// Stand-in for the ABS client library: the request to generate the garment order(s) of a wearer employment.
package obvatia.dto.garment;

import java.io.Serializable;
import java.sql.Date;

public class DTOWoGenerationWeb implements Serializable {

	private long wearerEmpID;
	private long reasonCodeID;
	private Date requestedDate;
	private String reference;
	private String remark;
	private boolean allowPhasedDelivery;
	private boolean garmentFunctionObligated;
	private String webUserLoginName;
	private long webUserID;
	private boolean sendWorkOrdersViaEMail;
	private long productIDOnly = -1;
	private boolean hasModuleWearerWeb;
	private boolean startedFromWearerPortal;

	public long getWearerEmpID() { return wearerEmpID; }
	public void setWearerEmpID(long wearerEmpID) { this.wearerEmpID = wearerEmpID; }
	public void setReasonCodeID(long reasonCodeID) { this.reasonCodeID = reasonCodeID; }
	public Date getRequestedDate() { return requestedDate; }
	public void setRequestedDate(Date requestedDate) { this.requestedDate = requestedDate; }
	public String getReference() { return reference; }
	public void setReference(String reference) { this.reference = reference; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setAllowPhasedDelivery(boolean allowPhasedDelivery) { this.allowPhasedDelivery = allowPhasedDelivery; }
	public boolean isGarmentFunctionObligated() { return garmentFunctionObligated; }
	public void setGarmentFunctionObligated(boolean garmentFunctionObligated) { this.garmentFunctionObligated = garmentFunctionObligated; }
	public String getWebUserLoginName() { return webUserLoginName; }
	public void setWebUserLoginName(String webUserLoginName) { this.webUserLoginName = webUserLoginName; }
	public long getWebUserID() { return webUserID; }
	public void setWebUserID(long webUserID) { this.webUserID = webUserID; }
	public boolean isSendWorkOrdersViaEMail() { return sendWorkOrdersViaEMail; }
	public void setSendWorkOrdersViaEMail(boolean sendWorkOrdersViaEMail) { this.sendWorkOrdersViaEMail = sendWorkOrdersViaEMail; }
	/** Order only this product (-1 = every product with garments to order). */
	public long getProductIDOnly() { return productIDOnly; }
	public void setProductIDOnly(long productIDOnly) { this.productIDOnly = productIDOnly; }
	public void setHasModuleWearerWeb(boolean hasModuleWearerWeb) { this.hasModuleWearerWeb = hasModuleWearerWeb; }
	public void setStartedFromWearerPortal(boolean startedFromWearerPortal) { this.startedFromWearerPortal = startedFromWearerPortal; }
}
