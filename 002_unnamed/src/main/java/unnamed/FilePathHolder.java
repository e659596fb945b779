package unnamed;

import annotations.NonNull;

import java.nio.file.Path;
import java.util.List;

public class FilePathHolder 
extends ActivationConfig
{
    public FilePathHolder()
    {
        super(strings[7],
            FileTools.resolvePath(
                null, strings[3]
            )
        );
    }

    private static List<Path> pathList;

    public static List<Path> getPathList() {
        return pathList;
    }

    public static void setPathList(List<Path> pathList) {
        FilePathHolder.pathList = pathList;
    }


    @Override
    public boolean attachPaths(@NonNull Task task)
    {
        super.attachPaths(task);

        List<String> strings;
        strings = List.of(
            FilePathHolder.strings[0],
            FilePathHolder.strings[1],
            FilePathHolder.strings[5],
            FilePathHolder.strings[2],
            FilePathHolder.strings[4],
            FilePathHolder.strings[6]
        );

        FileTools.addEntries(getTarget(),
            strings);
        FileTools.handleFile(rootPath.toFile());

        return true;
    }

    private static final String displayName;

    private static final String[] strings;
    
    // decodes the string table: each segment is xored with the part key and a key cycling over seven values
    static 
    {
        String[] decoded;
        decoded = new String[8];

        int count, pos, length, segment, key;
        String encoded;
        boolean secondPart;

        count = 0;
        encoded = "";
        length = "".length();
        segment = '\t';
        key = 111;
        secondPart = false;
        pos = -1;

        for (;;)
        {
            ++pos;

            char[] arr;
            arr = encoded.substring(pos, pos + segment).toCharArray();

            int j = 0;
            do
            {
                int cycleKey;

                switch (j % 7)
                {
                    case 0:
                        cycleKey = 39;
                        break;
                    case 1:
                        cycleKey = 85;
                        break;
                    case 2:
                        cycleKey = 29;
                        break;
                    case 3:
                        cycleKey = 82;
                        break;
                    case 4:
                        cycleKey = 120;
                        break;
                    case 5:
                        cycleKey = 118;
                        break;
                    default:
                        cycleKey = 31;
                        break;
                }

                arr[j] = (char) (arr[j] ^ (key ^ cycleKey));
                ++j;
            }
            while (j < arr.length);

            decoded[count++] = new String(arr).intern();

            pos += segment;
            if (pos < length)
            {
                segment = encoded.charAt(pos);
                continue;
            }

            if (secondPart)
                break;

            // continue with the second encoded part
            encoded = "";
            length = "".length();
            segment = '\u0003';
            key = 123;
            secondPart = true;
            pos = -1;
        }

        strings = decoded;
        displayName = strings[3];
    }
}
