package unnamed;

import geometry.Coordinate;
import scene.DataSource;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class BucketQueue
{

    public static final int BUCKET_COUNT = 32;

    private final Bucket[]       buckets;
    private final Set<Node4>     selected;
    private final Set<Node4>     chosen;
    private final ListFilter context;

    private int totalCost;
    private int count;
    private int chosenWeight;
    private int capacity;

    private static final int MAX_ITEMS = 10000;
    private static final int MAX_CHECKS   = 100;
    private static final int MIN_COST     = 5;
    private static final int COST_LIMIT   = 1000;
    private static final double    MAX_SCORE    = 100.0;
    private static final int LOOKUP_SIZE  = 32;
    private static final double STEP_SIZE = MAX_SCORE / LOOKUP_SIZE;
    private static final double[]  lookup;
    private static final int MAX_BUCKET_HINT = 10;


    private static final String[] messages;

    static
    {
        String[] strings    = new String[15];
        int      nStrings   = 0;
        String   encoded    = "";
        int      encodedLen = "".length();
        char     chunkLen   = '\u0003';
        int      key        = 103;
        boolean  lastTable  = false;

        // two tables of length-prefixed chunks, each XOR-decoded with its own key
        for (int i = -1; ; )
        {
            char[] enc = encoded.substring(++i, i + chunkLen).toCharArray();
            int    j   = 0;

            do
            {
                switch (j % 7)
                {
                    case 0:
                        enc[j] ^= key ^ 6;
                        break;
                    case 1:
                        enc[j] ^= key ^ 9;
                        break;
                    case 2:
                        enc[j] ^= key ^ 62;
                        break;
                    case 3:
                        enc[j] ^= key ^ 100;
                        break;
                    case 4:
                        enc[j] ^= key ^ 59;
                        break;
                    case 5:
                        enc[j] ^= key ^ 64;
                        break;
                    default:
                        enc[j] ^= key ^ 53;
                }

                j++;
            }
            while (j < enc.length);

            strings[nStrings++] = new String(enc).intern();

            if ((i += chunkLen) < encodedLen)
            {
                chunkLen = encoded.charAt(i);
                continue;
            }

            if (lastTable)
                break;

            encoded    = "";
            encodedLen = "".length();
            chunkLen   = '\u0018';
            key        = 77;
            lastTable  = true;
            i          = -1;
        }

        messages = strings;


        lookup = new double[LOOKUP_SIZE];

        Map<Integer, Double> anchors = new HashMap<>();
        anchors.put(2, 0.1);
        anchors.put(5, 0.5);
        anchors.put(10, 1.0);
        anchors.put(50, 2.0);
        anchors.put(100, 3.0);

        for (int i = 0; i < LOOKUP_SIZE; i++)
            lookup[i] = Double.NEGATIVE_INFINITY;

        for (var entry : anchors.entrySet())
        {
            int    cost = entry.getKey();
            double hint = entry.getValue();

            int index = (int) (cost / STEP_SIZE);

            if (index < 0 || index >= lookup.length)
                continue;

            lookup[index] = hint;
        }

        // fill the gaps between anchors by linear interpolation
        int lastFilledIndex = -1;

        for (int i = 0; i < lookup.length; i++)
        {
            if (lookup[i] != Double.NEGATIVE_INFINITY)
            {
                lastFilledIndex = i;
                continue;
            }

            int    nextFilledIndex = -1;
            double nextValue       = 0;

            for (int j = i + 1; j < lookup.length; j++)
            {
                if (lookup[j] != Double.NEGATIVE_INFINITY)
                {
                    nextFilledIndex = j;
                    nextValue = lookup[j];
                    break;
                }
            }

            if (nextFilledIndex == -1)
            {
                lookup[i] = lookup[i - 1];
            }
            else if (lastFilledIndex == -1)
            {
                lookup[i] = nextValue;
            }
            else
            {
                double prevValue = lookup[lastFilledIndex];

                lookup[i] = prevValue + (nextValue - prevValue) * (i - lastFilledIndex) / (nextFilledIndex - lastFilledIndex);
            }
        }
    }


    public BucketQueue(@NonNull ListFilter context, int capacity)
    {
        this.selected   = new HashSet<>();
        this.chosen     = new HashSet<>();
        this.context    = context;
        this.capacity   = capacity;
        this.totalCost  = 0;
        this.buckets    = new Bucket[BUCKET_COUNT];

        for (int i = 0; i < BUCKET_COUNT; i++)
            this.buckets[i] = new Bucket();
    }


    public BucketQueue(@NonNull ListFilter context, @NonNull AudioSource source, List<Node4> preFilled, Predicate<DataSource> filter, boolean isPhase1, int capacity, boolean forceNewSlots)
    {
        this(context, capacity);

        if (source.getCanvas() == null)
            return;

        Config3 config = context.getConfig();

        if (config == null || !(config instanceof Game))
            return;

        RenderContext renderContext = source.getCanvas().createContext(context.getActiveDocument());

        if (forceNewSlots)
            renderContext.setForceNewSlots(true);

        fill(renderContext, preFilled, filter, isPhase1);
    }


    public BucketQueue(@NonNull ListFilter context, @NonNull RenderContext renderContext, List<Node4> preFilled, Predicate<DataSource> filter, boolean isPhase1, int capacity)
    {
        this(context, capacity);
        fill(renderContext, preFilled, filter, isPhase1);
    }


    private void fill(@NonNull RenderContext renderContext, List<Node4> preFilled, Predicate<DataSource> filter, boolean isPhase1)
    {
        Config3 config = context.getConfig();

        if (config == null || !(config instanceof Game))
            return;

        Document3 document = context.getActiveDocument();

        if (!CollectionUtil.isEmpty(preFilled))
        {
            for (Node4 node : preFilled)
            {
                if (node.getDescriptor() != document)
                    continue;

                if (contains(node))
                    continue;

                insert(0, node, 0);
            }
        }

        evaluate(renderContext, filter, isPhase1);
    }


    public void evaluate(@NonNull RenderContext renderContext, Predicate<DataSource> filter, boolean isPhase1)
    {
        if (!renderContext.isActive())
            return;

        Config3 config = context.getConfig();

        if (config == null || !(config instanceof Game))
            return;

        Consumer<DataSource> process = node -> {
            if (filter != null && !filter.test(node))
                return;

            if (!(node instanceof Node4))
                return;

            Node4 item = (Node4) node;

            considerCandidate(item, renderContext, isPhase1);
        };

        Predicate<CellView> visitor = item -> {
            if (isPhase1 && !renderContext.passesScreenLimit(item.getExtent(true), ListFilter.minPixels))
                return false;

            if (item.getCost() > COST_LIMIT)
                Log.log.debug(renderContext.getName() + messages[4] + item.getCost() + messages[9] + item.getLabel() + messages[10] + String.valueOf(item.getExtent(true)));

            item.forEachItem(process);
            return true;
        };

        Game game = (Game) config;
        game.visitCells(visitor);

        selectWithinBudget();
    }


    private void considerCandidate(@NonNull Node4 node, @NonNull RenderContext renderContext, boolean screenLimitReliabilityCheck)
    {
        if (!renderContext.isActive())
            return;

        if (contains(node))
            return;

        double bestCost = Double.POSITIVE_INFINITY;

        BoundingBox bbox = node.getBoundary();

        if (!BoundingBox.isValid(bbox))
            return;

        double distance;
        int    pixels;

        if (node.isPinned() || node.isLocked())
        {
            distance = 0;
            pixels   = Integer.MAX_VALUE;
        }
        else
        {
            Coordinate position = renderContext.getPosition();
            Coordinate center   = bbox.getCenter();

            distance = (Geometry2.distance(position, center) - bbox.getRadius());
            pixels = renderContext.getPixelSize(bbox);

            if (renderContext.usesNearDistance() && distance < ListFilter.nearDistance)
                pixels = Integer.MAX_VALUE;
        }

        if (!screenLimitReliabilityCheck || pixels > ListFilter.minPixels)
        {
            int bucketIndex = bucketIndex(pixels);

            if (bucketIndex > -1)
                insert(bucketIndex, node, distance);
        }
    }

    // larger costs map to lower bucket indices
    private static int bucketIndex(int cost)
    {
        if (cost < MIN_COST)
            return BUCKET_COUNT - 1;

        if (cost >= COST_LIMIT)
            return 0;

        int index = (int) (((BUCKET_COUNT - 1) * (COST_LIMIT - cost)) / (COST_LIMIT - MIN_COST));

        return index;
    }


    // walks the buckets in order and takes nodes until the next one would exceed the capacity
    private void selectWithinBudget()
    {
        boolean full = false;

        chosenWeight = 0;
        chosen.clear();

        for (int i = 0; i < buckets.length; i++)
        {
            Set<Node4>[] items = buckets[i].getSlots();

            if (CollectionUtil.isEmptyArray(items))
                continue;

            for (int j = 0; j < items.length; j++)
            {
                Set<Node4> pool = items[j];

                if (CollectionUtil.isEmpty(pool))
                    continue;

                for (Node4 element : pool)
                {
                    int weight = element.getWeight();

                    if (chosenWeight + weight > capacity)
                    {
                        full = true;
                        break;
                    }

                    chosenWeight += weight;
                    chosen.add(element);
                }

                if (full)
                    break;
            }

            if (full)
                break;
        }
    }

    public boolean contains(@NonNull Node4 element)
    {
        return selected.contains(element);
    }


    public boolean isEvicted(@NonNull Node4 element)
    {
        return chosen.contains(element);
    }


    public void forEach(@NonNull Consumer<Node4> consumer)
    {
        for (int i = 0; i < buckets.length; i++)
        {
            Set<Node4>[] items = buckets[i].getSlots();

            if (CollectionUtil.isEmptyArray(items))
                continue;

            for (int j = 0; j < items.length; j++)
            {
                Set<Node4> pool = items[j];

                if (CollectionUtil.isEmpty(pool))
                    continue;

                for (Node4 element : pool)
                    consumer.accept(element);
            }
        }
    }


    private void insert(int bucketIndex, @NonNull Node4 element, double cost)
    {
        if (bucketIndex < 0 || bucketIndex >= buckets.length)
            return;

        totalCost += buckets[bucketIndex].add(element, cost);
        count++;

        selected.add(element);
    }


    public String describe()
    {
        List<String> description = new ArrayList<>();

        description.add(messages[13] + totalCost + messages[14] + count + messages[5]);
        description.add(messages[6] + chosenWeight + messages[7] + chosen.size() + messages[8]);
        description.add(messages[2]);

        for (int i = 0; i < BUCKET_COUNT; i++)
        {
            String  line  = messages[0] + i + messages[3];
            Set<Node4>[] items = buckets[i].getSlots();

            if (items != null)
            {
                for (int j = 0; j < BUCKET_COUNT; j++)
                {
                    Set<Node4> pool = items[j];
                    int     cost = 0;

                    if (pool != null)
                    {
                        for (Node4 element : pool)
                            cost += element.getWeight();
                    }

                    String costText = "";

                    if (cost >= COST_LIMIT)
                        costText = (int) (cost / 1000.0) + "";
                    else if (cost > 0)
                        costText = messages[12];
                    else
                        costText = " ";

                    line += (cost > 0 ? ("" + pool.size() + messages[11] + costText) : "") + messages[1];
                }
            }

            description.add(line);
        }

        return String.join("\n", description);
    }


    private int bucketScore(int cost, double t, int priority)
    {
        int bucket     = bucketIndex(cost);
        int costBonus  = 0;

        if (priority > 0.8 * capacity)
            costBonus = 1;

        return bucket + costBonus;
    }

}
