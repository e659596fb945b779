package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Класс для рисования оверлея поверх представления.
 */
public class ViewPainter implements Painter {

    /**
     * Представление, для которого выполняется рисование.
     */
    private AudioSource view;


    /**
     * Конструктор.
     *
     * @param view - представление {@link AudioSource}.
     */
    public ViewPainter( AudioSource view ) {

        this.view = view;
    }


    /**
     * Рисование.
     *
     * @param g         - контекст.
     * @param category  - тип представления.
     * @param component - компонент.
     * @return всегда false.
     */
    @Override
    public boolean paint( Graphics2D g, ViewType category, AudioSource component ) {

        if ( view == null ) return false;

        BufferedImage overlay = Overlays.WATERMARK.getImage();
        if ( overlay != null )
            g.drawImage( overlay, 50, 10, null );

        return false;
    }

    /**
     * Отрисовка?
     *
     * @param component - конкретный рендер.
     * @return true - нужно рисовать.
     */
    @Override
    public boolean isCurrent( AudioSource component ) {

        return component == view;
    }
}
