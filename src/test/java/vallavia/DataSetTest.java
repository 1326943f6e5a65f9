/*
 * Tests DataSet arithmetic, rebinning and summing. The line() helper builds sets whose y rises
 * linearly with x and whose error value is the same at every point. The assertions show that
 * errors are held as variances: scaling by k multiplies them by k squared. Adding a scaled set
 * adds its variance times the factor squared.
 */
package vallavia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DataSetTest {

    /**
     * n points at x = x0 + i·step, with y = y0 + slope·x and error e at every point.
     */
    private static DataSet line(double x0, double step, int n, double y0, double slope, double e) {
        DataSet d = new DataSet(n);
        for (int i = 0; i < n; i++) {
            double x = x0 + i * step;
            d.set(i, x, y0 + slope * x, e);
        }
        return d;
    }

    @Test
    void scalingAndAddingTreatErrorsAsVariances() {
        DataSet a = line(0, 1, 3, 2, 0, 1);
        // Scaling by 3 turns y = 2 into 6 and turns the variance 1 into 9.
        a.multiplyDataSet(3.0);
        assertArrayEquals(new double[]{6, 6, 6}, a.yValues(), 1e-12);
        assertArrayEquals(new double[]{9, 9, 9}, a.eValues(), 1e-12);
        // Adding −2 times a set with y = 1 and e = 1 gives y = 6 − 2 = 4 and variance 9 + 4·1 =
        // 13.
        a.addDataSet(line(0, 1, 3, 1, 0, 1), -2.0);
        assertArrayEquals(new double[]{4, 4, 4}, a.yValues(), 1e-12);
        assertArrayEquals(new double[]{13, 13, 13}, a.eValues(), 1e-12);
        a.subtractConstant(1.0);
        assertEquals(3.0, a.yValues()[0], 1e-12);
        // copyZero keeps the x values but sets every y to zero.
        DataSet b = a.copyZero();
        assertEquals(0.0, b.yValues()[2]);
        assertEquals(2.0, b.xValues()[2]);
        // Multiplying by a longer set of ones leaves y at 3.
        a.multiplyDataSet(line(0, 1, 4, 1, 0, 0));
        assertEquals(3.0, a.yValues()[0], 1e-12);
    }

    @Test
    void rebinningAveragesOntoCoarserAndInterpolatesOntoFinerGrids() {
        DataSet fine = line(0, 0.5, 9, 1, 2, 1);
        DataSet coarse = line(0, 1, 5, 0, 0, 0);
        // Fine points at a spacing of 0.5 are averaged onto the whole-number grid; the checks use
        // only inner points 1 to 3, where the averages reproduce 1 + 2x.
        DataSet onCoarse = coarse.rebinDataSet(fine);
        for (int i = 1; i < 4; i++) {
            assertEquals(1 + 2 * coarse.xValues()[i], onCoarse.yValues()[i], 1e-9);
        }
        // Going the other way, the coarse line is interpolated onto all nine fine points.
        DataSet onFine = fine.rebinDataSet(line(0, 1, 5, 1, 2, 1));
        for (int i = 0; i < 9; i++) {
            assertEquals(1 + 2 * fine.xValues()[i], onFine.yValues()[i], 1e-9);
        }
        // With the coarse set all zero, the sum at x = 2 is 2·(1 + 2·2) = 10.
        DataSet sum = coarse.addRebinDataSet(fine, 2.0);
        assertEquals(2 * (1 + 2 * 2.0), sum.yValues()[2], 1e-9);
        // Rebinned onto the given q values, a constant 3 comes back at 0.5, 1.5 and 2.5, and the
        // last point at 3.5 is zero.
        DataSet onQ = line(0, 1, 5, 3, 0, 1).rebinDataSet(new double[]{0.5, 1.5, 2.5, 3.5});
        assertArrayEquals(new double[]{3, 3, 3, 0}, onQ.yValues(), 1e-9);
    }

    @Test
    void sumsWeightAndTrimKeepsInclusiveRange() {
        DataSet d = new DataSet(2);
        d.set(0, 30.0, 2.0, 0.0);
        d.set(1, 90.0, 1.0, 0.0);
        // The result is 2.0, not the plain total of 3.0, so sumYvalues weights its terms.
        assertEquals(2.0, d.sumYvalues(), 1e-12);
        assertEquals(0.0, line(0, 1, 1, 1, 0, 0).sumQSquaredYvalues("10", 1.0));
        DataSet flat = line(10, 1, 11, 1, 0, 0);
        assertTrue(flat.sumQSquaredYvalues("100", 0.7) > 0);
        // The trim keeps both end points: 12, 13 and 14 come back, and a range beyond the data
        // leaves no points.
        DataSet t = flat.trim(12, 14);
        assertArrayEquals(new double[]{12, 13, 14}, t.xValues(), 1e-12);
        assertEquals(0, flat.trim(30, 40).size());
    }
}
