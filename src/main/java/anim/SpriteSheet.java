/*
 * Loads a binary sprite description from an asset and draws from it. loadData fills three tables:
 * sequences (frames made of typed parts, collision rectangle sets, point sets, and animations of
 * timed steps), images (asset paths with source regions) and text. Images load lazily into a
 * shared cache. drawSequenceFrame turns an animation step into a frame and an offset, and
 * drawSequence sends each part, by its type, to image, filled or outlined rectangle, text, nested
 * frame, or DrawListener drawing. Flag bit 2 mirrors horizontally and bit 4 vertically, and
 * computeFrame applies the same mirroring to collision rectangles.
 */
package anim;

import java.io.DataInputStream;
import java.io.InputStream;

import app.render.AppUtils;
import app.render.Font;
import app.render.GameImage;
import app.render.Graphics;
import game.code.RenderUtil;

public final class SpriteSheet {
    /**
     * One entry per sequence: [0] holds the frames, each {parts, rectangle sets, point sets}, and
     * [1] holds the animations of steps. Entries for sequences that loadData skips stay null.
     */
    Object[][] sequences;
    /**
     * One row per image: [0] is the asset path and [1] is an array of source regions of four
     * shorts each.
     */
    Object[][] imageTable;
    /**
     * Shared lazy image cache, the same length as imageTable; getImage and setImage fill it.
     */
    GameImage[] loadedImages;
    /**
     * Text table, addressed by the first two bytes of a type 3 part.
     */
    String[][] pieceNames;
    DrawListener drawListener;
    /**
     * Fonts for text parts, built once in the static block and chosen by byte 5 of the part.
     */
    private static Font blendTintA;
    private static Font blendTintB;
    private static Font blendTintC;
    /**
     * Maps transform ^ flags to the transform value passed to drawRegion. Both values must keep to
     * the low three bits to stay within its eight entries.
     */
    private byte[] flipTable;
    private boolean loaded;

    public SpriteSheet() {
        this.flipTable = new byte[]{0, 6, 2, 4, 1, 7, 3, 5};
    }

