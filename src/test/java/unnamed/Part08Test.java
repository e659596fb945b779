package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

class Part08Test {

    @Test
    void presetWithTheLevelsOfAFixedPresetResolvesToIt() {
        Preset custom = new Preset(PresetKind.MEDIUM.getLow(), PresetKind.MEDIUM.getMid(), PresetKind.MEDIUM.getHigh());
        assertSame(PresetKind.MEDIUM, custom.matchPreset());
        custom.setHigh(custom.getHigh() + 1);
        assertSame(custom, custom.matchPreset());
        assertSame(PresetKind.POWERFUL, new Preset(PresetKind.POWERFUL).matchPreset());
    }

    @Test
    void customShadowSizeResolvesToTheLevelWithItsValues() {
        CustomSizePreset custom = new CustomSizePreset(SizeLevel.SMALL.getBlur(), SizeLevel.SMALL.getOpacity(), true);
        assertSame(SizeLevel.SMALL, custom.resolve());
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
}
