/*
 * Tests several helpers in turn, with no shared state: a quadratic fit passed to the
 * Levenberg–Marquardt optimizer, a table filter action, a label that paints a colour with an
 * optional white inset, and a renderer for labelled list items. It also covers a licence meter,
 * the order of weighted items, an inverting lookup table, and Java 3D appearances built from keys
 * and cached attribute maps.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.math3.optimization.PointVectorValuePair;
import org.apache.commons.math3.optimization.general.LevenbergMarquardtOptimizer;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

/**
 * The commons-math optimization package used below is deprecated.
 */
@SuppressWarnings("deprecation")
class TableWidgetsTest {

    @Test
    void quadraticFitFindsTheCurveThroughItsPoints() {
        QuadraticFitFunction f = new QuadraticFitFunction();
        for (int x = -2; x <= 3; x++) {
            // Points on y = 2x² − 3x + 1 for x from −2 to 3, six in all, which matches the six
            // weights.
            f.addPoint(x, 2 * x * x - 3 * x + 1);
        }
        double[] weights = { 1, 1, 1, 1, 1, 1 };
        PointVectorValuePair fit = new LevenbergMarquardtOptimizer()
                .optimize(100, f, f.getYs(), weights, new double[] { 0, 0, 0 });
        // The fit recovers 2, −3 and 1, highest power first.
        assertArrayEquals(new double[] { 2, -3, 1 }, fit.getPoint(), 1e-6);
        // With no points added, the target array is empty.
        assertEquals(0, new QuadraticFitFunction().getYs().length);
    }

    @Test
    void filterActionShowsMatchingRowsAndAllRowsForEmptyText() {
        JXTable table = new JXTable(new DefaultTableModel(new Object[][] { { "apple" }, { "banana" }, { "apricot" } }, new Object[] { "name" }));
        // ap matches apple and apricot but not banana.
        JTextField field = new JTextField("ap");
        FilterTableAction action = new FilterTableAction(null, "filter", field, table);
        action.actionPerformed(new ActionEvent(field, 0, null));
        assertEquals(2, table.getRowCount());
        field.setText("  ");
        action.actionPerformed(new ActionEvent(field, 0, null));
        assertEquals(3, table.getRowCount());
    }

    @Test
    void borderedLabelPaintsItsColourAndTheWhiteInset() {
        InsetBorderLabel label = new InsetBorderLabel(null, new ImageIcon(new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB)));
        label.setSize(14, 14);
        label.setBordered(true);
        label.setColor(Color.RED);
        BufferedImage image = new BufferedImage(14, 14, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        label.paint(g);
        // With the border on and no inset, the inner pixel (5, 5) is red.
        assertEquals(Color.RED.getRGB(), image.getRGB(5, 5));
        label.setInset(true);
        label.paint(g);
        g.dispose();
        // With the inset on, the centre pixel (6, 6) turns white while (3, 3), nearer the edge,
        // stays red.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(6, 6));
        assertEquals(Color.RED.getRGB(), image.getRGB(3, 3));
    }

    @Test
    void labelRendererShowsTheItemsLabel() {
        LabelItem item = () -> "first";
        JLabel shown = (JLabel) new LabelCellRenderer().getListCellRendererComponent(new JList<>(), item, 0, false, false);
        assertEquals("first", shown.getText());
    }

    @Test
    void grossMeterCountsRemainingUsesFromTheUsesMade() {
        GrossLicenseMeter meter = new GrossLicenseMeter("scans", BigInteger.valueOf(3), 10, BigInteger.valueOf(12));
        // Ten allowed uses minus 3 used leaves 7, and the gross count of 12 is kept as given.
        assertEquals(BigInteger.valueOf(7), meter.getRemainingUses());
        assertEquals(BigInteger.valueOf(12), meter.getGrossUses());
        // A null count of uses counts as none, leaving all 10.
        assertEquals(BigInteger.valueOf(10), new GrossLicenseMeter("scans", null, 10, null).getRemainingUses());
    }

