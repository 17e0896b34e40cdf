package uaa.feral.social.demographics;

import repast.simphony.random.RandomHelper;

import uaa.feral.social.Person;

/**
 * demographic table for estimating population death rates
 *
 */
public class StandardDemographicTable {
	
	/**
	 * Yearly death probability, indexed by age in years.
	 */
	private double probabilities[];
	
	/**
	 * creates an empty table
	 */
	public StandardDemographicTable() {
		
	}
	/**
	 * manual entry of the Probabilities array of death estimates
	 */
	public StandardDemographicTable(double probabilities[]) {
		this.probabilities = probabilities;
	}
	/**
	 * function where class calculates your probability of dying
	 * ages beyond the table use its last entry
	 * @param person
	 * @return the probability of dying
	 */
	public double demographicFunction(Person person) {
		double demoProb = 0;
		try {
			// An age past the end, or a negative age, falls back to the last entry. A null table
			// throws again inside the catch.
			demoProb = probabilities[person.getAge()];
		} catch(Exception e) {
			demoProb = probabilities[probabilities.length-1];
		}
		return demoProb;
	}
	/**
	 * random number generation to assign sex randomly
	 * @return the assigned sex
	 */
	public Sex determineSex() {
		double sexValue = RandomHelper.nextDouble();
		// Values above 0.5 give MALE, so exactly 0.5 gives FEMALE.
		if (.5 < sexValue) {
			return Sex.MALE;
		}
		else return Sex.FEMALE;
	}
	/**
	 * @return the probabilities
	 */
	public double[] getProbabilities() {
		return probabilities;
	}
	/**
	 * @param probabilities the probabilities to set
	 */
	public void setProbabilities(double[] probabilities) {
		this.probabilities = probabilities;
	}

}
