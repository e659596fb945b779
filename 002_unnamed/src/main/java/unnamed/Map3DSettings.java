package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import itemgroup.Setting;

/**
 * Структура с настройками для отображения.
 */
public class Map3DSettings implements ItemDetail {
    /** Для изображения */
    JLabel label = new JLabel("");

    /** Вкл\выкл обновление изображения да/нет */
    private boolean active          = false;
    private double opacity          = 0.0;
    private boolean highQuality     = false;

    // Уведомлять подписанных
    private final ObserverRegistry notifier = new ObserverRegistry();

    // Оповещает подписчиков и, пока обновление включено, перезапускается по таймеру
    private void scheduleRefresh() {
        notifier.notifyObservers(SettingId.PERF,   "");
        notifier.notifyObservers(SettingId.HISTO, "");
        if(active) {
            updateIcon();
            Scheduler.schedule(this::scheduleRefresh, 1000000000L, 1000000L);
        }
    }
    
    private void updateIcon() {
        findView().ifPresent(view -> label.setIcon(new ImageIcon(view.getHistogram().render(150, null,
                                                  highQuality, 3, opacity, 0L, view.getBudget().getMaxPoints(), false))));
    }


    public void  setActive(boolean active) {
        this.active = active;
        if(this.active) {
            scheduleRefresh();
        }
    }

    @Override
    public void  addObserver(Attribute attr, Observer o) {
        notifier.addObserver(attr, o);
    }

    @Override
    public void  removeObserver(Attribute attr, Observer o) {
        notifier.removeObserver(attr, o);
    }

    @Override
    public String  getTitle() {
            return              stringForms[8];
    }

    // Описание эелементов диалога
    @Override
    public Setting[] getSettings() {
		DialogLayout l= new DialogLayout(stringForms[21],
										 stringForms[17],
										 stringForms[19]);

        return new Setting[] {
						new ChoiceSetting<BoundsMode>( new ItemIcon(stringForms[3]),   SettingId.METHOD, this, BoundsMode::values, Enum::name, null),
						new ChoiceSetting<ShadingMode>(new ItemIcon(stringForms[7]), SettingId.WALK_METHOD,this, ShadingMode::values, Enum::name, null),
                new ItemRow( new ItemIcon(stringForms[24]), SettingId.OLD_SORT,this),
                new ItemRow( new ItemIcon(stringForms[18]),  SettingId.RANGE_START, this),
                new ItemRow( new ItemIcon(stringForms[22]),    SettingId.RANGE_END,   this),
                new ItemGroup(new ItemIcon(stringForms[20]),0,l,
                                               new ItemRow( new ItemIcon(stringForms[2]),             SettingId.OVERLAP, this),
                                               new ItemRow( new ItemIcon(stringForms[4]), SettingId.INFLATE, this),
                                               new ItemRow( new ItemIcon(stringForms[23]),       SettingId.GO_BEHIND, this),
                                               new ItemRow( new ItemIcon(stringForms[9]),  SettingId.BY_TAN, this)
                         ),
            // Максимальное количество точек для отображения
                new ItemRow( new ItemIcon(stringForms[16]), SettingId.MAX_POINTS, this),
            // Гистограммы
                new ItemGroup(new ItemIcon(stringForms[15]),0,l,
                                               new ItemRow( new ItemIcon(stringForms[10]), SettingId.HISTO_POINTS, this),
                                               new ItemRow( new ItemIcon(stringForms[25]),  SettingId.HISTO_SPIKES, this)
                       ),
                new ImageSetting(this, new ItemIcon(stringForms[14]), SettingId.HISTO, this),
                new ItemGroup(new ItemIcon(stringForms[5]), 0, l,
                                              // Не обновлять
                                              new ItemRow( new ItemIcon(stringForms[12]),SettingId.FREEZE_UPDATE, this),
                                              // Отображать область видимости
                                              new ItemRow( new ItemIcon(stringForms[11]),  SettingId.SHOW_FRUSTUM, this),
                                              // Отображать окружающие обьем
                                              new ItemRow( new ItemIcon(stringForms[0]),   SettingId.SHOW_BB, this),
                                              // Открашивать ноды
                                              new ItemRow( new ItemIcon(stringForms[13]),   SettingId.COLORIZE_NODES, this)
                       ),

            // Измерить производительность
                new ItemRow( new ItemIcon(stringForms[1]),    SettingId.PERF, this)
            };
    }

    @Override
    public Stream<Attribute> streamKeys() {
        return Stream.of(SettingId.values());
    }

