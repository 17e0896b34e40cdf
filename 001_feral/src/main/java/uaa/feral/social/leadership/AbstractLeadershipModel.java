/*
 * Holds the scenario data shared by leadership models and builds a model from its name. The
 * factory recognises only "AgentTypesModel", constructing it on the given community and then
 * handing it the scenario data.
 */
package uaa.feral.social.leadership;

import uaa.feral.social.Community;
import uaa.feral.util.data.ScenarioData;

public abstract class AbstractLeadershipModel implements LeadershipModel{
	ScenarioData scenarioData;
	
	public static LeadershipModel CreateLeadershipModel(String model, ScenarioData sd, Community community){
		LeadershipModel leadershipModel = null;
		if(model.equals("AgentTypesModel")){
			leadershipModel = new AgentTypesModel(community);
		}
		
		leadershipModel.setScenarioData(sd);
		
		return leadershipModel;
	}
	
	@Override
	public void setScenarioData(ScenarioData scenarioData){
		this.scenarioData = scenarioData;
	}
	
	public ScenarioData getScenarioData(){
		return scenarioData;
	}
}
