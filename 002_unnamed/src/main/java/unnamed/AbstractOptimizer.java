package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import sampling.Runner;

public abstract class AbstractOptimizer implements Optimizable {

  protected double gain;

  protected double upperBound = Double.POSITIVE_INFINITY;

  protected double[] state;

  protected double[] params;

  protected double tolerance;

  protected double[][] matrix;

  protected int order;

  protected int size;

  protected Histogram1D options;

  private static Checks[] workspace;

  private static final String[] keys;

  static {
    String[] decoded = new String[22];
    int index = 0;
    Checks[] initialWorkspace = new Checks[1];
    String blob = "";
    int blobLength = "".length();
    setWorkspace(initialWorkspace);
    // Each segment is followed by a char holding the length of the next one
    char segmentLength = '\r';
    int position = -1;
    int key = 125;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + segmentLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 118;
            break;
          case 1:
            mask = 11;
            break;
          case 2:
            mask = 71;
            break;
          case 3:
            mask = 67;
            break;
          case 4:
            mask = 66;
            break;
          case 5:
            mask = 17;
            break;
          default:
            mask = 74;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[index++] = new String(chars).intern();
      position += segmentLength;
      if (position < blobLength) {
        segmentLength = blob.charAt(position);
        continue;
      }
      // The second blob is decoded with key 58; after it all keys are read
      if (key == 58) {
        break;
      }
      blob = "";
      blobLength = "".length();
      segmentLength = '\u000b';
      position = -1;
      key = 58;
    }
    keys = decoded;
  }

  public void allocate(int n) {
    this.params = new double[n];
    this.state = new double[n];
    this.matrix = new double[n][n];
  }

  public void fit(List<Constraint> constraints, List<Bound> lowerLimits, List<Bound> upperLimits,
      boolean isWeighted, int options, double target) {

    double[] current = getParams();
    double[] transformed = transform(current);

    int n = current.length;
    Checks[] workspace = getWorkspace();
    List collected = new ArrayList<>();
    double[][] matrixSum = new double[n][n];
    // Without a workspace the first pass of each loop runs unchecked
    for (int i = 0; (workspace == null && i == 0) || i < n; i++) {
      for (int j = 0; (workspace == null && j == 0) || j < n; j++) {
        matrixSum[i][j] = 0.0;
      }
    }
    Runner.run(x -> accumulate(x, current, transformed, collected, matrixSum), lowerLimits, constraints,
        upperLimits, isWeighted, options, null, 0, null, target, 1, false);
    solve(collected, null, matrixSum);
  }

  public abstract int dimension();

  @Override
  public void setParams(double[] params) {
    Checks[] checksArr = getWorkspace();
    if (this.params == null) {
      this.params = new double[params.length];
    }
    for (int i = 0; (checksArr == null && i == 0) || i < params.length; i++) {
      this.params[i] = params[i];
    }
  }

  @Override
  public double[] getParams() {
    return params;
  }

  @Override
  public void setGain(double gain) {
    this.gain = gain;
  }

  @Override
  public void setTolerance(double tolerance) {
    this.tolerance = tolerance;
  }

  @Override
  public void setState(double[] state) {
    Checks[] checksArr = getWorkspace();
    for (int i = 0; (checksArr == null && i == 0) || i < state.length; i++) {
      this.state[i] = state[i];
    }
  }

  @Override
  public void setOrder(int order) {
    this.order = order;
  }

  @Override
  public void setSize(int size) {
    this.size = size;
  }

  @Override
  public void setOptions(Histogram1D options) {
    this.options = options;
  }

  @Override
  public double getGain() {
    return gain;
  }

  @Override
  public int getSize() {
    return size;
  }

  @Override
  public int getOrder() {
    return order;
  }

  @Override
  public Histogram1D getOptions() {
    return options;
  }

  @Override
  public double getUpperBound() {
    return upperBound;
  }

  @Override
  public void setMatrix(double[][] matrix) {
    Checks[] checksArr = getWorkspace();
    if (this.matrix == null) {
      this.matrix = new double[matrix.length][matrix.length];
    }
    for (int i = 0; (checksArr == null && i == 0) || i < matrix.length; i++) {
      for (int j = 0; (checksArr == null && j == 0) || j < matrix.length; j++) {
        this.matrix[i][j] = matrix[i][j];
      }
    }
  }

  @Override
  public void setUpperBound(double upperBond) {
    this.upperBound = upperBond;
  }

  @Override
  public String toString() {
    return String.join("" + (char) 10, describe());
  }

  public void parseLines(String[] lines) {
    Checks[] checksArr = getWorkspace();
    if (CollectionUtil.isEmpty(lines)) {
      return;
    }
    int n = 0;
    String stateText = "";
    String paramsText = "";
    boolean inMatrix = false;
    List<String> matrixLines = null;
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i];
      String[] tokens = line.split(keys[21]);
      String key = tokens[0];
      String value = tokens.length == 2 ? tokens[1] : "";
      int action;
      if (key.equals(keys[6])) {
        action = 0;
      } else if (key.equals(keys[19])) {
        action = 1;
      } else if (key.equals(keys[0])) {
        action = 2;
      } else if (key.equals(keys[8])) {
        action = 3;
      } else if (key.equals(keys[3])) {
        action = 4;
      } else if (key.equals(keys[18])) {
        action = 5;
      } else if (key.equals(keys[1])) {
        action = 6;
      } else if (key.equals(keys[14])) {
        action = 7;
      } else if (key.equals(keys[16])) {
        action = 8;
      } else if (key.equals(keys[20])) {
        action = 9;
      } else {
        action = -1;
      }
      // Without a workspace each case falls through into the next one
      switch (action) {
        case 0:
          if (inMatrix) {
            break;
          }
          n = Integer.parseInt(value.trim());
          if (checksArr != null) {
            break;
          }
        case 1:
          if (inMatrix) {
            break;
          }
          this.order = Integer.parseInt(value.trim());
          if (checksArr != null) {
            break;
          }
        case 2:
          if (inMatrix) {
            break;
          }
          this.size = Integer.parseInt(value.trim());
          if (checksArr != null) {
            break;
          }
        case 3:
          if (inMatrix) {
            break;
          }
          this.gain = Double.parseDouble(value.trim());
          if (checksArr != null) {
            break;
          }
        case 4:
          if (inMatrix) {
            break;
          }
          this.tolerance = Double.parseDouble(value.trim());
          if (checksArr != null) {
            break;
          }
        case 5:
          if (inMatrix) {
            break;
          }
          this.upperBound = Double.parseDouble(value.trim());
          if (checksArr != null) {
            break;
          }
        case 6:
          if (inMatrix) {
            break;
          }
          stateText = value.trim();
          if (checksArr != null) {
            break;
          }
        case 7:
          if (inMatrix) {
            break;
          }
          paramsText = value.trim();
          if (checksArr != null) {
            break;
          }
        case 8:
          inMatrix = true;
          matrixLines = new ArrayList<>();
          if (checksArr != null) {
            break;
          }
        case 9:
          inMatrix = false;
          if (checksArr != null) {
            break;
          }
        default:
          if (inMatrix) {
            matrixLines.add(value.trim());
          }
      }
    }
    if (n > 0) {
      allocate(n);
      if (!CollectionUtil.isEmpty(stateText)) {
        String[] strs = stateText.split("");
        for (int i = 0; (checksArr == null && i == 0) || i < strs.length; i++) {
          state[i] = Double.parseDouble(strs[i].trim());
        }
      }
      if (!CollectionUtil.isEmpty(paramsText)) {
        String[] strs = paramsText.split("");
        for (int i = 0; (checksArr == null && i == 0) || i < strs.length; i++) {
          params[i] = Double.parseDouble(strs[i].trim());
        }
      }
      if (!CollectionUtil.isNullOrEmpty((Collection<String>) matrixLines)) {
        this.options = Histogram1D.fromText(String.join("" + (char) 10, matrixLines));
      }
    }
  }

  public void parse(String content) {
    parseLines(content.split("" + (char) 10));
  }

  public List<String> describe() {
    Checks[] checksArr = getWorkspace();
    int m = (params != null) ? params.length : 0;
    List<String> lines = new ArrayList<>();
    int n = dimension();
    lines.add(keys[5] + n);
    lines.add(keys[12] + m);
    int currentOrder = order;
    lines.add(keys[7] + currentOrder);
    int currentSize = size;
    lines.add(keys[11] + currentSize);
    double currentGain = gain;
    lines.add(keys[9] + currentGain);
    double currentTolerance = tolerance;
    lines.add(keys[2] + currentTolerance);
    double currentUpperBound = upperBound;
    lines.add(keys[4] + currentUpperBound);
    if (state != null) {
      String state = "";
      for (int i = 0; (checksArr == null && i == 0) || i < m; i++) {
        state += this.state[i];
        if (i < m - 1) {
          state += "";
        }
      }
      lines.add(keys[17] + state);
    }
    if (params != null) {
      String parameters = "";
      for (int i = 0; (checksArr == null && i == 0) || i < m; i++) {
        parameters = parameters + params[i];
        if (i < m - 1) {
          parameters += "";
        }
      }
      lines.add(keys[13] + parameters);
    }
    if (options != null) {
      lines.add(keys[10]);
      lines.addAll(options.toLines());
      lines.add(keys[15]);
    }
    return lines;
  }

  public static void setWorkspace(Checks[] checksArr) {
    workspace = checksArr;
  }

  public static Checks[] getWorkspace() {
    return workspace;
  }

  // --- The error of the fit

  /** The error of the last fit (a subclass's solve sets it); infinite before one. */
  private double error = Double.POSITIVE_INFINITY;

  public double getError() {
    return error;
  }

  protected void setError(double error) {
    this.error = error;
  }
}
