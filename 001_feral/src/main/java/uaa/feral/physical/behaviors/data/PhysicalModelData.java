/*
 * Contract for model settings that load themselves from a named file.
 */
package uaa.feral.physical.behaviors.data;

public interface PhysicalModelData {
	
	public PhysicalModelData setupModelData(String file);

}
