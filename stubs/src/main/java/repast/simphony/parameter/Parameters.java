package repast.simphony.parameter;

import java.util.Map;

/**
 * Stand-in for Repast Simphony's run parameters: named values, here the strings of a parameters
 * file.
 */
public class Parameters {

	private final Map<String, Object> values;

	public Parameters(Map<String, Object> values) {
		this.values = values;
	}

	/** The value, or null when the parameter is not set. */
	public Object getValue(String name) {
		return values.get(name);
	}

	public String getValueAsString(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}
}
