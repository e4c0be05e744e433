/*
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (no engine library here): makes
 * regions from asset images under its base path, sized from the image's header.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        // Takes any path, whereas AndEngine's factory throws IllegalArgumentException unless the
        // path is empty or ends with a slash.
        sAssetBasePath = pAssetBasePath;
    }

    /** Places the asset on the atlas and gives its width and height; a missing asset throws. */
    private static int[] place(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
        final String path = sAssetBasePath + pAssetPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pContext.getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed loading asset: " + path, e);
        }
        pAtlas.addTextureAtlasSource(() -> path);
        return new int[] { options.outWidth, options.outHeight };
    }

    public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
        return createFromAsset(pAtlas, pContext, pAssetPath, 0, 0);
    }

    public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
            int pTextureX, int pTextureY) {
        int[] size = place(pAtlas, pContext, pAssetPath);
        return new TextureRegion(pAtlas, pTextureX, pTextureY, size[0], size[1]);
    }

    public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
            int pTileColumns, int pTileRows) {
        int[] size = place(pAtlas, pContext, pAssetPath);
        return new TiledTextureRegion(pAtlas, 0, 0, size[0], size[1], pTileColumns, pTileRows);
    }
}
