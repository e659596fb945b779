/*
 * A Runnable with an empty run, for places that need a task but no work.
 */
package unnamed;

class IdleRunnable implements Runnable {

    @Override
    public void run() {
     
   }
}
