// Stand-in for the ABS client library: an e-mail setting per document type.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class EmailSetting extends PersistentObject {

	private long documentType;

	public long getDocumentType() { return documentType; }
}
