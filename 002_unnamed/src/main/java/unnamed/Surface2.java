package unnamed;

/**
 * A flat annular sector body (the drawn fillet between two bodies): in its frame's X/Y plane, the ring
 * between the inner and the outer radius around the frame's origin, from the X axis through the sweep
 * angle (radians). Its axis (the ends of the {@link Body}) is the sector's centre line: from the X axis
 * to the end of the sweep, on the mid radius; its radius is half the ring's width.
 */
public class Surface2 extends Body {

    private final CurveData sectorFrame = new CurveData();
    private boolean solid;
    private double innerRadius;
    private double outerRadius;
    private double sweepAngle;
    private boolean emphasized;

    public Surface2(EventBus bus, Document2 document) {
        super(bus, document);
    }

    /** Draws the sector filled (else its outline only). */
    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    public void setInnerRadius(double innerRadius) {
        this.innerRadius = innerRadius;
        place();
    }

    public void setOuterRadius(double outerRadius) {
        this.outerRadius = outerRadius;
        place();
    }

    public void setSweepAngle(double sweepAngle) {
        this.sweepAngle = sweepAngle;
        place();
    }

    /** Places the sector, keeping its radii and sweep, in the given frame. */
    public void setCoordinate(CurveData placement) {
        sectorFrame.setOrigin(placement.getOrigin());
        sectorFrame.setAxes(placement.getXAxis(), placement.getYAxis(), false, false);
        // Every geometric setter re-places, so the ends follow each change; setSolid and
        // setEmphasized do not.
        place();
    }

    /** Draws the sector highlighted. */
    public void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
    }

    private void place() {
        // Inner 1 and outer 3 give mid radius 2 and body radius 1.
        double mid = 0.5 * (innerRadius + outerRadius);
        ends[0].set(sectorFrame.toWorld(mid, 0, 0));
        // The second end sits at the sweep angle on the mid circle: sweep pi/2 and mid 2 put it at
        // (0, 2).
        ends[1].set(sectorFrame.toWorld(mid * Math.cos(sweepAngle), mid * Math.sin(sweepAngle), 0));
        // Abs keeps the radius positive when inner exceeds outer.
        radius = 0.5 * Math.abs(outerRadius - innerRadius);
        setModified(true);
    }
}
