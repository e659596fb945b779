package unnamed;

/**
 * The memory the program needs at the most for each quality cap: below a tier's minimum the
 * quality settings are capped at the level under it.
 */
public enum MemoryTier {
   /**
    * Listed from the highest minimum down. The values are in gigabytes and halve at each step,
    * from 4 to 0.5.
    */
   HIGH(4.0f),
   MEDIUM(2.0f),
   LOW(1.0f),
   VERYLOW(0.5f);

   private final float minMemoryGb;

   MemoryTier(float minMemoryGb) {
      this.minMemoryGb = minMemoryGb;
   }

   /** The least memory, in gigabytes, that the tier asks for. */
   public float minMemoryGb() {
      return minMemoryGb;
   }
}
