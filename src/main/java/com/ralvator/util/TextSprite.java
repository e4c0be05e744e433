package com.ralvator.util;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;

/**
 * A number drawn with a digit font of ten tiles, 0 to 9: each digit is width / maxDigits wide.
 * Right-aligned numbers end at the right edge of width; the others start at the left.
 */
public class TextSprite extends Entity {
	private final AnimatedSprite digits[];
	private final float digitWidth;
	private final boolean alignRight;
	private int number;

	public TextSprite(int maxDigits, float width, float height, boolean alignRight,
			TiledTextureRegion fontRegion, Scene scene, LayoutGameActivity activity) {
		super(0, 0, width, height);
		this.alignRight = alignRight;
		// For example, a width of 120 with 6 digits gives tiles 20 wide.
		digitWidth = width / maxDigits;
		digits = new AnimatedSprite[maxDigits];
		for (int i = 0; i < maxDigits; i++) {
			digits[i] = new AnimatedSprite(0, 0, digitWidth, height,
					fontRegion.deepCopy(), activity.getVertexBufferObjectManager());
			digits[i].setVisible(false);
			attachChild(digits[i]);
		}
		// Shows a single "0" and leaves the other digit sprites hidden.
		setNumber(0);
	}

	public void attach(IEntity parent) {
		parent.attachChild(this);
	}

	/**
	 * Shows the number's last maxDigits digits, one font tile each.
	 */
	public void setNumber(int number) {
		this.number = number;
		String text = String.valueOf(number);
		// Keeps the low digits: 1234567 with 4 digits shows 4567.
		if (text.length() > digits.length) {
			text = text.substring(text.length() - digits.length);
		}
		// For example, "45" in a width of 120 with tiles 20 wide starts at 80.
		float left = alignRight ? getWidth() - text.length() * digitWidth : 0;
		for (int i = 0; i < digits.length; i++) {
			if (i < text.length()) {
				// Only characters 0 to 9 map to tiles, so the number is expected to be zero or
				// more.
				digits[i].setCurrentTileIndex(text.charAt(i) - '0');
				digits[i].setPosition(left + i * digitWidth, 0);
			}
			digits[i].setVisible(i < text.length());
		}
	}

	public int getNumber() {
		return number;
	}
}
