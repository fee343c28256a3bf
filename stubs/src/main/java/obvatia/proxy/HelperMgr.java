// Stand-in for the ABS application server: the helper manager.
package obvatia.proxy;

public class HelperMgr extends Mgr {

	HelperMgr(AbsServerData d) {
		super(d);
	}
}
