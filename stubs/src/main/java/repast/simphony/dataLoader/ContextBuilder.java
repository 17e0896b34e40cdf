package repast.simphony.dataLoader;

import repast.simphony.context.Context;

/**
 * Stand-in for Repast Simphony's context builder: the model's entry point, which fills the master
 * context that the runtime hands it.
 */
public interface ContextBuilder<T> {

	Context<T> build(Context<T> context);
}
