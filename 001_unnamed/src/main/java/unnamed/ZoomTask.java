package unnamed;

/**
 * Установка значения индикатора
 */
 class ZoomTask implements Runnable {

    /**
     * Внешний класс
     */
    final MainFrame2 owner;

    /**
     * Устанавливаемое значение
     */
    private final int value;

    /**
     * Конструктор
     * @param owner Внешний класс
     * @param value Устанавливаемое значение
     */
    ZoomTask( MainFrame2 owner, int value ) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.helper.getProgressBar().setValue( value );
    }
}
