// Stand-in for the ABS client library: the report renderer, writing the report name and its parameters as a plain-text document.
package obvatia.newprintingengine;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportEngineNew implements Serializable {

	private final String reportName;
	private final Map<String, String> parameters = new LinkedHashMap<>();

	public ReportEngineNew(String reportName) {
		this.reportName = reportName;
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String getReportName() { return reportName; }
	public Map<String, String> getParameters() { return parameters; }

	public byte[] export() {
		StringBuilder b = new StringBuilder("Report: ").append(reportName).append('\n');
		parameters.forEach((k, v) -> b.append(k).append(" = ").append(v).append('\n'));
		return b.toString().getBytes(StandardCharsets.UTF_8);
	}
}
