package unnamed;

import e.F;
import sampling.ValueHolder;

public interface SampleReceiver {
   int getRegionCount();

   void collectSamples(int index, e.w position, F vector, ValueHolder<Float> output);
}
