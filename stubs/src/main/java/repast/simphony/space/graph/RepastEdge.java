package repast.simphony.space.graph;

/**
 * Stand-in for Repast Simphony's network edge: a link from a source to a target with a weight.
 */
public class RepastEdge<T> {

	private final T source;
	private final T target;
	private final boolean directed;
	private double weight = 1;

	public RepastEdge(T source, T target, boolean directed) {
		this.source = source;
		this.target = target;
		this.directed = directed;
	}

	public T getSource() {
		return source;
	}

	public T getTarget() {
		return target;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
