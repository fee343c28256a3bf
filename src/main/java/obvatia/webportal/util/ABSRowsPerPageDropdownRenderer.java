package obvatia.webportal.util;

import obvatia.webportal.model.ServletInitParams;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.primefaces.component.api.Pageable;
import org.primefaces.component.paginator.RowsPerPageDropdownRenderer;

/**
 * The rows-per-page dropdown of the paginators: a grid without its own choices gets those of web.xml.
 */
public class ABSRowsPerPageDropdownRenderer extends RowsPerPageDropdownRenderer {

	@Override
	public void render(FacesContext context, Pageable pageable) throws IOException {
		if (pageable.getRowsPerPageTemplate() == null) {
			((UIComponent) pageable).getAttributes().put("rowsPerPageTemplate",
					ServletInitParams.getInstance().getRowsPerPageForGrids());
		}
		super.render(context, pageable);
	}
}
