// Stand-in for the ABS client library: common base of the ABS data objects (ID, code, descriptions per language).
package obvatia.bl;

import obvatia.bl.customer.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersistentObject implements Serializable {

	private long ID;
	private String code;
	private String description;
	private List<DescriptionObject> allDescriptions = new ArrayList<>();

	public PersistentObject() {
	}

	public PersistentObject(long id) {
		ID = id;
	}

	public long getID() { return ID; }
	public void setID(long id) { ID = id; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public List<DescriptionObject> getAllDescriptions() { return allDescriptions; }
	public void setAllDescriptions(List<DescriptionObject> allDescriptions) { this.allDescriptions = allDescriptions; }

	public DescriptionObject getDescription(Language language) {
		for (DescriptionObject d : allDescriptions) {
			if (language != null && d.getLanguageID() == language.getID()) {
				return d;
			}
		}
		return null;
	}

	public DescriptionObject getFirstDescription() {
		return allDescriptions.isEmpty() ? null : allDescriptions.get(0);
	}

	/** The description prepared for the requested language, else the first one. */
	public String getStrDescription() {
		return description != null || allDescriptions.isEmpty() ? description : allDescriptions.get(0).getDescription();
	}

	public void setStrDescription(String description) {
		this.description = description;
	}

	/** The description in the language, else in any language, else (when useCode) the code. */
	public String getDescriptionBestCasePossible(boolean useCode, Language language) {
		DescriptionObject d = getDescription(language);
		String s = d != null ? d.getDescription() : getStrDescription();
		return s == null && useCode ? code : s;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PersistentObject && ((PersistentObject) o).ID == ID;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(ID);
	}
}
