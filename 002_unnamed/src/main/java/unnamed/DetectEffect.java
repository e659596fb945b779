/*
 * Builds the description text for a detection effect, and creates finished detection effects for
 * dispatch. launchFailed and launchSucceeded set up a new effect's phase, state and amount, then
 * pass it to Dispatcher inside an EffectTask. describe puts together the effect's sentence from
 * entries of the texts table. A static initializer fills that table once, when the class loads, by
 * XOR-transforming length-prefixed segments.
 */
package unnamed;

public class DetectEffect extends Effect
{
  /**
   * Stays 0 unless setAmount is called, and the ONGOING text leaves it out while it is 0.
   */
  private double amount;

  public DetectEffect(Owner owner)
  {
    super(owner);
  }

  public void setAmount(double amount)
  {
    this.amount = amount;
  }

  @Override
  public String describe(boolean showTechnical)
  {
    Object[] workspace = AbstractOptimizer.getWorkspace();
    // Every description starts with this prefix, and the phase and state texts are appended after
    // it.
    String result = new Messages(texts[9]).toString() + "";

    // Describe effect's phase
    switch (phase)
    {
      case DETECT:
        result += new Messages(texts[11]).toString();
        if (workspace != null) break;
        // without a workspace the texturing text follows as well
      case TEXTURING: result += new Messages(texts[7]).toString(); break;
    }

    // Describe effect's current state
    String text = null;
    switch (state)
    {
      case ONGOING:
        text = result + new Messages(texts[5]).toString();
        if (amount != 0)
        {
          text += texts[16] + texts[6] + String.format(texts[13], amount) + texts[15];
        }
        // strength is cast to int, so 2.9 shows as 2, and a strength of 0 or below adds nothing.
        if (strength > 0)
        {
          text += texts[1] + (int)strength + texts[4];
        }
        break;
      case DONE_SUCCESS:
        // Unlike ONGOING, the success text always formats the amount, even when it is 0.
        text = result + new Messages(texts[2]).toString() + texts[3] + texts[0] + String.format(texts[14], amount) + texts[10];
        break;
      case DONE_FAIL:
        text = result + new Messages(texts[12]).toString() + ""; break;
    }

    // Technical details
    if (showTechnical && annotations != null) text += texts[8]+annotations;

    return text;
  }

  public static void launchFailed(Owner owner)
  {
    DetectEffect effect = new DetectEffect(owner);
    // Phase and state are set before dispatch, so the queued effect already describes a failed
    // detection.
    effect.setPhase(Phase.DETECT);
    effect.setState(State.DONE_FAIL);
    Dispatcher.dispatch(new EffectTask(effect));
  }

  public static void launchSucceeded(Owner owner, double amount)
  {
    DetectEffect effect = new DetectEffect(owner);
    effect.setPhase(Phase.DETECT);
    effect.setState(State.DONE_SUCCESS);
    // The amount must be set before dispatch because the success text formats it.
    effect.setAmount(amount);
    Dispatcher.dispatch(new EffectTask(effect));
  }

  @Override
  public int getType()
  {
    return 3;
  }

  /**
   * describe reads indexes 0 through 16, which matches the 17 slots allocated below.
   */
  private static final String[] texts;
  static
  {
    String[] parts = new String[17];
    int partIndex = 0;
    String buffer = "";
    int segmentLength = buffer.length();
    // This is the length of the first segment; each later length is read from the character just
    // after the previous segment.
    char offset = 9;
    int index = -1;
    outer: while (true)
    {
      int seed = 77;
      index += 1;
      // index has just stepped over the length character, so the segment starts right after it.
      String segment = buffer.substring(index, index + offset);
      int reset = -1;
      while (true)
      {
        char[] chars = segment.toCharArray();
        int i = 0;
        // XOR each character with the seed and a position-dependent key
        do
        {
          int key;
          switch (i % 7)
          {
            case 0: key = 29; break;
            case 1: key = 48; break;
            case 2: key = 10; break;
            case 3: key = 90; break;
            case 4: key = 59; break;
            case 5: key = 54; break;
            default: key = 30; break;
          }
          // The key repeats every seven positions, so position 7 reuses position 0's key; the
          // do-while touches chars[0] before testing, so each segment must be at least one
          // character long.
          chars[i] = ((char)(chars[i] ^ (seed ^ key)));
          i += 1;
        }
        while (i < chars.length);
        String intern = new String(chars).intern();
        // reset is -1 while the first buffer is read, and 0 after the switch to the second buffer
        // with seed 48.
        switch (reset)
        {
          case 0:
            parts[(partIndex++)] = intern;
            index += offset;
            if (index < segmentLength)
            {
              offset = buffer.charAt(index);
              break;
            }
            // Only after the second buffer is used up is the table published and the initializer
            // finished.
            texts = parts;
            break outer;
          default:
            parts[(partIndex++)] = intern;
            index += offset;
            if (index < segmentLength)
            {
              offset = buffer.charAt(index);
              // Restarting the outer loop resets seed to 77 for the next first-buffer segment.
              continue outer;
            }
            // Once the first buffer is used up, the second one takes its place; its first segment
            // is 3 characters long, and reading stays in this inner loop.
            buffer = "";
            segmentLength = buffer.length();
            offset = 3;
            index = -1;
            break;
        }
        seed = 48;
        index += 1;
        segment = buffer.substring(index, index + offset);
        reset = 0;
      }
    }
  }
}
