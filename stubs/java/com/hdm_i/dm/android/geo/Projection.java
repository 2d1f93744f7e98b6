// Stand-in for the HDM indoor 3D map SDK's com.hdm_i.dm.android.geo.Projection (an outside SDK
// that can't be had here; the real one wraps the PROJ library). It reads the one kind of PROJ
// definition the app gives, "+proj=utm +zone=N [+south]" on the WGS84 ellipsoid, and converts
// between that UTM zone and WGS84 longitude/latitude in degrees with the usual transverse
// Mercator series.
package com.hdm_i.dm.android.geo;

public class Projection {
    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double K0 = 0.9996;
    private static final double FALSE_EASTING = 500000.0;
    private static final double E2 = F * (2 - F);
    private static final double EP2 = E2 / (1 - E2);

    private final String definition;
    private final double centralMeridian;
    private final double falseNorthing;

    public Projection(String definition) {
        this.definition = definition;
        int zone = 0;
        boolean south = false;
        boolean utm = false;
        for (String part : definition.trim().split("\\s+")) {
            if (part.equals("+proj=utm")) {
                utm = true;
            } else if (part.startsWith("+zone=")) {
                zone = Integer.parseInt(part.substring("+zone=".length()));
            } else if (part.equals("+south")) {
                south = true;
            }
        }
        if (!utm || zone < 1 || zone > 60) {
            throw new IllegalArgumentException("Only UTM definitions are known here: " + definition);
        }
        centralMeridian = Math.toRadians((zone - 1) * 6 - 180 + 3);
        falseNorthing = south ? 10000000.0 : 0.0;
    }

    /**
     * The real SDK can take the definition from the map database at mapDataPath; this one keeps
     * the definition it is given.
     */
    public Projection(String definition, String mapDataPath) {
        this(definition);
    }

    /**
     * Easting/northing pairs in place become longitude/latitude pairs, in degrees.
     */
    public void transformToWGS84(double[] points) {
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        for (int i = 0; i + 1 < points.length; i += 2) {
            double x = points[i] - FALSE_EASTING;
            double m = (points[i + 1] - falseNorthing) / K0;
            double mu = m / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256));
            double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                    + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                    + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                    + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
            double sin1 = Math.sin(phi1);
            double cos1 = Math.cos(phi1);
            double c1 = EP2 * cos1 * cos1;
            double t1 = Math.tan(phi1) * Math.tan(phi1);
            double n1 = A / Math.sqrt(1 - E2 * sin1 * sin1);
            double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin1 * sin1, 1.5);
            double d = x / (n1 * K0);
            double lat = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2
                    - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
                    + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
            double lon = centralMeridian + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                    + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos1;
            points[i] = Math.toDegrees(lon);
            points[i + 1] = Math.toDegrees(lat);
        }
    }

    /**
     * Longitude/latitude pairs in degrees, in place, become easting/northing pairs.
     */
    public void transformFromWGS84(double[] points) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            double lon = Math.toRadians(points[i]);
            double lat = Math.toRadians(points[i + 1]);
            double sin = Math.sin(lat);
            double cos = Math.cos(lat);
            double n = A / Math.sqrt(1 - E2 * sin * sin);
            double t = Math.tan(lat) * Math.tan(lat);
            double c = EP2 * cos * cos;
            double a = cos * (lon - centralMeridian);
            double m = A * ((1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256) * lat
                    - (3 * E2 / 8 + 3 * E2 * E2 / 32 + 45 * E2 * E2 * E2 / 1024) * Math.sin(2 * lat)
                    + (15 * E2 * E2 / 256 + 45 * E2 * E2 * E2 / 1024) * Math.sin(4 * lat)
                    - (35 * E2 * E2 * E2 / 3072) * Math.sin(6 * lat));
            double x = K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                    + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120) + FALSE_EASTING;
            double y = K0 * (m + n * Math.tan(lat) * (a * a / 2
                    + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                    + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720)) + falseNorthing;
            points[i] = x;
            points[i + 1] = y;
        }
    }

    /**
     * Nothing is held outside the Java heap here, so there is nothing to free.
     */
    public void dispose() {
    }

    @Override
    public String toString() {
        return definition;
    }
}
