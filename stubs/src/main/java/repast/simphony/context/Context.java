package repast.simphony.context;

import java.util.Collection;

import repast.simphony.space.Projection;
import repast.simphony.util.collections.IndexedIterable;

/**
 * Stand-in for Repast Simphony's context: a collection of agents with an id, nested
 * sub-contexts and named projections.
 */
public interface Context<T> extends Collection<T> {

	Object getId();

	void addSubContext(Context<? extends T> context);

	/** The sub-context whose id equals the given one, or null. */
	Context<? extends T> getSubContext(Object id);

	Iterable<Context<? extends T>> getSubContexts();

	void addProjection(Projection projection);

	/** The projection of this context with the given name, or null. */
	Projection getProjection(String name);

	/** The members that are instances of the given class, in the order they were added. */
	IndexedIterable<T> getObjects(Class<?> clazz);
}
