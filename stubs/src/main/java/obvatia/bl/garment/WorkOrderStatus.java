// Stand-in for the ABS client library: a work order (line) status: 05 waiting for approval, 10 ordered, 20 in production, 30 cancelled, 40 completed.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WorkOrderStatus extends PersistentObject {
}
