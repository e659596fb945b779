package unnamed;

/**
 * The fixed detail presets (view distance, density, count) offered beside the custom one; their
 * values can be changed from the settings.
 */
public enum DetailPreset {
   /**
    * The values are the distance, the density and the count, in that order.
    */
   SMALL(50, 0.5f, 5),
   MEDIUM(100, 1.0f, 10),
   POWERFUL(200, 2.0f, 20);

   /**
    * The fields are not final, and each preset exists once, so a setter changes that preset
    * wherever it is used.
    */
   private int distance;
   private float density;
   private int count;

   DetailPreset(int distance, float density, int count) {
      this.distance = distance;
      this.density = density;
      this.count = count;
   }

   public int getDistance() {
      return distance;
   }

   public void setDistance(int distance) {
      this.distance = distance;
   }

   public float getDensity() {
      return density;
   }

   public void setDensity(float density) {
      this.density = density;
   }

   public int getCount() {
      return count;
   }

   public void setCount(int count) {
      this.count = count;
   }
}
