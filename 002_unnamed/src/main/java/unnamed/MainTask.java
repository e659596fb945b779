/*
 * Its run method is empty, so running this task has no effect.
 */
package unnamed;

class MainTask implements Runnable {

  @Override
  public void run() {
      
   }
}
