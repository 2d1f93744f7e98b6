// Stand-in for the HDM indoor 3D map SDK's com.hdm_i.dm.android.mapcore.Visibility (an outside SDK
// that can't be had here): the query that a visibility delegate fills, one slot per map object.
package com.hdm_i.dm.android.mapcore;

public class Visibility {

    public interface Delegate {
        void beforeStart(ObjectsQuery query);

        void process(ObjectsQuery query);

        void afterFinish(ObjectsQuery query);
    }

    public static class World {
        public int level;
    }

    /**
     * Parallel arrays of count entries; the delegate writes visibility (0 hides an object).
     */
    public static class Objects {
        public int count;
        public long[] id;
        public int[] level;
        public short[] type;
        public short[] subtype;
        public float[] distanceSqr;
        public int[] visibility;

        public Objects(int count) {
            this.count = count;
            id = new long[count];
            level = new int[count];
            type = new short[count];
            subtype = new short[count];
            distanceSqr = new float[count];
            visibility = new int[count];
        }
    }

    public static class ObjectsQuery {
        public final World world = new World();
        public final Objects objects;

        public ObjectsQuery(int level, Objects objects) {
            this.world.level = level;
            this.objects = objects;
        }
    }
}
