/*
 * Counts passed and failed results and derives the total and a fail-free check from the two
 * counters.
 */
package unnamed;

public class Tally {
  private int passed;
  private int failed;
  
  private static final String format;
  static {
    final char[] buffer = "".toCharArray();
    int i = 0;
    do {
      buffer[i] ^= i % 7 == 0 ? 55: 
                          i % 7 == 1 ? 78: 
                          i % 7 == 2 ? 29: 
                          i % 7 == 3 ? 78: 
                          i % 7 == 4 ? 108: 
                          i % 7 == 5 ? 33: 55;
      buffer[i] ^= 118;
      i++;
    } while (i < buffer.length);

    format = new String(buffer).intern();
  }
  
  public Tally() {
    
    this(0, 0);
  }
  
  public Tally(final int passed, final int failed) {
    
    this.passed = passed;
    this.failed = failed;
  }
  
  public void incrementPassed() {
    
    addPassed(1);
  }
  
  /**
   * The delta is added as given, so a negative value lowers the count, and int overflow wraps.
   */
  public void addPassed(final int delta) {
    
    this.passed += delta;
  }
  
  public void incrementFailed() {
    
    addFailed(1);
  }
  
  public void addFailed(final int delta) {
    
    this.failed += delta;
  }
  
  public boolean isFailFree() {
    
    return getFailed() == 0;
  }
  
  public int getFailed() {
    
    return failed;
  }
  
  /**
   * For example, 3 passed and 2 failed give 5.
   */
  public int getTotal() {
    
    return (failed + passed);
  }
  
  /**
   * The arguments go to the format in the order passed, total, failed; 3 passed and 2 failed give
   * 3, 5, 2.
   */
  @Override
  public String toString() {

    // Return formatted tally
    return CollectionUtil.format(format, new Object[] {
      passed, 
      getTotal(), 
      failed
    });
  }
}
