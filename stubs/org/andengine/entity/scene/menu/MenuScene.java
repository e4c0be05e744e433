/* Stand-in for AndEngine's MenuScene (no engine library here): a Scene for a camera. */
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class MenuScene extends Scene {
    public MenuScene(Camera pCamera) {
    }
}
