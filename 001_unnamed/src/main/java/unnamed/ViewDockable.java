package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import app.Application;
import geometry.ClipPlane;
import geometry.RotationMatrix;

import org.jogamp.java3d.Transform3D;

/**
 * Dockable-компонент отображение сцены
 * @see BaseViewDockable
 * @see Viewport3D
 * */
public class ViewDockable extends BaseViewDockable {

    /**
     * Поворот камеры
     * */
    private RotationMatrix rotation = null;
    /**
     * Плоскость отсечения камеры
     * */
    private ClipPlane clipPlane = null;
    /**
     * Зум камеры
     * */
    private double zoom = 20;
    /**
     * Сглаживание, если {@code null} - не определено
     * */
    private Boolean smooth = true;
    /**
     * Компонент для отображения трёхмерной сцены
     * */
    private Viewport3D view = null;
    /**
     * Загрузка/запуск компонента в данный момент выполняется
     * (используется для блокировки повторных вызовов)
     * */
    private boolean running = false;

    /**
     * Переключаемое действие из элементов управления
     * */
    private SimpleSelectableAction checkAction = null;
    /**
     * Имя иконки выбранного состояния
     * */
    private String selectedIconName = STRINGS[8];
    /**
     * Имя иконки
     * */
    private String iconName = STRINGS[19];

