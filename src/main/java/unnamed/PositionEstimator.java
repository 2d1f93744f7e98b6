/*
 * Estimates a 2-D position from a list of beacon scan records, taking the mode and the fallback
 * position from the first record. estimatePositionWithSettings and estimatePosition each read a
 * mode from the first record's getMapFloor. The mode picks one of four results: the first record's
 * own map coordinates, a linear three-circle solve, a circle-intersection resolution, or an
 * RSSI-weighted centroid. The first entry point reads getMapX/getMapY and the beacon1..3 regions;
 * the second reads getMapZ/getMapRadiusA and the altBeacon1..3 regions. The region, bisector,
 * estimatedRange and scanConfig fields are written by the entry points and read by the private
 * helpers, so the bisectors must be built before resolvePosition or resolvePositionAlt runs, and
 * every call on one instance shares that state.
 */
package unnamed;

import com.renvotia.CoreEngine.DataManager.bo.PISAppScanIBeaconSettings;
import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;
import com.renvotia.CoreEngine.Utils.PISLogs;

import java.util.ArrayList;

public class PositionEstimator {
    private static final String logTag = PositionEstimator.class.getSimpleName();


    /**
     * Regions built from the first three records by estimatePositionWithSettings in modes 2 and 3
     * and read by trilaterate, buildBisectorsAB and resolvePosition; buildBisectorsAB may
     * overwrite beacon2's radius.
     */
    protected IBeaconRegion beacon1;
    protected IBeaconRegion beacon2;
    protected IBeaconRegion beacon3;

    /**
     * Counterparts of beacon1..3 used only on the estimatePosition path, read by trilaterateAlt,
     * buildBisectorsDE and resolvePositionAlt; buildBisectorsDE may overwrite altBeacon2's radius.
     */
    protected IBeaconRegionAlt altBeacon1;
    protected IBeaconRegionAlt altBeacon2;
    protected IBeaconRegionAlt altBeacon3;

    /**
     * Intersections of beacon1 with beacon2 and with beacon3, rebuilt by each buildBisectorsAB
     * call; resolvePosition picks its branch from their intersection types.
     */
    protected CircleIntersection bisectorAB;
    protected CircleIntersection bisectorAC;
    /**
     * Reset by both bisector builders and then set to the first region's radius by resolvePosition
     * or resolvePositionAlt on every path that returns normally.
     */
    protected double estimatedRange;

    /**
     * Intersections of altBeacon1 with altBeacon2 and with altBeacon3, rebuilt by buildBisectorsDE
     * and read by resolvePositionAlt.
     */
    protected CircleIntersection bisectorDE;
    protected CircleIntersection bisectorDF;

    /**
     * Shared geometry helper for point distances, circle-circle intersections and line-line
     * intersections; it is created once and reused across calls.
     */
    private GeoMath solver = new GeoMath();

    /**
     * Offsets copied from the first record at the end of each entry point when that record has a
     * map; a flag other than 1 stores NaN, and when the first record has no map the values from
     * the previous call stay in place.
     */
    private double sensorOffsetX;
    private double sensorOffsetY;
    private double sensorOffsetZ;

    /**
     * Set on every entry-point call; the weighted-centroid helpers read its beacon cap and debug
     * flag, and fall back to a cap of 4 with no logging when it is null.
     */
    private EngineConfig scanConfig;
    private PISAppScanIBeaconSettings appSettings;

    public PositionEstimator() {
    }

    /**
     * Returns a default PISPosition when the list is null or empty or the first record has no map.
     * Otherwise the first record's getMapFloor selects the method. When there is one record, an
     * unknown mode, or too few records for the mode, it uses the first record's getMapX, getMapY
     * and getDistance. Accuracy comes from beacon1's radius in the geometric modes and from the
     * first record's computeDistance elsewhere. Floor and alias floor always come from the first
     * record.
     */
    public PISPosition estimatePositionWithSettings(ArrayList<PISScanIBeaconScanRecord> scanRecords, EngineConfig config, PISAppScanIBeaconSettings appSettings) {
        PISPosition estimatedPosition = new PISPosition();
        this.scanConfig = config;
        this.appSettings = appSettings;

        if (scanRecords != null && scanRecords.size() > 0) {
            // Every decision below and every fallback position comes from this record built from
            // the list's first entry; the later records are only read inside modes 2, 3 and 4.
            PISScanIBeaconScanRecord beaconRecord = new PISScanIBeaconScanRecord(scanRecords.get(0));
            if (beaconRecord.hasMap()) {
                // A single record never reaches the mode switch; it goes to the fallback in the
                // else branch below.
                if (scanRecords.size() > 1) {
                    int floor = beaconRecord.getMapFloor();
                    // Mode 1 returns the first record's own coordinates, 2 solves three circles
                    // linearly, 3 resolves them through circle intersections, 4 takes a weighted
                    // centroid of all records, and any other value uses the fallback.
                    switch (floor) {
                        case 1: {
                            estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                            if (beaconRecord.hasMap()) {
                                estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                            }
                            break;
                        }
                        case 2: {
                            // Modes 2 and 3 need the first three records; with exactly two records
                            // they fall back to the first record's own coordinates.
                            if (scanRecords.size() > 2) {
                                beacon1 = new IBeaconRegion(beaconRecord);
                                beacon2 = new IBeaconRegion(scanRecords.get(1));
                                beacon3 = new IBeaconRegion(scanRecords.get(2));

                                if (beacon1 != null && beacon2 != null && beacon3 != null) {
                                    // If any of the three regions reports empty, no geometry is
                                    // attempted and the first record's own coordinates are
                                    // returned instead.
                                    if (!beacon1.isEmpty() && !beacon2.isEmpty() && !beacon3.isEmpty()) {
                                        // trilaterate returns null when the three centres are
                                        // collinear, and that null is handed as is to the
                                        // PISPosition constructor.
                                        estimatedPosition = new PISPosition(trilaterate());
                                        // The accuracy is the first region's radius, not the
                                        // distance of the solved point from any centre.
                                        estimatedPosition.set_accuracy(beacon1.getRadius());
                                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                    } else {
                                        estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                                        if (beaconRecord.hasMap()) {
                                            estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                            estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                            estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                        }
                                    }
                                } else {
                                    estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                                    if (beaconRecord.hasMap()) {
                                        estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                    }
                                }
                            } else {
                                estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                                if (beaconRecord.hasMap()) {
                                    estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                    estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                    estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                }
                            }
                            break;
                        }
                        case 3: {
                            if (scanRecords.size() > 2) {
                                beacon1 = new IBeaconRegion(beaconRecord);
                                beacon2 = new IBeaconRegion(scanRecords.get(1));
                                beacon3 = new IBeaconRegion(scanRecords.get(2));
                                if (beacon1 != null && beacon2 != null && beacon3 != null) {
                                    if (!beacon1.isEmpty() && !beacon2.isEmpty() && !beacon3.isEmpty()) {
                                        // buildBisectorsAB must run first because resolvePosition
                                        // reads bisectorAB and bisectorAC; without it
                                        // resolvePosition would use intersections left from an
                                        // earlier call. It may change beacon2's radius, but the
                                        // accuracy below reads beacon1, which it never changes.
                                        buildBisectorsAB();
                                        estimatedPosition = new PISPosition(resolvePosition());
                                        estimatedPosition.set_accuracy(beacon1.getRadius());
                                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                    } else {
                                        estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                                        if (beaconRecord.hasMap()) {
                                            estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                            estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                            estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                        }
                                    }
                                } else {
                                    estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                                    if (beaconRecord.hasMap()) {
                                        estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                    }
                                }
                            } else {
                                estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                                if (beaconRecord.hasMap()) {
                                    estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                    estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                    estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                }
                            }
                            break;
                        }
                        case 4: {
                            if (scanRecords.size() > 1) {
                                // The centroid weighs every record in the list, up to the
                                // configured cap; accuracy still comes from the first record
                                // alone.
                                estimatedPosition = new PISPosition(weightedCentroid(scanRecords));
                                estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                            } else {
                                estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                                if (beaconRecord.hasMap()) {
                                    estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                    estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                    estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                }
                            }
                            break;
                        }
                        default: {
                            estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                            if (beaconRecord.hasMap()) {
                                estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                            }
                        }
                    }
                } else {
                    // Fallback with one record: the first record's map X and Y, with getDistance
                    // passed as the third constructor argument.
                    estimatedPosition = new PISPosition(beaconRecord.getMapX(), beaconRecord.getMapY(), beaconRecord.getDistance());
                    if (beaconRecord.hasMap()) {
                        estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                    }
                }

                // Each of the three flags on the first record decides whether a map value or NaN
                // is stored, so callers of the offset getters can test with Double.isNaN.
                if (beaconRecord.getMapBuilding() == 1) {
                    setSensorOffsetX(beaconRecord.getMapWidth());
                } else {
                    setSensorOffsetX(Double.NaN);
                }

                if (beaconRecord.getMapIndexA() == 1) {
                    setSensorOffsetY(beaconRecord.getMapScale());
                } else {
                    setSensorOffsetY(Double.NaN);
                }

                if (beaconRecord.getMapIndexB() == 1) {
                    setSensorOffsetZ(beaconRecord.getMapBias());
                } else {
                    setSensorOffsetZ(Double.NaN);
                }
            }
        }

        // A default PISPosition is returned when the list was null or empty or the first record
        // had no map.
        return estimatedPosition;
    }

