/*
 * Builds status text for a phase and an outcome, and queues descriptors for later processing.
 * schedule creates a descriptor, copies the phase, outcome and node onto it, derives scale and
 * level from the node, and hands it to Scheduler2 inside a Job3. describe then joins message texts
 * chosen by phase and outcome. Two lazily built tables map enum constants to the switch case
 * numbers it uses. All text fragments come from a static table decoded once when the class loads.
 */
package unnamed;

public class StatusDescriptor extends Base {

    private int level;
    private double scale;

    public  StatusDescriptor(Owner o) {
        super(o);
    }

    public void setLevel(int t) {
        level = t;
    }

    public void setScale(double t) {
        scale = t;
    }

    @Override() public String describe(boolean b) {
        // A non-null flag array stops each phase case after its own text.
        int[] e2 = Flags3.getFlags();
        String s = new Messages(strings[3
               ]).toString() + "";
        // Without flags, each phase also appends the texts of the later phases
        switch (phaseOrdinals()[phase.ordinal()
               ]) {
        // Phases without an entry in the table map to 0, match no case, and leave only the
        // strings[3] text.
        case 1: s = s + new Messages(strings[2
               ]).toString();
            if (e2 != null) break;
        // Example with null flags: PROPAG maps to 2, so s gets strings[3], then strings[11], then
        // strings[12].
        case 2: s = s + new Messages(strings[11
               ]).toString();
            if (e2 != null) break;
        case 3: s = s + new Messages(strings[12
               ]).toString();
        }
        String s2 = null;
        switch (statusOrdinals()[outcome.ordinal()
               ]) {
        // Only ONGOING, DONE_SUCCESS and DONE_FAIL map to case numbers handled here.
        case 1:
         {
            s2 = s + new Messages(strings[6
                   ]).toString();
            // The scale and level detail is added only when both are non-zero, which holds after
            // schedule ran with a non-null node whose level is not 0.
            if (!((scale) == (0)) && !((level) == (0) )) {
               s2 = s2 + strings[9
                     ] + strings[1
                     ] + String.format(strings[16
                     ], scale) + strings[5
                     ] + level + strings[17
                     ];
            }
            // value is cut to an int when printed, so 42.7 shows as 42.
            if (value > 0) {
               s2 = s2 + strings[13
                     ] + (int)value + strings[10
                     ];
            }
            break;
         }
        case 2:
         {
            s2 = s + new Messages(strings[0
                   ]).toString() + strings[14
                  ] + strings[18
                  ] + String.format(strings[7
                  ], scale) + strings[4
                  ] + level + strings[15
                  ];
            break;
         }
        case 3:
         {
            s2 = s + new Messages(strings[8
                  ]).toString() + "";
        }
        }
        // The note is added only when the caller asks for it with b and a note is set.
        if (b && note != null) {
            s2 = s2 + strings[19
                  ] + note;
        }
        return s2;
    }

    @Override() public int getKind() { return 1; }

    /**
     * With a null node, scale and level stay 0, so describe skips the scale detail for ONGOING.
     */
    public static void schedule(Owner r, Phase r2, Outcome2 e, Node4 e2, String s) {
        StatusDescriptor s3 = new StatusDescriptor(r);
        s3.setPhase(r2);
        s3.setOutcome(e);
        s3.setNode(e2);
        if (e2 != null) {
            double d = 0;
            int i = 0;
            // Any node that is not a Progress is cast to Measure.
            d = (e2 instanceof Progress) ? ((Progress)e2).getScale() : ((Measure)e2).computeScale(false);
            // A Progress with 5 levels gives level 4. Every other node gets level 1.
            i = (e2 instanceof Progress) ?
                ((Progress)e2).getLevels() - 1 : 1;
            s3.setScale(d);
            s3.setLevel(i);
        }
        Scheduler2.enqueue(new Job3(s3));
    }

    private static volatile int[] phaseOrdinalCache;
    private static volatile int[] statusOrdinalCache;
    private static final String[] strings;

    /**
     * The table is built on the first call and published through the volatile field. Concurrent
     * first calls may each build an equal table.
     */
    static int[] phaseOrdinals() {
        try {
            int[] a = phaseOrdinalCache;
            if (a != null) {
                return a;
            }
        } catch (NoSuchFieldError ex) {
            throw propagate(ex);
        }
        // Each constant is set in its own try, so a constant missing at run time leaves its slot
        // at 0 instead of failing the whole table.
        int[] a = new int[Phase.values().length];
        try {
         a[Phase.DETECT.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
         a[Phase.PROPAG.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
         a[Phase.TEXTURING.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        phaseOrdinalCache = a;
        return a;
    }

    static int[] statusOrdinals() {
        try {
            int[] a = statusOrdinalCache;
            if (a != null) {
                return a;
            }
        } catch (NoSuchFieldError ex) {
            throw propagate(ex);
        }
        int[] a = new int[Outcome2.values().length];
        try {
         a[Outcome2.ABORT.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
         a[Outcome2.DONE_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
         a[Outcome2.DONE_SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
         a[Outcome2.ONGOING.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
         a[Outcome2.PENDING.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        statusOrdinalCache = a;
        return a;
    }

    /**
     * Returns the error unchanged so callers can write throw propagate(ex).
     */
    private static NoSuchFieldError propagate(NoSuchFieldError ex) {
        return ex;
    }

    // Decodes the string table from two encoded blocks of length-prefixed parts
    static
    {
        // Twenty slots hold every fragment that describe indexes, from strings[0] to strings[19].
        String[] value = new String[20];
        int n = 0;
        String s = "";
        int length = "".length();
        // The first part length is given here. Each later length is read from the character just
        // before its part.
        char partLength = '\u0018';
        int pos = -1;
        outer:
        while (true) {
            // The first block is XORed with key 58, and the second with key 70.
            int key = 58;
            pos++;
            String part = s.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] b = part.toCharArray();
                int n3 = 0;
                do {
                    int mask;
                    switch (n3 % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 93;
                        break;
                    }
                    // Each character is XORed with the block key combined with one of seven masks,
                    // chosen by position modulo 7.
                    b[n3] = (char) (b[n3] ^ (key ^ mask));
                    n3++;
                } while (n3 < b.length);
                String string = new String(b).intern();
                // stage -1 marks the first block and 0 the second. The table is published only
                // after the second block is used up.
                switch (stage) {
                case 0:
                    value[n++] = string;
                    if ((pos += partLength) < length) {
                        partLength = s.charAt(pos);
                        break;
                    }
                    strings = value;
                    break outer;
                default:
                    value[n++] = string;
                    if ((pos += partLength) < length) {
                        partLength = s.charAt(pos);
                        continue outer;
                    }
                    // The first block is exhausted, so the loop switches to the second block,
                    // whose first part length is 9.
                    s = "";
                    length = "".length();
                    partLength = '\t';
                    pos = -1;
                    break;
                }
                key = 70;
                pos++;
                part = s.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }

}
