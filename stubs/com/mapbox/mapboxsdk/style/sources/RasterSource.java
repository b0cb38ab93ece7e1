// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// a raster tile source, given by a TileJSON URL or a TileSet; no tile is fetched.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    private static final int DEFAULT_TILE_SIZE = 512;

    private final String uri;
    private final TileSet tileSet;
    private final int tileSize;

    public RasterSource(String id, String uri) {
        super(id);
        this.uri = uri;
        this.tileSet = null;
        this.tileSize = DEFAULT_TILE_SIZE;
    }

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.uri = null;
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }

    public String getUri() {
        return uri;
    }

    public TileSet getTileSet() {
        return tileSet;
    }

    public int getTileSize() {
        return tileSize;
    }
}
