package uaa.feral.util.data;

/**
 * Holds a scenario's name, its data file paths and the chosen model names; every String field is
 * null until set.
 */
public class ScenarioData {

	private String name;

	private String communityFile;

	private String hydrologicalFile;

	private String streamFlowFile;

	private String municipalFile;

	private String demographicFile;

	private String socialModelDataFile;
	
	private String miningFile;
	
	private String hydroModelDataFile;
	
	/**
	 * municipalSystem and miningScenario read false unless set; demographics reads true unless set
	 * false.
	 */
	private boolean municipalSystem = false;
	
	private boolean miningScenario = false;
	
	private boolean demographics = true;

	private String waterUseModel;
	
	private String miningWaterUseModel;
	
	private String hydrologyModel;
	
	private String leadershipModel;

	private String socialNetworkFile;
	
	
	
	public String getWaterUseModel() {
		return waterUseModel;
	}

	public void setWaterUseModel(String waterUseModel) {
		this.waterUseModel = waterUseModel;
	}
	
	public String getMiningWaterUseModel() {
		return miningWaterUseModel;
	}

	public void setMiningWaterUseModel(String miningWaterUseModel) {
		this.miningWaterUseModel = miningWaterUseModel;
	}

	public String getHydrologyModel() {
		return hydrologyModel;
	}

	public void setHydrologyModel(String hydrologyModel) {
		this.hydrologyModel = hydrologyModel;
	}


	public ScenarioData() {
		super();
	}



	/**
	 * @param name
	 * @param communityFile
	 */
	public ScenarioData(String name, String communityFile) {
		this.name = name;
		this.communityFile = communityFile;
	}

	/**
	 * @return the miningFile
	 */
	public String getMiningFile() {
		return miningFile;
	}

	/**
	 * @param miningFile the miningFile to set
	 */
	public void setMiningFile(String miningFile) {
		this.miningFile = miningFile;
	}

	/**
	 * @return the streamFlowFile
	 */
	public String getStreamFlowFile() {
		return streamFlowFile;
	}

	/**
	 * @param streamFlowFile the streamFlowFile to set
	 */
	public void setStreamFlowFile(String streamFlowFile) {
		this.streamFlowFile = streamFlowFile;
	}

	/**
	 * @return the demographicFile
	 */
	public String getDemographicFile() {
		return demographicFile;
	}

	/**
	 * @param demographicFile the demographicFile to set
	 */
	public void setDemographicFile(String demographicFile) {
		this.demographicFile = demographicFile;
	}

	/**
	 * @return the hydrologicalFile
	 */
	public String getHydrologicalFile() {
		return hydrologicalFile;
	}


	/**
	 * @param hydrologicalFile the hydrologicalFile to set
	 */
	public void setHydrologicalFile(String hydrologicalFile) {
		this.hydrologicalFile = hydrologicalFile;
	}


	/**
	 * @return the communityFile
	 */
	public String getCommunityFile() {
		return communityFile;
	}


	/**
	 * @param communityFile the communityFile to set
	 */
	public void setCommunityFile(String communityFile) {
		this.communityFile = communityFile;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the municipalFile
	 */
	public String getMunicipalFile() {
		return municipalFile;
	}

	/**
	 * @param municipalFile the municipalFile to set
	 */
	public void setMunicipalFile(String municipalFile) {
		this.municipalFile = municipalFile;
	}

	/**
	 * @return the socialModelDataFile
	 */
	public String getSocialModelDataFile() {
		return socialModelDataFile;
	}

	/**
	 * @param socialModelDataFile the socialModelDataFile to set
	 */
	public void setSocialModelDataFile(String socialModelDataFile) {
		this.socialModelDataFile = socialModelDataFile;
	}

	/**
	 * @return the hydroModelDataFile
	 */
	public String getHydroModelDataFile() {
		return hydroModelDataFile;
	}

	/**
	 * @param hydroModelDataFile the hydroModelDataFile to set
	 */
	public void setHydroModelDataFile(String hydroModelDataFile) {
		this.hydroModelDataFile = hydroModelDataFile;
	}

	/**
	 * @return the municipalSystem
	 */
	public boolean isMunicipalSystem() {
		return municipalSystem;
	}

	/**
	 * @param municipalSystem
	 *            the municipalSystem to set
	 */
	public void setMunicipalSystem(boolean municipalSystem) {
		this.municipalSystem = municipalSystem;
	}
	/**
	 * @return the miningScenario
	 */
	public boolean isMiningScenario() {
		return miningScenario;
	}

	/**
	 * @param miningScenario
	 *            the miningScenario to set
	 */
	public void setMiningScenario(boolean miningScenario) {
		this.miningScenario = miningScenario;
	}

	/**
	 * @return the leadershipModel
	 */
	public String getLeadershipModel() {
		return leadershipModel;
	}

	/**
	 * @param leadershipModel
	 *            the leadershipModel to set
	 */
	public void setLeadershipModel(String leadershipModel) {
		this.leadershipModel = leadershipModel;
	}

	public String getSocialNetworkFile() {
		return socialNetworkFile;
	}

	public void setSocialNetworkFile(String socialNetworkFile) {
		this.socialNetworkFile = socialNetworkFile;
	}

	public boolean isDemographics() {
		return demographics;
	}

	public void setDemographics(boolean demographics) {
		this.demographics = demographics;
	}

}
