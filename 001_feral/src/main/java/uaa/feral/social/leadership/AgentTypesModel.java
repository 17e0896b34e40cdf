/*
 * Runs a per-tick opinion model over a directed network of people. Each person holds a choice of 1
 * or -1, and each edge holds a weight and an approval of 1 or -1. The first runModel call loads
 * scenario parameters and seeds dependences, choices and approvals. Every call then projects
 * people to 2-D coordinates for output, computes the mean choice, updates the weight and approval
 * for each ordered pair of distinct people, and finally turns each person's propensity into a new
 * choice. Biases persist between ticks in maps, and runModel reschedules itself one tick ahead
 * until the end tick.
 */
package uaa.feral.social.leadership;

import cern.jet.random.Beta;
import cern.jet.random.Uniform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jmat.data.AbstractMatrix;
import org.jmat.data.Matrix;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.IAction;
import repast.simphony.engine.schedule.ISchedule;
import repast.simphony.engine.schedule.ScheduleParameters;
import repast.simphony.parameter.Parameters;
import repast.simphony.random.RandomHelper;
import repast.simphony.space.graph.Network;

import uaa.feral.context.FeralContextBuilder;
import uaa.feral.context.OutputContext;
import uaa.feral.social.Community;
import uaa.feral.social.Person;
import uaa.feral.social.data.AppliedSocialModelData;
import uaa.feral.social.network.AgentType;
import uaa.feral.social.network.RelationshipEdge;
import uaa.feral.util.PCA;

/**
 * propensity to take actions leading to decisions (i.e. might
 * not be actual actions, but mental disposition to take action when and if necessary.
 * That is the actual decision).
 * 
 * individuals are weighted in importance in the community both through the 
 * level of deference to their good/bad judgment and the way that others approve of their right
 * to be deferred to.
 */
public class AgentTypesModel extends AbstractLeadershipModel{
	
	private Community community;
	private AppliedSocialModelData modelData;
	
	/**
	 * Counts runModel calls; zero marks the first call, which triggers setupModelData.
	 */
	private int initialCount = 0;
	
	/**
	 * Per person, a Beta-drawn weight in [0,1] given to peer influence over the person's own bias;
	 * its key set is the population that eigenSpace, individualBenefitShare and weightChange size
	 * against.
	 */
	private Map<Person, Double> normativeDependence;
	/**
	 * Per person, a Beta-drawn weight given to the other party's direct signal versus the wider
	 * group signal in the satisfaction and weight formulas.
	 */
	private Map<Person, Double> affectiveDependence;
	
	/**
	 * Last compliance bias per person, fed back through linearImpact on the next tick; a missing
	 * entry counts as 0.
	 */
	private Map<Person, Double> complianceBias;
	/**
	 * The same feedback memory kept per directed edge, keyed by the edge object.
	 */
	private Map<RelationshipEdge, Double> approvalBias;
	
	/**
	 * Continuous propensities from this tick, held until every weight update is done and only then
	 * turned into ±1 choices.
	 */
	private Map<Person, Double> propensityToComply;
	
	/**
	 * Created on first use in determineResponse and shared by all later draws.
	 */
	private Uniform uniformPropensity;
	
	private double tickNow;
	private double endTick;
	
	/**
	 * Mean choice over the population, refreshed once per tick before any propensity is computed.
	 */
	private double individualShare;
	
	private PCA pca;
	private OutputContext context;
	
	/**
	 * Schedule action that re-enters runModel; one is queued per tick.
	 */
	private class RunModel implements IAction{
		
		public void execute(){
			runModel();
		}
	}

	
	/**
	 * Only allocates empty state; the maps are filled on the first runModel call.
	 */
	public AgentTypesModel(Community community){
		this.community = community;
		affectiveDependence = new HashMap<Person, Double>();
		complianceBias = new HashMap<Person, Double>();
		approvalBias = new HashMap<RelationshipEdge, Double>();
		normativeDependence = new HashMap<Person, Double>();
		propensityToComply = new HashMap<Person, Double>();
		
		pca = new PCA();
	}
	
