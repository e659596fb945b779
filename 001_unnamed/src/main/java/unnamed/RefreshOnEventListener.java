/*
 * Saves the host's settings file on each start, pause, resume or finish event; open, save, close
 * and range events keep the adapter's empty defaults.
 */
package unnamed;

class RefreshOnEventListener implements ItemListenerAdapter
{
    RefreshOnEventListener(Application2 host) {
        this.host = host;
    }

    final Application2 host;

    @Override
    public void onStart(ModelChangeEvent event) {
        UserSettings.saveSettingsFile(host);
    }

    @Override
    public void onPause(ModelChangeEvent event) {
        UserSettings.saveSettingsFile(host);
    }

    @Override
    public void onResume(ModelChangeEvent event) {
        UserSettings.saveSettingsFile(host);
    }

    @Override
    public void onFinish(ModelChangeEvent event) {
        UserSettings.saveSettingsFile(host);
    }
}
