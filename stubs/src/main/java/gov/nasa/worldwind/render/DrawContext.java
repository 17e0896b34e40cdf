package gov.nasa.worldwind.render;

import gov.nasa.worldwind.View;
import gov.nasa.worldwind.globes.Globe;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * Stand-in for WorldWind's draw context, as the style classes' render code calls it. Nothing
 * renders, so nothing implements it.
 */
public interface DrawContext {

	GL getGL();

	GLU getGLU();

	Globe getGlobe();

	View getView();
}