	@Override
	public void runModel() {
		tickNow = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();

		// Fetched before setup because setupModelData writes the title line to this context.
		if (context == null) {
			context = (OutputContext) RunState.getInstance().getMasterContext().getSubContext("output");
		}
		
		if (initialCount == 0) {
			setupModelData(scenarioData.getSocialModelDataFile());
		}
		
		// Coordinates are computed and recorded from the state at the start of the tick, before
		// any updates.
		eigenSpace();
		
		// The share must be fixed before the loop, since choiceSatisfaction reads it for every
		// person.
		individualBenefitShare();
				
		Iterator<Person> ic = community.iterator();
		while(ic.hasNext()){
			Person p = ic.next();
			// Propensities read other people's current choices, which stay unchanged until the
			// second loop. Edge weights and approvals, by contrast, change at once, so pairs
			// handled later see the new values.
			double propensityToComply = propensityToComply(p);
			
			Iterator<Person> ip = affectiveDependence.keySet().iterator();
			while(ip.hasNext()){
				Person person = ip.next();
				if(person == p){
					continue;
				}
				
				weightChange(p, person, propensityToComply);
			}
			
			this.propensityToComply.put(p, propensityToComply);
		}
		
		// Choices are switched only here, after all pairs are processed.
		Iterator<Person> ip = this.propensityToComply.keySet().iterator();
		while(ip.hasNext()){
			Person p = ip.next();
			
			double value = this.propensityToComply.get(p);
			updateChoicePropensity(p, value);
		}
		
		// On the last tick, coordinates are recomputed from the final state and recorded, then
		// output is compiled and the run is told to finish.
		if (tickNow == endTick) {
			eigenSpace();
			context.compileOutput();
			RunEnvironment.getInstance().getCurrentSchedule().setFinishing(true);
		}
		
		ISchedule schedule = RunEnvironment.getInstance().getCurrentSchedule();
		// Queues the next call one tick later with the largest int priority; this chain is what
		// keeps the model running.
		schedule.schedule(ScheduleParameters.createOneTime(tickNow+1, Integer.MAX_VALUE), new RunModel());
		
		initialCount++;
		
	}
	
	@Override
	public void setupModelData(String file){
		AppliedSocialModelData smd = new AppliedSocialModelData();
		modelData = smd.setupModelData(FeralContextBuilder.PathToData+file);

		// modelData must be loaded before setupRejectAcceptNormativeAffective, which reads its
		// Beta parameters.
		setupInitialScheduleInfo();
		setupRejectAcceptNormativeAffective();
		
		context.setSocialTitleLine("Tick,Id,X,Y,Comply");
	}
	
	
	public void setupInitialScheduleInfo() {
		Parameters p = RunEnvironment.getInstance().getParameters();
		// The "ticks" parameter is stored as a string; runModel compares tickNow against this
		// exact value to trigger final output.
		endTick = Double.parseDouble((String) p.getValue("ticks"));
		RunEnvironment.getInstance().endAt(endTick);
	}
	
	public void setupRejectAcceptNormativeAffective(){
		// Each agent type gets its own pair of Beta distributions, whose parameters are looked up
		// by name in the status-weighted decisions table.
		Beta a = RandomHelper.createBeta(modelData.getStatusWeightedDecisions().get("affectiveDependence1"), modelData.getStatusWeightedDecisions().get("affectiveDependence1E"));
		Beta b = RandomHelper.createBeta(modelData.getStatusWeightedDecisions().get("affectiveDependence2"), modelData.getStatusWeightedDecisions().get("affectiveDependence2E"));
		Beta g = RandomHelper.createBeta(modelData.getStatusWeightedDecisions().get("affectiveDependence3"), modelData.getStatusWeightedDecisions().get("affectiveDependence3E"));
		
		Beta learningA = RandomHelper.createBeta(modelData.getStatusWeightedDecisions().get("normativeDependence1"), modelData.getStatusWeightedDecisions().get("normativeDependence1E"));
		Beta learningB = RandomHelper.createBeta(modelData.getStatusWeightedDecisions().get("normativeDependence2"), modelData.getStatusWeightedDecisions().get("normativeDependence2E"));
		Beta learningG = RandomHelper.createBeta(modelData.getStatusWeightedDecisions().get("normativeDependence3"), modelData.getStatusWeightedDecisions().get("normativeDependence3E"));
		
		Iterator ic = community.iterator();
		while(ic.hasNext()){
			Object o = ic.next();
			
			if(o instanceof Person){
				Person p = (Person) o;
				
				// Alpha agents start compliant, and propensityToComply keeps their propensity at
				// 1.
				if(p.getAgentType() == AgentType.Alpha){
					this.normativeDependence.put(p,  learningA.nextDouble());
					this.affectiveDependence.put(p,  a.nextDouble());
					p.setComply(1);
				}
				else if(p.getAgentType() == AgentType.Beta){
					this.normativeDependence.put(p, learningB.nextDouble());
					this.affectiveDependence.put(p, b.nextDouble());
					// Beta agents start compliant with probability one half.
					if(RandomHelper.nextDouble() < .5){
						p.setComply(1);
					}
					else{
						p.setComply(-1);
					}
				}
				else{
					this.normativeDependence.put(p, learningG.nextDouble());
					this.affectiveDependence.put(p, g.nextDouble());
					// Any other type complies when a uniform draw exceeds its decision cost; a
					// cost of 0.3 gives about a 70% chance.
					if(RandomHelper.nextDouble() > p.getDecisionCost()){
						p.setComply(1);
					}
					else{
						p.setComply(-1);
					}
				}
				
				Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");
				
				Iterator<RelationshipEdge> ri = network.getOutEdges(p).iterator();
				while(ri.hasNext()){
					RelationshipEdge re = ri.next();

					double r = RandomHelper.createUniform(-1,1).nextDouble();
					// Approval follows the weight's sign outside [-0.1, 0.1]. Inside that band it
					// is random: a weight of 0.05 gives -1 when r exceeds 0.05, about 47.5% of the
					// time.
					if(re.getWeight() < -.1){
						re.setApproval(-1.);
					}
					else if(re.getWeight() > .1){
						re.setApproval(1.);
					}
					else if(re.getWeight() < r){
						re.setApproval(-1.);						
					}
					else{
						re.setApproval(1.);						
					}
				}
			}
		}	
	}
	
