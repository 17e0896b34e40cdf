package repast.simphony.query;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import repast.simphony.context.Context;

/**
 * Stand-in for Repast Simphony's property query: finds the members of a context whose property,
 * read through its getter, equals a value. Members without that getter are not found.
 */
public class PropertyEquals<T> {

	private final Context<T> context;
	private final String getter;
	private final Object value;

	public PropertyEquals(Context<T> context, String property, Object value) {
		this.context = context;
		this.getter = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		this.value = value;
	}

	public Iterable<T> query() {
		List<T> found = new ArrayList<T>();
		for (T o : context) {
			try {
				Method m = o.getClass().getMethod(getter);
				Object v = m.invoke(o);
				if (value == null ? v == null : value.equals(v)) {
					found.add(o);
				}
			} catch (NoSuchMethodException e) {
				continue;
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException(e);
			}
		}
		return found;
	}
}
