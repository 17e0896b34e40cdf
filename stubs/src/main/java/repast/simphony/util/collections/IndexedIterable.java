package repast.simphony.util.collections;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Repast Simphony's indexed iterable: a read-only view of the objects a context
 * query found, by position.
 */
public class IndexedIterable<T> implements Iterable<T> {

	private final List<T> items;

	public IndexedIterable(List<T> items) {
		this.items = items;
	}

	public T get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}
}
