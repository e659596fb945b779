package web;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.web.WebView;

/**
 * A message to the embedded web pages (the web message the page's script receives through
 * {@code window.postMessage}): a JSON text, or a plain text handed on as a string.
 * (Not {@code unnamed.Data}, the value that stands for a file or an address.)
 */
public final class Data {

    private final String text;
    private final boolean json;

    private Data(String text, boolean json) {
        this.text = text;
        this.json = json;
    }

    /** The message of the text; {@code json} says the text is a JSON value, else it goes as a string. */
    public static Data build(String text, boolean json) {
        return new Data(text, json);
    }

    /** The message as the script argument: the JSON value itself, or the text as a string literal. */
    String toScript() {
        if (json) {
            // JSON text goes into the script as it is, so the caller must give a valid JSON value.
            return text;
        }
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': quoted.append("\\\""); break;
                case '\\': quoted.append("\\\\"); break;
                case '\n': quoted.append("\\n"); break;
                case '\r': quoted.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        quoted.append(String.format("\\u%04x", (int) c));
                    } else {
                        quoted.append(c);
                    }
            }
        }
        return quoted.append('"').toString();
    }

    /** Posts the message to every web page shown in a window of the program. */
    public static void dispatch(Data message) {
        // The target origin '*' lets every page receive the message, whatever its origin.
        String script = "window.postMessage(" + message.toScript() + ", '*');";
        for (Frame frame : Frame.getFrames()) {
            for (JFXPanel panel : panels(frame, new java.util.ArrayList<>())) {
                // A WebView may only be touched on the JavaFX thread, so each post is queued
                // there.
                Platform.runLater(() -> {
                    Scene scene = panel.getScene();
                    // A panel that has no scene yet is skipped.
                    if (scene != null) {
                        post(scene.getRoot(), script);
                    }
                });
            }
        }
    }

    /**
     * Walks the Swing tree depth first; a JFXPanel's own children are not searched.
     */
    private static java.util.List<JFXPanel> panels(Container container, java.util.List<JFXPanel> found) {
        for (Component child : container.getComponents()) {
            if (child instanceof JFXPanel panel) {
                found.add(panel);
            } else if (child instanceof Container inner) {
                panels(inner, found);
            }
        }
        return found;
    }

    private static void post(Node node, String script) {
        if (node instanceof WebView view) {
            view.getEngine().executeScript(script);
        } else if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                post(child, script);
            }
        }
    }
}