    @Override
    public Object  getValue(Attribute attr)
    {
        SettingId  key     = SettingId.from(attr);
        Optional<Viewer3D2> mb = findView();

        if(key != null)
            return
                switch(key) {
                    case METHOD             -> mb.map(Viewer3D2::getBoundsMode)       .orElse(BoundsMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
                    case OLD_SORT           -> mb.map(Viewer3D2::isOldSort)           .orElse(false);
                    case FREEZE_UPDATE      -> Viewer3D2.freezeUpdate      .get();
                    case SHOW_BB            -> mb.map(v -> v.getBudget().isShowBoundingBox()).orElse(false);
                    case SHOW_FRUSTUM       -> Viewer3D2.isShowFrustum();
                    case COLORIZE_NODES     -> Viewer3D2.isColorizeNodes();
                    case WALK_METHOD        -> mb.map(Viewer3D2::getWalkMethod)      .orElse(ShadingMode.DEFAULT);
                    case MAX_POINTS         -> mb.map(Viewer3D2::getBudget)               .map(Budget::getMaxPoints)  .orElse(10_000_000L);
                    case RANGE_START        -> mb.map(Viewer3D2::getRangeStart)               .orElse(0);
                    case RANGE_END          -> mb.map(Viewer3D2::getRangeEnd)               .orElse(50);
                    case HISTO_POINTS       -> highQuality;
                    case HISTO_SPIKES       -> opacity;
                    case INFLATE            -> LayerRenderer.getZoom();
                    case OVERLAP            -> Tuning.getOverlap();
                    case BY_TAN             -> Tuning.isByTan();
                    case GO_BEHIND          -> Tuning.getGoBehind();
                    case PERF               -> {
                        double s = mb.map(Viewer3D2::getUpdateStatistics).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                        double r = mb.map(Viewer3D2::getPaintStatistics).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                        double pl= FileNode.getPaintTimes().getAverage();
                        double fs= 1000d/pl/1e6;
                        double pll = FileNode.getRenderTimes().getAverage();
                        double fsl= 1000d/pll/1e6;
                        yield String.format(stringForms[6], s, r, pl*1e6, fs, pll*1e6, fsl);
                    }
                    default                 -> ItemDetail.super.getValue(attr);
                };

        return ItemDetail.super.getValue(attr);
    }

    @Override
    public boolean  setValue(Attribute attr, Object obj, boolean final_)
    {
        SettingId  key     = SettingId.from(attr);
        Optional<Viewer3D2> mb = findView();

        if(key == null)
            return false;
        else
            switch(key) {
                case HISTO_SPIKES       -> {opacity  = MathUtil.clamp(((Number)obj).doubleValue(), 0.0, 1.0);updateIcon();
                }
                case MAX_POINTS         -> {
                    double pointsMillions  = ((Number)obj).doubleValue()/1e6;

                    // Значение в миллионах, не меньше 1
                    if     (pointsMillions > 1)
                        Optional.ofNullable(AppContext2.current()).ifPresent(d -> d.setPointScale(pointsMillions, true));
                    else
                        Optional.ofNullable(AppContext2.current()).ifPresent(d -> d.setPointScale(1.0,true));
                }
                case OVERLAP            -> Tuning.setOverlap(((Number)obj).doubleValue());
                case GO_BEHIND          -> Tuning.setGoBehind(((Number)obj).doubleValue());
                case HISTO_POINTS       -> {highQuality = (Boolean)obj;updateIcon();
                }
                case OLD_SORT           -> mb.ifPresent(v -> v.setOldSort(((Boolean)obj)));
                case SHOW_FRUSTUM       -> Viewer3D2.setShowFrustum(((Boolean)obj));
                case COLORIZE_NODES     -> Viewer3D2.setColorizeNodes(((Boolean)obj));
                case FREEZE_UPDATE      -> Viewer3D2.freezeUpdate     .set(((Boolean)obj));
                case BY_TAN             -> Tuning.setByTan(((Boolean)obj));
                case INFLATE            -> LayerRenderer.setZoom((((Number)obj)).doubleValue());
                case WALK_METHOD        -> mb.ifPresent(v -> v.setWalkMethod(((ShadingMode)obj)));
                case RANGE_START        -> {
                                            int start = ((Number)obj).intValue();
                                            mb.ifPresent(v -> v.setRangeStart(start));
                }
                case RANGE_END          -> {
                                            int end = ((Number)obj).intValue();
                                            mb.ifPresent(v -> v.setRangeEnd(end));
                }
                case SHOW_BB            -> mb.ifPresent(v -> {
                                               v.getBudget().invalidate(true);
                                            });
                case METHOD             ->  {
                                            if(obj instanceof BoundsMode){
                                                mb.ifPresent(v -> {
                                                        v.setBoundsMode((BoundsMode)obj, true);
                                            });
                                            }

                                }
                // HISTO, PERF и прочие не задаются
                default                 -> {
                                            return false;
                                }
            };

        // Обновляем вид
        mb.ifPresent(Viewer3D2::rebuild);
        mb.ifPresent(Viewer3D2::refresh);

        return  true;
    }

    @Override
    public ButtonState  getAvailability(Attribute attr, Object value) {

    	return ButtonState.ENABLED;
    }

    // Просматривает дерево сцены, останавливается на первом 3Dмире найденом
    private  Optional<Viewer3D2>    findView()
    {
                // Ищем обьекты сцены откуда можно брать настройки
        return  Optional.ofNullable(AppContext2  .current())
                            .map(app -> {
                                List list = app.getViews(ViewType.VIEW3D);
                                for (Object w : list) {
                                    Viewer3D2 view = ((AudioSource) w).getCanvas().getViewer();
                                    if (view != null)
                                        return view;
                                }
                                return null;
                            });
    }

    private static final String[] stringForms;

    // Раскодирование строковых ресурсов: две упакованные строки, у каждой свой начальный ключ
    static {
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0007';
        int offset = -1;
        int seed = 90;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            partLength = '\u000f';
            offset = -1;
            seed = 29;
            secondPart = true;
        }
        stringForms = decoded;
    }
}
