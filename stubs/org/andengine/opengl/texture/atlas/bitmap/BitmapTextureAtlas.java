/*
 * Stand-in for AndEngine's BitmapTextureAtlas (no engine library here): keeps the images placed on
 * it. There is no GPU, so loading has nothing to do.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas {
    private final ArrayList<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();

    /**
     * Size is ignored; AndEngine throws for images placed outside it.
     */
    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
    }

    public void addTextureAtlasSource(IBitmapTextureAtlasSource pSource) {
        mTextureAtlasSources.add(pSource);
    }

    public ArrayList<IBitmapTextureAtlasSource> getTextureAtlasSources() {
        return mTextureAtlasSources;
    }

    public void clearTextureAtlasSources() {
        mTextureAtlasSources.clear();
    }

    public void load() {
    }
}
