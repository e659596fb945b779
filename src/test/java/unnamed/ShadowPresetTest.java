/*
 * Several small helpers are checked: presets that resolve to a fixed kind when their values equal
 * one, a slider that paints its value beside the thumb, palette files parsed in order into
 * colours, a colour-model listener tied to its component's ancestry, and dependencies sorted by
 * offset.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShadowPresetTest {

    @Test
    void presetWithTheLevelsOfAFixedPresetResolvesToIt() {
        Preset custom = new Preset(PresetKind.MEDIUM.getLow(), PresetKind.MEDIUM.getMid(), PresetKind.MEDIUM.getHigh());
        assertSame(PresetKind.MEDIUM, custom.matchPreset());
        // Raising the high level by one breaks the match, so matchPreset gives back the custom
        // preset itself.
        custom.setHigh(custom.getHigh() + 1);
        assertSame(custom, custom.matchPreset());
        assertSame(PresetKind.POWERFUL, new Preset(PresetKind.POWERFUL).matchPreset());
    }

    @Test
    void customShadowSizeResolvesToTheLevelWithItsValues() {
        CustomSizePreset custom = new CustomSizePreset(SizeLevel.SMALL.getBlur(), SizeLevel.SMALL.getOpacity(), true);
        assertSame(SizeLevel.SMALL, custom.resolve());
        // The enabled flag takes part in the match: same blur and opacity with shadows off
        // resolves to the preset itself.
        custom.setShadowEnabled(false);
        assertSame(custom, custom.resolve());
    }

    @Test
    void sliderPanelWritesTheValueBesideTheThumb() {
        JSlider slider = (JSlider) new SliderPanel().getComponent(0);
        slider.setSize(200, 50);
        int[] plain = paint(slider);
        ((SliderUI) slider.getUI()).setValueFormatter(v -> "");
        assertFalse(Arrays.equals(plain, paint(slider)));
    }

    private static int[] paint(JSlider slider) {
        BufferedImage img = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB);
        slider.paint(img.getGraphics());
        return img.getRGB(0, 0, 200, 50, null, 0, 200);
    }

    @Test
    void paletteFileIsReadInOrderWithItsColours(@TempDir Path dir) throws Exception {
        // The file mixes a comment line, '=' and ':' separators, an RGB triple, a colour name and
        // a hex form; the keys must come back in file order.
        Path file = Files.writeString(dir.resolve("p.txt"), "# colours\nred = 255,0,0\n2=Blue\nsky: #0080FF\n");
        var map = FileUtils3.readMap(file.toString());
        assertEquals(List.of("red", "2", "sky"), List.copyOf(map.keySet()));
        assertEquals(Color.RED, FileUtils3.parseColor(map.get("red")));
        assertEquals(new Color(0, 128, 255), FileUtils3.parseColor(map.get("sky")));
        assertTrue(NumberCheck.isNumber("2"));
        assertFalse(NumberCheck.isNumber("red"));
        assertThrows(FileNotFoundException.class, () -> FileUtils3.readMap(dir.resolve("none").toString()));
    }

    @Test
    void colourModelIsFollowedOnlyWhileTheButtonIsShown() {
        DefaultColorSelectionModel model = new DefaultColorSelectionModel(Color.BLACK);
        int[] heard = {0};
        ColorModelListener listener = new ColorModelListener(model, e -> heard[0]++);
        // ancestorAdded starts listening and ancestorRemoved stops it, so only the change to red
        // reaches the counter.
        listener.ancestorAdded(null);
        model.setSelectedColor(Color.RED);
        listener.ancestorRemoved(null);
        model.setSelectedColor(Color.BLUE);
        assertEquals(1, heard[0]);
    }

    @Test
    void dependenciesSortByTheirOffset() {
        List<Dependency> entries = new java.util.ArrayList<>(List.of(new Dependency("c", 7), new Dependency("a", -2),
                new Dependency("b", 3)));
        entries.sort(new OffsetComparator(new Job2(null, null, false, true, true, null)));
        assertEquals(List.of("a", "b", "c"), entries.stream().map(Dependency::getName).toList());
        // Equal offsets compare as 0, with a null job given to the comparator.
        assertEquals(0, new OffsetComparator(null).compare(new Dependency("x", 1), new Dependency("y", 1)));
    }
}
