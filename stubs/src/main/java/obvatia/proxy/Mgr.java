// Stand-in for the ABS application server: what every manager offers (loading an object by its ID).
package obvatia.proxy;

import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

public class Mgr {

	final AbsServerData d;

	Mgr(AbsServerData d) {
		this.d = d;
	}

	public <T> T genericLoad(long id, Class<T> type) throws ServerArchipelException {
		return d.out(load(id, type));
	}

	/** The stored object. */
	<T> T load(long id, Class<T> type) throws NoDataFoundException {
		T o = d.get(id, type);
		if (o == null) {
			throw new NoDataFoundException(type.getSimpleName() + " " + id + " does not exist");
		}
		return o;
	}
}
