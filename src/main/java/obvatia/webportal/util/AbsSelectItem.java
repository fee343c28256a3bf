package obvatia.webportal.util;

import javax.faces.model.SelectItem;

/**
 * A select item that knows the ID of the ABS object it stands for.
 */
public class AbsSelectItem extends SelectItem {

	private static final long serialVersionUID = 1L;

	private long persistentObjectId;

	public AbsSelectItem(long persistentObjectId, Object value, String label) {
		super(value, label);
		this.persistentObjectId = persistentObjectId;
	}

	public long getPersistentObjectId() {
		return persistentObjectId;
	}

	/**
	 * Prints only the persistent ID, e.g. "42", not the value or label.
	 */
	@Override
	public String toString() {
		return String.valueOf(persistentObjectId);
	}
}
