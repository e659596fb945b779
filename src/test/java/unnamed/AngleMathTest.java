/*
 * Checks the matrix and angle helpers: products and inverses applied to points and directions, and
 * the axis and angle between two legs meeting at a vertex. It also covers reading and writing a
 * 4x4 matrix as 16 values row by row in double or single precision, unit directions from spherical
 * angles, and a frame matrix built from an origin and three axes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Matrix4;
import geometry.Vector3;
import geometry.Vector34;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;

import org.jogamp.vecmath.AxisAngle4d;
import org.junit.jupiter.api.Test;

class AngleMathTest {

    private static Matrix4 rotZ90() {
        Matrix4 m = AngleMath.identity();
        m.rotZ(Math.PI / 2);
        return m;
    }

    @Test
    void productAppliesTheLastMatrixFirstAndInverseUndoesIt() {
        Matrix4 move = AngleMath.identity();
        AngleMath.translate(move, 1, 0, 0);
        // multiply(rotZ90, move) applies move first. The origin goes to (1, 0, 0), and the quarter
        // turn about z then takes it to (0, 1, 0).
        Matrix4 m = AngleMath.multiply(rotZ90(), move);
        Vector34 p = AngleMath.transform(new Vector34(0, 0, 0), m);
        assertTrue(p.epsilonEquals(new Vector34(0, 1, 0), 1e-12));
        // Applying the inverse brings the point back to the origin.
        Vector34 back = AngleMath.transform(p, AngleMath.inverse(m));
        assertTrue(back.epsilonEquals(new Vector34(0, 0, 0), 1e-12));
        // A direction ignores the translation, so only the rotation acts and (1, 0, 0) turns into
        // (0, 1, 0).
        Vector3 d = AngleMath.transformDirection(new Vector3(1, 0, 0), m);
        assertTrue(d.epsilonEquals(new Vector3(0, 1, 0), 1e-12));
        // toVector reads the translation part of move, whose x is 1.
        assertEquals(1, AngleMath.toVector(move).x, 0);
    }

    @Test
    void axisAngleBetweenTwoLegsAndNoneForDegenerateLegs() {
        // Legs from the vertex at the origin to (1, 0, 0) and to (0, 2, 0) are a quarter turn
        // apart about +z; the leg lengths do not matter.
        AxisAngle4d a = AngleMath.computeAxisAngle(new Vector3(1, 0, 0), new Vector3(0, 0, 0), new Vector3(0, 2, 0));
        assertEquals(Math.PI / 2, a.angle, 1e-12);
        assertEquals(1, a.z, 1e-12);
        // Collinear legs here, and a zero-length leg on the next line, both give null.
        assertNull(AngleMath.computeAxisAngle(new Vector3(1, 0, 0), new Vector3(0, 0, 0), new Vector3(3, 0, 0)));
        assertNull(AngleMath.computeAxisAngle(new Vector3(0, 0, 0), new Vector3(0, 0, 0), new Vector3(3, 0, 0)));
    }

    @Test
    void matrixIsReadRowByRowInEitherPrecision() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Matrix4 written = new Matrix4();
        // Element (i / 4, i % 4) gets i, so row 1, column 3 holds 7.
        for (int i = 0; i < 16; i++) written.setElement(i / 4, i % 4, i);
        AngleMath.writeMatrix(written, out);
        // The same 16 values are then written as floats for the single-precision read.
        for (int i = 0; i < 16; i++) out.writeFloat(i);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Matrix4 d = AngleMath.readMatrix(in, false);
        // read with true takes floats, and since every value is a small integer the two matrices
        // are equal.
        Matrix4 f = AngleMath.read(in, true);
        assertEquals(7, d.m13, 0);
        assertEquals(d, f);
        // format lists the elements row by row, separated by spaces.
        assertTrue(AngleMath.format(d).startsWith("0.0 1.0 2.0 3.0 4.0"));
    }

    @Test
    void sphericalAnglesGiveUnitDirections() {
        Vector34 v = new Vector34();
        // The spherical angles (π/2, 0) give (0, 1, 0), and toUnitVector with 1 and π/2 gives (0,
        // 0, 1), both of unit length.
        AngleMath.fromSpherical(new geometry.Point2(Math.PI / 2, 0), v);
        assertTrue(v.epsilonEquals(new Vector34(0, 1, 0), 1e-12));
        AngleMath.toUnitVector(1.0, Math.PI / 2, v);
        assertTrue(v.epsilonEquals(new Vector34(0, 0, 1), 1e-12));
    }

    @Test
    void matrixFromAxesMapsLocalPointsIntoTheFrame() {
        // Origin (10, 0, 0) with axes (0, 1, 0), (-1, 0, 0) and (0, 0, 1) maps the local point (2,
        // 3, 4) to x = 10 + 3·(-1) = 7, y = 2·1 = 2 and z = 4.
        Matrix4 m = AngleMath.fromAxes(new Vector34(10, 0, 0), new geometry.Vector32(0, 1, 0),
                new geometry.Vector32(-1, 0, 0), new geometry.Vector32(0, 0, 1));
        Vector34 p = AngleMath.transform(new Vector34(2, 3, 4), m);
        assertEquals(7.0, p.x, 1e-9);
        assertEquals(2.0, p.y, 1e-9);
        assertEquals(4.0, p.z, 1e-9);
    }
}
