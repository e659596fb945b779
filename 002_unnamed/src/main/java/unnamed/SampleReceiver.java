package unnamed;

import e.F;

public interface SampleReceiver {
   int getRegionCount();

   void collectSamples(int index, e.w position, F vector, ValueHolder<Float> output);
}
