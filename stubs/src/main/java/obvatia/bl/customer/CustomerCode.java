// Stand-in for the ABS client library: the known database (customer installation) codes.
package obvatia.bl.customer;

public enum CustomerCode {
	ABS("ABS");

	private final String code;

	CustomerCode(String code) {
		this.code = code;
	}

	public String getCode() { return code; }
}
