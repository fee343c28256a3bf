/*
 * Exports a report and sends its bytes as a plain-text file download, then ends the JSF response
 * so no page is rendered after it.
 */
package obvatia.webportal.util;

import obvatia.newprintingengine.ReportEngineNew;

import java.io.OutputStream;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Hands a rendered report to the browser as a download.
 */
public class ReportUtils {

	public static void printReport(ReportEngineNew ren) throws Exception {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext externalContext = facesContext.getExternalContext();
		byte[] document = ren.export();
		// Resetting first drops anything already buffered, so the file holds only the report
		// bytes.
		externalContext.responseReset();
		externalContext.setResponseContentType("text/plain; charset=UTF-8");
		externalContext.setResponseContentLength(document.length);
		externalContext.setResponseHeader("Content-Disposition",
				"attachment; filename=\"" + ren.getReportName().replace(".rpt", ".txt") + "\"");
		try (OutputStream out = externalContext.getResponseOutputStream()) {
			out.write(document);
		}
		// Marks the response as written, so JSF skips rendering the view.
		facesContext.responseComplete();
	}
}