    //computes and returns estimated position
    public PISPosition estimatePosition(ArrayList<PISScanIBeaconScanRecord> scanRecords, EngineConfig config) {
        // Same dispatch as estimatePositionWithSettings, but coordinates come from getMapZ and
        // getMapRadiusA, the geometry runs on the altBeacon regions and the DE/DF bisectors, mode
        // 4 uses the logging centroid and mode 5 the plain alternate centroid. appSettings is left
        // untouched.
        PISPosition estimatedPosition = new PISPosition();
        this.scanConfig = config;

        if (scanRecords != null && scanRecords.size() > 0) {
            // As in the other entry point, the mode, the fallback position, accuracy, floor and
            // label all come from this record built from the first entry.
            PISScanIBeaconScanRecord beaconRecord = new PISScanIBeaconScanRecord(scanRecords.get(0));
            if (beaconRecord.hasMap()) {
                if (scanRecords.size() > 1) {
                    // Mode 1 returns the first record's own coordinates, 2 and 3 need three
                    // records, 4 and 5 take weighted centroids, and any other value falls back.
                    int floor = beaconRecord.getMapFloor();
                    switch (floor) {
                        case 1: {
                            // In this entry point the fallback position is made from getMapZ and
                            // getMapRadiusA, with getDistance as the third argument.
                            estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                            if (beaconRecord.hasMap()) {
                                estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                            }
                            break;
                        }
                        case 2: {
                            if (scanRecords.size() > 2) {
                                // The alternate regions are rebuilt from the first three records
                                // each time modes 2 or 3 run, replacing the ones from the previous
                                // call.
                                altBeacon1 = new IBeaconRegionAlt(beaconRecord);
                                altBeacon2 = new IBeaconRegionAlt(scanRecords.get(1));
                                altBeacon3 = new IBeaconRegionAlt(scanRecords.get(2));
                                if (altBeacon1 != null && altBeacon2 != null && altBeacon3 != null) {
                                    if (!altBeacon1.isEmpty() && !altBeacon2.isEmpty() && !altBeacon3.isEmpty()) {
                                        // trilaterateAlt returns null for collinear centres, and
                                        // that value goes straight to the PISPosition constructor.
                                        estimatedPosition = new PISPosition(trilaterateAlt());
                                        estimatedPosition.set_accuracy(altBeacon1.getRadius());
                                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                    } else {
                                        estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                                        if (beaconRecord.hasMap()) {
                                            estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                            estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                            estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                        }
                                    }
                                } else {
                                    estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                                    if (beaconRecord.hasMap()) {
                                        estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                    }
                                }
                            } else {
                                estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                                if (beaconRecord.hasMap()) {
                                    estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                    estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                    estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                }
                            }
                            break;
                        }
                        case 3: {
                            if (scanRecords.size() > 2) {
                                altBeacon1 = new IBeaconRegionAlt(beaconRecord);
                                altBeacon2 = new IBeaconRegionAlt(scanRecords.get(1));
                                altBeacon3 = new IBeaconRegionAlt(scanRecords.get(2));
                                if (altBeacon1 != null && altBeacon2 != null && altBeacon3 != null) {
                                    if (!altBeacon1.isEmpty() && !altBeacon2.isEmpty() && !altBeacon3.isEmpty()) {
                                        // buildBisectorsDE must precede resolvePositionAlt, which
                                        // reads bisectorDE and bisectorDF and would otherwise see
                                        // intersections from an earlier call.
                                        buildBisectorsDE();
                                        estimatedPosition = new PISPosition(resolvePositionAlt());
                                        estimatedPosition.set_accuracy(altBeacon1.getRadius());
                                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                    } else {
                                        estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                                        if (beaconRecord.hasMap()) {
                                            estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                            estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                            estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                        }
                                    }
                                } else {
                                    estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                                    if (beaconRecord.hasMap()) {
                                        estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                    }
                                }
                            } else {
                                estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                                if (beaconRecord.hasMap()) {
                                    estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                    estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                    estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                }
                            }
                            break;
                        }
                        case 4: {
                            if (scanRecords.size() > 1) {
                                // Mode 4 here uses the same weights as weightedCentroidAlt and may
                                // also append a CSV line when the config's debug mode is on.
                                estimatedPosition = new PISPosition(weightedCentroidLogged(scanRecords));
                                estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                            } else {
                                estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                                if (beaconRecord.hasMap()) {
                                    estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                    estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                    estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                }
                            }
                            break;
                        }
                        case 5: {
                            if (scanRecords.size() > 1) {
                                // Mode 5 computes the same centroid as mode 4 but never writes a
                                // log.
                                estimatedPosition = new PISPosition(weightedCentroidAlt(scanRecords));
                                estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                            } else {
                                estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                                if (beaconRecord.hasMap()) {
                                    estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                    estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                    estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                                }
                            }
                            break;
                        }
                        default: {
                            estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                            if (beaconRecord.hasMap()) {
                                estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                                estimatedPosition.set_floor(beaconRecord.getSampleCount());
                                estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                            }
                        }
                    }
                } else {
                    estimatedPosition = new PISPosition(beaconRecord.getMapZ(), beaconRecord.getMapRadiusA(), beaconRecord.getDistance());
                    if (beaconRecord.hasMap()) {
                        estimatedPosition.set_accuracy(beaconRecord.computeDistance());
                        estimatedPosition.set_floor(beaconRecord.getSampleCount());
                        estimatedPosition.set_aliasfloor(beaconRecord.getLabel());
                    }
                }

                // Same offset rules as in estimatePositionWithSettings; the offsets are written
                // only when the first record has a map.
                if (beaconRecord.getMapBuilding() == 1) {
                    setSensorOffsetX(beaconRecord.getMapWidth());
                } else {
                    setSensorOffsetX(Double.NaN);
                }

                if (beaconRecord.getMapIndexA() == 1) {
                    setSensorOffsetY(beaconRecord.getMapScale());
                } else {
                    setSensorOffsetY(Double.NaN);
                }

                if (beaconRecord.getMapIndexB() == 1) {
                    setSensorOffsetZ(beaconRecord.getMapBias());
                } else {
                    setSensorOffsetZ(Double.NaN);
                }
            }
        }
        return estimatedPosition;
    }

