package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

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
        notifier.notifyObservers(SettingKey.PERF,   "");
        notifier.notifyObservers(SettingKey.HISTO, "");
        if(active) {
            updateIcon();
            Scheduler.schedule(this::scheduleRefresh, 1000000000L, 1000000L);
        }
    }
    
    private void updateIcon() {
        findView().ifPresent(view -> label.setIcon(new ImageIcon(view.getHistogram().renderImage(150, null,
                                                  highQuality, 3, opacity, 0L, view.getRenderOptions().getMaxPoints(), false))));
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
						new ChoiceSetting<CullingMethod>( new ItemIcon(stringForms[3]),   SettingKey.METHOD, this, CullingMethod::values, Enum::name, null),
						new ChoiceSetting<TraversalOrder>(new ItemIcon(stringForms[7]), SettingKey.WALK_METHOD,this, TraversalOrder::values, Enum::name, null),
                new ValueSetting( new ItemIcon(stringForms[24]), SettingKey.OLD_SORT,this),
                new ValueSetting( new ItemIcon(stringForms[18]),  SettingKey.RANGE_START, this),
                new ValueSetting( new ItemIcon(stringForms[22]),    SettingKey.RANGE_END,   this),
                new SettingGroup(new ItemIcon(stringForms[20]),0,l,
                                               new ValueSetting( new ItemIcon(stringForms[2]),             SettingKey.OVERLAP, this),
                                               new ValueSetting( new ItemIcon(stringForms[4]), SettingKey.INFLATE, this),
                                               new ValueSetting( new ItemIcon(stringForms[23]),       SettingKey.GO_BEHIND, this),
                                               new ValueSetting( new ItemIcon(stringForms[9]),  SettingKey.BY_TAN, this)
                         ),
            // Максимальное количество точек для отображения
                new ValueSetting( new ItemIcon(stringForms[16]), SettingKey.MAX_POINTS, this),
            // Гистограммы
                new SettingGroup(new ItemIcon(stringForms[15]),0,l,
                                               new ValueSetting( new ItemIcon(stringForms[10]), SettingKey.HISTO_POINTS, this),
                                               new ValueSetting( new ItemIcon(stringForms[25]),  SettingKey.HISTO_SPIKES, this)
                       ),
                new ImageSetting(this, new ItemIcon(stringForms[14]), SettingKey.HISTO, this),
                new SettingGroup(new ItemIcon(stringForms[5]), 0, l,
                                              // Не обновлять
                                              new ValueSetting( new ItemIcon(stringForms[12]),SettingKey.FREEZE_UPDATE, this),
                                              // Отображать область видимости
                                              new ValueSetting( new ItemIcon(stringForms[11]),  SettingKey.SHOW_FRUSTUM, this),
                                              // Отображать окружающие обьем
                                              new ValueSetting( new ItemIcon(stringForms[0]),   SettingKey.SHOW_BB, this),
                                              // Открашивать ноды
                                              new ValueSetting( new ItemIcon(stringForms[13]),   SettingKey.COLORIZE_NODES, this)
                       ),

            // Измерить производительность
                new ValueSetting( new ItemIcon(stringForms[1]),    SettingKey.PERF, this)
            };
    }

    @Override
    public Stream<Attribute> streamKeys() {
        return Stream.of(SettingKey.values());
    }

    @Override
    public Object  getValue(Attribute attr)
    {
        SettingKey  key     = SettingKey.fromAttribute(attr);
        Optional<View3D> mb = findView();

        if(key != null)
            return
                switch(key) {
                    case METHOD             -> mb.map(View3D::getCullingMethod)       .orElse(CullingMethod.BOUNDING_BOX_INTERSECTS_FRUSTUM);
                    case OLD_SORT           -> mb.map(View3D::isOldSort)           .orElse(false);
                    case FREEZE_UPDATE      -> View3D.freezeUpdate      .get();
                    case SHOW_BB            -> mb.map(v -> v.getRenderOptions().isShowBoundingBox()).orElse(false);
                    case SHOW_FRUSTUM       -> View3D.isShowFrustum();
                    case COLORIZE_NODES     -> View3D.isColorizeNodes();
                    case WALK_METHOD        -> mb.map(View3D::getTraversalOrder)      .orElse(TraversalOrder.DEFAULT);
                    case MAX_POINTS         -> mb.map(View3D::getRenderOptions)               .map(RenderOptions::getMaxPoints)  .orElse(10_000_000L);
                    case RANGE_START        -> mb.map(View3D::getRangeStart)               .orElse(0);
                    case RANGE_END          -> mb.map(View3D::getRangeEnd)               .orElse(50);
                    case HISTO_POINTS       -> highQuality;
                    case HISTO_SPIKES       -> opacity;
                    case INFLATE            -> InflateSetting.get();
                    case OVERLAP            -> DrawOptions.getOverlap();
                    case BY_TAN             -> DrawOptions.isByTangent();
                    case GO_BEHIND          -> DrawOptions.getGoBehind();
                    case PERF               -> {
                        double s = mb.map(View3D::getUpdateStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                        double r = mb.map(View3D::getDrawStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                        double pl= Node5.getFrameStats().getAverage();
                        double fs= 1000d/pl/1e6;
                        double pll = Node5.getTaskStats().getAverage();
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
        SettingKey  key     = SettingKey.fromAttribute(attr);
        Optional<View3D> mb = findView();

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
                        AppContext2.current().ifPresent(d -> d.setPointBudget(pointsMillions, true));
                    else
                        AppContext2.current().ifPresent(d -> d.setPointBudget(1.0,true));
                }
                case OVERLAP            -> DrawOptions.setOverlap(((Number)obj).doubleValue());
                case GO_BEHIND          -> DrawOptions.setGoBehind(((Number)obj).doubleValue());
                case HISTO_POINTS       -> {highQuality = (Boolean)obj;updateIcon();
                }
                case OLD_SORT           -> mb.ifPresent(v -> v.setOldSort(((Boolean)obj)));
                case SHOW_FRUSTUM       -> View3D.setShowFrustum(((Boolean)obj));
                case COLORIZE_NODES     -> View3D.setColorizeNodes(((Boolean)obj));
                case FREEZE_UPDATE      -> View3D.freezeUpdate     .set(((Boolean)obj));
                case BY_TAN             -> DrawOptions.setByTangent(((Boolean)obj));
                case INFLATE            -> InflateSetting.set((((Number)obj)).doubleValue());
                case WALK_METHOD        -> mb.ifPresent(v -> v.setTraversalOrder(((TraversalOrder)obj)));
                case RANGE_START        -> {
                                            int start = ((Number)obj).intValue();
                                            mb.ifPresent(v -> v.setRangeStart(start));
                }
                case RANGE_END          -> {
                                            int end = ((Number)obj).intValue();
                                            mb.ifPresent(v -> v.setRangeEnd(end));
                }
                case SHOW_BB            -> mb.ifPresent(v -> {
                                               v.getRenderOptions().invalidate(true);
                                            });
                case METHOD             ->  {
                                            if(obj instanceof CullingMethod){
                                                mb.ifPresent(v -> {
                                                        v.setCullingMethod((CullingMethod)obj, true);
                                            });
                                            }

                                }
                // HISTO, PERF и прочие не задаются
                default                 -> {
                                            return false;
                                }
            };

        // Обновляем вид
        mb.ifPresent(View3D::update);
        mb.ifPresent(View3D::repaint);

        return  true;
    }

    @Override
    public ButtonState  getAvailability(Attribute attr, Object value) {

    	return ButtonState.ENABLED;
    }

    // Просматривает дерево сцены, останавливается на первом 3Dмире найденом
    private  Optional<View3D>    findView()
    {
                // Ищем обьекты сцены откуда можно брать настройки
        return  AppContext2  .current()
                            .map(app -> {
                                List list = app.getSegments(ViewType.VIEW3D);
                                for (Object w : list) {
                                    View3D view = ((SegmentEntry) w).getContent().getViewProvider().getView();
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
