// Stand-in for the HDM indoor 3D map SDK's com.hdm_i.dm.android.mapcore.Scene (an outside SDK that
// can't be had here). It keeps the files a scene is built from; without the SDK's geometry a
// vertical ray meets nothing, so traceVerticalRay gives no hit.
package com.hdm_i.dm.android.mapcore;

public class Scene {
    private final AssetsManager assetsManager;
    private final RawData rawData;
    private final Materials materials;
    private final Font font;
    private final Textures textures;
    private boolean disposed;

    public Scene(AssetsManager assetsManager, RawData rawData, Materials materials, Font font, Textures textures) {
        this.assetsManager = assetsManager;
        this.rawData = rawData;
        this.materials = materials;
        this.font = font;
        this.textures = textures;
    }

    public PointInfo[] traceVerticalRay(float x, float y) {
        return new PointInfo[0];
    }

    public void dispose() {
        disposed = true;
    }

    public static class RawData {
        public final String key;
        public final String dataPath;
        public final String extrudePath;

        public RawData(String key, String dataPath, String extrudePath) {
            this.key = key;
            this.dataPath = dataPath;
            this.extrudePath = extrudePath;
        }
    }

    public static class Materials {
        public final String materialsPath;
        public final String iconTypesPath;

        public Materials(String materialsPath, String iconTypesPath) {
            this.materialsPath = materialsPath;
            this.iconTypesPath = iconTypesPath;
        }
    }

    public static class Font {
        public final String fontPath;
        public final String texturePath;

        public Font(String fontPath, String texturePath) {
            this.fontPath = fontPath;
            this.texturePath = texturePath;
        }
    }

    public static class Textures {
        public final String iconsPath;
        public final String[] texturePaths;

        public Textures(String iconsPath, String[] texturePaths) {
            this.iconsPath = iconsPath;
            this.texturePaths = texturePaths;
        }
    }

    /**
     * One hit of a vertical ray: the object met, its level and type, and the height of the hit.
     */
    public static class PointInfo {
        private final long geoId;
        private final int level;
        private final int type;
        private final float z;

        public PointInfo(long geoId, int level, int type, float z) {
            this.geoId = geoId;
            this.level = level;
            this.type = type;
            this.z = z;
        }

        public long getGeoId() {
            return geoId;
        }

        public int getLevel() {
            return level;
        }

        public int getType() {
            return type;
        }

        public float getZ() {
            return z;
        }

        @Override
        public String toString() {
            return "PointInfo{geoId=" + geoId + ", level=" + level + ", type=" + type + ", z=" + z + "}";
        }
    }
}
