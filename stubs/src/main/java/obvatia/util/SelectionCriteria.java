// Stand-in for the ABS client library: search conditions on bean properties (1 = equals, 2 = starts with, 3 = contains).
package obvatia.util;

import obvatia.bl.PersistentObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectionCriteria implements Serializable {

	public static final int EQUALS = 1;
	public static final int STARTS_WITH = 2;
	public static final int CONTAINS = 3;

	private final List<Object[]> conditions = new ArrayList<>();

	public void addCondition(String field, int type, Object value, int maxLevel) {
		conditions.add(new Object[] { field, type, value });
	}

	/** True when the bean meets every condition; fields are property paths such as "code" or "product.code". */
	public boolean matches(Object bean) {
		for (Object[] c : conditions) {
			String actual = norm(property(bean, (String) c[0]));
			String wanted = norm(c[2]);
			int type = (Integer) c[1];
			boolean ok = actual == null || wanted == null ? actual == wanted
					: type == STARTS_WITH ? actual.startsWith(wanted) : type == CONTAINS ? actual.contains(wanted) : actual.equals(wanted);
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	/** Data objects compare by ID, yes/no values as "y"/"n", all else as lower-case text. */
	private static String norm(Object v) {
		if (v instanceof PersistentObject) {
			return String.valueOf(((PersistentObject) v).getID());
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? "y" : "n";
		}
		return v == null ? null : v.toString().toLowerCase();
	}

	private static Object property(Object bean, String path) {
		for (String name : path.split("\\.")) {
			if (bean == null) {
				return null;
			}
			String n = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			try {
				bean = bean.getClass().getMethod("get" + n).invoke(bean);
			} catch (NoSuchMethodException e) {
				try {
					bean = bean.getClass().getMethod("is" + n).invoke(bean);
				} catch (ReflectiveOperationException e2) {
					throw new IllegalArgumentException("No property " + name + " on " + bean.getClass().getSimpleName(), e2);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(path, e);
			}
		}
		return bean;
	}
}
