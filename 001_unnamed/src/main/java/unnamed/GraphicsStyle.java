package unnamed;

import java.awt.Composite;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

/**
 * Encapsulates graphics style properties, currently:
 * Fill paint
 * Stroke paint
 * Line stroke
 * Outline stroke
 * Fill composite
 * Stroke composite
 * Text attributes
 */
public class GraphicsStyle {
    private Hashtable<TextAttribute, Object> textAttributes;
    private Paint fillPaint, strokePaint;
    private Stroke lineStroke, outlineStroke;
    private Composite fillComposite, strokeComposite;

    /**
     * Gets the fill paint
     *
     * @return Returns the fill paint
     */
    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Gets the stroke paint
     *
     * @return Returns the stroke paint
     */
    public Paint getStrokePaint() {
        return strokePaint;
    }

    /**
     * Gets the line stroke
     *
     * @return Returns the line stroke
     */
    public Stroke getLineStroke() {
        return lineStroke;
    }

    /**
     * Gets the outline stroke
     *
     * @return Returns the outline stroke
     */
    public Stroke getOutlineStroke() {
        return outlineStroke;
    }

    /**
     * Gets the fill composite
     *
     * @return Returns the fill composite
     */
    public Composite getFillComposite() {
        return fillComposite;
    }

    /**
     * Gets the stroke composite
     *
     * @return Returns the stroke composite
     */
    public Composite getStrokeComposite() {
        return strokeComposite;
    }

    /**
     * Gets the text attributes
     *
     * @return Returns the text attributes
     */
    public Hashtable<TextAttribute, Object> getTextAttributes() {
        return textAttributes;
    }

    /**
     * Sets the fill paint
     *
     * @param fillPaint The new fill paint
     */
    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    /**
     * Sets the stroke paint
     *
     * @param strokePaint The new stroke paint
     */
    public void setStrokePaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    /**
     * Sets the line stroke
     *
     * @param lineStroke The new line stroke
     */
    public void setLineStroke(Stroke lineStroke) {
        this.lineStroke = lineStroke;
    }

    /**
     * Sets the outline stroke
     *
     * @param outlineStroke The new outline stroke
     */
    public void setOutlineStroke(Stroke outlineStroke) {
        this.outlineStroke = outlineStroke;
    }

    /**
     * Sets the fill composite
     *
     * @param fillComposite The new fill composite
     */
    public void setFillComposite(Composite fillComposite) {
        this.fillComposite = fillComposite;
    }

    /**
     * Sets the stroke composite
     *
     * @param strokeComposite The new stroke composite
     */
    public void setStrokeComposite(Composite strokeComposite) {
        this.strokeComposite = strokeComposite;
    }

    /**
     * Sets the text attributes
     *
     * @param textAttributes The new text attributes
     */
    public void setTextAttributes(Hashtable<TextAttribute, Object> textAttributes) {
        this.textAttributes = textAttributes;
    }

    /**
     * Creates a new, empty graphics style
     */
    public GraphicsStyle() {
        textAttributes = new Hashtable<TextAttribute, Object>();
        fillPaint = strokePaint = null;
        lineStroke = outlineStroke = null;
        fillComposite = strokeComposite = null;
    }

    /**
     * Creates a new graphics style
     *
     * @param fillPaint        The fill paint
     * @param strokePaint      The stroke paint
     * @param lineStroke       The line stroke
     * @param outlineStroke    The outline stroke
     * @param fillComposite    The fill composite
     * @param strokeComposite  The stroke composite
     * @param textAttributes   The text attributes
     */
    public GraphicsStyle(Paint fillPaint, Paint strokePaint, Stroke lineStroke,
                         Stroke outlineStroke, Composite fillComposite, Composite strokeComposite,
                         Hashtable<TextAttribute, Object> textAttributes) {
        setFillPaint(fillPaint);
        setStrokePaint(strokePaint);
        setLineStroke(lineStroke);
        setOutlineStroke(outlineStroke);
        setFillComposite(fillComposite);
        setStrokeComposite(strokeComposite);
        setTextAttributes(textAttributes);
    }
}
