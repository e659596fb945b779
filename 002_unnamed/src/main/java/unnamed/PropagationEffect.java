/*
 * Builds the description text for a propagation effect, and creates effects of this kind for
 * dispatch. launch copies the phase, state and graphic onto a new effect, works out amount and
 * level from the graphic when one is given, and queues the effect through Dispatcher inside an
 * EffectTask. describe combines phase and state texts from the texts table. That table is filled
 * once when the class loads, using the same length-prefixed XOR loop as DetectEffect but with its
 * own seeds, keys and segment lengths.
 */
package unnamed;

public class PropagationEffect extends Effect
{
  /**
   * Stays 0 until set; the ONGOING text shows amount and level only when both are nonzero.
   */
  private int level;
  private double amount;

  public PropagationEffect(Owner owner)
  {
    super(owner);
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public void setAmount(double amount)
  {
    this.amount = amount;
  }

  @Override
  public String describe(boolean showTechnical)
  {
    Object[] workspace = AbstractOptimizer.getWorkspace();
    String result = new Messages(texts[2]).toString() + "";

    // Describe effect's phase
    switch (phase)
    {
      case DETECT:
        result += new Messages(texts[5]).toString();
        // With a workspace, each phase appends only its own text; without one, DETECT falls
        // through PROPAG into TEXTURING, appending all three.
        if (workspace != null) break;
        // without a workspace the following phase texts are appended as well
      case PROPAG:
        result += new Messages(texts[6]).toString();
        // Without a workspace, PROPAG likewise adds the TEXTURING text.
        if (workspace != null) break;
      case TEXTURING: result += new Messages(texts[15]).toString(); break;
    }

    // Describe effect's current state
    String text = null;
    switch (state)
    {
      case ONGOING:
        text = result + new Messages(texts[3]).toString();
        // For example, amount 2.5 with level 0 adds no detail at all.
        if (amount != 0 && level != 0)
        {
          text += texts[13] + texts[12] + String.format(texts[14], amount) + texts[1] + level + texts[9];
        }
        if (strength > 0)
        {
          // The cast truncates strength, and a strength of 0 or below is skipped.
          text += texts[7] + (int)strength + texts[19];
        }
        break;
      case DONE_SUCCESS:
        text = result + new Messages(texts[8]).toString() + texts[4];
        // Success always prints amount and level, which are 0 if launch was given no graphic.
        text += texts[0] + String.format(texts[10], amount) + texts[18] + level + texts[16];
        break;
      case DONE_FAIL:
        text = result + new Messages(texts[17]).toString() + ""; break;
    }

    // Technical details
    if (showTechnical && annotations != null) text += texts[11]+annotations;

    return text;
  }

  @Override
  public int getType()
  {
    return 1;
  }

  /**
   * graphic may be null, and then amount and level keep their default of 0.
   */
  public static void launch(Owner owner, Phase phase, State state, Graphic graphic,String token)
  {
    PropagationEffect effect = new PropagationEffect(owner);
    effect.setPhase(phase);
    effect.setState(state);
    effect.setGraphic(graphic);
    if (graphic != null)
    {
      // Any graphic that is not a Unit2 is cast to Body and read with getValue(false).
      double amount = (graphic instanceof Unit2) ? ((Unit2)graphic).getValue() : ((Body)graphic).getValue(false);
      // A Unit2 with index 3 gives level 2, and every other graphic gets level 1.
      int level = (graphic instanceof Unit2) ? ((Unit2)graphic).getIndex()-1 : 1;
      effect.setAmount(amount);
      effect.setLevel(level);
    }
    // Dispatch comes last, so the task carries an effect that is already fully set up.
    Dispatcher.dispatch(new EffectTask(effect));
  }

  /**
   * describe reads indexes 0 through 19, which matches the 20 slots allocated below.
   */
  private static final String[] texts;
  static
  {
    String[] parts = new String[20];
    int partIndex = 0;
    String buffer = "";
    int segmentLength = buffer.length();
    char offset = 9;
    // Starting at -1 means the first increment lands on 0, so the first segment has no length
    // character in front of it.
    int index = -1;
    outer: while (true)
    {
      int seed = 7;
      index += 1;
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
            case 0: key = 89; break;
            case 1: key = 85; break;
            case 2: key = 70; break;
            case 3: key = 102; break;
            case 4: key = 79; break;
            case 5: key = 102; break;
            default: key = 59; break;
          }
          // Each character is XORed with seed ^ key, and the key repeats every seven positions.
          chars[i] = ((char)(chars[i] ^ (seed ^ key)));
          i += 1;
        }
        while (i < chars.length);
        String intern = new String(chars).intern();
        // reset is -1 for the first buffer and 0 after the switch to the second buffer with seed
        // 95.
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
            // The table is published only after both buffers are used up.
            texts = parts;
            break outer;
          default:
            parts[(partIndex++)] = intern;
            index += offset;
            if (index < segmentLength)
            {
              offset = buffer.charAt(index);
              // Restarting the outer loop resets seed to 7.
              continue outer;
            }
            // This switches to the second buffer, whose first segment is 7 characters long.
            buffer = "";
            segmentLength = buffer.length();
            offset = 7;
            index = -1;
            break;
        }
        seed = 95;
        index += 1;
        segment = buffer.substring(index, index + offset);
        reset = 0;
      }
    }
  }
}
