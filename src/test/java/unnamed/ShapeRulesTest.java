/*
 * A Chain of round slices is found along points on a pipe, matched to a given diameter and, when
 * given one, to a reference point; a Profile spans a cross-section, SessionContext answers only
 * for its own document, and Sizing treats a width of −1 as the default diameter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point2;
import geometry.Vector3;
import geometry.Vector34;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.junit.jupiter.api.Test;

/**
 * The rules ShapeBuilder's search rests on (ShapeBuilder itself does not load: its string table is empty): the
 * chain of round slices a seed gives, the profile of a cross-section, and the session's start in its document.
 */
class ShapeRulesTest {

    /** Points on a pipe of the radius along z, from z0 to z1, 24 around every 0.05. */
    private static List<Candidate> pipe(double radius, double z0, double z1) {
        List<Candidate> points = new ArrayList<>();
        // Rings start half a step in and stop before z1: from 0 to 2 that is 40 rings, at 0.025,
        // 0.075, up to 1.975.
        for (double z = z0 + 0.025; z < z1; z += 0.05) {
            for (int k = 0; k < 24; k++) {
                double a = 2.0 * Math.PI * k / 24;
                points.add(new ExtendedPoint(new Vector34(radius * Math.cos(a), radius * Math.sin(a), z)));
            }
        }
        return points;
    }

    private static Transform alongZ() {
        Transform frame = new Transform();
        frame.setOrigin(new Vector34(0, 0, 0));
        frame.setNormal(new Vector3(0, 0, 1), true);
        return frame;
    }

    @Test
    void chainRunsAlongThePipeWithItsDiameter() {
        // Diameter 1.0 matches radius 0.5; the ends lie on the axis at the outermost rings, 0.025
        // and 1.975, with ten candidates expected.
        Chain chain = new Chain(alongZ(), "seed", 3.0, 3.0, 0.05, 0.2, pipe(0.5, 0.0, 2.0));
        chain.configure(1.0, 0.025, 0.025, null, 0.01, null);
        Pair<Vector34[], Double> pair = chain.getPair();
        assertNotNull(pair);
        assertEquals(10, chain.getCandidates().size());
        assertEquals(1.0, pair.getValue(), 1e-6);
        Vector34[] ends = pair.getKey();
        assertEquals(0.025, Math.min(ends[0].z, ends[1].z), 1e-6);
        assertEquals(1.975, Math.max(ends[0].z, ends[1].z), 1e-6);
        assertEquals(0.0, Math.hypot(ends[0].x, ends[0].y), 1e-6);
    }

    @Test
    void chainWithReferenceTakesTheRunThroughIt() {
        List<Candidate> points = pipe(0.5, 0.0, 1.0);
        points.addAll(pipe(0.5, 1.5, 1.9));
        Chain chain = new Chain(alongZ(), "seed", 3.0, 3.0, 0.05, 0.2, points);
        // The runs cover z 0 to 1 and 1.5 to 1.9; the reference at z 1.7 picks the second, whose
        // rings run from 1.525 to 1.875, in three candidates, and clearing it gives back the
        // longer first run with five.
        chain.configure(1.0, 0.025, 0.025, null, 0.01, new Vector34(0.5, 0.0, 1.7));
        assertEquals(3, chain.getCandidates().size());
        Vector34[] ends = chain.getPair().getKey();
        assertEquals(1.525, Math.min(ends[0].z, ends[1].z), 1e-6);
        assertEquals(1.875, Math.max(ends[0].z, ends[1].z), 1e-6);
        // without the reference the longer run is the chain
        chain.setReference(null);
        assertEquals(5, chain.getCandidates().size());
    }

    @Test
    void chainLooksForTheGivenDiameterOnly() {
        Chain chain = new Chain(alongZ(), "seed", 3.0, 3.0, 0.05, 0.2, pipe(0.5, 0.0, 2.0));
        // A diameter of 3.0 on a pipe of diameter 1.0 yields no candidates and no pair.
        chain.configure(3.0, 0.025, 0.025, null, 0.01, null);
        assertTrue(chain.getCandidates().isEmpty());
        assertNull(chain.getPair());
    }

    @Test
    void profileSpansItsPointsAlongAndAcross() {
        List<Point2> points = new ArrayList<>();
        for (int i = -10; i <= 10; i++) {
            // Rows at y 2.1 and 1.9 from x 0 to 2: centre (1,2), 2.0 along and 0.2 across.
            points.add(new Point2(1.0 + i * 0.1, 2.0 + 0.1));
            points.add(new Point2(1.0 + i * 0.1, 2.0 - 0.1));
        }
        Profile profile = new Profile(points);
        assertEquals(1.0, profile.getCenter().x, 1e-9);
        assertEquals(2.0, profile.getCenter().y, 1e-9);
        assertEquals(2.0, Math.abs(profile.getEnd().x - profile.getStart().x), 1e-9);
        assertEquals(0.2, Math.abs(profile.getRight().y - profile.getLeft().y), 1e-9);
    }

    @Test
    void sessionStartsOnlyInItsDocument() {
        Document2 document = new Document2();
        SessionContext session = new SessionContext(new Owner(), false, 0.0, 0.0);
        Vector34 center = new Vector34(1, 2, 3);
        // init ties the session to this document: origin and start come back as the same objects
        // for it and as null for any other document, and an end never set stays null.
        session.init(center, document);
        session.primaryStart = new Vector34(0, 0, 0);
        assertSame(center, session.resolveOrigin(document));
        assertSame(session.primaryStart, session.resolveStart(document));
        assertNull(session.resolveOrigin(new Document2()));
        assertNull(session.resolveEnd(document));
    }

    @Test
    void unknownWidthIsSizedAsTheDefaultDiameter() {
        // buildItem searches with no width (-1): its sizes are those of the default diameter, not negative ones
        assertEquals(Sizing.margin(Sizing.unknownDiameter), Sizing.margin(-1.0), 1e-12);
        assertEquals(Sizing.cellSize(Sizing.unknownDiameter), Sizing.cellSize(-1.0), 1e-12);
        assertEquals(Sizing.searchRadius(Sizing.unknownDiameter / 2), Sizing.searchRadius(-1.0), 1e-12);
        // The extent for the unknown width must also be positive.
        assertTrue(Sizing.extent(-1.0, true) > 0.0);
    }
}
