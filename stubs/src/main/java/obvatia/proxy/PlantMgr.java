// Stand-in for the ABS application server: the plant manager.
package obvatia.proxy;

public class PlantMgr extends Mgr {

	PlantMgr(AbsServerData d) {
		super(d);
	}
}