    //position estimation functions
    private void buildBisectorsAB() {
        // Both bisectors are cleared first, so a pair whose regions are null stays null and
        // resolvePosition takes its reduced branch.
        bisectorAB = null;
        bisectorAC = null;

        // estimatedRange is reset here, and resolvePosition later replaces it with beacon1's
        // radius.
        estimatedRange = -10000;

        // The 0.0001 margin makes the adjusted circles overlap slightly instead of landing exactly
        // on tangency, where the intersection type could flip on rounding.
        final double epsilon = 0.0001;

        if (beacon1 != null && beacon2 != null) {
            bisectorAB = new CircleIntersection(beacon1, beacon2);
            bisectorAB.computeGeometry();

            // When circles 1 and 2 do not meet, beacon2's radius becomes getDistance() - r1 +
            // 0.0001, so r1 + r2 exceeds getDistance() by 0.0001. Example: getDistance 10, r1 3,
            // r2 4 gives a new r2 of 7.0001 and a radius sum of 10.0001. computeGeometry runs
            // again so the type reflects the new radius.
            if (bisectorAB.getIntersectionType() == CircleIntersection.NO_INTERSECTION) {
                beacon2.setRadius(bisectorAB.getDistance() - beacon1.getRadius() + epsilon);
                bisectorAB.computeGeometry();
            } else if (bisectorAB.getIntersectionType() == CircleIntersection.ONE_CIRCLE_INSIDE_ANOTHER) {
                beacon2.setRadius(bisectorAB.getDistance() + beacon1.getRadius() - epsilon);
                bisectorAB.computeGeometry();
            }
        }

        // The beacon 1/3 pair is never adjusted, so bisectorAC can keep any intersection type, and
        // resolvePosition branches on it.
        if (beacon1 != null && beacon3 != null) {
            bisectorAC = new CircleIntersection(beacon1, beacon3);
            bisectorAC.computeGeometry();
        }
    }

    private void buildBisectorsDE() {
        // Mirrors buildBisectorsAB on the alternate regions: it clears both fields, resets
        // estimatedRange and adjusts only altBeacon2's radius by the same 0.0001 margin.
        bisectorDE = null;
        bisectorDF = null;

        estimatedRange = -10000;

        final double epsilon = 0.0001;

        if (altBeacon1 != null && altBeacon2 != null) {
            bisectorDE = new CircleIntersection(altBeacon1, altBeacon2);
            bisectorDE.computeGeometry();

            // Same adjustments as for beacon2 in buildBisectorsAB: just past outer tangency when
            // the circles are apart, just inside when one contains the other.
            if (bisectorDE.getIntersectionType() == CircleIntersection.NO_INTERSECTION) {
                altBeacon2.setRadius(bisectorDE.getDistance() - altBeacon1.getRadius() + epsilon);
                bisectorDE.computeGeometry();
            } else if (bisectorDE.getIntersectionType() == CircleIntersection.ONE_CIRCLE_INSIDE_ANOTHER) {
                altBeacon2.setRadius(bisectorDE.getDistance() + altBeacon1.getRadius() - epsilon);
                bisectorDE.computeGeometry();
            }
        }

        if (altBeacon1 != null && altBeacon3 != null) {
            bisectorDF = new CircleIntersection(altBeacon1, altBeacon3);
            bisectorDF.computeGeometry();
        }
    }