	public void eigenSpace(){
		Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");
		
		// Person ids serve directly as matrix indices, so ids must run from 0 to size-1.
		int size = normativeDependence.keySet().size();
		Matrix m = new Matrix(size,size);
		
		List<Person> temp = new ArrayList<Person>();
		Iterator<Person> ip = normativeDependence.keySet().iterator();
		while(ip.hasNext()){
			Person p = ip.next();
			
			Iterator<Person> ic = affectiveDependence.keySet().iterator();
			while(ic.hasNext()){
				Person person = ic.next();	
				
				if(p == person){
					m.set(p.getId(), p.getId(), 1.);
					continue;
				}
				
				// Expects an edge for every ordered pair of distinct people; row p holds p's
				// outgoing weights, and the diagonal is 1.
				RelationshipEdge<Person> re = (RelationshipEdge) network.getEdge(p, person);
				m.set(p.getId(), person.getId(), re.getWeight());
			}
			temp.add(p);
		}
		
		pca.runPca(m);
		
		// After transposing, the last two rows serve as the X and Y axes, and each person's
		// coordinate is read at its id column.
		AbstractMatrix vectors = pca.getVectors().transpose();
		AbstractMatrix one = vectors.getRow(temp.size()-2);
		AbstractMatrix two = vectors.getRow(temp.size()-1);
		
		for(int i = 0; i < temp.size(); ++i){
			Person p = temp.get(i);
			
			double x = one.get(0, p.getId());
			double y = two.get(0, p.getId());
			
			p.setX(x);
			p.setY(y);
			
			context.recordAgentOutput(p, (int) tickNow);
		}
	}

	/**
	 * Averages choices over the population; with ±1 choices, 3 compliers and 1 non-complier give
	 * (3-1)/4 = 0.5.
	 */
	public void individualBenefitShare(){
		Iterator<Person> ic = normativeDependence.keySet().iterator();
	
		double share = 0;
		while(ic.hasNext()){
			Person person = ic.next();
			
			double choice = person.getComply();
			
			share += choice;
		}
		
		individualShare = share/normativeDependence.size();	
	}
	
	
	/**
	 * Averages over p's out-neighbours each neighbour's choice scaled by (edge weight +
	 * 2×importance)/3; weight 0.4, importance 0.7 and choice -1 contribute -0.6.
	 */
	public double influenceCompliance(Person p){
		Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");
		
		Iterator<RelationshipEdge> ic = network.getOutEdges(p).iterator();
		
		double i = 0, result = 0;
		while(ic.hasNext()){
			RelationshipEdge<Person> re = ic.next();
			Person person = re.getTarget();
			
			double weight = re.getWeight();
			
			double compliance = person.getComply();
			
			double choice = ((weight + 2*person.getImportance())*compliance)/3;
			
			result += choice;
			++i;
			
		}
		
		result /= i;
		
		return result;
	}
	
	/**
	 * Works like influenceCompliance, but averages the neighbours' approval of person2 instead of
	 * their choices, skipping person2 itself.
	 */
	public double influenceApproval(Person person1, Person person2){
		Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");
		
		Iterator<RelationshipEdge> ic = network.getOutEdges(person1).iterator();
		
		double result = 0, i = 0;
		while(ic.hasNext()){
			RelationshipEdge<Person> re = ic.next();
			Person person = re.getTarget();
			
			double weight = re.getWeight();
			
			if(person == person2){
				continue;
			}
			
			RelationshipEdge re2 = (RelationshipEdge) network.getEdge(person, person2);
			
			double approval = re2.getApproval();
			
			result += ((weight + 2*person.getImportance())*approval)/3;
			++i;
		}
		
		result /= i;
		return result;
	}
	
