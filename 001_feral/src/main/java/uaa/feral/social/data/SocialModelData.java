/*
 * Contract for settings objects that load themselves from a named file.
 */
package uaa.feral.social.data;

public interface SocialModelData {
	public SocialModelData setupModelData(String file);
}