    /**
     * Solves the three circle equations by subtracting them pairwise, which leaves two linear
     * equations in x and y. B is the form x*(x1-x2) + y*(y1-y2) and A the same for beacons 3 and
     * 2. Returns null when C is 0 (the three centres lie on one line), since it is a divisor
     * below. When D is 0 (beacons 1 and 2 share an x), x is taken from the beacon 3/2 equation
     * instead. Example: centres (0,0), (10,0), (0,10), each
     * with range sqrt(50), give A=0, B=-50, C=-100, D=10, so y=5, x=5.
     */
    private Point2D trilaterate() {
        Point2D out = null;

        if (beacon1 != null && beacon2 != null && beacon3 != null) {
            if (!beacon1.isEmpty() && !beacon2.isEmpty() && !beacon3.isEmpty()) {
                // A is half of (x3² - x2² + y3² - y2² + r2² - r3²), the constant of the beacon 3/2
                // difference equation; B is the same for beacons 1 and 2.
                double A = (Math.pow(beacon3.getCenter().get_x(), 2) - Math.pow(beacon2.getCenter().get_x(), 2) + Math.pow(beacon3.getCenter().get_y(), 2) - Math.pow(beacon2.getCenter().get_y(), 2)
                        + Math.pow(beacon2.getRadius(), 2) - Math.pow(beacon3.getRadius(), 2)) / 2;
                double B = (Math.pow(beacon1.getCenter().get_x(), 2) - Math.pow(beacon2.getCenter().get_x(), 2) + Math.pow(beacon1.getCenter().get_y(), 2) - Math.pow(beacon2.getCenter().get_y(), 2)
                        + Math.pow(beacon2.getRadius(), 2) - Math.pow(beacon1.getRadius(), 2)) / 2;
                double C = (beacon1.getCenter().get_y() - beacon2.getCenter().get_y()) * (beacon2.getCenter().get_x() - beacon3.getCenter().get_x())
                        - (beacon3.getCenter().get_y() - beacon2.getCenter().get_y()) * (beacon2.getCenter().get_x() - beacon1.getCenter().get_x());
                // If D is 0 while C is not, C reduces to (y1-y2)*(x2-x3), so x3 differs from x2
                // and the divisor of the fallback x formula below is non-zero.
                double D = beacon2.getCenter().get_x() - beacon1.getCenter().get_x();

                if (C != 0) {
                    out = new Point2D();

                    // C is compared to exactly 0, so nearly collinear centres give a very small C
                    // and very large coordinates instead of null.
                    double y = ((beacon2.getCenter().get_x() - beacon3.getCenter().get_x()) * B - A * (beacon2.getCenter().get_x() - beacon1.getCenter().get_x())) / C;
                    out.set_y(y);

                    // Back-substitutes y into the beacon 1/2 equation; D = x2 - x1 is the
                    // coefficient of x there. When D is 0 the beacon 3/2 equation is used.
                    double x = D != 0 ? (y * (beacon1.getCenter().get_y() - beacon2.getCenter().get_y()) - B) / D
                            : (A - y * (beacon3.getCenter().get_y() - beacon2.getCenter().get_y())) / (beacon3.getCenter().get_x() - beacon2.getCenter().get_x());
                    out.set_x(x);
                }
            }
        }
        return out;
    }

    /**
     * Same linear solve as trilaterate, applied to the alternate regions; it also returns null
     * when C is 0.
     */
    private Point2D trilaterateAlt() {
        Point2D out = null;

        if (altBeacon1 != null && altBeacon2 != null && altBeacon3 != null) {
            if (!altBeacon1.isEmpty() && !altBeacon2.isEmpty() && !altBeacon3.isEmpty()) {
                // Same A, B, C and D as in trilaterate, built from the altBeacon centres and
                // radii.
                double A = (Math.pow(altBeacon3.getCenter().get_x(), 2) - Math.pow(altBeacon2.getCenter().get_x(), 2) + Math.pow(altBeacon3.getCenter().get_y(), 2) - Math.pow(altBeacon2.getCenter().get_y(), 2)
                        + Math.pow(altBeacon2.getRadius(), 2) - Math.pow(altBeacon3.getRadius(), 2)) / 2;
                double B = (Math.pow(altBeacon1.getCenter().get_x(), 2) - Math.pow(altBeacon2.getCenter().get_x(), 2) + Math.pow(altBeacon1.getCenter().get_y(), 2) - Math.pow(altBeacon2.getCenter().get_y(), 2)
                        + Math.pow(altBeacon2.getRadius(), 2) - Math.pow(altBeacon1.getRadius(), 2)) / 2;
                double C = (altBeacon1.getCenter().get_y() - altBeacon2.getCenter().get_y()) * (altBeacon2.getCenter().get_x() - altBeacon3.getCenter().get_x())
                        - (altBeacon3.getCenter().get_y() - altBeacon2.getCenter().get_y()) * (altBeacon2.getCenter().get_x() - altBeacon1.getCenter().get_x());
                double D = altBeacon2.getCenter().get_x() - altBeacon1.getCenter().get_x();

                if (C != 0) {
                    out = new Point2D();

                    double y = ((altBeacon2.getCenter().get_x() - altBeacon3.getCenter().get_x()) * B - A * (altBeacon2.getCenter().get_x() - altBeacon1.getCenter().get_x())) / C;
                    out.set_y(y);

                    // As in trilaterate, a zero D with a non-zero C guarantees that altBeacon3 and
                    // altBeacon2 differ in x, so this divisor is non-zero.
                    double x = D != 0 ? (y * (altBeacon1.getCenter().get_y() - altBeacon2.getCenter().get_y()) - B) / D
                            : (A - y * (altBeacon3.getCenter().get_y() - altBeacon2.getCenter().get_y())) / (altBeacon3.getCenter().get_x() - altBeacon2.getCenter().get_x());
                    out.set_x(x);
                }
            }
        }
        return out;
    }

