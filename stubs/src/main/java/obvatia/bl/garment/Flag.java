// Stand-in for the ABS client library: a flag (remark code) on a wearer or employment.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Flag extends PersistentObject {
}