    /**
     * Reads one sequence record from the stream's current position. Every count is an unsigned
     * byte, so each list holds at most 255 entries. Exceptions are printed and swallowed, which
     * leaves the entry partly built and the stream wherever reading stopped; loadData then carries
     * on from there.
     */
    private void readSequence(DataInputStream in, int index) {
        try {
            this.sequences[index] = new Object[3];
            int frameCount = in.readByte() & 255;
            Object[][] frameArray = new Object[frameCount][3];
            for (int frame = 0; frame < frameCount; ++frame) {
                int partSize = in.readByte() & 255;
                Object[][] partArray = new Object[partSize][3];
                for (int part = 0; part < partSize; ++part) {
                    byte[] typeArray = {in.readByte()};
                    partArray[part][0] = typeArray;
                    byte[] arr = null;
                    short[] shortArray2 = null;
                    // Image part: bytes for image id, region id and transform, then shorts for x
                    // and y.
                    if (typeArray[0] == 0) {
                        arr = new byte[3];
                        shortArray2 = new short[2];
                        arr[0] = in.readByte();
                        arr[1] = in.readByte();
                        arr[2] = in.readByte();
                        shortArray2[0] = in.readShort();
                        shortArray2[1] = in.readShort();
                    } else if (typeArray[0] == 1) {
                        shortArray2 = new short[4];
                        arr = new byte[3];
                        shortArray2[0] = in.readShort();
                        shortArray2[1] = in.readShort();
                        arr[0] = in.readByte();
                        arr[1] = in.readByte();
                        arr[2] = in.readByte();
                        shortArray2[2] = in.readShort();
                        shortArray2[3] = in.readShort();
                    } else if (typeArray[0] == 2) {
                        shortArray2 = new short[4];
                        arr = new byte[3];
                        shortArray2[0] = in.readShort();
                        shortArray2[1] = in.readShort();
                        arr[0] = in.readByte();
                        arr[1] = in.readByte();
                        arr[2] = in.readByte();
                        shortArray2[2] = in.readShort();
                        shortArray2[3] = in.readShort();
                    } else if (typeArray[0] == 3) {
                        shortArray2 = new short[2];
                        arr = new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte(), in.readByte(), in.readByte(), in.readByte()};
                        shortArray2[0] = in.readShort();
                        shortArray2[1] = in.readShort();
                    } else if (typeArray[0] == 4) {
                        shortArray2 = new short[]{in.readShort(), in.readShort(), in.readShort(), in.readShort()};
                    } else if (typeArray[0] == 5) {
                        shortArray2 = new short[]{in.readShort(), in.readShort()};
                    } else if (typeArray[0] == 6) {
                        shortArray2 = new short[2];
                        arr = new byte[]{in.readByte(), in.readByte()};
                        shortArray2[0] = in.readShort();
                        shortArray2[1] = in.readShort();
                    }

                    // Any other type reads no payload, so both slots stay null for it.
                    partArray[part][1] = arr;
                    partArray[part][2] = shortArray2;
                }

                frameArray[frame][0] = partArray;

                // Rectangle sets: x, y, width, height
                int collisionSize = in.readByte() & 255;
                Object[] collisionArray = new Object[collisionSize];
                for (int set = 0; set < collisionSize; ++set) {
                    int boxCount = in.readByte() & 255;
                    Object[] boxes = new Object[boxCount];
                    for (int box = 0; box < boxCount; ++box) {
                        boxes[box] = new short[]{in.readShort(), in.readShort(), in.readShort(), in.readShort()};
                    }
                    collisionArray[set] = boxes;
                }
                frameArray[frame][1] = collisionArray;

                // Point sets: x, y
                int pointSize = in.readByte() & 255;
                Object[] pointArray = new Object[pointSize];
                for (int set = 0; set < pointSize; ++set) {
                    int pointCount = in.readByte() & 255;
                    Object[] points = new Object[pointCount];
                    for (int point = 0; point < pointCount; ++point) {
                        points[point] = new short[]{in.readShort(), in.readShort()};
                    }
                    pointArray[set] = points;
                }
                frameArray[frame][2] = pointArray;
            }

            this.sequences[index][0] = frameArray;

            // Animations: each step holds {frame, duration} and {offsetX, offsetY}
            int animationCount = in.readByte() & 255;
            Object[] animationArray = new Object[animationCount];
            for (int animation = 0; animation < animationCount; ++animation) {
                int stepCount = in.readByte() & 255;
                Object[][] stepArray = new Object[stepCount][2];
                for (int step = 0; step < stepCount; ++step) {
                    // Users of these bytes read them unsigned, so the frame and the duration each
                    // range from 0 to 255.
                    byte[] stepBytes = {in.readByte(), in.readByte()};
                    stepArray[step][0] = stepBytes;
                    short[] stepOffset = {in.readShort(), in.readShort()};
                    stepArray[step][1] = stepOffset;
                }
                animationArray[animation] = stepArray;
            }

            this.sequences[index][1] = animationArray;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws another sequence's frame inside this one. The part's bytes choose the sequence and
     * frame, and its position is added to the running offset: with offset (10, 5) and a part at
     * (3, -2), the nested frame draws at (13, 3). Flags pass through unchanged, so a nested frame
     * mirrors along with its parent.
     */
    private void drawPart(Graphics g, int x, int y, GameImage[] images, Object[][] parts, int part, int flags, int offsetX, int offsetY) {
        byte[] partBytes = (byte[])parts[part][1];
        short[] partShorts = (short[])parts[part][2];
        this.drawSequence(g, x, y, images, partBytes[0], partBytes[1], flags, offsetX + partShorts[0], offsetY + partShorts[1]);
    }

    /**
     * Draws a text entry in the part's colour, and draws nothing if the table lacks the entry.
     * Byte 5 picks one of three fonts and byte 6 one of three anchors. An unknown font byte keeps
     * the current font, and an unknown anchor byte draws nothing. Mirror flags are ignored.
     */
    private void drawPiece(Graphics g, int x, int y, Object[][] parts, int part, int offsetX, int offsetY) {
        byte[] partBytes = (byte[])parts[part][1];
        if (this.pieceNames != null && this.pieceNames[partBytes[0]] != null && this.pieceNames[partBytes[0]][partBytes[1]] != null) {
            short[] partShorts = (short[])parts[part][2];
            g.setRgbColor(partBytes[2] & 255, partBytes[3] & 255, partBytes[4] & 255);
            if (partBytes[5] == 0) {
                g.setFont(blendTintA);
            } else if (partBytes[5] == 1) {
                g.setFont(blendTintB);
            } else if (partBytes[5] == 2) {
                g.setFont(blendTintC);
            }

            if (partBytes[6] == 0) {
                g.drawString(this.pieceNames[partBytes[0]][partBytes[1]], x + offsetX + partShorts[0], y + offsetY + partShorts[1], 20);
            } else if (partBytes[6] == 1) {
                g.drawString(this.pieceNames[partBytes[0]][partBytes[1]], x + offsetX + partShorts[0], y + offsetY + partShorts[1], 17);
            } else if (partBytes[6] == 2) {
                g.drawString(this.pieceNames[partBytes[0]][partBytes[1]], x + offsetX + partShorts[0], y + offsetY + partShorts[1], 24);
            }

        }
    }

    /**
     * Type 1 fills the rectangle. Mirroring reflects it about the origin: with flag 2, left 4 and
     * width 10, drawX is -4 - 10 + 1 = -13, so columns 4..13 become -13..-4.
     */
    private void drawRect(Graphics g, int x, int y, Object[][] parts, int part, int flags, int offsetX, int offsetY) {
        byte[] color = (byte[])parts[part][1];
        short[] rect = (short[])parts[part][2];
        int left = rect[2] + offsetX;
        int top = rect[3] + offsetY;
        int drawX = (flags & 2) > 0 ? -left - rect[0] + 1 : left;
        int drawY = (flags & 4) > 0 ? -top - rect[1] + 1 : top;
        g.setRgbColor(color[0] & 255, color[1] & 255, color[2] & 255);
        g.fillRect(drawX + x, drawY + y, rect[0], rect[1]);
    }

    /**
     * Type 4 hands the part to the listener with the unshifted origin and the part's width and
     * height. The listener also gets the sequence, frame and part indices so it can read the rest
     * itself.
     */
    private void dispatchPartDraw(Graphics g, int x, int y, Object[][] parts, int sequence, int frame, int part, int flags, int offsetX, int offsetY) {
        short[] rect = (short[])parts[part][2];
        int left = rect[2] + offsetX;
        int top = rect[3] + offsetY;
        if ((flags & 2) > 0) {
            int flippedX = -left - rect[0] + 1;
        }

        if ((flags & 4) > 0) {
            int flippedY = -top - rect[1] + 1;
        }

        if (this.drawListener != null) {
            this.drawListener.drawSpriteEffect(g, this, sequence, frame, part, x, y, rect[0], rect[1], flags);
        }

    }

    /**
     * Replaces the sequence table with count empty slots; any sequence not read afterwards stays
     * null.
     */
    private void resetTables(int count) {
        this.sequences = null;
        this.sequences = new Object[count][];
    }

    /**
     * Draws a region of an image. A non-null entry in the caller's images array takes priority
     * over the sheet's shared cache, and if neither gives an image the part is skipped.
     */
    private void drawImagePart(Graphics g, int x, int y, GameImage[] images, Object[][] parts, int part, int flags, int offsetX, int offsetY) {
        int imageId = ((byte[]) parts[part][1])[0] & 255;
        GameImage image;
        if (images != null && images.length > imageId && images[imageId] != null) {
            image = images[imageId];
        } else {
            image = this.getImage(imageId);
        }
        if (image != null) {
            int regionId = ((byte[]) parts[part][1])[1] & 255;
            // Source region: x, y, width, height
            short[] region = ((short[][]) this.imageTable[imageId][1])[regionId];
            byte transform = ((byte[]) parts[part][1])[2];
            short partX = ((short[]) parts[part][2])[0];
            short partY = ((short[]) parts[part][2])[1];
            int drawX = partX + offsetX;
            int top = partY + offsetY;
            int drawY;
            if ((transform & 1) > 0) {
                // Rotated part: width and height are swapped
                if ((flags & 2) > 0 && (flags & 4) > 0) {
                    drawX = -drawX - region[3] + 1;
                    drawY = -top - region[2] + 1;
                } else if ((flags & 2) > 0) {
                    drawX = -drawX - region[3] + 1;
                    drawY = top;
                    flags = flags & ~2 | 4;
                } else if ((flags & 4) > 0) {
                    drawY = -top - region[2] + 1;
                    flags = flags & ~4 | 2;
                } else {
                    drawY = top;
                }
            } else {
                // Example: region width 16, part x 2, flag 2 gives drawX = -2 - 16 + 1 = -17,
                // which covers -17..-2, the mirror of 2..17.
                if ((flags & 2) > 0) {
                    drawX = -drawX - region[2] + 1;
                }
                if ((flags & 4) > 0) {
                    top = -top - region[3] + 1;
                }
                // Flag 1 turns the placement: the x value, measured back by the region width,
                // becomes y, and y becomes x.
                if ((flags & 1) > 0) {
                    drawY = -drawX - region[2] + 1;
                    drawX = top;
                } else {
                    drawY = top;
                }
            }
            // Because the two are combined with XOR, a flag bit that the part's own transform
            // already has cancels out before the table lookup.
            g.drawRegion(image, region[0], region[1], region[2], region[3], this.flipTable[transform ^ flags], drawX + x, drawY + y, 0);
        }

    }

    /**
     * Type 2 outlines the rectangle, with the same colour and mirroring as drawRect.
     */
    private void drawFill(Graphics g, int x, int y, Object[][] parts, int part, int flags, int offsetX, int offsetY) {
        byte[] color = (byte[])parts[part][1];
        short[] rect = (short[])parts[part][2];
        int left = rect[2] + offsetX;
        int top = rect[3] + offsetY;
        int drawX = (flags & 2) > 0 ? -left - rect[0] + 1 : left;
        int drawY = (flags & 4) > 0 ? -top - rect[1] + 1 : top;
        g.setRgbColor(color[0] & 255, color[1] & 255, color[2] & 255);
        g.drawRect(drawX + x, drawY + y, rect[0], rect[1]);
    }

    /**
     * Type 5 passes the listener the unshifted origin, the flags and the part's indices, and
     * leaves the part's position for the listener to read.
     */
    private void dispatchFillDraw(Graphics image, int image_x, int image_y, Object[][] sequenceArray, int sequence_id, int frame_ind, int imageset_ind,  int effect_mask, int global_x, int global_y) {
        short[] seq_data = (short[]) sequenceArray[imageset_ind][2];
        short seq_x = seq_data[0];
        short seq_y = seq_data[1];
        int seq_partial_x = global_x + seq_x;
        int seq_partial_y = global_y + seq_y;
        if ((effect_mask & 2) > 0) {
            int flipped_x = -seq_partial_x;
        }
        if ((effect_mask & 4) > 0) {
            int flipped_y = -seq_partial_y;
        }
        if (this.drawListener != null) {
            this.drawListener.drawSprite(image, this, sequence_id, frame_ind, imageset_ind, image_x, image_y, effect_mask);
        }
    }

    /**
     * Loads an image on first request and keeps it in the shared cache. Out-of-range ids return
     * null. A failed load is printed and leaves the slot null, so the next call tries again.
     */
    public GameImage getImage(int imageid) {
        if (imageid < loadedImages.length && imageid >= 0) {
            if (loadedImages[imageid] == null) {
                try {
                    loadedImages[imageid] = GameImage.loadResource((String) this.imageTable[imageid][0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return loadedImages[imageid];
        }
        return null;
    }

    /**
     * Drops every cached image so that getImage reloads it on next use, then asks RenderUtil to
     * collect garbage. Images held in callers' own arrays are not touched.
     */
    public void releaseImages() {
        for (int i = 0; i < this.loadedImages.length; ++i) {
            this.loadedImages[i] = null;
        }

        RenderUtil.collectGarbage(3);
    }

    /**
     * Puts a caller-supplied image into the shared cache, so getImage returns it instead of
     * loading from the path. An id outside the table throws.
     */
    public void setImage(int imageId, GameImage image) {
        System.out.println("ima  = " + image);
        this.loadedImages[imageId] = image;
        System.out.println("images[imageid] = " +this.loadedImages[imageId]);
    }

    /**
     * Resolves one animation step to its frame and offset and draws it through drawSequence.
     * Indices past the end draw nothing. The sequence must have been loaded, because a skipped
     * entry is null.
     */
    public void drawSequenceFrame(Graphics g, int x, int y, GameImage[] images, int sequence, int animation, int step, int flags) {
        if (sequence < this.sequences.length) {
            Object[] animations = (Object[]) this.sequences[sequence][1];
            if (animation < animations.length) {
                Object[][] steps = (Object[][]) animations[animation];
                if (step < steps.length) {
                    this.drawSequence(g, x, y, images, sequence, ((byte[]) steps[step][0])[0] & 255, flags, ((short[]) steps[step][1])[0], ((short[]) steps[step][1])[1]);
                }
            }
        }

    }

    /**
     * Draws a frame's parts in stored order, so later parts paint over earlier ones. Nothing here
     * checks bounds, so the sequence and frame must exist. Types 4 and 5 go to the listener only
     * when one is set, and unknown types are skipped.
     */
    public void drawSequence(Graphics g, int x, int y, GameImage[] images, int sequence, int frame, int flags, int offsetX, int offsetY) {
        Object[][] parts = (Object[][]) ((Object[][])this.sequences[sequence][0])[frame][0];

        for(int part = 0; part < parts.length; ++part) {
            switch (((byte[])parts[part][0])[0]) {
                case 0:
                    this.drawImagePart(g, x, y, images, parts, part, flags, offsetX, offsetY);
                    break;
                case 1:
                    this.drawRect(g, x, y, parts, part, flags, offsetX, offsetY);
                    break;
                case 2:
                    this.drawFill(g, x, y, parts, part, flags, offsetX, offsetY);
                    break;
                case 3:
                    this.drawPiece(g, x, y, parts, part, offsetX, offsetY);
                    break;
                default:
                    break;
                case 4:
                    if (this.drawListener != null) {
                        this.dispatchPartDraw(g, x, y, parts, sequence, frame, part, flags, offsetX, offsetY);
                    }
                    break;
                case 5:
                    if (this.drawListener != null) {
                        this.dispatchFillDraw(g, x, y, parts, sequence, frame, part, flags, offsetX, offsetY);
                    }
                    break;
                case 6:
                    this.drawPart(g, x, y, images, parts, part, flags, offsetX, offsetY);
                    break;
            }
        }

    }

    /**
     * Reads the whole asset: a sequence count, each sequence behind an int byte size, then the
     * image table, then the text table, and finally preloads images. If sequenceIds is given it
     * must be ascending, because it is walked with a single cursor. For count 4 and ids {1, 3},
     * sequences 0 and 2 are skipped and 1 and 3 are read; an id out of order stops later ids from
     * matching. imageIds names the images to preload, and null preloads all of them. Returns false
     * when the asset cannot be opened or a read fails.
     */
    public boolean loadData(String file, int[] sequenceIds, int[] imageIds) {
        this.loaded = false;
        DataInputStream in = null;
        InputStream stream = null;

        try {
            stream = AppUtils.openAsset(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stream == null) {
            return false;
        } else {
            in = new DataInputStream(stream);

            try {
                int count = in.readByte() & 255;
                this.resetTables(count);
                int next = 0;

                // Each sequence is preceded by its byte size so unwanted ones can be skipped
                for(int i = 0; i < count; ++i) {
                    int size = in.readInt();
                    if (sequenceIds != null && (next >= sequenceIds.length || sequenceIds[next] != i)) {
                        // A skipped sequence is consumed by reading its size into a throwaway
                        // buffer.
                        in.readFully(new byte[size]);
                    } else {
                        this.readSequence(in, i);
                        ++next;
                    }
                }

                this.imageTable = new Object[in.readByte() & 255][2];
                this.loadedImages = new GameImage[this.imageTable.length];

                for(int i = 0; i < this.imageTable.length; ++i) {
                    // Each image row holds a region count, four shorts per region, then the asset
                    // path.
                    short[][] regions = new short[in.readByte() & 255][4];

                    for(int j = 0; j < regions.length; ++j) {
                        for(int k = 0; k < regions[j].length; ++k) {
                            regions[j][k] = in.readShort();
                        }
                    }

                    this.imageTable[i][0] = in.readUTF();
                    this.imageTable[i][1] = regions;
                }

                this.pieceNames = new String[in.readByte() & 255][];

                for(int i = 0; i < this.pieceNames.length; ++i) {
                    this.pieceNames[i] = new String[in.readByte() & 255];

                    for(int j = 0; j < this.pieceNames[i].length; ++j) {
                        this.pieceNames[i][j] = in.readUTF();
                    }
                }

                // Preloading goes through getImage, so out-of-range ids are ignored and failed
                // loads stay null.
                if (imageIds == null) {
                    for(int i = 0; i < this.imageTable.length; ++i) {
                        this.getImage(i);
                    }
                } else {
                    for(int i = 0; i < imageIds.length; ++i) {
                        this.getImage(imageIds[i]);
                    }
                }

                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // loaded becomes true only after every table has been read and preloading has
            // finished.
            this.loaded = true;
            return this.loaded;
        }
    }

    /**
     * Returns one collision rectangle of a frame in screen space as {x, y, width, height},
     * mirrored the same way as drawn rectangles. Example: box (4, 0, 10, 6), zero offset, flag 2
     * and x 100 give x = -4 - 10 + 1 + 100 = 87. Returns null when the set or box index is past
     * the end. Results are cast to short, so coordinates beyond that range wrap.
     */
    public short[] computeFrame(int sequence, int frame, int boxSet, int box, int x, int y, int flags, int offsetX, int offsetY) {
        Object[] boxSets = (Object[])((Object[][])this.sequences[sequence][0])[frame][1];
        if (boxSet >= boxSets.length) {
            return null;
        } else {
            Object[] boxes = (Object[])boxSets[boxSet];
            if (box >= boxes.length) {
                return null;
            } else {
                short[] rect = (short[])boxes[box];
                int left = rect[0] + offsetX;
                int top = rect[1] + offsetY;
                return new short[]{
                        (short) (((flags & 2) > 0 ? -left - rect[2] + 1 : left) + x),
                        (short) (((flags & 4) > 0 ? -top - rect[3] + 1 : top) + y),
                        rect[2],
                        rect[3]};
            }
        }
    }

    /**
     * Returns every rectangle of one set through computeFrame. Returns null if the set is missing
     * and an empty array if the set has no boxes.
     */
    public short[][] computeFrames(int sequence, int frame, int boxSet, int x, int y, int flags, int offsetX, int offsetY) {
        Object[] boxSets = (Object[])((Object[][])this.sequences[sequence][0])[frame][1];
        if (boxSet >= boxSets.length) {
            return null;
        } else {
            short[][] rects = new short[((Object[])boxSets[boxSet]).length][];

            for(int i = 0; i < rects.length; ++i) {
                rects[i] = this.computeFrame(sequence, frame, boxSet, i, x, y, flags, offsetX, offsetY);
            }

            return rects;
        }
    }

    static {
        SpriteSheet.blendTintA = Font.create(0, 0, 8);
        SpriteSheet.blendTintB = Font.create(0, 0, 14);
        SpriteSheet.blendTintC = Font.create(0, 0, 18);
    }
}