    /**
     * Picks the position from the intersection types of bisectorAB and bisectorAC. If both pairs
     * intersect, it trilaterates and pulls the result onto beacon1's circle. If only AB
     * intersects, it crosses AB's line with the axis through the two centres. An AB type above
     * ONE_CIRCLE_INSIDE_ANOTHER gives the first point from intersectCircles. Otherwise it returns
     * beacon1's centre. If either bisector is null, only bisectorAB is used. The result can be
     * null when trilaterate finds collinear centres.
     */
    public Point2D resolvePosition() {
        Point2D out = null;

        if (bisectorAB != null && bisectorAC != null) {
            // Both pairs cross, so all three circles are usable and the linear solve is tried
            // first.
            if (bisectorAB.getIntersectionType() == CircleIntersection.INTERSECT && bisectorAC.getIntersectionType() == CircleIntersection.INTERSECT) {
                out = trilaterate();

                // A null from trilaterate skips the adjustment, and null is returned.
                if (out != null && !out.isEmpty()) {
                    double distance = solver.distance(beacon1.getCenter(), out);

                    // When the solved point lies outside beacon1's circle, a helper circle centred
                    // on it with radius distance - r1 + 0.001 just reaches past that circle, and
                    // one of their crossing points becomes the answer. Example: beacon1 at (0,0)
                    // with r 5 and a solved point (8,0) give a helper radius of 3.001, and the
                    // crossings are near (5, ±0.06). Points already inside the circle are kept as
                    // solved.
                    if (distance > beacon1.getRadius()) {
                        LineEquation line = new LineEquation();

                        // The extra 0.001 keeps the helper circle overlapping beacon1's circle
                        // instead of touching it, so two crossing points exist.
                        GeoCircle circleAdapt = new GeoCircle(out, distance - beacon1.getRadius() + 0.001);
                        CircleIntersection circlesAdapt = new CircleIntersection(beacon1, circleAdapt);
                        Point2D pos1 = new Point2D();
                        Point2D pos2 = new Point2D();
                        solver.intersectCircles(circlesAdapt, pos1, pos2, line);

                        if (!pos1.isEmpty()) {
                            out = new Point2D(pos1);
                        }
                    }
                }
            } else if (bisectorAB.getIntersectionType() == CircleIntersection.INTERSECT && bisectorAC.getIntersectionType() != CircleIntersection.INTERSECT) {
                Point2D pos1 = new Point2D();
                Point2D pos2 = new Point2D();

                LineEquation line = new LineEquation();

                solver.intersectCircles(bisectorAB, pos1, pos2, line);

                LineEquation axis = new LineEquation();
                Point2D ptA = new Point2D(beacon1.getCenter());
                Point2D ptB = new Point2D(beacon2.getCenter());

                axis.setFromPoints(ptA, ptB);
                out = new Point2D();
                solver.intersectLines(axis, line, out);
            } else if (bisectorAB.getIntersectionType() > CircleIntersection.ONE_CIRCLE_INSIDE_ANOTHER && bisectorAC.getIntersectionType() != CircleIntersection.INTERSECT) {
                Point2D ptMin = new Point2D();
                Point2D pos2 = new Point2D();

                LineEquation line = new LineEquation();

                solver.intersectCircles(bisectorAB, ptMin, pos2, line);

                if (ptMin != null) {
                    // This value is replaced by beacon1's range a few lines down, so the method
                    // always leaves estimatedRange equal to beacon1.getRadius().
                    estimatedRange = Math.abs(solver.distance(ptMin, beacon1.getCenter()) - beacon1.getRadius());
                }

                out = ptMin;
            } else if (beacon1 != null) {
                out = new Point2D(beacon1.getCenter());
            }

            estimatedRange = beacon1.getRadius();
        } else {
            //something is empty or null
            if (bisectorAB != null) {
                // A tangent pair gives the same axis-crossing construction as the one-pair branch
                // above.
                if (bisectorAB.getIntersectionType() == CircleIntersection.TANGENT) {
                    Point2D pos1 = new Point2D();
                    Point2D pos2 = new Point2D();

                    LineEquation line = new LineEquation();

                    solver.intersectCircles(bisectorAB, pos1, pos2, line);

                    LineEquation axis = new LineEquation();
                    Point2D ptA = new Point2D(beacon1.getCenter().get_x(), beacon1.getCenter().get_y());
                    Point2D ptB = new Point2D(beacon2.getCenter().get_x(), beacon2.getCenter().get_y());

                    axis.setFromPoints(ptA, ptB);
                    out = new Point2D();
                    solver.intersectLines(axis, line, out);
                } else if (bisectorAB.getIntersectionType() > CircleIntersection.ONE_CIRCLE_INSIDE_ANOTHER)
                {
                    out = new Point2D();
                    Point2D ptMin = new Point2D();
                    LineEquation line = new LineEquation();
                    solver.intersectCircles(bisectorAB, out, ptMin, line);
                } else {
                    out = new Point2D(beacon1.getCenter());
                }
            } else if (beacon1 != null) {
                // With no bisectorAB at all, beacon1's centre is used.
                out = new Point2D(beacon1.getCenter());
            }

            // The range is set from beacon1 here as well, so on this path estimatedRange also ends
            // as beacon1's radius.
            estimatedRange = beacon1.getRadius();
        }

        return out;
    }

