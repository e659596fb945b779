/*
 * A no-op Runnable: run returns at once without touching any state.
 */
package unnamed;

class VoidRunnable implements Runnable {

    @Override
    public void run() {
     
   }
}
