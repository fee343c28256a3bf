// Stand-in for the ABS client library: a description in one language.
package obvatia.bl;

import java.io.Serializable;

public class DescriptionObject implements Serializable {

	private final long languageID;
	private String description;

	public DescriptionObject(long languageID, String description) {
		this.languageID = languageID;
		this.description = description;
	}

	public long getLanguageID() { return languageID; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	@Override
	public String toString() {
		return description;
	}
}
