package obvatia.webportal.util;

/**
 * A select item shown with its own style class, such as a standard length size.
 */
public class HighlightedAbsSelectItem extends AbsSelectItem {

	private static final long serialVersionUID = 1L;

	private String styleClass;

	public HighlightedAbsSelectItem(String styleClass, long persistentObjectId, Object value, String label) {
		super(persistentObjectId, value, label);
		this.styleClass = styleClass;
	}

	public String getStyleClass() {
		return styleClass;
	}
}
