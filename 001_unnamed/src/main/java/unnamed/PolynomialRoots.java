package unnamed;

import java.io.IOException;

import org.apache.commons.math3.analysis.solvers.LaguerreSolver;
import org.apache.commons.math3.complex.Complex;

public class PolynomialRoots
{
    public static double[] solveRealRoots(double a, double b, double c, double d, double e)
    {
        LaguerreSolver solver = new LaguerreSolver();
        Complex[]      roots;

        double eps = 0;

        try
        {
            roots = solver.solveAllComplex(new double[]{ e, d, c, b, a }, eps);
        }
        catch (Exception ex)
        {
            Log.log.error(ex.getMessage());
            return null;
        }

        double[] found = new double[roots.length];
        int      count = 0;

        if (found == null)
            return null;

        for (int i = 0; i < roots.length; i++)
        {
            // a real root comes back with an imaginary part within the solver's accuracy
            if (Math.abs(roots[i].getImaginary()) <= solver.getAbsoluteAccuracy())
            {
                found[count] = roots[i].getReal();
                count++;
            }
        }

        if (count == 0)
            return null;

        double[] roots2 = new double[count];

        for (int i = 0; i < roots2.length; i++)
        {
            roots2[i] = found[i];
        }

        return roots2;
    }


    private static final String[] messages;

    static
    {
        String[] strings    = new String[3];
        int      nStrings   = 0;
        String   encoded    = "";
        int      encodedLen = "".length();
        char     chunkLen   = '\u0005';
        int      key        = 7;

        // the table holds length-prefixed chunks, each XOR-decoded with a rotating key
        for (int i = -1; ; chunkLen = encoded.charAt(i))
        {
            char[] enc = encoded.substring(++i, i + chunkLen).toCharArray();
            int    j   = 0;

            do
            {
                switch (j % 7)
                {
                    case 0:
                        enc[j] ^= key ^ 54;
                        break;
                    case 1:
                        enc[j] ^= key ^ 46;
                        break;
                    case 2:
                        enc[j] ^= key ^ 17;
                        break;
                    case 3:
                        enc[j] ^= key ^ 55;
                        break;
                    case 4:
                        enc[j] ^= key ^ 67;
                        break;
                    case 5:
                        enc[j] ^= key ^ 65;
                        break;
                    default:
                        enc[j] ^= key ^ 109;
                }

                j++;
            }
            while (j < enc.length);

            strings[nStrings++] = new String(enc).intern();

            if ((i += chunkLen) < encodedLen)
                continue;

            break;
        }

        messages = strings;
    }


    public static void main(String[] args) throws IOException
    {
        double[] roots = solveRealRoots(4, 1, -3, 10, 0);
        if (roots == null)
        {
            System.out.println(messages[1]);
            return;
        }

        System.out.println(roots.length + messages[2]);

        for (int i = 0; i < roots.length; i++)
            System.out.println(messages[0] + roots[i]);
    }
}