    /**
     * Same decision tree as resolvePosition, run on bisectorDE and bisectorDF with altBeacon1 and
     * altBeacon2 supplying the centres and the radius used for adjustment.
     */
    public Point2D resolvePositionAlt() {
        Point2D out = null;

        // Both alternate bisectors must be present for the full decision; otherwise only
        // bisectorDE is used, as in resolvePosition.
        if (bisectorDE != null && bisectorDF != null) {
            if (bisectorDE.getIntersectionType() == CircleIntersection.INTERSECT && bisectorDF.getIntersectionType() == CircleIntersection.INTERSECT) {
                out = trilaterateAlt();

                if (out != null && !out.isEmpty()) {
                    double distance = solver.distance(altBeacon1.getCenter(), out);

                    // Same pull onto altBeacon1's circle as in resolvePosition, using a helper
                    // circle of radius distance - r1 + 0.001 around the solved point.
                    if (distance > altBeacon1.getRadius()) {
                        LineEquation line = new LineEquation();

                        GeoCircle circleAdapt = new GeoCircle(out, distance - altBeacon1.getRadius() + 0.001);
                        CircleIntersection circlesAdapt = new CircleIntersection(altBeacon1, circleAdapt);
                        Point2D pos1 = new Point2D();
                        Point2D pos2 = new Point2D();
                        solver.intersectCircles(circlesAdapt, pos1, pos2, line);

                        if (!pos1.isEmpty()) {
                            out = new Point2D(pos1);
                        }
                    }
                }
            } else if (bisectorDE.getIntersectionType() == CircleIntersection.INTERSECT && bisectorDF.getIntersectionType() != CircleIntersection.INTERSECT) {
                // One-pair case: the line from intersectCircles is crossed with the axis through
                // altBeacon1's and altBeacon2's centres.
                Point2D pos1 = new Point2D();
                Point2D pos2 = new Point2D();

                LineEquation line = new LineEquation();

                solver.intersectCircles(bisectorDE, pos1, pos2, line);

                LineEquation axis = new LineEquation();
                Point2D ptA = new Point2D(altBeacon1.getCenter());
                Point2D ptB = new Point2D(altBeacon2.getCenter());

                axis.setFromPoints(ptA, ptB);
                out = new Point2D();
                solver.intersectLines(axis, line, out);
            } else if (bisectorDE.getIntersectionType() > CircleIntersection.ONE_CIRCLE_INSIDE_ANOTHER && bisectorDF.getIntersectionType() != CircleIntersection.INTERSECT) {
                Point2D ptMin = new Point2D();
                Point2D pos2 = new Point2D();

                LineEquation line = new LineEquation();

                solver.intersectCircles(bisectorDE, ptMin, pos2, line);

                if (ptMin != null) {
                    estimatedRange = Math.abs(solver.distance(ptMin, altBeacon1.getCenter()) - altBeacon1.getRadius());
                }

                out = ptMin;
            } else if (altBeacon1 != null) {
                out = new Point2D(altBeacon1.getCenter());
            }

            estimatedRange = altBeacon1.getRadius();
        } else {
            //something is empty or null
            if (bisectorDE != null) {
                if (bisectorDE.getIntersectionType() == CircleIntersection.TANGENT) {
                    Point2D pos1 = new Point2D();
                    Point2D pos2 = new Point2D();

                    LineEquation line = new LineEquation();

                    solver.intersectCircles(bisectorDE, pos1, pos2, line);

                    LineEquation axis = new LineEquation();
                    Point2D ptA = new Point2D(altBeacon1.getCenter().get_x(), altBeacon1.getCenter().get_y());
                    Point2D ptB = new Point2D(altBeacon2.getCenter().get_x(), altBeacon2.getCenter().get_y());

                    axis.setFromPoints(ptA, ptB);
                    out = new Point2D();
                    solver.intersectLines(axis, line, out);
                } else if (bisectorDE.getIntersectionType() > CircleIntersection.ONE_CIRCLE_INSIDE_ANOTHER)
                {
                    out = new Point2D();
                    Point2D ptMin = new Point2D();
                    LineEquation line = new LineEquation();
                    solver.intersectCircles(bisectorDE, out, ptMin, line);
                } else {
                    out = new Point2D(altBeacon1.getCenter());
                }
            } else if (altBeacon1 != null) {
                out = new Point2D(altBeacon1.getCenter());
            }

            estimatedRange = altBeacon1.getRadius();
        }

        return out;
    }

    /**
     * Weighted centroid over getMapX/getMapY. Each record gets sqrt((10^(rssi/10))^e), where e is
     * getMapOrDefault(pl0) and pl0 is the first record's computePathLoss. Weights are scaled to
     * sum 1, then each w becomes w*n^(2w) with n = weights.length, which favours the strongest
     * signals. When the list is longer than the cap, only capped records get weight, and the first
     * record is skipped unless its getMapZone is 1. The caller's list is read only through a copy
     * of its elements.
     */
    private Point2D weightedCentroid(ArrayList<PISScanIBeaconScanRecord> beaconList) {
        ArrayList<PISScanIBeaconScanRecord> copyList = new ArrayList<PISScanIBeaconScanRecord>(beaconList);
        Point2D estimated = new Point2D();

        // Used only for its getMapZone, which decides whether the first record joins the weighting
        // when the list exceeds the cap.
        PISScanIBeaconScanRecord bcnFirst = new PISScanIBeaconScanRecord(copyList.get(0));

        int sizeMax = 0;
        double rangeSum = 0;
        double weights[];
        double wSum = 0;
        double xSum = 0;
        double ySum = 0;

        // The cap is the config's getNbBeaconMax, or 4 without a config; only lists longer than
        // the cap take the trimmed branches.
        if (scanConfig != null) {
            sizeMax = scanConfig.getNbBeaconMax();
        } else {
            sizeMax = 4;
        }

        // More records than the cap: only the first sizeMax weighted records get a non-zero
        // weight.
        if (copyList.size() > sizeMax) {
            //first record takes part in the weights
            if (bcnFirst.getMapZone() == 1) {
                // The array spans the whole list, but the loop below fills only indices
                // 0..sizeMax-1. The rest keep Java's default 0.0, stay 0 after scaling, and add
                // nothing to the sums.
                weights = new double[copyList.size()];
                // pl0 comes from the first record and is the default passed to every record's
                // getMapOrDefault, in every branch.
                double pl0 = copyList.get(0).computePathLoss();
                // With a cap of 0, nothing is filled, rangeSum stays 0, and the divisions below
                // give NaN coordinates.
                for (int idx = 0; idx < sizeMax; idx++) {
                    rangeSum += weights[idx] = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
                }

                for (int idx = 0; idx < weights.length; idx++) {
                    weights[idx] /= rangeSum;
                    // n here is the full list length, not the cap, so with trimming the exponent
                    // base counts records whose weight is 0.
                    wSum += weights[idx] = weights[idx] * Math.pow(weights.length, 2 * weights[idx]);
                }

                xSum = 0;
                ySum = 0;

                for (int idx = 0; idx < copyList.size(); idx++) {
                    // Dividing each term by wSum makes the effective weights sum to 1, so the
                    // result is a true weighted average of the map coordinates.
                    xSum += copyList.get(idx).getMapX() * weights[idx] / wSum;
                    ySum += copyList.get(idx).getMapY() * weights[idx] / wSum;
                }

                estimated.set_2Dpt(xSum, ySum);
            }//first record is left out of the weights
            else {
                // First record excluded: weights[i] belongs to record i+1. Because the list holds
                // more than sizeMax records, index sizeMax still exists, and records past it keep
                // weight 0.
                weights = new double[copyList.size() - 1];
                double pl0 = copyList.get(0).computePathLoss();
                // The loop runs over records 1..sizeMax; a list of 6 with a cap of 4 weighs
                // records 1 to 4 and leaves record 5 at 0.
                for (int idx = 1; idx < sizeMax + 1; idx++) {
                    double w = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
                    weights[idx - 1] = w;
                    rangeSum += w;
                }


                for (int idx = 0; idx < weights.length; idx++) {
                    weights[idx] /= rangeSum;
                    wSum += weights[idx] = weights[idx] * Math.pow(weights.length, 2 * weights[idx]);
                }

                xSum = 0;
                ySum = 0;

                // The coordinate loop starts at 1 so the first record's position never enters the
                // centroid in this branch.
                for (int idx = 1; idx < copyList.size(); idx++) {
                    xSum += copyList.get(idx).getMapX() * weights[idx - 1] / wSum;
                    ySum += copyList.get(idx).getMapY() * weights[idx - 1] / wSum;
                }

                estimated.set_2Dpt(xSum, ySum);

            }
        }//we perform computations with all beacon records
        else {
            // Up to the cap, every record is weighed, including the first.
            weights = new double[copyList.size()];
            double pl0 = copyList.get(0).computePathLoss();
            for (int idx = 0; idx < copyList.size(); idx++) {
                rangeSum += weights[idx] = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
            }

            for (int idx = 0; idx < weights.length; idx++) {
                weights[idx] /= rangeSum;
                // Example with two records at rssi -60 and -70 and exponent 1: raw weights 0.001
                // and 0.000316 normalise to 0.760 and 0.240; with n = 2 they become 2.178 and
                // 0.335. For positions (0,0) and (10,0), the average puts x at about 1.33.
                wSum += weights[idx] = weights[idx] * Math.pow(weights.length, 2 * weights[idx]);
            }

            xSum = 0;
            ySum = 0;

            for (int idx = 0; idx < copyList.size(); idx++) {
                xSum += copyList.get(idx).getMapX() * weights[idx] / wSum;
                ySum += copyList.get(idx).getMapY() * weights[idx] / wSum;
            }

            estimated.set_2Dpt(xSum, ySum);
        }

        // The point is returned even when the weights produced NaN; no check is made here.
        return estimated;
    }

