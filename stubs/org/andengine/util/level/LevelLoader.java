/*
 * Stand-in for AndEngine's LevelLoader (no engine library here): SAX-parses a level asset and calls
 * the loader registered for each element's name with its attributes.
 */
package org.andengine.util.level;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LevelLoader {
    private String mAssetBasePath = "";
    private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();

    public void setAssetBasePath(String pAssetBasePath) {
        mAssetBasePath = pAssetBasePath;
    }

    public void registerEntityLoader(String pEntityName, IEntityLoader pEntityLoader) {
        mEntityLoaders.put(pEntityName, pEntityLoader);
    }

    public void loadLevelFromAsset(AssetManager pAssetManager, String pAssetPath) throws IOException {
        try (InputStream in = pAssetManager.open(mAssetBasePath + pAssetPath)) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String pUri, String pLocalName, String pQualifiedName, Attributes pAttributes) {
                    String name = pLocalName.length() > 0 ? pLocalName : pQualifiedName;
                    IEntityLoader loader = mEntityLoaders.get(name);
                    if (loader != null) {
                        // Drops the returned entity, whereas AndEngine's level loader attaches
                        // each loaded entity to the one loaded for its enclosing element.
                        loader.onLoadEntity(name, pAttributes);
                    }
                }
            });
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
