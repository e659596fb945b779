/*
 * Painter that passes canHandle and paint on to the active node AppContext3 reports, when that
 * node is itself a Painter; otherwise canHandle answers false and paint draws nothing.
 */
package unnamed;

import java.awt.Graphics2D;

class DelegatingRenderer implements Painter {

    DelegatingRenderer(Application2 host) {
        this.host = host;
    }

    final Application2 host;

    @Override
    public boolean canHandle(AudioSource context) {
        final var ctx = AppContext3.getActiveNode();
        return (ctx instanceof Painter) ? ((Painter) ctx).canHandle(context) : false;
    }

    @Override
    public boolean paint(Graphics2D g, ViewType view, AudioSource context) {
        final var ctx = AppContext3.getActiveNode();
        if (ctx instanceof Painter) {
            ((Painter) ctx).paint(g, view, context);
        }
        // Returns false whatever the delegate's paint returned.
        return false;
    }

}
