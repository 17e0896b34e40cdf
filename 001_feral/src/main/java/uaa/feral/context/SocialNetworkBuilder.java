/*
 * Creates people from social network CSV rows and links every pair of them with weighted, directed
 * edges. parseSocialNetworkData builds each Person, registers it in the context and in
 * numberedAgents, and keeps its three weight strings. Once all rows are read, createNetwork draws
 * a weight for each ordered pair from a beta distribution chosen by the target's agent type.
 * numberedAgents persists across calls, so people from an earlier call are linked too.
 */
package uaa.feral.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import repast.simphony.context.Context;
import repast.simphony.random.RandomHelper;
import repast.simphony.space.graph.Network;

import uaa.feral.social.Community;
import uaa.feral.social.Person;
import uaa.feral.social.demographics.Sex;
import uaa.feral.social.network.AgentType;
import uaa.feral.social.network.RelationshipEdge;
import uaa.feral.social.network.Status;

/**
 * 
 * The main class responsible for initializing the social network portion of FERAL
 * 
 */
public class SocialNetworkBuilder {

	/**
	 * All parsed agents keyed by person id, kept across calls.
	 */
	private HashMap<Integer, Person> numberedAgents = new HashMap<Integer,Person>();
	/**
	 * Maps each agent type to the index of the weight field (WeightA, WeightB or WeightC) that
	 * governs links to that type.
	 */
	private Map<AgentType,Integer> agentTypes;	
	private Network population;
	private Context context;
	
	public SocialNetworkBuilder(Network population, Context context){
		this.population = population;
		this.context = context;
		agentTypes = new HashMap<AgentType,Integer>();
		agentTypes.put(AgentType.Alpha, 0);
		agentTypes.put(AgentType.Beta, 1);
		agentTypes.put(AgentType.Gamma, 2);
	}
	
	/**
	 * 
	 * The main method responsible for parsing the social network and initializing agents
	 */
	public List<Person> parseSocialNetworkData(List<Map> data, Community community){
		List<Person> people = new ArrayList<Person>();
		Iterator<Map> ic = data.iterator();
		Map<Person,Map<String,String>> tempData = new HashMap<Person,Map<String,String>>();
		while(ic.hasNext()){
			Map<String,Object> dataPoint = ic.next();			
			Map<String,String> tempPoint = new HashMap<String,String>();
			int age = Integer.parseInt((String)dataPoint.get("Age"));
			Status status = null;			
			// Only ages above 60 are elders; age 60 itself is regular.
			if(age > 60)
				status = Status.ELDER;
			else
				status = Status.REGULAR;
			
			String sex = (String)dataPoint.get("Sex");
			Sex s = null;
			// Any value other than "male", ignoring case, gives a female.
			if(sex.equalsIgnoreCase("male"))
				s = Sex.MALE;
			else
				s = Sex.FEMALE;
			
			String type = (String)dataPoint.get("Type");
			AgentType at = null;
			if(type.equalsIgnoreCase("beta"))
				at = AgentType.Beta;
			else if(type.equalsIgnoreCase("alpha"))
				at = AgentType.Alpha;
			else if(type.equalsIgnoreCase("gamma"))
				at = AgentType.Gamma;
			
			String importance = (String)dataPoint.get("Importance");
			String cost = (String)dataPoint.get("DecisionCost");
			Person p = new Person(community,age,s,community.getLocation());
			p.setAgentType(at);
			p.setStatus(status);
			p.setImportance(Double.valueOf(importance));
			p.setDecisionCost(Double.valueOf(cost));
			
			// The weight strings are held until every person exists, because each person links to
			// all the others.
			String weightA = (String)dataPoint.get("WeightA");
			String weightB = (String)dataPoint.get("WeightB");
			String weightC = (String)dataPoint.get("WeightC");
			tempPoint.put("WeightA", weightA);			
			tempPoint.put("WeightB", weightB);			
			tempPoint.put("WeightC", weightC);
			
			tempData.put(p,tempPoint);		
			numberedAgents.put(p.getId(), p);
			people.add(p);
			// The check keeps a person from being added to the context twice.
			if(!context.contains(p))
				context.add(p);
		}
		createNetwork(tempData);
		return people;
	}
	
	/**
	 * This is the core method responsible for the creation of the social network based on agent weights
	 * 
	 * @param tempData
	 */
	public void createNetwork(Map<Person,Map<String,String>> tempData){
		Iterator<Person> ic = tempData.keySet().iterator();
		while(ic.hasNext()){
			Person p = ic.next();			
			// Removing the person and re-adding it after its loop avoids self-links. Each person
			// links to every other agent, so each pair ends up with one edge in each direction.
			numberedAgents.remove(p.getId());
			Map<String,String> tempPoint = tempData.get(p);
			
			
			String wA = tempPoint.get("WeightA");
			String wB = tempPoint.get("WeightB");
			String wC = tempPoint.get("WeightC");
			
			
			
			String[] weights = new String[]{wA,wB,wC};
			double[] mV = new double[weights.length];
			double[] mE = new double[weights.length];
			for(int i = 0; i < weights.length; i++){
				// Each weight has the form "a/b"; for example, "2/5" gives beta parameters 2 and
				// 5.
				String[] wS = weights[i].split("/");
				mV[i] = Double.parseDouble(wS[0]);
				mE[i] = Double.parseDouble(wS[1]);
			}
			
			Iterator<Person> in = numberedAgents.values().iterator();
			while(in.hasNext()){
				Person np = in.next();				
				if(p == np)
					continue;
				// The beta parameters come from the target's type, so links to Alpha agents use
				// WeightA.
				int agentType = agentTypes.get(np.getAgentType());
				
				double beta = RandomHelper.createBeta(mV[agentType],mE[agentType]).nextDouble();
				// A beta draw in [0, 1] maps linearly to [-1, 1]; for example, 0.75 becomes 0.5.
				double wF = ((beta - 0.5) * 2);//Adjusting so it will cover the -1 to 1 ranges
				
				createLink(p,np,wF);
			}		
			numberedAgents.put(p.getId(), p);
		}	
	}
	
	/**
	 * Converts the type of link to RelationshipEdge and adds it to the network
	 * 
	 * @param p1
	 * @param p2
	 * @param weightF
	 */
	public void createLink(Person p1, Person p2, double weightF){
		// The edge runs from p1 to p2, is labelled with p2's agent type, and is added to both the
		// network and the context.
		RelationshipEdge re = new RelationshipEdge(p1,p2,p2.getAgentType());
		re.setSourceTargetIds(p1.getId(), p2.getId());
		re.setWeight(weightF);
		this.population.addEdge(re);
		this.context.add(re);		
	}
}