    /**
     * Зашифрованные строки класса
     * */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            int seed = 48;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int mode = state;
                int modeCopy = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int check;
                if (charCount <= 1) {
                    check = 0;
                } else {
                    check = 1;
                }
                while (true) {
                    if (check != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u001e';
                                    offset = -1;
                                    break;
                            }
                            seed = 38;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            state = 0;
                            break;
                        }
                        check = 0;
                        continue;
                    }
                    int xorSeed = key;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] out = target;
                        int outPos = targetPos;
                        int seedValue = xorSeed;
                        char ch = target[targetPos];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 92;
                                break;
                            case 1:
                                mask = 32;
                                break;
                            case 2:
                                mask = 37;
                                break;
                            case 3:
                                mask = 119;
                                break;
                            case 4:
                                mask = 50;
                                break;
                            case 5:
                                mask = 24;
                                break;
                            default:
                                mask = 90;
                                break;
                        }
                        out[outPos] = (char) (ch ^ (seedValue ^ mask));
                        pos++;
                        if (key != 0) {
                            check = 1;
                            break;
                        }
                        xorSeed = key;
                        target = buffer;
                        targetPos = key;
                    }
                }
            }
        }
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource( new LocationHint( LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL ) );
    }

    /**
     * Получение отображаемого представления
     * */
    public Viewport3D getView() {
        return view;
    }

    /**
     * Получение компонента для отображения трёхмерной сцены
     * @return {@linkplain #view}
     * */
    public Viewport3D getViewComponent() {
        return getView();
    }

    /**
     * @return {@code true} - в данный момент выполняется загрузка/запуск компонента
     * */
    public boolean isRunning() {
        return running;
    }

    /**
     * Установка флага выполняющейся загрузки/запуска компонента
     * (используется для блокировки повторных вызовов)
     * */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Создание dockable-контейнера компонента
     * @param app Общий контекст приложения
     * @param title Наименование представления
     * @param desc Подпись представления
     * @param id Индекс представления
     * @param suffix Идентификатор, использующийся в качестве {@linkplain Path}
     */
    public ViewDockable( AppContext5 app, String title, String desc, int id, String suffix ) {
        super( app, new Path( suffix ) );

        initialize();
        
        //Создать источник действий
        DefaultDockActionSource src = createActionSource();

        setLayout( new BorderLayout() );

        //Создать представление
        createView( title, desc, id );

        addActions( src );

        //Применить список действий к представлению
        setActionOffers( src );
    }

    /**
     * Добавление действий
     * @param src Список активных действий
     */
    private void addActions( DefaultDockActionSource src ) {

        //Кнопка остановки добавляется только если приложение не запущено без интерфейса
        if ( !Application2.getInstance().isHeadless() ) {
            addStopButton( src );
        }

        addCheckAction( src );

        addReloadButton( src );

        String iconKey = STRINGS[6];
        String text = STRINGS[20];
        DockActions.addButton( src, iconKey, text, 18,
                ( ActionEvent e ) -> view.resetView() );

        addDialogButton( src );
    }

    /**
     * Добавление кнопки остановки
     * @param src Список активных действий
     */
    private void addStopButton( DefaultDockActionSource src ) {
        SimpleButtonAction stopAction = new SimpleButtonAction();
        stopAction.setText( Messages.get( STRINGS[14], new Object[0] ) );
        stopAction.setIcon( IconLoader.load( "", STRINGS[10], 18 ) );
        stopAction.addActionListener( ( ActionEvent e ) -> getApp().stop() );
        src.add( stopAction );
    }

    /**
     * Добавление переключателя паузы
     * @param src Список активных действий
     */
    private void addCheckAction( DefaultDockActionSource src ) {
        //Создать действие
        checkAction = new SimpleSelectableAction.Check();
        checkAction.setText( Messages.get( STRINGS[2], new Object[0] ) );
        checkAction.setIcon( IconLoader.load( "", iconName, 18 ) );
        checkAction.setSelectedIcon( IconLoader.load( "", selectedIconName, 18 ) );
        checkAction.addSelectableListener(
            ( action, dockables ) -> onCheckChanged() );

        //Добавить действие в источник
        src.add( checkAction );
    }

    /**
     * При изменении состояния переключателя установить паузу и обновить текст
     * */
    private void onCheckChanged() {
        view.setPaused( checkAction.isSelected() );
        updateCheckText();
    }

    /**
     * Обновить текст переключателя в зависимости от его состояния
     * */
    private void updateCheckText() {
        checkAction.setText( checkAction.isSelected() ?
                Messages.get( STRINGS[1], new Object[0] ) : Messages.get( STRINGS[13], new Object[0] ) );
    }

    /**
     * Добавление кнопки открытия окна настроек
     * @param src Список активных действий
     */
    private void addDialogButton( DefaultDockActionSource src ) {
        SimpleButtonAction dialogAction = new SimpleButtonAction();
        dialogAction.setText( Messages.get( STRINGS[9], new Object[0] ) );
        dialogAction.setIcon( IconLoader.load( STRINGS[11], STRINGS[16], 18 ) );
        dialogAction.addActionListener( ( ActionEvent e ) -> toggleDialog() );
        src.add( dialogAction );
    }

    /**
     * Открыть\закрыть окно настроек
     */
    public void toggleDialog() {
        SettingsDialog2 dialog = getApp().getSettingsDialog();
        dialog.selectTab( 2 );
        dialog.setLocationRelativeTo( getController().findRootWindow() );
        dialog.setVisible( !dialog.isVisible() );
    }

    /**
     * Добавление кнопки перезагрузки
     * @param src Список активных действий
     */
    private void addReloadButton( DefaultDockActionSource src ) {
        SimpleButtonAction reloadAction = new SimpleButtonAction();
        reloadAction.setText( Messages.get( STRINGS[21], new Object[0] ) );
        reloadAction.setIcon( IconLoader.load( STRINGS[5], STRINGS[0], 18 ) );
        reloadAction.addActionListener( this::reload );
        src.add( reloadAction );
    }

    /**
     * Запуск в потоке событий: запоминает состояние камеры, освобождает
     * готовое представление и скрывает dockable
     * */
    @Override
    public synchronized void start() {
        if ( isRunning() )
            return;

        setRunning( true );

        SwingUtilities.invokeLater( () -> {

            try {
                super.start();
            } catch ( Exception e ) {
                Log.log.error( STRINGS[7] );
                return;
            }

            //Если представление существует и проинициализировано
            if ( view != null && view.isInitialized() ) {

                view.setActive( false );
                //Запомнить состояние камеры
                captureState();
                view.removeListener();
                disposeView();
            }

            //Скрыть dockable
            getApp().setDockableVisible( this, false );
            setRunning( false );
        } );
    }

    /**
     * Захват параметров камеры для восстановления их при пересоздании представления
     * */
    public void captureState() {
        //Сглаживание
        smooth = view.isSmooth();

        //Вращение
        Transform3D t3d = view.getCameraControl().getTransform();
        rotation = new RotationMatrix();
        rotation.set( t3d );

        //Плоскость отсечения
        clipPlane = view.getCameraControl().getClipPlane( (Camera) null );

        //Зум
        zoom = view.getCameraControl().getZoom();
    }

    /**
     * Загрузка: пересоздаёт представление, передаёт ему документ и показывает dockable
     * */
    @Override
    public void load() {
        if ( isRunning() || !getApp().isLoaded() )
            return;

        setRunning( true );

        super.load();
        updateView();

        view.setActive( true );

        //Передать представлению текущий документ
        Document3 pkg = AppContext3.getDocument();
        view.attachDocument( pkg );

        activate();

        //Отобразить контейнер
        getApp().setDockableVisible( this, true );
        getApp().fireEvent( EditorEvent.UPDATE_3DVIEW, null );

        setRunning( false );
    }

    /**
     * @return {@code true} - представление проинициализировано
     * */
    public boolean isReady() {
        return view.isInitialized();
    }

    /**
     * @return Наименование таба
     * */
    @Override
    public String getName() {
        return buildTitle( null );
    }

    /**
     * Название таба с подписями представления
     * */
    @Override
    public String getTitleText() {
        ProjectFile2 proj = App.getInstance().getCameras( true ).stream()
                .map( Camera::getProjectFile )
                .filter( Objects::nonNull )
                .findAny().orElse( null );
        //Названия
        List<String> labels = getView().getLabels( proj != null );
        //Добавить масштаб
        if ( proj != null && proj.isPersisted() && proj.isLoading() )
            labels.add( MessageFormat.format( Messages2.get( STRINGS[24] ), proj.getScale() * 100f ) );
        //Сформировать и вернуть название
        return buildTitle( labels );
    }

    /**
     * Формирование наименования таба: основное наименование и, при наличии, подписи через разделитель
     * @param labels Подписи, если {@code null} или пусто, то к основному наименованию ничего не добавляется
     * @return Сформированное наименование
     * */
    public String buildTitle( List<String> labels ) {

        String res = getView().getToolTipText() != null ? getView().getToolTipText() : Messages.get( STRINGS[3], new Object[0] );

        //Добавить подписи после основного наименования
        if ( !CollectionUtil.isEmpty( labels ) ) {
            String labelsFinal = String.join( STRINGS[15], labels );
            res = res + STRINGS[17] + labelsFinal;
        }

        return res;
    }

    /**
     * @return {@code true} - компонент доступен, {@code false} - иначе
     * */
    @Override
    protected boolean isAvailable() {
        if ( !super.isAvailable() )
            return false;

        boolean blender = getApp().getPriority() != Priority.VERY_LOW;
        boolean scene = getApp().isLoaded();
        return blender && scene;
    }

    /**
     * @return {@code false} - компонент не активен
     * */
    @Override
    protected boolean isUsable() {
        if ( !getApp().isLoaded() && Environment4.isEnabled() )
            return false;

        return true;
    }

    /**
     * Получение пути картинки таба
     * */
    @Override
    protected java.nio.file.Path getPath() {
        return Paths.get( STRINGS[22], STRINGS[12] );
    }

    /**
     * Получение текста, отображаемого когда компонент неактивен
     * */
    @Override
    protected String getDisabledText() {
        boolean blender = getApp().getPriority() != Priority.VERY_LOW;
        if ( !blender )
            return Messages.get( STRINGS[4], new Object[0] );
        else if ( getApp().isLoaded() || Environment4.isEnabled() )
            return super.getDisabledText();
        else {
            String project = Application.getInstance().getProject().getFile().getName();
            return Messages.get( STRINGS[23], project );
        }
    }

    /**
     * Создание представления для отображения трёхмерной сцены
     * */
    private synchronized Viewport3D createView( String title, String desc, int id ) {
        disposeView();

        view = new Viewport3D( getApp().getView(), ViewMode.AUTOMATIC, true, null );
        view.setSelectionEnabled( false );
        view.setScrollbarsVisible( false, false );
        view.setEmbedded( true );
        view.setModeEnabled( RenderMode.SCAN, true, true  );
        view.setModeEnabled( RenderMode.UHD, true, true  );
        view.setModeEnabled( RenderMode.SCANUHD, true, true  );
        view.setToolbarVisible( false );
        view.setStatusBarVisible( false );

        view.setMinimumSize( new Dimension( 20, 20 ) );
        view.setViewName( title );
        view.setCaption( desc );
        view.setViewIndex( id );

        view.setAlignment( Alignment.CENTER );

        //Зарегистрировать представление в контексте приложения
        getApp().addView( view );
        getApp().addChangeListener( (ItemChangeListener)view );
        view.getCameraControl().attach();

        add( view );
        return view;
    }

    /**
     * Пересоздание представления с сохранением состояния камеры
     * */
    public void updateView() {

        //Запомнить состояние камеры
        if ( view != null ) {
            //Вращение
            if ( rotation == null )
                rotation = new RotationMatrix();
            Transform3D viewT = view.getCameraControl().getTransform();
            rotation.set( viewT );

            //Плоскость отсечения
            clipPlane = view.getCameraControl().getClipPlane( (Camera) null );

            //Зум
            zoom = view.getCameraControl().getZoom();
        }

        //Разрушить и пересоздать представление
        createView(
                view != null ? view.getTitle() : null,
                view != null ? view.getToolTipText() : null,
                view != null ? view.getViewIndex() : -1
        );

        //Восстановить состояние камеры
        if ( rotation != null )
            view.getCameraControl().setRotation( rotation, null, false );
        if ( clipPlane != null )
            view.getCameraControl().setClipPlane( clipPlane, null );

        view.getCameraControl().setZoom( (float)zoom );

        //Сглаживание восстанавливается отложенно
        if ( smooth != null )
            view.getCameraControl().runLater( true, () -> view.setSmoothing( smooth ) );
    }

    /**
     * Разрушить и освободить ресурсы представления
     * */
    private synchronized void disposeView() {
        if ( view == null )
            return;

        view.stopAnimation();
        //Убрать из контекста приложения
        getApp().removeView( view );
        getApp().removeChangeListener( (ItemChangeListener)view );
        //Освободить ресурсы
        view.getCameraControl().detach();
        try {
            //Очистка content pane
            getContentPane().removeAll();
        } catch ( Exception e ) {
            Log.log.error( STRINGS[18] );
        }
    }

    /**
     * @return {@linkplain #view}
     * */
    @Override
    public AudioSource getDockable() {
        return getView();
    }

    /**
     * @return {@linkplain #view}
     * */
    @Override
    public Component getComponent() {
        return getViewComponent();
    }

    /** The reload button: the view is made again, keeping its camera. */
    private void reload( ActionEvent e ) {
        updateView();
    }
}