    @Test
    void weightedItemsSortHeaviestFirstThenInTheOrderTheirNodesWereMade() {
        FileNode first = new FileNode();
        FileNode second = new FileNode();
        WeightedItem light = new WeightedItem(new FileNode(), 0.2);
        WeightedItem laterTie = new WeightedItem(second, 0.5);
        WeightedItem earlierTie = new WeightedItem(first, 0.5);
        WeightedItem capped = new WeightedItem(new FileNode(), 7.0);
        List<WeightedItem> items = new ArrayList<>(List.of(light, laterTie, earlierTie, capped));
        Collections.sort(items);
        // The heaviest come first. The two of weight 0.5 are ordered by when their nodes were
        // made, so earlierTie, built on the first node, comes before laterTie even though it was
        // added later.
        assertEquals(List.of(capped, earlierTie, laterTie, light), items);
        // A weight above 1 is capped at 1.0.
        assertEquals(1.0, capped.weight);
    }

    @Test
    void invertTableTurnsEachColourIntoItsComplement() {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, new Color(10, 200, 30).getRGB());
        // Each of the 3 bands maps to 255 minus its value, so (10, 200, 30) becomes (245, 55,
        // 225).
        BufferedImage inverted = new java.awt.image.LookupOp(new InvertLookupTable(0, 3), null).filter(image, null);
        assertEquals(new Color(245, 55, 225).getRGB(), inverted.getRGB(0, 0));
    }

    @Test
    void appearanceOfAKeyTakesItsKindsCachedLinesElseTheWidthOfItsState() {
        java.util.Map<String, org.jogamp.java3d.TransparencyAttributes> transparencies = new java.util.HashMap<>();
        java.util.Map<String, org.jogamp.java3d.PolygonAttributes> polygons = new java.util.HashMap<>();
        java.util.Map<String, org.jogamp.java3d.LineAttributes> lines = new java.util.HashMap<>();
        java.util.Map<String, org.jogamp.java3d.PointAttributes> points = new java.util.HashMap<>();
        java.util.Map<String, org.jogamp.java3d.Material> materials = new java.util.HashMap<>();
        // A solid line of width 6 cached under the kind axis.
        lines.put("axis", new org.jogamp.java3d.LineAttributes(6f, org.jogamp.java3d.LineAttributes.PATTERN_SOLID, false));
        String axis = AppearanceBuilder.buildKey(ColorRole.UNSELECTED, "axis", "", true, "", Color.RED, null, false,
                transparencies, polygons, lines, points, materials);
        org.jogamp.java3d.Appearance cached = AppearanceBuilder.buildAppearance(axis, transparencies, polygons, lines, points,
                materials, null, null, 3f, 1f, 2f, 64f);
        // The axis key takes the cached width of 6, not one of the widths passed to
        // buildAppearance.
        assertEquals(6f, cached.getLineAttributes().getLineWidth());
        // The appearance's line is dashed while the cached entry, checked at the end, still reads
        // solid.
        assertEquals(org.jogamp.java3d.LineAttributes.PATTERN_DASH, cached.getLineAttributes().getLinePattern());
        String selected = AppearanceBuilder.buildKey(ColorRole.SELECTED, "edge", "", false, "", Color.RED, null, false,
                transparencies, polygons, lines, points, materials);
        org.jogamp.java3d.Appearance made = AppearanceBuilder.buildAppearance(selected, transparencies, polygons, lines, points,
                materials, null, null, 3f, 1f, 2f, 64f);
        // edge has no cached line, so the width comes from the selected state, 2 among the values
        // passed in.
        assertEquals(2f, made.getLineAttributes().getLineWidth());
        org.jogamp.vecmath.Color3f diffuse = new org.jogamp.vecmath.Color3f();
        made.getMaterial().getDiffuseColor(diffuse);
        // Red gives a diffuse colour of (1, 0, 0).
        assertEquals(new org.jogamp.vecmath.Color3f(1f, 0f, 0f), diffuse);
        assertEquals(org.jogamp.java3d.LineAttributes.PATTERN_SOLID, lines.get("axis").getLinePattern());
    }
}
