/*
 * Holds one person's state for the simulation: a fixed id, sex and community set at construction,
 * plus a mutable age, location and alive flag, and two groups of fields that other models read and
 * write through the accessors: water use beliefs and social network attributes. No method here
 * computes anything; each accessor only stores or returns a field, so every rule about these
 * values lives in the callers. Ids come from one static counter shared by all communities, so a
 * person's id depends on the order in which all persons are created.
 */
package uaa.feral.social;

import com.vividsolutions.jts.geom.Point;

import uaa.feral.social.demographics.Sex;
import uaa.feral.social.network.AgentType;
import uaa.feral.social.network.Status;
import uaa.feral.style.WWSphereFERAL;

/**
 * A person of a community: its demographic state, its beliefs about the water sources it uses,
 * and its place in the social network.
 */
public class Person {

	/**
	 * The id the next person gets. Ids count up from 0, as the leadership model's matrix indexes
	 * persons by id.
	 */
	public static int Id = 0;

	/**
	 * Taken once from the static counter and never changed afterwards.
	 */
	private final int id;
	private final Sex sex;
	private final Community community;
	/**
	 * Unlike community and sex, the location can change through moveTo.
	 */
	private Point location;
	/**
	 * Nothing here advances the age; the caller sets each new value.
	 */
	private int age;
	/**
	 * Starts true; clearing it does not take the person out of its community.
	 */
	private boolean alive = true;
	/**
	 * Built once in the constructor from the starting location.
	 */
	private final WWSphereFERAL icon;

	// water use
	private double quantityBelief;
	private double quantityChangeBelief;
	private double qualityBelief;
	private double qualityChangeBelief;
	private double otherSourceQuantityBelief;
	private double otherSourceQuantityChangeBelief;
	private boolean accuratePerception;
	/**
	 * Held as an int, so it identifies a source by number rather than holding the source itself.
	 */
	private int sourceVisited;
	private double sourcePreference;
	private double waterConsumed;

	// social network
	private AgentType agentType;
	private Status status;
	private double importance;
	private double decisionCost;
	private int comply;
	private double x;
	/**
	 * The position on the second of the two leading components, paired with x.
	 */
	private double y;

	public Person(Community community, int age, Sex sex, Point location) {
		// Post-increment: the person takes the counter's current value and the counter moves on,
		// so the first person created gets 0 and the next gets 1. Id is public and static, and
		// nothing here resets it.
		this.id = Id++;
		this.community = community;
		this.age = age;
		this.sex = sex;
		this.location = location;
		this.icon = new WWSphereFERAL(location, 1, "person");
	}

	public int getId() {
		return id;
	}

	public Community getCommunity() {
		return community;
	}

	public Point getLocation() {
		return location;
	}

	/**
	 * Replaces the stored point only; the icon built in the constructor was given the starting
	 * point and is not rebuilt here.
	 */
	public void moveTo(Point location) {
		this.location = location;
	}

	public WWSphereFERAL getIcon() {
		return icon;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public double getQuantityBelief() {
		return quantityBelief;
	}

	public void setQuantityBelief(double quantityBelief) {
		this.quantityBelief = quantityBelief;
	}

	public double getQuantityChangeBelief() {
		return quantityChangeBelief;
	}

	public void setQuantityChangeBelief(double quantityChangeBelief) {
		this.quantityChangeBelief = quantityChangeBelief;
	}

	public double getQualityBelief() {
		return qualityBelief;
	}

	public void setQualityBelief(double qualityBelief) {
		this.qualityBelief = qualityBelief;
	}

	public double getQualityChangeBelief() {
		return qualityChangeBelief;
	}

	public void setQualityChangeBelief(double qualityChangeBelief) {
		this.qualityChangeBelief = qualityChangeBelief;
	}

	public double getOtherSourceQuantityBelief() {
		return otherSourceQuantityBelief;
	}

	public double getOtherSourceQuantityChangeBelief() {
		return otherSourceQuantityChangeBelief;
	}

	public void setOtherSourceQuantityChangeBelief(double otherSourceQuantityChangeBelief) {
		this.otherSourceQuantityChangeBelief = otherSourceQuantityChangeBelief;
	}

	public boolean isAccuratePerception() {
		return accuratePerception;
	}

	public void setAccuratePerception(boolean accuratePerception) {
		this.accuratePerception = accuratePerception;
	}

	public int getSourceVisited() {
		return sourceVisited;
	}

	public void setSourceVisited(int sourceVisited) {
		this.sourceVisited = sourceVisited;
	}

	public void setSourcePreference(double sourcePreference) {
		this.sourcePreference = sourcePreference;
	}

	public void setWaterConsumed(double waterConsumed) {
		this.waterConsumed = waterConsumed;
	}

	public AgentType getAgentType() {
		return agentType;
	}

	public void setAgentType(AgentType agentType) {
		this.agentType = agentType;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public double getImportance() {
		return importance;
	}

	public void setImportance(double importance) {
		this.importance = importance;
	}

	public double getDecisionCost() {
		return decisionCost;
	}

	public void setDecisionCost(double decisionCost) {
		this.decisionCost = decisionCost;
	}

	/**
	 * 1 when the person complies, -1 when not.
	 */
	public int getComply() {
		return comply;
	}

	public void setComply(int comply) {
		this.comply = comply;
	}

	/**
	 * The person's position on the first of the two leading principal components of the network.
	 */
	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
