package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.apache.logging.log4j.Logger;

import web.Data;

public class EmbeddedWebView extends Region
{
    private static boolean ready = false;
    private static String cachedUrl = null;

    private final WebView webView = new WebView();
    private final WebEngine webEngine = webView.getEngine();
    private static final Path pagePath;

    private HttpBridge bridge;

    private static final String[] strings;

    // Decodes the packed string table: two packed blobs, each made of length-prefixed chunks.
    static {
        String[] decoded = new String[75];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '#';
        int offset = -1;
        outer:
        while (true) {
            int key = 110;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 60;
                            break;
                        case 2:
                            mask = 70;
                            break;
                        case 3:
                            mask = 55;
                            break;
                        case 4:
                            mask = 125;
                            break;
                        case 5:
                            mask = 34;
                            break;
                        default:
                            mask = 47;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        offset += chunkLength;
                        if (offset < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        offset += chunkLength;
                        if (offset < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u000b';
                        offset = -1;
                        break;
                }
                key = 82;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        pagePath = Paths.get(strings[52], strings[21], strings[8], strings[46]);
    }

    public EmbeddedWebView()
    {
        super();

        Log.log.info(strings[16], pagePath);

        webEngine.getLoadWorker().stateProperty().addListener((ChangeListener<Worker.State>) (ov, oldState, newState) -> {

            Boolean loaded = (new File(webEngine.getLocation())).getName().equals(pagePath.getFileName().toString());

            if (Boolean.FALSE.equals(loaded)) return;

            if (Worker.State.SUCCEEDED == newState) {
                Log.log.info(strings[54]);

                JSObject window = (JSObject) webEngine.executeScript(strings[24]);
                JSObject jsApi = (JSObject) webEngine.executeScript(strings[20]);
                try {
                    Log.log.info(strings[13]);
                    buildScriptParams().entrySet()
                            .forEach(e -> jsApi.call(strings[38], e.getKey(), e.getValue()));

                    jsApi.call(strings[69], strings[73],
                            new String[]{Messages.translate(strings[30]), Messages.translate(strings[56])}, 1);

                    jsApi.call(strings[7], strings[23],
                            new String[]{Messages.translate(strings[43]), Messages.translate(strings[64]), Messages.translate(strings[72]), Messages.translate(strings[10])}, 2);

                    bridge = new HttpBridge();
                    window.setMember(strings[71], bridge);
                    ready = true;
                }
                catch (IOException | JSException e) {
                    Log.log.error(e.getMessage());
                }
            }
        });


        WebConsoleListener.setDefaultListener((view, message, lineNumber, sourceId) -> {

            Log.log.info(strings[39], sourceId.replaceFirst(strings[6], ""), lineNumber, message);
        });


        webEngine.load(toFileUri(pagePath.toString()));

        Log.log.info(strings[47], webEngine.getUserAgent());
        Log.log.info(strings[65], VersionInfo.getVersion());
        Log.log.info(strings[29], VersionInfo.getRuntimeVersion());

        getChildren().add(webView);
    }


    private static String toFileUri(String relativeLocation) {
        return Paths.get(AppContext.getInstance().getRootDirectory().toString()).resolve(relativeLocation).toUri().toString();
    }

    protected void layoutChildren()
    {
        double w = getWidth();
        double h = getHeight();
        layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

    protected double computePrefWidth(double height)
    {
        return 750;
    }

    protected double computePrefHeight(double width)
    {
        return 500;
    }


    private HashMap<String, String> buildScriptParams()
    {

        String key = App.getInstance().getState().getLicenseKey();
        String startPath = BuildInfo.getSummary();
        String rootPath = AppContext.getInstance().getRootDirectory().toString();

        HashMap<String, String> params = new HashMap<>();

        params.put(strings[44], key);
        params.put(strings[33], startPath);

        params.put(strings[35], Messages.translate(strings[4]));
        params.put(strings[36], Messages.translate(strings[1]));
        params.put(strings[32], Messages.translate(strings[60]));
        params.put(strings[9], Messages.translate(strings[0]));
        params.put(strings[70], rootPath);
        params.put(strings[11], Messages.translate(strings[14]));
        params.put(strings[31], Messages.translate(strings[5]));
        params.put(strings[58], Messages.translate(strings[37]));
        params.put(strings[28], Messages.translate(strings[19]));
        params.put(strings[59], Messages.translate(strings[74]));
        params.put(strings[57], Messages.translate(strings[15]));
        params.put(strings[40], Messages.translate(strings[50]));
        params.put(strings[66], Messages.translate(strings[41]));
        params.put(strings[53], Messages.translate(strings[49]));
        params.put(strings[42], Messages.translate(strings[51]));
        params.put(strings[17], Messages.translate(strings[63]));
        params.put(strings[61], Messages.translate(strings[25]));
        params.put(strings[67], Messages.translate(strings[26]));
        params.put(strings[3], Messages.translate(strings[55]));
        params.put(strings[12], Messages.translate(strings[62]));
        params.put(strings[48], Messages.translate(strings[68]));
        params.put(strings[22], Messages.translate(strings[27]));

        return params;
    }

    public static void sendLanguage() {
        String preferredLocale = Messages.getLocale().getLanguage();
        Data.dispatch(Data.build(strings[2] + preferredLocale + strings[34], true));
    }

    public static void closeWindow() {
        WindowManager.getWindowListener().windowClosing(null);
    }

    private static void createWindow()
    {
        JFrame frame = WindowManager.getFrame();
        frame.setLocationRelativeTo(AppContext.getInstance().getView().getComponent());

        Log.log.info(strings[45]);
        final JFXPanel fxPanel = new JFXPanel();
        frame.add(fxPanel);

        Platform.runLater(new Runnable()
        {
            public void run() {
                Log.log.info(strings[18]);
                EmbeddedWebView embeddedView = new EmbeddedWebView();
                fxPanel.setScene(new Scene(embeddedView,750,500));
            }
        });

        Platform.setImplicitExit(false);
    }

    public static boolean isReady() {
        return ready;
    }
}
