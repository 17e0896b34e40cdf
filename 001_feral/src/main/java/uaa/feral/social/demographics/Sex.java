package uaa.feral.social.demographics;

/**
 * enum that defines sex 
 *
 */
public enum Sex {
	/**
	 * Assigned by StandardDemographicTable.determineSex with roughly even odds.
	 */
	MALE,
	FEMALE;
}
