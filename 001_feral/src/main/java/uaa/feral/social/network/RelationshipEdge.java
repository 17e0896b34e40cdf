package uaa.feral.social.network;

import repast.simphony.space.graph.RepastEdge;

/**
 * A directed link of the social network: how the source weighs the target, and whether the
 * source approves of the target (1) or not (-1). It carries the target's agent type and the ids
 * of both persons.
 */
public class RelationshipEdge<T> extends RepastEdge<T> {

	private final AgentType agentType;
	private int sourceId;
	private int targetId;
	private double approval;

	public RelationshipEdge(T source, T target, AgentType agentType) {
		super(source, target, true);
		this.agentType = agentType;
	}

	public void setSourceTargetIds(int sourceId, int targetId) {
		this.sourceId = sourceId;
		this.targetId = targetId;
	}

	public double getApproval() {
		return approval;
	}

	public void setApproval(double approval) {
		this.approval = approval;
	}
}
