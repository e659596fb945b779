/*
 * Listens for save events and on each one applies the stored settings action to the host
 * application.
 */
package unnamed;

class ActionForwarder implements ItemListenerAdapter
{
    ActionForwarder(Application2 host, Settings2 action) {
        this.host = host;
        this.action = action;
    }

    private final Settings2 action;
    final Application2 host;

    @Override
    public void onSave(ModelChangeEvent event) {
        action.apply(host);
    }
}
