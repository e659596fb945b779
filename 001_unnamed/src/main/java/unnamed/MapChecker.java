package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapChecker {

    private File mapFile;
    private String namePrefix;
    private boolean sizeCheck;
    private int expectedImageCount;
    private CheckResult[] errors;
    private List<String> imageNames;

    public MapChecker(File mapFile) {
        imageNames = new ArrayList<>();
        imageNames.addAll(Arrays.asList(
                strings[33], strings[10],
                strings[21], strings[36],
                strings[1], strings[22],
                strings[27], strings[34],
                strings[26], strings[16],
                strings[20]
        ));
        this.mapFile = mapFile;
        this.namePrefix = null;
        this.errors = new CheckResult[CheckResult.values().length];
    }

    public CheckResult[] validate() {
        Log.log.info(strings[6] + mapFile.getName());

        File locFile = null;
        File imgFolder = null;

        for (File file : mapFile.listFiles()) {
            if (file.isFile() && (file.getName().equalsIgnoreCase(mapFile.getName() + strings[0]))) {
                locFile = file;
                Log.log.info(mapFile.getName() + strings[4]);
                readMetadata(locFile);

            }
            if (file.isDirectory() && (file.getName().equalsIgnoreCase(strings[3]))) {
                imgFolder = file;
                Log.log.info(mapFile.getName() + strings[9]);

                String firstName = imgFolder.listFiles()[0].getName();
                for (String name : imageNames) {
                    if (firstName.endsWith(name)) {
                        namePrefix = firstName.replace(name, "");
                        break;
                    }
                }
            }
        }

        if (locFile == null) {
            Log.log.error(mapFile.getName() + strings[28]);
            errors[CheckResult.LocFileNotFound.getIndex()] = CheckResult.LocFileNotFound;
        }

        if (locFile != null && locFile.length() == 0){
            Log.log.error(mapFile.getName() + strings[30]);
            errors[CheckResult.LocFileNotFound.getIndex()] = CheckResult.LocFileEmpty;
        }

        if (imgFolder == null) {
            Log.log.error(mapFile.getName() + strings[5]);
            errors[CheckResult.IMGFolderNotFound.getIndex()] = CheckResult.IMGFolderNotFound;
        } else checkImages(imgFolder);

        Log.log.info(strings[25]);
        return errors;
    }

    private void checkImages(File imgFolder) {
        if (sizeCheck) {
            if (imgFolder.listFiles().length < expectedImageCount) {
                Log.log.error(mapFile.getName() + strings[35]);
                errors[CheckResult.MissingImages.getIndex()] = CheckResult.MissingImages;
            }
            return;
        }

        boolean empty = false;
        if (namePrefix != null) {
            for (File img : imgFolder.listFiles()) {
                String name = img.getName();
                if (img.length() == 0) empty = true;
                if (name.startsWith(namePrefix)) name = name.substring(namePrefix.length());

                imageNames.remove(name);
            }
            if (empty) {
                Log.log.error(mapFile.getName() + strings[32]);
                errors[CheckResult.NoColoredImages.getIndex()] = CheckResult.EmptyImages;
            }
            if (imageNames.size() == 4) {
                if (imageNames.containsAll(Arrays.asList(strings[13], strings[18], strings[17], strings[11]))) {
                    Log.log.error(mapFile.getName() + strings[2]);
                    errors[CheckResult.NoColoredImages.getIndex()] = CheckResult.NoColoredImages;
                } else {
                    Log.log.error(mapFile.getName() + strings[14]);
                    errors[CheckResult.MissingImages.getIndex()] = CheckResult.MissingImages;
                }
            } else if (!imageNames.isEmpty()) {
                Log.log.error(mapFile.getName() + strings[14]);
                errors[CheckResult.MissingImages.getIndex()] = CheckResult.MissingImages;
            }
        }
    }

    private void readMetadata(File locFile) {
        try {
            String content = new String(Files.readAllBytes(locFile.toPath()));

            String gamemode = extractValue(content, strings[7]);
            if (gamemode.equalsIgnoreCase(strings[8]) || gamemode.equalsIgnoreCase(strings[29])) {
                Log.log.info(mapFile.getName() + strings[15]);

                sizeCheck = true;
                int width = Integer.parseInt(extractValue(content, strings[23]));
                int length = Integer.parseInt(extractValue(content, strings[37]));
                int widthInPixels = width / 1024;
                int lengthHeightInPixels = length / 1024;

                expectedImageCount = widthInPixels * lengthHeightInPixels + 1;

            } else {
                Log.log.info(mapFile.getName() + strings[12]);
                sizeCheck = false;
            }
        } catch (IOException e) {

            Log.log.error(strings[24]);
            e.printStackTrace();
        }
    }

    private String extractValue(String content, String key) {
        int keyIndex = content.lastIndexOf(key);
        int keyEndIndex = content.indexOf('\n', keyIndex);
        String value = content.substring(keyIndex, keyEndIndex);
        return value.split(strings[31])[1].replaceAll(strings[19], "").trim();
    }

    private static final String[] strings;

    // Builds the string table from two encoded blocks of length-prefixed chunks.
    static {
        String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0004';
        int pos = -1;
        do {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 39);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            }
        } while (pos < dataLength);

        data = "";
        dataLength = data.length();
        chunkLength = '\u0006';
        pos = -1;
        do {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 67);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            }
        } while (pos < dataLength);
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
