package repast.simphony.space.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import repast.simphony.space.Projection;

/**
 * Stand-in for Repast Simphony's network projection. Edges are stored by source and target; in an
 * undirected network an edge is also found from its target.
 */
public class Network<T> implements Projection {

	private final String name;
	private final boolean directed;
	private final Map<T, Map<T, RepastEdge<T>>> outEdges = new LinkedHashMap<T, Map<T, RepastEdge<T>>>();
	private final List<RepastEdge<T>> edges = new ArrayList<RepastEdge<T>>();

	public Network(String name, boolean directed) {
		this.name = name;
		this.directed = directed;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Adds the edge and its two nodes; an edge between the same source and target replaces the
	 * earlier one.
	 */
	public void addEdge(RepastEdge<T> edge) {
		RepastEdge<T> old = edgesFrom(edge.getSource()).put(edge.getTarget(), edge);
		edgesFrom(edge.getTarget());
		if (old != null) {
			edges.remove(old);
		}
		edges.add(edge);
	}

	public RepastEdge<T> getEdge(T source, T target) {
		Map<T, RepastEdge<T>> out = outEdges.get(source);
		RepastEdge<T> edge = out == null ? null : out.get(target);
		if (edge == null && !directed && outEdges.containsKey(target)) {
			edge = outEdges.get(target).get(source);
		}
		return edge;
	}

	public Iterable<RepastEdge<T>> getOutEdges(T node) {
		Map<T, RepastEdge<T>> out = outEdges.get(node);
		return out == null ? Collections.<RepastEdge<T>>emptyList() : new ArrayList<RepastEdge<T>>(out.values());
	}

	public Iterable<RepastEdge<T>> getEdges() {
		return edges;
	}

	/** The number of nodes. */
	public int size() {
		return outEdges.size();
	}

	private Map<T, RepastEdge<T>> edgesFrom(T node) {
		Map<T, RepastEdge<T>> out = outEdges.get(node);
		if (out == null) {
			out = new LinkedHashMap<T, RepastEdge<T>>();
			outEdges.put(node, out);
		}
		return out;
	}
}