	/**
	 * Averages, over p's out-neighbours, how each one approves of p, weighted by p's tie to them.
	 */
	public double approvalByPeers(Person p){
		Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");
		
		Iterator<RelationshipEdge> ic = network.getOutEdges(p).iterator();
		
		double result = 0, i = 0;
		while(ic.hasNext()){
			RelationshipEdge<Person> re = ic.next();
			Person person = re.getTarget();
			
			double weight = re.getWeight();
			
			RelationshipEdge re2 = (RelationshipEdge) network.getEdge(person, p);
			
			double approval = re2.getApproval();
			result += weight*approval;
			
			++i;
		}
		
		result /= i;
		return result;
	}
	
	/**
	 * Blends the group's mean choice with p's own choice by affective dependence, subtracts the
	 * decision cost, and clamps to [-1,1]. For example, a=0.3, share 0.5, choice 1 and cost 0.2
	 * give 0.35+0.3-0.2 = 0.45.
	 */
	public double choiceSatisfaction(Person p){
		double satisfaction = 0;
		double affectiveD = affectiveDependence.get(p);
		double wCost = p.getDecisionCost();
	
		satisfaction = (1-affectiveD)*individualShare + affectiveD*p.getComply() - wCost;

		if(satisfaction > 1){
			satisfaction = 1;
		}
		
		if(satisfaction < -1){
			satisfaction = -1;
		}
		
		return satisfaction;
	}
	
	/**
	 * Blends person2's approval by its peers with person2's approval of person1 times person1's
	 * tie weight, using person1's affective dependence, then clamps to [-1,1].
	 */
	public double approvalSatisfaction(Person person1, Person person2){
		double approve = 0.;
		
		Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");		
		double affectiveD = affectiveDependence.get(person1);

		RelationshipEdge re = (RelationshipEdge) network.getEdge(person2, person1);
		double approvalOther = re.getApproval();
		
		RelationshipEdge re2 = (RelationshipEdge) network.getEdge(person1, person2);
		double weight = re2.getWeight();
		
		approve = (1-affectiveD)*approvalByPeers(person2) + affectiveD*approvalOther*weight;
		

		if(approve > 1){
			approve = 1;
		}
		
		if(approve < -1){
			approve = -1;
		}
		
		return approve;
	}
	
	/**
	 * Averages this tick's satisfaction with the damped previous bias and stores the result. A
	 * previous bias of 0.5 damps to 0.75, and with satisfaction 0.45 this gives 0.6; each call
	 * advances the stored memory.
	 */
	public double complianceBias(Person p){
		double cBias = 0.;
		
		double satisfaction = choiceSatisfaction(p);
		
		double bias;
		if(!complianceBias.containsKey(p)){
			bias = 0;
		}
		else{
			bias = complianceBias.get(p);
		}
		
		double linearImpact = linearImpact(bias);
		
		cBias = (satisfaction + linearImpact)/2;
		
		complianceBias.put(p, cBias);
		
		return cBias;
	}
	
	/**
	 * Applies the same update as complianceBias to the edge person1→person2, using
	 * approvalSatisfaction.
	 */
	public double approvalBias(Person person1, Person person2){
		Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");
		
		RelationshipEdge re = (RelationshipEdge) network.getEdge(person1, person2);
		
		double aBias = 0.;
		double approvalS = approvalSatisfaction(person1, person2);
		
		double hBias;
		if(!approvalBias.containsKey(re)){
			hBias = 0;
		}
		else{
			hBias = approvalBias.get(re);
		}
		
		double linearLimiting = linearImpact(hBias);
		
		aBias = (approvalS + linearLimiting)/2;
		
		approvalBias.put(re, aBias);
		
		return aBias;
	}
	
	/**
	 * Values above 0.1 move halfway toward 1, values below -0.1 move halfway toward -1, and the
	 * band [-0.1,0.1] maps to 0; for example 0.5→0.75, -0.3→-0.65, 0.05→0.
	 */
	public double linearImpact(double value){
		double newValue = 0.;
		
		if(value > .1){
			newValue = (value + 1)/2;
		}
		
		if(value < -.1){
			newValue = (value - 1)/2;
		}
		
		return newValue;
	}
	
