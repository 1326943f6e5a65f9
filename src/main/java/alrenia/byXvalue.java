package alrenia;

import java.util.Comparator;

/**
 * Orders data lines by their first number, the angle, rounded to a multiple of xstep as
 * DataPackage.sumXYEChannels and sumXYMChannels round it, so lines at the same angle end up next
 * to each other, in their order of reading.
 */
public class byXvalue implements Comparator<String> {

    private double xstep;

    public byXvalue(double xstep) {
        this.xstep = xstep;
    }

    public int compare(String line1, String line2) {
        long x1 = Math.round(Double.valueOf(line1.trim().split("[ ]+|\t")[0]) / xstep);
        long x2 = Math.round(Double.valueOf(line2.trim().split("[ ]+|\t")[0]) / xstep);
        return Long.compare(x1, x2);
    }
}
