package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Внутренний класс - флага фокуса главного фрейма.
 * Автоматически устанавливает флаг {@linkplain MainFrame2#keyNavEnabled}, только
 * если фокус у главного фрейма.
 */
 class FocusTracker3 implements WindowFocusListener {

    /**
     * Внешний класс
     */
    final MainFrame2 owner;

    /**
     * Конструктор
     * @param owner Внешний класс
     */
    FocusTracker3( MainFrame2 owner ) {
        this.owner = owner;
    }

    /**
     * Фокус на главном фрейме
     * @param e Событие
     */
    @Override
    public void windowGainedFocus( WindowEvent e ) {
        owner.keyNavEnabled = true;
    }

    /**
     * Фокуса нет.
     * @param e Событие
     */
    @Override
    public void windowLostFocus( WindowEvent e ) {
        owner.keyNavEnabled = false;
    }
}
