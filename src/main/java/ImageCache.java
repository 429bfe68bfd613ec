/*
 * Keeps loaded images in a fixed array of 60 entries, stored in the order they are registered. An
 * id is the entry's position plus one, and lookups scan the array for a matching id or name.
 * loadImage reuses an unflagged entry with the same name and reloads its image if release cleared
 * it. loadPair adds a second, flag-marked entry that shares the first entry's image. release drops
 * only the image, so the id stays valid for a later load.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageCache {

    /**
     * Returns the id of the cached image, loading it first if needed.
     */
    public int loadImage(String resourceName, int frameCount, int flags) {
        // Flags 0 matches only unmirrored entries, so a mirrored variant with the same name is
        // never returned here.
        int alreadyKnownIndex = find(resourceName, 0);

        if (alreadyKnownIndex != -1) {
            reload(alreadyKnownIndex);
            return alreadyKnownIndex;
        }

        Image bitmap = readImage(resourceName);
        Entry cacheRecord = null;

        // When the read fails, cacheRecord stays null: register still uses up a slot and returns
        // an id, and getHandle for that id gives null.
        if (bitmap != null) {
            SpriteImage imageElement = new SpriteImage(bitmap);
            // Holds image width, image height, frame count and flags, not a position.
            Rect dimensions = new Rect(bitmap.getWidth(), bitmap.getHeight(), frameCount, flags);

            imageElement.setFrameParam(0x02, frameCount, 0);
            cacheRecord = new Entry(this, resourceName, imageElement, dimensions);
        }

        return register(cacheRecord);
    }

    public int loadImageDefault(String resourceName) {
        return loadImage(resourceName, 1, 0);
    }

    public int[] loadPair(String baseName, int frameCount, int flags, String[] variantSuffix, int variantFlags) {
        int[] loadedIds = new int[2];
        String primaryName = baseName + variantSuffix[0];
        String secondaryName = baseName + variantSuffix[1];

        loadedIds[0] = loadImage(primaryName, frameCount, flags);
        // Only an entry whose sprite flags equal variantFlags exactly can match.
        int cachedSecondaryIndex = find(secondaryName, variantFlags);
        Entry primaryRecord = get(loadedIds[0]);

        if (cachedSecondaryIndex != -1) {
            get(cachedSecondaryIndex).sprite.setImage(primaryRecord.sprite.getImage());
            loadedIds[1] = cachedSecondaryIndex;
        } else {
            SpriteImage mirroredSprite = new SpriteImage(primaryRecord.sprite.getImage());

            mirroredSprite.setFrameParam(0x02, frameCount, 0);
            mirroredSprite.flags |= variantFlags;
            // The new entry shares the primary's Image and Rect objects; mirroring happens at draw
            // time through flag 0x01.
            loadedIds[1] = register(new Entry(this, secondaryName, mirroredSprite, primaryRecord.rect));
        }

        return loadedIds;
    }

    public int[] loadLeftRight(String baseName, int frameCount, int flags) {
        // Only the "_l" image is read from a resource, and "_r" is that image drawn flipped.
        return loadPair(baseName, frameCount, flags, new String[]{"_l", "_r"}, 0x01);
    }

    private int register(Entry record) {
        // Ids are one-based, so the first entry gets 1.
        int handle = entryCount + 1;

        if (record != null) {
            record.id = handle;
        }
        // A 61st registration overruns the 60-slot array and throws
        // ArrayIndexOutOfBoundsException.
        entries[entryCount] = record;
        entryCount++;

        return handle;
    }

    private int find(String resourceName, int variantFlags) {
        int limit = entryCount;

        for (int i = 0; i < limit; i++) {
            Entry record = entries[i];

            // Needs an exact name match and exactly equal sprite flags.
            if (record != null
                && record.name.compareTo(resourceName) == 0
                && record.sprite.flags == variantFlags) {
                return record.id;
            }
        }

        return -1;
    }

    private Entry get(int id) {
        int limit = entryCount;

        for (int i = 0; i < limit; i++) {
            Entry record = entries[i];

            if (record != null && record.id == id) {
                return record;
            }
        }

        return null;
    }

    public Rect getRect(int id) {
        Entry record = get(id);

        if (record == null) return null;
        return record.rect;
    }

    public SpriteImage getHandle(int id) {
        Entry record = get(id);

        if (record == null) return null;
        return record.sprite;
    }

    public Image getImageAt(int id) {
        SpriteImage sprite = getHandle(id);

        if (sprite == null) {
            return null;
        }

        return sprite.getImage();
    }

    private Image readImage(String resourceName) {
        // "ball" becomes "/ball.png"; "pack:ball" is split at the colon into "/pack" and
        // "ball.png" for ResourceArchive.
        String path = "/" + resourceName + ".png";
        int archiveSeparator = path.indexOf(':');

        if (archiveSeparator == -1) {
            try {
                return Image.createImage(path);
            } catch (IOException e) {
                return null;
            }
        }

        return ResourceArchive.loadImage(
                path.substring(0, archiveSeparator),
                path.substring(archiveSeparator + 1)
        );
    }

    public void release(int id) {
        // When GameMIDlet.releaseImages is false, images stay cached.
        if (!GameMIDlet.releaseImages) {
            return;
        }

        Entry record = get(id);

        if (record == null) {
            return;
        }

        // The entry and its id stay, and a later loadImage of the same name reads the image again
        // through reload.
        record.sprite.setImage(null);
    }

    private void reload(int id) {
        Entry record = get(id);

        // Reads only when the image was released, so repeated loads do not read the resource
        // again.
        if (record.sprite.getImage() == null) {
            record.sprite.setImage(readImage(record.name));
        }
    }

    private Entry[] entries = new Entry[60];
    private int entryCount = 0;

    public ImageCache() {
    }
}
