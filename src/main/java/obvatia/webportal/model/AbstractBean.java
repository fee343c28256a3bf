package obvatia.webportal.model;

import java.io.Serializable;

/**
 * Base of the form beans.
 */
public abstract class AbstractBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