    /**
     * Same weighting and trimming as weightedCentroid, but the averaged coordinates are getMapZ
     * and getMapRadiusA. The zone-1 branch skips scaling for the unfilled slots explicitly instead
     * of relying on their zero value.
     */
    private Point2D weightedCentroidAlt(ArrayList<PISScanIBeaconScanRecord> beaconList) {
        ArrayList<PISScanIBeaconScanRecord> copyList = new ArrayList<PISScanIBeaconScanRecord>(beaconList);
        Point2D estimated = new Point2D();

        PISScanIBeaconScanRecord bcnFirst = new PISScanIBeaconScanRecord(copyList.get(0));

        int sizeMax = 0;
        double rangeSum = 0;
        double weights[];
        double wSum = 0;
        double wAcc = 0;
        double xSum = 0;
        double ySum = 0;

        if (scanConfig != null) {
            sizeMax = scanConfig.getNbBeaconMax();
        } else {
            sizeMax = 4;
        }

        // Same cap test as weightedCentroid, with the cap from scanConfig or 4.
        if (copyList.size() > sizeMax) {
            //first record takes part in the weights
            if (bcnFirst.getMapZone() == 1) {
                // As in weightedCentroid, the array spans the list while only the first sizeMax
                // entries receive a raw weight.
                weights = new double[copyList.size()];
                double pl0 = copyList.get(0).computePathLoss();
                for (int idx = 0; idx < sizeMax; idx++) {
                    rangeSum += weights[idx] = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
                }

                // In this zone-1 branch the filled weights are normalised and scaled, and
                // unfilled ones stay 0.
                for (int idx = 0; idx < weights.length; idx++) {
                    if (idx < sizeMax) {
                        //filled weights are normalized and scaled
                        weights[idx] /= rangeSum;
                        wAcc = weights[idx] * Math.pow(weights.length, 2 * weights[idx]);
                        weights[idx] = wAcc;
                    }

                    wSum += weights[idx];
                }

                xSum = 0;
                ySum = 0;
                for (int idx = 0; idx < copyList.size(); idx++) {
                    xSum += copyList.get(idx).getMapZ() * weights[idx] / wSum;
                    ySum += copyList.get(idx).getMapRadiusA() * weights[idx] / wSum;
                }

                estimated.set_2Dpt(xSum, ySum);
            }//first record is left out of the weights
            else {
                // First record left out: weights are shifted by one, and pl0 still comes from the
                // excluded first record.
                weights = new double[copyList.size() - 1];
                double pl0 = copyList.get(0).computePathLoss();
                for (int idx = 1; idx < sizeMax + 1; idx++) {
                    double w = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
                    weights[idx - 1] = w;
                    rangeSum += w;
                }


                for (int idx = 0; idx < weights.length; idx++) {
                    weights[idx] /= rangeSum;
                    wSum += weights[idx] = weights[idx] * Math.pow(weights.length, 2 * weights[idx]);
                }

                xSum = 0;
                ySum = 0;

                // Averaging starts at the second record, matching the shifted weight indices.
                for (int idx = 1; idx < copyList.size(); idx++) {
                    xSum += copyList.get(idx).getMapZ() * weights[idx - 1] / wSum;
                    ySum += copyList.get(idx).getMapRadiusA() * weights[idx - 1] / wSum;
                }

                estimated.set_2Dpt(xSum, ySum);

            }
        }//we perform computations with all beacon records
        else {
            // Within the cap, every record including the first is weighted and averaged on getMapZ
            // and getMapRadiusA.
            weights = new double[copyList.size()];
            double pl0 = copyList.get(0).computePathLoss();
            for (int idx = 0; idx < copyList.size(); idx++) {
                rangeSum += weights[idx] = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
            }

            for (int idx = 0; idx < weights.length; idx++) {
                weights[idx] /= rangeSum;
                wSum += weights[idx] = weights[idx] * Math.pow(weights.length, 2 * weights[idx]);
            }

            xSum = 0;
            ySum = 0;

            for (int idx = 0; idx < copyList.size(); idx++) {
                xSum += copyList.get(idx).getMapZ() * weights[idx] / wSum;
                ySum += copyList.get(idx).getMapRadiusA() * weights[idx] / wSum;
            }

            estimated.set_2Dpt(xSum, ySum);
        }

        return estimated;
    }