	/**
	 * Alpha agents keep propensity 1 and skip the bias update. Others blend their own bias with
	 * neighbour influence by normative dependence: n=0.4, bias 0.6 and influence -0.2 give
	 * 0.36-0.08 = 0.28.
	 */
	public double propensityToComply(Person p){
		double propensity = 1;
		
		if(p.getAgentType() != AgentType.Alpha){
			double nDependence = normativeDependence.get(p);
			
			double complianceBias = complianceBias(p);
			double influenceCompliance = influenceCompliance(p);
			
			propensity = (1-nDependence)*complianceBias + nDependence*influenceCompliance;
		}
		
		return propensity;
	}
	
	/**
	 * Applies the same blend as propensityToComply to person1's stance toward person2.
	 */
	public double propensityToApprove(Person person1, Person person2){
		double propensity = 0.;
		
		double nDependence = normativeDependence.get(person1);
		double approvalBias = approvalBias(person1, person2);
		double influenceApproval = influenceApproval(person1, person2);
		
		propensity = (1-nDependence)*approvalBias + nDependence*influenceApproval;
		
		return propensity;
	}
	
	public double weightChange(Person person1, Person person2, double propensityToChoose){
		Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");		
		// Computed first, while the edge person1→person2 still carries the old weight that
		// approvalSatisfaction reads.
		double propensityToApprove = propensityToApprove(person1,person2);
		
		Iterator<RelationshipEdge> ic = network.getOutEdges(person1).iterator();
		
		double sumApproval = 0;
		while(ic.hasNext()){
			RelationshipEdge<Person> re = ic.next();
			Person person = re.getTarget();
			
			if(person == person2){
				continue;
			}
			
			RelationshipEdge re2 = (RelationshipEdge) network.getEdge(person, person2);
			
			double approval = re2.getApproval();
			
			// Dividing by population size minus 2 averages over third parties when every pair is
			// linked, scaled by the approval propensity.
			sumApproval += propensityToApprove*approval/(normativeDependence.keySet().size()-2);
		}
		
		RelationshipEdge re = (RelationshipEdge) network.getEdge(person1, person2);
		RelationshipEdge re2 = (RelationshipEdge) network.getEdge(person2, person1);
		
		double historyW = re.getWeight();
		double comply = person2.getComply();
		double otherA = re2.getApproval();
		
		double wWeight = linearImpact(historyW);
		
		// Sums four terms: the choice signal, the damped past weight, person2's approval of
		// person1 weighted by affective dependence, and third-party approval. For example, 0.6·1 +
		// 0.75 - 0.3 + 0.2 = 1.25 gives a new weight of 0.3125.
		double factor = propensityToChoose*comply + wWeight + affectiveDependence.get(person1)*otherA + sumApproval;
		
		double weightChange = factor/4;
		
		// The old weight is replaced outright rather than adjusted.
		re.setWeight(weightChange);
		
		// person1's approval of person2 is redrawn from the same propensity used above.
		updateApprovalState(person1, person2, propensityToApprove);
		
		return weightChange;
	}
	
	public void updateApprovalState(Person person1, Person person2, double approveP){
		Network network = (Network) RunState.getInstance().getMasterContext().getProjection("Population");
		
		double[] propensity = new double[]{approveP};
		double[] responseP = determineResponse(propensity);
		
		RelationshipEdge<Person> re = (RelationshipEdge) network.getEdge(person1, person2);
		re.setApproval(responseP[0]);
	}
	
	/**
	 * Maps each propensity to ±1. Above 0.2 gives 1 and below -0.2 gives -1; otherwise the result
	 * is 1 when a uniform(-1,1) draw is at most the propensity, so 0.1 yields 1 with probability
	 * 0.55.
	 */
	public double[] determineResponse(double[] propensity){
		double[] responseP = new double[propensity.length];
		
		if(uniformPropensity == null){
			uniformPropensity = RandomHelper.createUniform(-1, 1);
		}
		
		for(int i = 0; i < propensity.length; ++i){
			double randomP = uniformPropensity.nextDouble();
		
			double answer = 0.;
			
			if(propensity[i] > .2){
				answer = 1.;
			}
			else if(propensity[i] < -.2){
				answer = -1.;
			}
			else if(propensity[i] < randomP ){
				answer = -1.;
			}
			else{
				answer = 1.;
			}
		
			responseP[i] = answer;
		}
		
		return responseP;
	}
	
	public void updateChoicePropensity(Person person1, double propensity){
		double[] responseI = new double[]{propensity};
		double[] response = determineResponse(responseI);
		
		// Responses are exactly ±1, so the cast loses nothing.
		person1.setComply((int) (response[0]));
	}
}
