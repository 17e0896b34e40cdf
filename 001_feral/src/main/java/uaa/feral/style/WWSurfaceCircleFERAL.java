package uaa.feral.style;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.render.DrawContext;
import gov.nasa.worldwind.render.SurfaceCircle;
import gov.nasa.worldwind.util.Logging;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ConcurrentModificationException;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUquadric;

/**
 * WWSurfaceCircleFERAL contains methods involved with the creation of a sphere surface.
 *
 *
 */

public class WWSurfaceCircleFERAL extends SurfaceCircle {

	private double radius;
	private DrawContext dc;

	private LatLon center;
	private int glListId;
	private GLUquadric quadric;

    private boolean initialized = false;

    /**
     * Constructor that allows the construction of surface sphere at a specified
     * location given a particular surface.
     *
     * @param globe - the surface where the sphere will be rendered
     * @param center - the center of the sphere
     * @param radius - radius of the sphere
     * @param intervals - the number of vertices
     */
	public WWSurfaceCircleFERAL(Globe globe, LatLon center, double radius, int intervals) {
		// The base radius and centre are kept locally because render resets the superclass axes
		// every frame. Reading the base from here keeps that scaling from compounding.
		super(globe, center, radius, intervals);
		this.radius = radius;
		this.center = center;
	}

	/**
     * Constructor that allows the construction of surface sphere at a specified
     * location given a particular surface.
     *
     * @param globe - the surface where the sphere will be rendered
     * @param center - the center of the sphere
     * @param radius - radius of the sphere
     * @param intervals - the number of vertices
     * @param interiorColor - colour of the sphere
     * @param borderColor - colour of the border if sphere is not filled
     */
	public WWSurfaceCircleFERAL(Globe globe, LatLon center, double radius, int intervals, Color interiorColor,
			Color borderColor) {
		super(globe, center, radius, intervals, interiorColor, borderColor);
		this.radius = radius;
		this.center = center;
	}

	/**
     * Constructor that allows the construction of surface sphere at a specified
     * location given a particular surface.
     *
     * @param globe - the surface where the sphere will be rendered
     * @param center - the center of the sphere
     * @param radius - radius of the sphere
     * @param intervals - the number of vertices
     * @param interiorColor - colour of the sphere
     * @param borderColor - colour of the border if sphere is not filled
     * @param textureSize - the size of the sphere
     */
	public WWSurfaceCircleFERAL(Globe globe, LatLon center, double radius, int intervals, Color interiorColor,
			Color borderColor, Dimension textureSize) {
		super(globe, center, radius, intervals, interiorColor, borderColor, textureSize);
		this.radius = radius;
		this.center = center;
	}

    /**
     * Builds the display list of the sphere shape.
     *
     * @param dc DrawContext
     */
    public void initialize(DrawContext dc) {

        // Reserves one display list and compiles a 10 x 10 sphere of radius 1 into it, which
        // render scales to the circle's radius.
        this.glListId = dc.getGL().glGenLists(1);
        this.quadric = dc.getGLU().gluNewQuadric();
        dc.getGLU().gluQuadricDrawStyle(quadric, GLU.GLU_FILL);
        dc.getGLU().gluQuadricNormals(quadric, GLU.GLU_SMOOTH);
        dc.getGLU().gluQuadricOrientation(quadric, GLU.GLU_OUTSIDE);
        dc.getGLU().gluQuadricTexture(quadric, false);
        int slices = 10;
        int stacks = 10;
        dc.getGL().glNewList(glListId, GL.GL_COMPILE);
        dc.getGLU().gluSphere(quadric, 1, slices, stacks);
        dc.getGL().glEndList();

        this.dc = dc;

        this.initialized = true;

    }

    /**
     * Render the sphere.
     *
     * @param dc (DrawContext)
     */
    @Override
    public void render(DrawContext dc)
{
    //Increase the radius for a better display using scale function.

        try {
        	// A ConcurrentModificationException from the superclass draw skips this frame's extra
        	// sphere; the next frame tries again.
        	super.render(dc);
        } catch (ConcurrentModificationException e) {
        	return;
        }

        // Centre at surface elevation 0.
        Vec4 centr =  dc.getGlobe().computePointFromPosition(this.center.getLatitude(), this.center.getLongitude(), 0);
        // The base radius is doubled and scaled by eye elevation: radius 50 at 5000 m gives 100.
        double scale = this.radius * 2 *(dc.getView().getEyePosition().getElevation() / 5000);
        // Superclass axes take the scaled value while this.radius stays the base. A zero or
        // negative eye elevation makes scale non-positive, and setRadius then throws.
        this.setRadius(scale);
        dc.getView().pushReferenceCenter(dc, centr);
        dc.getGL().glScaled(scale, scale, scale);
        dc.getGL().glCallList(glListId);
        dc.getView().popReferenceCenter(dc);

        this.dc = dc;
    }

    /**
     * Returns the radius of the sphere.
     *
     * @return
     */
    public double getRadius()
    {
        // The current major axis, which after a render is the scaled value rather than the
        // constructor radius.
        return super.getMajorAxisLength();
    }

    /**
     * Sets a sphere's radius.
     *
     * @param radius (double)
     */
    public void setRadius(double radius)
    {
        // A zero or negative radius is rejected before either axis changes.
        if (radius <= 0)
        {
            String message = Logging.getMessage("Geom.RadiusInvalid", radius);
            Logging.logger().severe(message);
            throw new IllegalArgumentException(message);
        }

        // Equal axes keep the shape a circle.
        super.setAxisLengths(radius, radius);
    }

    /**
     * Renders the circle with the modelview matrix saved and restored around it.
     *
     * @param dc (DrawContext)
     */
    public void pickRender(DrawContext dc) {
        // Saves the modelview matrix so transforms applied during render are undone by the pop
        // after it.
        dc.getGL().glMatrixMode(GL.GL_MODELVIEW);
        dc.getGL().glPushMatrix();
        this.render(dc);
        dc.getGL().glMatrixMode(GL.GL_MODELVIEW);
        dc.getGL().glPopMatrix();
    }

}