    /**
     * Computes the same centroid as weightedCentroidAlt. It also accumulates k_n, the sum of
     * normalised shares, and nAcc, the number of weight slots processed. In the within-cap branch
     * with debug mode on, it appends a semicolon-separated line of these values and per-record
     * fields to logWeights.csv.
     */
    private Point2D weightedCentroidLogged(ArrayList<PISScanIBeaconScanRecord> beaconList) {
        ArrayList<PISScanIBeaconScanRecord> copyList = new ArrayList<PISScanIBeaconScanRecord>(beaconList);
        Point2D estimated = new Point2D();

        PISScanIBeaconScanRecord bcnFirst = new PISScanIBeaconScanRecord(copyList.get(0));

        int sizeMax = 0;
        double rangeSum = 0;
        double weights[];
        double wSum = 0;
        double xSum = 0;
        double ySum = 0;

        //log generation
        String log = "";
        // Logging follows the config's isDebugMode and is off when there is no config.
        boolean logged = false;

        if (scanConfig != null) {
            sizeMax = scanConfig.getNbBeaconMax();
            logged = scanConfig.isDebugMode();
        } else {
            sizeMax = 4;
            logged = false;
        }

        // The trimmed branches follow the same cap and zone rules as weightedCentroid.
        if (copyList.size() > sizeMax) {
            //first record takes part in the weights
            if (bcnFirst.getMapZone() == 1) {
                weights = new double[copyList.size()];
                double pl0 = copyList.get(0).computePathLoss();
                for (int idx = 0; idx < sizeMax; idx++) {
                    rangeSum += weights[idx] = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
                }
                // k_n sums the normalised shares, so it reaches 1 whenever rangeSum is positive;
                // nAcc ends equal to weights.length.
                double invN = 0;
                double k_n = 0;
                int nAcc = 0;
                for (int idx = 0; idx < weights.length; idx++) {
                    // Unfilled slots have raw weight 0, so invN and the scaled weight are 0 and
                    // they leave k_n and wSum unchanged.
                    invN = weights[idx] / rangeSum;
                    k_n += invN;
                    weights[idx] = invN * Math.pow(weights.length, 2 * invN);
                    nAcc += 1;

                    if (logged) {
                        // Each record adds five fields: map name, rssi, exponent, normalised share
                        // and scaled weight.
                        log += ";" + copyList.get(idx).getMapName() + ";" + copyList.get(idx).getRssi() + ";" + copyList.get(idx).getMapOrDefault(pl0) + ";" + invN + ";" + weights[idx];
                    }

                    wSum += weights[idx];
                }

                xSum = 0;
                ySum = 0;
                for (int idx = 0; idx < copyList.size(); idx++) {
                    xSum += copyList.get(idx).getMapZ() * weights[idx] / wSum;
                    ySum += copyList.get(idx).getMapRadiusA() * weights[idx] / wSum;
                }

                estimated.set_2Dpt(xSum, ySum);
            }//first record is left out of the weights
            else {
                weights = new double[copyList.size() - 1];
                double pl0 = copyList.get(0).computePathLoss();
                for (int idx = 1; idx < sizeMax + 1; idx++) {
                    double w = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
                    weights[idx - 1] = w;
                    rangeSum += w;
                }


                double invN = 0;
                double k_n = 0;
                int nAcc = 0;
                for (int idx = 0; idx < weights.length; idx++) {
                    invN = weights[idx] / rangeSum;
                    k_n += invN;
                    weights[idx] = invN * Math.pow(weights.length, 2 * invN);

                    nAcc += 1;

                    if (logged) {
                        // Weights are shifted by one here, so the logged fields are read from
                        // record idx + 1 to match the weight index.
                        log += ";" + copyList.get(idx + 1).getMapName() + ";" + copyList.get(idx + 1).getRssi() + ";" + copyList.get(idx + 1).getMapOrDefault(pl0) + ";" + invN + ";" + weights[idx];
                    }
                    wSum += weights[idx];
                }

                xSum = 0;
                ySum = 0;

                for (int idx = 1; idx < copyList.size(); idx++) {
                    xSum += copyList.get(idx).getMapZ() * weights[idx - 1] / wSum;
                    ySum += copyList.get(idx).getMapRadiusA() * weights[idx - 1] / wSum;
                }

                estimated.set_2Dpt(xSum, ySum);

            }
        }//we perform computations with all beacon records
        else {
            weights = new double[copyList.size()];
            double pl0 = copyList.get(0).computePathLoss();
            for (int idx = 0; idx < copyList.size(); idx++) {
                rangeSum += weights[idx] = Math.sqrt(Math.pow(Math.pow(10, (copyList.get(idx).getRssi() / 10.0)), copyList.get(idx).getMapOrDefault(pl0)));
            }


            double invN = 0;
            double k_n = 0;
            int nAcc = 0;
            for (int idx = 0; idx < weights.length; idx++) {
                invN = weights[idx] / rangeSum;
                k_n += invN;
                weights[idx] = invN * Math.pow(weights.length, 2 * invN);

                nAcc += 1;

                if (logged) {
                    log += ";" + copyList.get(idx).getMapName() + ";" + copyList.get(idx).getRssi() + ";" + copyList.get(idx).getMapOrDefault(pl0) + ";" + invN + ";" + weights[idx];
                }
                wSum += weights[idx];
            }

            xSum = 0;
            ySum = 0;

            for (int idx = 0; idx < copyList.size(); idx++) {
                xSum += copyList.get(idx).getMapZ() * weights[idx] / wSum;
                ySum += copyList.get(idx).getMapRadiusA() * weights[idx] / wSum;
            }

            estimated.set_2Dpt(xSum, ySum);

            // In this branch the line is written only when debug mode is on, after the estimate is
            // computed so the line can include it.
            if (logged) {
                // Pads the line for each slot between the list size and the cap, so shorter lists
                // still fill the configured number of positions.
                for (int idx = copyList.size(); idx < sizeMax; idx++) {
                    log += ";;;;";
                }

                // The line starts with the first record's name, the estimated x and y, k_n, wSum
                // and nAcc, followed by the per-record fields.
                String str = bcnFirst.getMapName() + ";" + estimated.get_x() + ";" + estimated.get_y() + ";" + k_n + ";" + wSum + ";" + nAcc + log;

                // Appended through the PISLogs singleton to the file named logWeights.csv.
                PISLogs.getInstance().append_logfile("logWeights.csv", str);
            }
        }

        return estimated;
    }

    /**
     * Holds the first record's map width from the last call whose first record had a map, or NaN
     * when its flag was not 1.
     */
    public double getSensorOffsetX() {
        return sensorOffsetX;
    }

    /**
     * The entry points call this, and callers may also override the stored value between calls.
     */
    public void setSensorOffsetX(double value) {
        this.sensorOffsetX = value;
    }

    /**
     * Holds the map scale stored by the most recent entry-point call, or NaN when the first
     * record's index-A flag was not 1.
     */
    public double getSensorOffsetY() {
        return sensorOffsetY;
    }

    public void setSensorOffsetY(double value) {
        this.sensorOffsetY = value;
    }

    /**
     * Holds the map bias stored by the most recent entry-point call, or NaN when the first
     * record's index-B flag was not 1.
     */
    public double getSensorOffsetZ() {
        return sensorOffsetZ;
    }

    public void setSensorOffsetZ(double value) {
        this.sensorOffsetZ = value;
    }
}
