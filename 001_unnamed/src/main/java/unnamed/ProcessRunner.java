package unnamed;

import java.io.IOException;
import java.util.Scanner;

public class ProcessRunner {
  
  public static String readSecondToken() throws IOException {
    String read = null; 
    // Run the command and return the second token of its output

    try {
      
      Process process = Runtime.getRuntime().exec(new String[] {commands[1],
                                                                commands[3],
                                                                commands[2],
                                                                commands[0]
                                                               });
      process.getOutputStream().close();
      Scanner sc = new Scanner(process.getInputStream());

      sc.next();
      read = sc.next();
      sc.close();
    } catch (Exception x) {
      Log.log.error(x);
    }

    return read;
  }
  private static final String[] commands;
  static {
    String[] decoded = new String[4];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\f';
    int position = -1;
    int key = 58;
    boolean lastBlock = false;

    // Each chunk is prefixed by its length and decoded with a rolling mask
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 41;
            break;
          case 1:
            mask = 1;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 64;
            break;
          case 4:
            mask = 47;
            break;
          case 5:
            mask = 119;
            break;
          default:
            mask = 113;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();

      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }

      // Continue with the second block
      data = "";
      dataLength = data.length();
      chunkLength = '\u0003';
      position = -1;
      key = 62;
      lastBlock = true;
    }

    commands = decoded;
  }
}
