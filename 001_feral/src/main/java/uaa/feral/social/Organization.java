package uaa.feral.social;

import com.vividsolutions.jts.geom.Point;

import gov.nasa.worldwind.render.UserFacingIcon;

/**
 * An organization, such as a mine, that uses water like a community does and shows its own icon.
 */
public class Organization extends Community {

	public Organization(String name, Point location) {
		super(name, location);
	}

	public void setIcon(UserFacingIcon icon) {
		this.icon = icon;
	}
}
