/*
 * Makes the owner's frame visible and then brings it in front of other windows.
 */
package unnamed;

class FrameShower implements Runnable {
  
  final DockLayoutApp owner;
  
  FrameShower(DockLayoutApp owner) {
    this.owner=owner;
  }
    
  @Override
  public void run() {
    owner.frame.setVisible(true); 
    owner.frame.toFront();
  }    
}
