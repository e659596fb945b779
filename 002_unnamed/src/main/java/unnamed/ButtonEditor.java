/*
 * Connects a Swing button to a setting that holds a ButtonFactory. The button is built from the
 * factory taken from the ButtonSource at construction and is enabled only while the context state
 * is ENABLED. Clicking it writes that same factory back through setDefault. Stored values are read
 * back as a ButtonFactory, or null when the stored object is some other type, and are applied by
 * binding them to the button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ButtonEditor extends ValueEditor<ButtonFactory> {
    private AbstractButton button;
    private ButtonFactory value;

    protected ButtonEditor(final ButtonSource buttonSource) {
        super(buttonSource);
        this.value = buttonSource.factory;
    }

    @Override
    protected AbstractButton createComponent() {
        this.button = this.value.create();
        this.button.addActionListener(this::onAction);
        // The enabled state is decided once here; refresh recomputes it later from getState.
        this.button.setEnabled(this.context.getState() == ButtonState.ENABLED);
        return this.button;
    }

    @Override
    public AbstractButton getComponent() {
        return (AbstractButton) super.getComponent();
    }

    @Override
    protected void apply(final ButtonFactory factory) {
        if (factory != null) {
            factory.bind(this.button);
        }
    }

    @Override
    protected ButtonFactory getModel() {
        final Object value;
        if ((value = this.getStoredValue()) instanceof ButtonFactory) {
            return (ButtonFactory) value;
        }
        return null;
    }

    @Override
    @Deprecated
    protected void refresh(final RefreshSignal signal) {
        super.refresh(signal);
        // The stored model goes through update, so the running guard and convert apply before bind
        // is called.
        this.update(this.getModel());
    }

    @Override
    public ButtonFactory getFallback() {
        return this.value;
    }

    private void onAction(final ActionEvent actionEvent) {
        // Only clicks from the button this editor created write the default.
        if (actionEvent.getSource() == this.button) {
            this.setDefault();
        }
    }

    @Override
    protected String getText() {
        // When there is no factory, or hasValue holds for its text, the inherited getText result
        // is used instead of the factory's text.
        if (this.value == null || CollectionUtil.hasValue(this.value.text)) {
            return super.getText();
        }
        return this.value.text.toString();
    }
}
