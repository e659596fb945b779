/*
 * A Runnable that asks its Canvas2 panel to repaint each time it runs.
 */
package unnamed;

class RepaintTask implements Runnable
{
    final Canvas2 panel;
    
    RepaintTask(final Canvas2 panel) {
        this.panel = panel;
    }
    
    @Override
    public void run() {
        this.panel.repaint();
    }
}
