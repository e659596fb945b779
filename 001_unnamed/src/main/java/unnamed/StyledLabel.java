/*
 * A JLabel that draws its text as an antialiased, optionally sheared glyph outline, with an
 * optional stroked outline and a fill chosen by the style constant. The setStyledText methods all
 * funnel into applyStyle, which settles foreground and background colors, installs a double-margin
 * black-line border, sets the text and a bold font one point larger than customFont, and can
 * schedule a ResetTask on a timer. paintComponent replaces JLabel's text painting and reads
 * FileUtil.getSettings() on every call; a null result changes opacity, centering and the gradient
 * and outline fills. startAnimation hands the label to an AnimationThread.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class StyledLabel extends JLabel {

    /**
     * Filled once by the static initializer; entries 0 to 3 serve as UIManager color keys in the
     * constructors.
     */
    private static final String[] STRINGS;

    // Decodes the class's string table: each source holds length-prefixed segments
    static {
        String[] decoded = new String[4];
        int count = 0;
        String[] sources = { "", "" };
        char[] firstLengths = { '\u0010', '\u0010' };
        int[] batchKeys = { 84, 76 };
        int[] keys = { 122, 60, 46, 67, 50, 78, 57 };
        for (int batch = 0; batch < sources.length; batch++) {
            String source = sources[batch];
            int length = source.length();
            char segmentLength = firstLengths[batch];
            int pos = 0;
            while (true) {
                char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (batchKeys[batch] ^ keys[k % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= length) {
                    break;
                }
                segmentLength = source.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Must be set before applyStyle runs, because applyStyle derives its bold font from this
     * font's name and size.
     */
    Font customFont = null;

    public void setCustomFont(Font customFont) {
        this.customFont = customFont;
        setFont(customFont);
    }

    public Font getCustomFont() {
        return customFont;
    }
    Color normalColor;

    public void setNormalColor(Color normalColor) {
        this.normalColor = normalColor;
    }

    public Color getNormalColor() {
        return normalColor;
    }
    Color highlightColor;
    String altText;

    public StyledLabel() {
        super();
        normalColor = UIManager.getColor(STRINGS[3]);
        highlightColor = UIManager.getColor(STRINGS[1]);
        altText = null;
    }

    /**
     * Unlike the other constructors, this one reads its default colors from entries 2 and 0
     * instead of 3 and 1.
     */
    public StyledLabel(String text) {
        super(text);
        normalColor = UIManager.getColor(STRINGS[2]);
        highlightColor = UIManager.getColor(STRINGS[0]);
        altText = null;
    }

    public StyledLabel(String text, int alignment) {
        super(text, alignment);
        normalColor = UIManager.getColor(STRINGS[3]);
        highlightColor = UIManager.getColor(STRINGS[1]);
        altText = null;
    }

    public StyledLabel(ImageIcon image) {
        super(image);
        normalColor = UIManager.getColor(STRINGS[3]);
        highlightColor = UIManager.getColor(STRINGS[1]);
        altText = null;
    }

    public void setStyledText(Messages message) {
        applyStyle(message.toString(), 0, null, null, null, null);
    }

    public void setStyledTextAlt(Messages message, int seconds, Messages altMsg) {
        applyStyle(message.toString(), seconds, altMsg == null ? null : altMsg.toString(), null, null, null);
    }

    public void setStyledTextColors(@NonNull Messages message, int seconds, @Nullable Messages altMsg, Color normColor, Color hiliteColor) {
        applyStyle(message.toString(), seconds, altMsg == null ? null : altMsg.toString(), normColor, hiliteColor, null);
    }

    /**
     * Without an alternate message, the label's current text becomes the local fallback, and it is
     * stored in altText only when the settings lookup returns null.
     */
    @Deprecated
    public void applyStyle(String msg, int seconds, String altMsg, Color normColor, Color hiliteColor, Color outlineColor) {
        Settings5[] bc = FileUtil.getSettings();
        if (altMsg == null) { // save altMsg
            altMsg = getText();
            if (bc == null) altText = altMsg;
        }
        else altText = altMsg;
        if (CollectionUtil.isEmpty(altText)) altText = altMsg;
        
        // When only one of the two colors is given, the other is derived with
        // UiHelper.contrastingText, so a lone highlight color yields a matching text color.
        if (normColor != null && hiliteColor == null) {
            hiliteColor = UiHelper.contrastingText(normColor);
        }
        if (normColor == null && hiliteColor != null) // reverse the colors
        {
            normColor = UiHelper.contrastingText(hiliteColor);
        }
        setForeground(normColor != null ? normColor : normalColor);
        Border bLowered, bMargin, bOuter;
        // The same 5-pixel margin sits both outside and inside the black line, giving 5 pixels of
        // space, 1 pixel of line, then 5 more before the text.
        bMargin = new EmptyBorder(5, 5, 5, 5);
        bLowered = new CompoundBorder(new LineBorder(Color.black), bMargin);
        bOuter = new CompoundBorder(bMargin, bLowered);
        setBorder(bOuter);
        // The background is shown only when a highlight color exists and the settings lookup is
        // non-null; otherwise the label stays transparent.
        if (hiliteColor != null) {
            setBackground(hiliteColor);
            setOpaque(true);
            if (bc == null) setOpaque(false);
        } else {
            setOpaque(false);
        }
        // A non-null outline color brings a fixed 5-pixel stroke; a null one clears both, so
        // paintComponent draws no outline.
        setOutlineStroke(outlineColor != null ? new BasicStroke(5) : null);
        setOutlineColor(outlineColor);
        setText(msg != null ? msg : "");
        // For a 12-point customFont this yields the same face at 13 points, bold.
        setFont(new Font(customFont.getFontName(), java.awt.Font.BOLD, customFont.getSize()+1));
        setVisible(true);
        if (seconds > 0) { // schedule a reset
            scheduleClear(seconds);
        }
    }
    private Timer timer;

    /**
     * Cancelling the previous timer leaves at most one pending reset, so a newer message with a
     * delay replaces the older countdown.
     */
    private void scheduleClear(final int delaySeconds) {
        if (timer != null) { // cancel existing
            timer.cancel();
        }
        timer = new Timer();
        final ResetTask task = new ResetTask(this, this);
        // The long multiplier keeps the millisecond delay from overflowing int; 3 seconds becomes
        // 3000 ms, run on the timer's own background thread.
        timer.schedule(task, delaySeconds * 1000L);
        // 1000ms per second
    }
    
    /**
     * STYLE_SHADOW and STYLE_EMBOSS have no case in paintComponent and fall through to the plain
     * foreground fill.
     */
    protected int style = STYLE_PLAIN,
            animationLength,
            animationStep;
    protected double shear = 0.0;
    protected Color outlineColor;
    protected Stroke outlineStroke;
    protected GradientPaint gradient;
    protected Image texture;
    protected Thread animator;
    protected boolean animating = false;
    public static final int STYLE_PLAIN = 0, STYLE_GRADIENT = 1, STYLE_SHADOW = 2, STYLE_EMBOSS = 3, STYLE_OUTLINE = 4;

    /**
     * Sets the Style attribute of the StyledLabel object
     *
     * @param newStyle The new Style value
     */
    public void setStyle(int newStyle) {
        style = newStyle;
        repaint();
    }

    /**
     * Gets the Style attribute of the StyledLabel object
     *
     * @return The Style value
     */
    public int getStyle() {
        return style;
    }

    /**
     * Sets the Shear attribute of the StyledLabel object
     *
     * @param newShear The new Shear value
     */
    public void setShear(double newShear) {
        shear = newShear;
        repaint();
    }

    public double getShear() {
        return shear;
    }

    public void setOutlineColor(Color newColor) {
        outlineColor = newColor;
        repaint();
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineStroke(Stroke newStroke) {
        outlineStroke = newStroke;
        repaint();
    }

    public Stroke getOutlineStroke() {
        return outlineStroke;
    }

    public void setGradient(GradientPaint newGradient) {
        gradient = newGradient;
        repaint();
    }

    public GradientPaint getGradient() {
        return gradient;
    }

    public void setTexture(Image newTexture) {
        texture = newTexture;
        repaint();
    }

    public Image getTexture() {
        return texture;
    }

    /**
     * Begin animation of this JComponent.
     */
    public void startAnimation(int steps) {
        // Only one animator runs at a time; a second call is ignored until stopAnimation clears
        // the reference.
        if (animator != null) {
            return;
        }

        animationLength = steps;
        animationStep = 0;
        animating = true;

        animator = new AnimationThread(this);
        animator.start();
    }

    /**
     * Stop animation of this JComponent.
     */
    public void stopAnimation() {
        // Only the flag and the reference are cleared; the thread is not interrupted here, and
        // startAnimation can then start a new one.
        animating = false;
        animator = null;
    }

    /**
     * super.paintComponent is not called, so an icon given to the ImageIcon constructor is not
     * drawn here, and an empty text returns right after the border.
     */
    @Override
    public void paintComponent(Graphics g) {
        Settings5[] bc = FileUtil.getSettings();
        Dimension d = getSize();
        Insets insets = getInsets();
        int theX = insets.left, theY = insets.top, theW = d.width - insets.left - insets.right,
                theH = d.height - insets.top - insets.bottom;

        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
        }

        paintBorder(g);

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        FontRenderContext frc = g2d.getFontRenderContext();
        if (getText().equals("")) {
            return;
        }
        TextLayout tl = new TextLayout(getText(), getFont(), frc);
        Shape textOutline = tl.getOutline(AffineTransform.getShearInstance(shear, 0.0));
        Rectangle tlBounds = textOutline.getBounds();
        // Left alignment subtracts the outline's own x so that its leftmost pixel, shear included,
        // lands on the left inset.
        float translateX = theX - tlBounds.x;

        switch (getHorizontalAlignment()) {
            case (RIGHT):
                translateX = theX + (theW - tlBounds.width);
                break;
            case (CENTER):
                translateX = theX + (theW - tlBounds.width) / 2;
                // With a null settings lookup, centered text is placed as if right-aligned; for
                // theX 5, theW 100 and a 40-pixel outline, x becomes 65 instead of 35.
                if (bc == null) translateX = theX + (theW - tlBounds.width);
                break;
        }

        // The baseline sits a quarter of the ascent below the vertical middle; for theY 5, theH 30
        // and ascent 12 that is 5+15+3 = 23.
        Shape shape = AffineTransform.getTranslateInstance(translateX, theY + theH / 2 + tl.getAscent() / 4).createTransformedShape(textOutline);
        // The outline is stroked before the fill, so the fill covers the inner half of the stroke.
        if (outlineColor != null) {
            g2d.setColor(outlineColor);
            if (outlineStroke != null) {
                g2d.setStroke(outlineStroke);
            }

            g2d.draw(shape);
        }

        /*
         * Special code for the different styles.
         */
        switch (style) {
            case STYLE_PLAIN:
            default:
                g2d.setColor(getForeground());
                g2d.fill(shape);
                break;

            case STYLE_GRADIENT:
                // With a null gradient and a non-null settings lookup, nothing is filled, leaving
                // only an outline if one was set; a null lookup paints the foreground over the
                // gradient.
                if (gradient != null || bc == null) {
                    g2d.setPaint(gradient);
                    g2d.fill(shape);
                    if (bc == null) {
                        g2d.setColor(getForeground());
                        g2d.fill(shape);
                        g2d.setColor(getForeground());
                        g2d.fill(shape);
                    }
                }
                break;

            case STYLE_OUTLINE:

                // STYLE_OUTLINE fills like the plain style; its outline comes only from
                // outlineColor, drawn above.
                if (bc == null) {
                    g2d.setColor(getForeground());
                    g2d.fill(shape);
                }


                g2d.setColor(getForeground());
                g2d.fill(shape);
                break;
        }
    }
}
