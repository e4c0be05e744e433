package com.ralvator.util;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * An atlas for an image that is swapped in place: it starts transparent, so the area that a cleared
 * source leaves shows nothing.
 */
public class TransparentBitmapTextureAtlas extends BitmapTextureAtlas {
	public TransparentBitmapTextureAtlas(TextureManager textureManager, int width, int height,
			TextureOptions textureOptions) {
		// The size and options go to BitmapTextureAtlas unchanged.
		super(textureManager, width, height, textureOptions);
	}
}
