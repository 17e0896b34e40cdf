package uaa.feral.style;

import com.vividsolutions.jts.geom.Point;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.render.DrawContext;
import gov.nasa.worldwind.render.Material;
import gov.nasa.worldwind.util.Logging;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUquadric;

import repast.simphony.visualization.gis3D.SphereShape;

/**
 * WWSphereFERAL involves the rendering of a sphere using the WorldWind interface
 *
 *
 */

public class WWSphereFERAL extends SphereShape {

	private Vec4 center;
	private double radius;
	private LatLon latlon;
	private boolean initialized = false;
	private String type;

	private Object dc;
	/**
	 * Each sphere keeps its own display list and quadric.
	 */
	private int glListId;
	private GLUquadric quadric;

    /**
     * Constructor that allows the construction of a sphere of radius 1 at a point; having no
     * type, it is drawn red.
     *
     * @param point (standard JTS point).
     */
    public WWSphereFERAL(Point point) {
        super(point);
        this.radius = 1;
    }

    /**
     * Constructor that allows the construction of a sphere of defined
     * size and type at a point.
     *
     * @param point (standard JTS point)
     * @param radius (double)
     * @param type (string)
     */
    public WWSphereFERAL(Point point, double radius, String type) {
        super(point);
        this.radius = radius;
    	this.type = type;
    }

    /**
     * Allows the creation of a sphere.
     *
     * @param dc (DrawContext)
     */
    public void initialize(DrawContext dc) {

        // "person" gives yellow, anything else, or no type, red. This runs before
        // glNewList, so the material is not recorded in the list, and render applies it again
        // every frame.
        if ("person".equals(type))
        	Material.YELLOW.apply(dc.getGL(), GL.GL_FRONT);

        else
        	Material.RED.apply(dc.getGL(),GL.GL_FRONT);

        // One display-list name is reserved; the geometry is compiled once here and replayed by
        // glCallList in doRender.
        glListId = dc.getGL().glGenLists(1);
        quadric = dc.getGLU().gluNewQuadric();
        dc.getGLU().gluQuadricDrawStyle(quadric, GLU.GLU_FILL);
        dc.getGLU().gluQuadricNormals(quadric, GLU.GLU_SMOOTH);
        dc.getGLU().gluQuadricOrientation(quadric, GLU.GLU_OUTSIDE);
        dc.getGLU().gluQuadricTexture(quadric, false);
        int slices = 10;
        int stacks = 10;
        dc.getGL().glNewList(glListId, GL.GL_COMPILE);
        // The list holds a sphere of radius 1, which doRender scales by the current radius.
        dc.getGLU().gluSphere(quadric, 1, slices, stacks);
        dc.getGL().glEndList();

        this.dc = dc;
        this.initialized = true;

    }

    /**
     * Renders the sphere.
     *
     * @param dc (DrawContext)
     */
    protected void doRender(DrawContext dc) {

        // latlon must be set through setLatlon before the first render. This centre sits 250 m
        // above the surface.
        this.center =  dc.getGlobe().computePointFromPosition(latlon.getLatitude(), latlon.getLongitude(), 250);
        // Scale grows with eye elevation to keep a similar screen size: radius 2 at 10000 m gives
        // scale 4.
        double scale = this.radius * dc.getView().getEyePosition().getElevation() / 5000;
        // Nested inside the push made in render; each push is matched by a pop before returning.
        dc.getView().pushReferenceCenter(dc, this.center);
        dc.getGL().glScaled(scale, scale, scale);
        dc.getGL().glCallList(glListId);
        dc.getView().popReferenceCenter(dc);
        this.dc = dc;
    }


    /**
     * Render the sphere.
     *
     * @param dc (DrawContext)
     */
    public void render(DrawContext dc) {

        if (dc == null)
        {
            String msg = Logging.getMessage("nullValue.DrawContextIsNull");
            Logging.logger().severe(msg);
            throw new IllegalArgumentException(msg);
        }

        // The display list is built on the first render, when a GL context is first available.
        if (!this.initialized)
            this.initialize(dc);

        this.center =  dc.getGlobe().computePointFromPosition(latlon.getLatitude(), latlon.getLongitude(), 10000);
        // begin and end bracket the draw so lighting and matrix changes do not leak into other
        // layers.
        this.begin(dc);
        if ("person".equals(type))
            Material.YELLOW.apply(dc.getGL(), GL.GL_FRONT);

        else
        	Material.RED.apply(dc.getGL(),GL.GL_FRONT);
        dc.getView().pushReferenceCenter(dc, this.center);
        this.doRender(dc);
        dc.getView().popReferenceCenter(dc);
        this.end(dc);
    }



/**
 * Sets the center position of the sphere.
 * @param center
 */
public void setCenter(Vec4 center) {
	this.center = center;
}



/**
 * Sets the radius of the sphere.
 *
 * @param radius
 */
public void setRadius(double radius) {
	this.radius = radius;
}



/**
 * Sets the latitude and longitude of the sphere.
 *
 * @param latlon
 */
public void setLatlon(LatLon latlon) {
	this.latlon = latlon;
}



    private static void begin(DrawContext dc)
    {
        GL gl = dc.getGL();
        Vec4 cameraPosition = dc.getView().getEyePoint();

        // Saves the attribute groups changed below; end restores them with glPopAttrib.
        gl.glPushAttrib(GL.GL_TEXTURE_BIT | GL.GL_ENABLE_BIT | GL.GL_TRANSFORM_BIT | GL.GL_LIGHTING_BIT | GL.GL_CURRENT_BIT);

        gl.glDisable(GL.GL_TEXTURE_2D);

        // Enable a light from the camera point of view.
        float[] lightPosition = new float[] { (float) (cameraPosition.x * 2), (float) ( cameraPosition.y / 2), (float) cameraPosition.z, 0f};
        // The w of 0 in lightPosition makes LIGHT1 a directional light derived from the eye point.
        // It uses full white diffuse, ambient and specular.
        float[] lightDiffuse = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
        float[] lightAmbient = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
        float[] lightSpecular = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
        gl.glDisable(GL.GL_COLOR_MATERIAL);
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_POSITION, lightPosition, 0);
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_DIFFUSE, lightDiffuse, 0);
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_AMBIENT, lightAmbient, 0);
        gl.glLightfv(GL.GL_LIGHT1, GL.GL_SPECULAR, lightSpecular, 0);
        // LIGHT0 is off while LIGHT1 lights the sphere; end reverses both.
        gl.glDisable(GL.GL_LIGHT0);
        gl.glEnable(GL.GL_LIGHT1);
        // Turn on lighting for the camera point of view.
        gl.glEnable(GL.GL_LIGHTING);
        // Lighting the shape involves the shape's normals.
        gl.glEnable(GL.GL_NORMALIZE);

        // The modelview matrix saved here is popped in end.
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glPushMatrix();
    }

    private static void end(DrawContext dc) {
        // Restore the OpenGL state to its value at the time of the begin method call.
        GL gl = dc.getGL();
        // Undoes begin in reverse order; glPopAttrib last restores the saved enable and lighting
        // state.
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glPopMatrix();
        gl.glDisable(GL.GL_LIGHT1);
        gl.glEnable(GL.GL_LIGHT0);
        gl.glDisable(GL.GL_LIGHTING);
        gl.glDisable(GL.GL_NORMALIZE);
        gl.glPopAttrib();
    }

}
