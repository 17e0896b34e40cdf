/*
 * Members are kept once each in insertion order and sub-contexts are found by scanning for an
 * equal id; unlike Repast Simphony's context, adding or removing a member here tells no projection
 * or listener of the change.
 */
package repast.simphony.context;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import repast.simphony.space.Projection;
import repast.simphony.util.collections.IndexedIterable;

/**
 * Stand-in for Repast Simphony's default context: members are kept once each, in the order they
 * were added. Contexts compare by identity.
 */
public class DefaultContext<T> extends AbstractCollection<T> implements Context<T> {

	private final Object id;
	private final Set<T> members = new LinkedHashSet<T>();
	private final List<Context<? extends T>> subContexts = new ArrayList<Context<? extends T>>();
	private final Map<String, Projection> projections = new LinkedHashMap<String, Projection>();

	public DefaultContext() {
		this(null, null);
	}

	/**
	 * The type id is taken as the toolkit's constructor takes it; nothing here reads it.
	 */
	public DefaultContext(Object id, Object typeId) {
		this.id = id;
	}

	@Override
	public Object getId() {
		return id;
	}

	@Override
	public boolean add(T o) {
		return members.add(o);
	}

	@Override
	public boolean remove(Object o) {
		return members.remove(o);
	}

	@Override
	public boolean contains(Object o) {
		return members.contains(o);
	}

	@Override
	public Iterator<T> iterator() {
		return members.iterator();
	}

	@Override
	public int size() {
		return members.size();
	}

	@Override
	public void addSubContext(Context<? extends T> context) {
		subContexts.add(context);
	}

	@Override
	public Context<? extends T> getSubContext(Object id) {
		for (Context<? extends T> c : subContexts) {
			if (id.equals(c.getId())) {
				return c;
			}
		}
		return null;
	}

	@Override
	public Iterable<Context<? extends T>> getSubContexts() {
		return subContexts;
	}

	@Override
	public void addProjection(Projection projection) {
		projections.put(projection.getName(), projection);
	}

	@Override
	public Projection getProjection(String name) {
		return projections.get(name);
	}

	@Override
	public IndexedIterable<T> getObjects(Class<?> clazz) {
		List<T> found = new ArrayList<T>();
		for (T o : members) {
			if (clazz.isInstance(o)) {
				found.add(o);
			}
		}
		return new IndexedIterable<T>(found);
	}
}
