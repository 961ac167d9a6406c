package generic;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;

import constants.AnimConstants;
import constants.ColourConstants;

import game.AppEngine;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Static class to deal with the outputs of TOR/MIE anim tool, it doens't hold
 * instance data, just mangles stuff thats passed to it. 
 * 
 */
public final class AnimationManager implements AnimConstants, ColourConstants {

	/**
	 * All state is static. loadSubimageFile and loadAnimFile must succeed before any draw or
	 * query, and loadColorsFile before a frame with colour primitives is drawn. loadImage fills
	 * the bank slots that sprites draw from.
	 */
	public static final int NUM_BANKS = 4;
	
	/**
	 * One image slot array per bank. A slot's index is the resource ID's position in
	 * IMAGE_RES_IDS, and sub-image records refer to slots by that same index.
	 */
	private static SDKImage[][] s_animImageArray = new SDKImage[NUM_BANKS][73];
	private static int s_curBank;

	/**
	 * One record per sub-image, with fields at the SUB_IMAGE_* offsets; frame data refers to these
	 * records by row index.
	 */
	private static short[][] s_subImages;
	private static short[][] s_frameDurations;
	private static short[][] s_frameOffsets;
	/**
	 * Per anim, the packed primitives of all its frames back to back, each starting with its type
	 * slot. s_frameOffsets holds where each frame starts.
	 */
	private static short[][] s_frameData;

	private static byte[] s_colourData;

	/**
	 * Bit set on an anim ID to draw or query the anim mirrored horizontally. Every entry point
	 * clears it before indexing, so anim IDs have to stay below 0x4000. The draw entry points
	 * treat a negative ID as nothing to draw.
	 */
	public final static short ANIMFLAG_XFLIPPED = (short)0x4000;

	// forwards to the engine assert
	private final static void ASSERT(boolean condition, String msg) {
		AppEngine.ASSERT(condition, msg);
	}

	// ------------------------------ primitive data field offsets
	// Each primitive case is laid out in different ways depending on type, these constants
	// atleast make the awfulness cleaner
	private final static byte PRIMITIVE_ATTRIB_TYPE	= 0;
	
	private final static byte PRIMITIVE_ATTRIB_X	= 1;
	private final static byte PRIMITIVE_ATTRIB_Y	= 2;
	
	/**
	 * Offsets share values across types: slot 3 is the sub-image for sprites, the width for boxes
	 * and the second x for lines, so the type slot decides how to read it.
	 */
	private final static byte PRIMITIVE_ATTRIB_SUBIMAGE	= 3;

	private final static byte PRIMITIVE_ATTRIB_WIDTH	= 3;
	private final static byte PRIMITIVE_ATTRIB_HEIGHT	= 4;
	
	private final static byte PRIMITIVE_ATTRIB_X2	= 3;
	private final static byte PRIMITIVE_ATTRIB_Y2	= 4;
	
	private final static byte PRIMITIVE_ATTRIB_COLOUR_INDEX	= 1;
	
	// ------------------------------ subimage field offsets
	private final static byte NUM_SUB_IMAGE_FIELDS   = 5;
	private final static byte SUB_IMAGE_ID = 0;		// image bank index
	private final static byte SUB_IMAGE_X = 1;   	// x
	private final static byte SUB_IMAGE_Y = 2;		// y
	private final static byte SUB_IMAGE_WIDTH = 3;  // width
	private final static byte SUB_IMAGE_HEIGHT = 4;	// height

	// ------------------------------ primitive types
	// remember to update data field lengths if you change any of these
	private final static byte PRIMITIVE_SPRITE_ENUM        		= 0;
	/**
	 * These values are compared with the type bytes read from the anim file, so they follow the
	 * file format and cannot be renumbered on their own.
	 */
	private final static byte PRIMITIVE_CLIP_ENUM				= 1;
	private final static byte PRIMITIVE_COLL_BOX_ENUM			= 2;
	private final static byte PRIMITIVE_HOLLOW_RECTANGLE_ENUM 	= 3;
	private final static byte PRIMITIVE_FILLED_RECTANGLE_ENUM 	= 4;
	private final static byte PRIMITIVE_HOLLOW_ELLIPSE_ENUM		= 5;
	private final static byte PRIMITIVE_FILLED_ELLIPSE_ENUM 	= 6;
	private final static byte PRIMITIVE_FIRE_POINT_ENUM     	= 7;
	private final static byte PRIMITIVE_LINE_ENUM           	= 8;
	private final static byte PRIMITIVE_TEXT_ENUM           	= 9;
	private final static byte PRIMITIVE_COLOR_ENUM          	= 10;
	private final static byte PRIMITIVE_XFLIPPED_SPRITE_ENUM 	= 11;
	
	private AnimationManager() {
		super();
	}
	
	// Colours just live in a flat file of RGB colours
	//  each colour (3 bytes, r/g/b)
	public final static boolean loadColorsFile(ResourceManager resourceManager) {
		
		// The colour file is read whole; colour n takes bytes 3n to 3n+2.
		DataInputStream dis = new DataInputStream(resourceManager.loadBinaryFile(20));

		s_colourData = new byte[ResourceManager.getFileSize(20)];
		
		boolean result = false;

		try {		
			dis.read(s_colourData);

			dis.close();
				
			result = true;
		}
		catch (Throwable t) {
			;
		}
		
		return result;	
	}

	// colour data is just in an array
	public final static void setColor(SDKGraphics graphics, int colorIndex){
		// colours from the file are always opaque
		final int i = colorIndex * 3;
		final byte[] colorData = s_colourData;
		graphics.setColor(0xFF000000 | ((colorData[i] & 0xFF) << 16) | ((colorData[i+1]& 0xFF)<< 8) | (colorData[i+2]& 0xFF));
	}

	/**
	 * Returns the colour as 0xAARRGGBB with alpha fixed at 0xFF, without touching any graphics
	 * state.
	 */
	public final static int getColor(int colorIndex) {
		// colours from the file are always opaque
		final int i = colorIndex * 3;
		final byte[] colorData = s_colourData;
		return (0xFF000000 | ((colorData[i] & 0xFF) << 16) | ((colorData[i+1]& 0xFF)<< 8) | (colorData[i+2]& 0xFF));
	}

	/**
	 * Same lookup as the opaque form, with alpha taken from the low 8 bits of the argument; alpha
	 * 0x80 gives 0x80RRGGBB.
	 */
	public final static void setColor(SDKGraphics graphics, int colorIndex, int alpha) {
		final int i = colorIndex * 3;
		final byte[] colorData = s_colourData;
		graphics.setColor(((alpha & 0xFF) << 24) | ((colorData[i] & 0xFF) << 16) | ((colorData[i+1]& 0xFF)<< 8) | (colorData[i+2]& 0xFF));
	}

	// ------------------------------ Animation image initialisation
	// format of data is:
	//   subimage 1-n:
	//   - image bank index (1 byte)
	//   -    x  (2 bytes)
	//   -    y  (2 bytes)
	//   -    w  (2 bytes)
	//   -    h  (2 bytes)
	public final static boolean loadSubimageFile(ResourceManager resourceManager) {

		boolean result = false;
	
		try {

			// Each record is 9 bytes, one unsigned byte then four signed shorts, so the fixed
			// count reads 1473 * 9 = 13257 bytes.
			final short[][] subImages = new short[1473][NUM_SUB_IMAGE_FIELDS];	
			DataInputStream dis = new DataInputStream(resourceManager.loadBinaryFile(47));
			try {
			
			short[] curSubImagePtr;
			for (int i = 0; i < 1473; i++) 
			{
				curSubImagePtr = subImages[i];			
				// Read unsigned so bank slot indexes up to 255 survive the short cast.
				curSubImagePtr[SUB_IMAGE_ID] = (short) dis.readUnsignedByte();
				curSubImagePtr[SUB_IMAGE_X] = dis.readShort();
				curSubImagePtr[SUB_IMAGE_Y] = dis.readShort();
				curSubImagePtr[SUB_IMAGE_WIDTH] = dis.readShort();
				curSubImagePtr[SUB_IMAGE_HEIGHT] = dis.readShort();
			}
	
			
			} finally {
				dis.close();
			}
			// The table is swapped in only once every record has been read, so a short or failed
			// read keeps the previous table and returns false.
			s_subImages = subImages;
			
			result = true;
		
		}
		catch (Throwable t) {
			;
		}
	
		return result;	
	}

	private static final void DEBUG_LOADANIMS(String s) {
	}
	
	/**
	 * Reads the anim file twice. The first pass only measures each anim so its arrays can be sized
	 * exactly, and the second pass fills them. Any IOException returns false, including a file
	 * that holds fewer anim records than the loop count; trailing bytes past the last record are
	 * ignored.
	 */
	public static final boolean loadAnimFile(ResourceManager resourceManager) {
		
		boolean result = false;

		DEBUG_LOADANIMS("loadAnimFile");
		try {
			
			DataInputStream dis;
			dis = new DataInputStream(resourceManager.loadBinaryFile(19));

			short[][] frameDurations = new short[723][];
			short[][] frameOffsets = new short[723][];
			short[][] frameData = new short[723][];

			int anim;
			for (anim = 0; anim != 723; ++anim) {
			
				int numFrameData = 0;
				
				// Read in the duration of the animframes
				int numAnimFrames = dis.readUnsignedByte();
				for (int frame = 0; frame < numAnimFrames; frame++) {

					// The duration is read only to keep the stream aligned; it is stored in the
					// second pass.
					dis.readShort(); // duration

					int numPrimitives = dis.readUnsignedByte();

					for (int prim = 0; prim < numPrimitives; ++prim) {
							
						int primitive = dis.readUnsignedByte();
												
						int numFields = getPrimitiveBinaryDataCount(primitive);
						
						// Unfortunatly we need to parse the primitives here
						// so that we know how big our array needs to be
						for (int field = 0; field < numFields; ++field) {
							// Skips the raw payload so the stream stays aligned on the next
							// primitive. The byte count here has to match what the second pass
							// reads for the same type, or every later record is misread.
							dis.readByte();
						}
						
						// add the counts up
						numFrameData += getPrimitiveDataCount(primitive);					
					}
					
				}
				
								
				frameDurations[anim] = new short[numAnimFrames];
				frameOffsets[anim] = new short[numAnimFrames];
				frameData[anim] = new short[numFrameData];
				
			}
					
			// The tables are installed before the second pass. If that pass fails they stay in
			// place, sized but only partly filled, and false is returned.
			s_frameDurations = frameDurations;
			s_frameOffsets = frameOffsets;
			s_frameData = frameData;
	
			dis.close();
			

			// now we know how big everything is, lets properly reimport the data into the arrays		
			dis = new DataInputStream(resourceManager.loadBinaryFile(19));

			for (anim = 0; anim != 723; ++anim) {

				int curData = 0;
				
				short[] animFrameData = frameData[anim];
				
				short[] animFrameDurations = frameDurations[anim];
				short[] animFrameOffsets = frameOffsets[anim];
				
				// Read in the duration of the animframes
				int numAnimFrames = dis.readUnsignedByte();

				for (int frame = 0; frame < numAnimFrames; frame++) {
					animFrameDurations[frame] = dis.readShort(); // read frame duration
					
					// Offsets are held as short, so an anim's packed data has to stay under 32768
					// slots. Example: a frame holding a colour change then a sprite uses slots 0-1
					// and 2-5, so the next frame starts at 6.
					animFrameOffsets[frame] = (short) curData;	// add data offset
					
					int numPrimitives = dis.readUnsignedByte();
					
					for (int prim = 0; prim < numPrimitives; ++prim) {

						final int primType = dis.readUnsignedByte();

						switch (primType) {

							case PRIMITIVE_SPRITE_ENUM:	
							case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
								{
									// The file order is subimage, x, y, which differs from the
									// slot order, so these reads cannot be reordered to follow the
									// slot indices.
									animFrameData[curData + PRIMITIVE_ATTRIB_SUBIMAGE] = dis.readShort();
									animFrameData[curData + PRIMITIVE_ATTRIB_X] = dis.readShort();
									animFrameData[curData + PRIMITIVE_ATTRIB_Y] = dis.readShort();
								}					

								break;
							case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:						
							case PRIMITIVE_FILLED_RECTANGLE_ENUM:						
							case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
							case PRIMITIVE_FILLED_ELLIPSE_ENUM:
							case PRIMITIVE_COLL_BOX_ENUM:
							case PRIMITIVE_CLIP_ENUM:
							case PRIMITIVE_LINE_ENUM:
								{
									animFrameData[curData + PRIMITIVE_ATTRIB_X] = dis.readShort();
									animFrameData[curData + PRIMITIVE_ATTRIB_Y] = dis.readShort();
									
									animFrameData[curData + PRIMITIVE_ATTRIB_WIDTH] = dis.readShort();
									animFrameData[curData + PRIMITIVE_ATTRIB_HEIGHT] = dis.readShort();
								}
								break;
							case PRIMITIVE_FIRE_POINT_ENUM:			
								{
									animFrameData[curData + PRIMITIVE_ATTRIB_X] = dis.readShort();
									animFrameData[curData + PRIMITIVE_ATTRIB_Y] = dis.readShort();
								}
								break;
							case PRIMITIVE_COLOR_ENUM:
								// A single byte is read here, matching the 1 byte given by
								// getPrimitiveBinaryDataCount.
								animFrameData[curData + PRIMITIVE_ATTRIB_COLOUR_INDEX] = dis.readByte(); // copy the colour value to the index
								break;

						}
								
						// store out the type (saves us recalculation in anim accessors) 
						animFrameData[curData] = (short) primType;
						
						
						// Every stored type needs a slot count above zero: curData here, and every
						// draw and query walk, advance by this count.
						curData += getPrimitiveDataCount(primType);
						
					} // for each primitive

				}
	
			} // for each anim

			dis.close();

		} catch (IOException e) {

			return result;
		}

		DEBUG_LOADANIMS("finished, loadAnimFile");

		result = true;
		return result;
	}
	
	/**
	 * Bytes each primitive's payload takes in the anim file, not counting the type byte. Sprites
	 * are three shorts, box-like shapes and lines four shorts, fire points two shorts and colour
	 * one byte. Any other type is taken to have no payload. This must agree with the reads in the
	 * second pass of loadAnimFile.
	 */
	private final static int getPrimitiveBinaryDataCount(int primitiveType) {
		switch (primitiveType) {
			case PRIMITIVE_SPRITE_ENUM:	
			case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
				return 6;
			case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:						
			case PRIMITIVE_FILLED_RECTANGLE_ENUM:						
			case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
			case PRIMITIVE_FILLED_ELLIPSE_ENUM:
			case PRIMITIVE_COLL_BOX_ENUM:
			case PRIMITIVE_LINE_ENUM:
			case PRIMITIVE_CLIP_ENUM:
				return 8;
			case PRIMITIVE_FIRE_POINT_ENUM:			
				return 4;
				
			case PRIMITIVE_COLOR_ENUM:
				return 1;

		}
				
		return 0;
		
	}
	
	private final static int getPrimitiveDataCount(int primitiveType) {
		switch (primitiveType) {
			case PRIMITIVE_SPRITE_ENUM:	
			case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
				return 4;
			case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:						
			case PRIMITIVE_FILLED_RECTANGLE_ENUM:						
			case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
			case PRIMITIVE_FILLED_ELLIPSE_ENUM:
			case PRIMITIVE_COLL_BOX_ENUM:
			case PRIMITIVE_LINE_ENUM:
			case PRIMITIVE_CLIP_ENUM:
				return 5;
			case PRIMITIVE_FIRE_POINT_ENUM:			
				return 3;
				
			case PRIMITIVE_COLOR_ENUM:
				return 2;

		}
				
		return 0;
		
	}
	
	private final static int getFrameOffsetStart(int animID, int frameIndex) {
		return s_frameOffsets[animID][frameIndex];
	}

	/**
	 * A frame's data ends where the next frame starts, and the last frame runs to the end of the
	 * anim's array. Example: offsets {0, 6, 9} with 14 slots give frame 1 the range 6-8 and frame
	 * 2 the range 9-13.
	 */
	private final static int getFrameOffsetEnd(int animID, int frameIndex) {
		
		short[] offsets = s_frameOffsets[animID];
		return (frameIndex < offsets.length - 1) ? offsets[frameIndex + 1] : s_frameData[animID].length;		
	}
	
	private static final void DEBUG_LOADIMAGE(String s) {
	}


	/**
	 * Loads into bank 0 with no colour substitution.
	 */
	public final static boolean loadImage(ResourceManager resourceManager, int resID) {
		return loadImage(resourceManager, resID, null, null, 0);
	}

	
	/**
	 * Loads up an anim image, an allows substitution maps of colours
	 * @param resourceManager
	 * @param resID
	 * @param palConvsSource (can be null if you dont want to convert anything)
	 * @param palConvsDest (can be null if you dont want to convert anything)
	 * @param bank Bank of images
	 * @return true if the image is in the bank
	 */
	public final static boolean loadImage(ResourceManager resourceManager, int resID, int[] palConvsSource, int[] palConvsDest, int bank) {

		// find what internal resID we want from this resID
		int imageIndex = 0;
		// Linear search; the index found is the slot used in every bank.
		while(imageIndex < 73 
				&& resID != IMAGE_RES_IDS[imageIndex]) {
			imageIndex++;
		}
		
		DEBUG_LOADIMAGE(ResourceManager.getFileName(resID));

		// didn't find a match
		if (73 == imageIndex) {
			return false;
		}

		SDKImage[] bankImages = s_animImageArray[bank];
		
		// A filled slot is kept as it is, so loading the same resource with other substitution
		// maps needs unloadImage on that bank first.
		if (bankImages[imageIndex] == null) {
			SDKImage i = null;

			// Only the source map is tested; when it is non-null the destination map is passed
			// along with it.
			if (palConvsSource != null) {
				i = resourceManager.loadImage(resID, palConvsSource, palConvsDest); 
			}
			else {
				i = resourceManager.loadImage(resID); 
			}
			
			// A failed load stores null, so the slot stays empty and a later call tries again.
			bankImages[imageIndex] = i;

			if (i == null) {
				DEBUG_LOADIMAGE("load fail");
				return false;
			}
		} 
		
		if (bankImages[imageIndex] == null) { 
			DEBUG_LOADIMAGE("load 'success', but image is null!");
		}

		return true;
	}


	private static final void DEBUG_UNLOADIMAGE(String s) {
	}

	
	public final static boolean unloadImage(int resID, int bank) {
		// find what internal resID we want from this resID
		int imageIndex = 0;
		while(imageIndex < 73 
				&& resID != IMAGE_RES_IDS[imageIndex]) {
			imageIndex++;
		}
		
		// didn't find a match
		if (73 == imageIndex) {
			DEBUG_UNLOADIMAGE("unload aborted (resID not found)");
			return false;
		}


		SDKImage[] bankImages = s_animImageArray[bank];
				
		// Only this bank's reference is dropped; other banks holding the same resource keep
		// theirs.
		bankImages[imageIndex] = null;

		return true;
	}


	/**
	 * Draws one frame at x, y, with each primitive placed by its stored offset. The flag bit picks
	 * the mirrored path and is cleared before use.
	 */
	public final static void drawAnimFrame(SDKGraphics graphics, int animID, int frameIndex, int x, int y) {

		if (animID < 0) {
			return;
		}
		else if ((animID & ANIMFLAG_XFLIPPED) != 0) {
			drawXFlippedAnimFrame(graphics, animID & ~ANIMFLAG_XFLIPPED, frameIndex, x, y);
		}
		else {
			drawNormalAnimFrame(graphics, animID, frameIndex, x, y);
		}
	}

	/**
	 * Like the method above, but sprites are placed at x, y with the given anchor and their stored
	 * offsets are ignored; other primitives still use their offsets.
	 */
	public final static void drawAnimFrame(SDKGraphics graphics, int animID, int frameIndex, int x, int y, int anchor) {
		if (animID < 0) {
			return;
		}
		else if ((animID & ANIMFLAG_XFLIPPED) != 0) {
			drawXFlippedAnimFrame(graphics, animID & ~ANIMFLAG_XFLIPPED, frameIndex, x, y, anchor);
		}
		else {
			drawNormalAnimFrame(graphics, animID, frameIndex, x, y, anchor);
		}
	}

	/**
	 * Walks the primitives in stored order, so a colour primitive sets the colour for every shape
	 * after it in the frame, and that colour stays set on graphics after the call.
	 */
	private final static void drawNormalAnimFrame(SDKGraphics graphics, int animID, int frameIndex, int x, int y) {
		SDKImage[] bankImages = s_animImageArray[s_curBank];

		final short[] subImages[], data;
		subImages = s_subImages;
		data = s_frameData[animID];

		int i, e;
		int type;
		
		i = getFrameOffsetStart(animID, frameIndex);
		e = getFrameOffsetEnd(animID, frameIndex);

		while (i < e) {
			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			switch (type) {
			case PRIMITIVE_SPRITE_ENUM:
			case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
				{
					final short[] subImage = subImages[data[i
							+ PRIMITIVE_ATTRIB_SUBIMAGE]];
					int bankSlot = subImage[SUB_IMAGE_ID] & 0xFFFF;				

					// SUB_IMAGE_ID is a bank slot index, the same index loadImage fills from
					// IMAGE_RES_IDS; an unloaded slot skips only this sprite.
					SDKImage img = bankImages[bankSlot];
					
					// if we havn't loaded that image yet then render it as blank
					if (img == null) {
						; // no-op
					}
					else {

						final int POS_X, POS_Y;

						POS_X = x + data[i + PRIMITIVE_ATTRIB_X];
						POS_Y = y + data[i + PRIMITIVE_ATTRIB_Y];

						// the sprites here come with a declared position, which I'm
						// just going to
						// assume is correct!
						int xTrans = 0; // no transform

						// if its drawn by a different primitive then it is xflipped
						if (type != PRIMITIVE_SPRITE_ENUM) {
							xTrans = 2; // mirror
						}

						graphics.drawRegion(img, subImage[SUB_IMAGE_X],
								subImage[SUB_IMAGE_Y],
								subImage[SUB_IMAGE_WIDTH],
								subImage[SUB_IMAGE_HEIGHT], xTrans, POS_X, POS_Y,
								20); // top | left
						
					}
				}
				break;
			// Collision boxes and fire points carry data for the queries only and draw nothing.
			case PRIMITIVE_COLL_BOX_ENUM:
				// nooop
				break;
			case PRIMITIVE_FIRE_POINT_ENUM:
				break;
			// Colour changes, shapes and lines go to drawPrimitive; clip and text primitives reach
			// it too and draw nothing there.
			default:
				{
					drawPrimitive(graphics, x, y, data, i);
				}
				break;
			} // switch (type)

			i += getPrimitiveDataCount(type);
			
		} // primitive data stuff			

	}

	private final static void drawNormalAnimFrame(SDKGraphics graphics, int animID, int frameIndex, int x, int y, int anchor) {
		SDKImage[] bankImages = s_animImageArray[s_curBank];

		final short[] subImages[], data;
		subImages = s_subImages;
		data = s_frameData[animID];

		int i, e;
		int type;
		
		i = getFrameOffsetStart(animID, frameIndex);
		e = getFrameOffsetEnd(animID, frameIndex);

		while (i < e) {
			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			switch (type) {
			case PRIMITIVE_SPRITE_ENUM:
			case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
				{
					final short[] subImage = subImages[data[i
							+ PRIMITIVE_ATTRIB_SUBIMAGE]];
					int bankSlot = subImage[SUB_IMAGE_ID] & 0xFFFF;				

					SDKImage img = bankImages[bankSlot];
					
					// if we havn't loaded that image yet then render it as blank
					if (img == null) {
						; // no-op
					}
					else {

						final int POS_X, POS_Y;

						POS_X = x;
						POS_Y = y;

						// the sprite is placed by the anchor, its declared position is ignored
						int xTrans = 0; // no transform

						// if its drawn by a different primitive then it is xflipped
						if (type != PRIMITIVE_SPRITE_ENUM) {
							xTrans = 2; // mirror
						}

						graphics.drawRegion(img, subImage[SUB_IMAGE_X],
								subImage[SUB_IMAGE_Y],
								subImage[SUB_IMAGE_WIDTH],
								subImage[SUB_IMAGE_HEIGHT], xTrans, POS_X, POS_Y,
								anchor);
						
					}
				}
				break;
			case PRIMITIVE_COLL_BOX_ENUM:
				// nooop
				break;
			case PRIMITIVE_FIRE_POINT_ENUM:
				break;
			default:
				drawPrimitive(graphics, x, y, data, i);
				break;
			} // switch (type)

			i += getPrimitiveDataCount(type);
			
		} // primitive data stuff			

	}

	/**
	 * Mirrors the frame about x, so a sprite at offset dx with width w lands at x - dx - w.
	 * Example: with x 100, dx 10 and w 20 the sprite spans 110 to 130 unflipped and 70 to 90
	 * flipped.
	 */
	private final static void drawXFlippedAnimFrame(SDKGraphics graphics, int animID, int frameIndex, int x, int y) {
		SDKImage[] bankImages = s_animImageArray[s_curBank];

		final short subImages[][], data[];
		subImages = s_subImages;
		data = s_frameData[animID];

		int i, e;
		int type;

		i = getFrameOffsetStart(animID, frameIndex);
		e = getFrameOffsetEnd(animID, frameIndex);

		while (i < e) {

			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			switch (type) {
			case PRIMITIVE_SPRITE_ENUM:
			case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
				{
					final short[] subImage = subImages[data[i
							+ PRIMITIVE_ATTRIB_SUBIMAGE]];
					int bankSlot = subImage[SUB_IMAGE_ID] & 0xFFFF;				
					SDKImage img = bankImages[bankSlot];
					
					// if we havn't loaded that image yet then render it as blank
					if (img == null) {
						; // no-op
					}
					else {

						final int POS_X, POS_Y;

						POS_X = x - data[i + PRIMITIVE_ATTRIB_X] - subImage[SUB_IMAGE_WIDTH];
						POS_Y = y + data[i + PRIMITIVE_ATTRIB_Y];

						// the sprites here come with a declared position, which I'm
						// just going to
						// assume is correct!
						int xTrans = 2; // mirror

						// if its drawn by a different primitive then it is xflipped
						if (type != PRIMITIVE_SPRITE_ENUM) {
							xTrans = 0; // no transform
						}

						graphics.drawRegion(img, subImage[SUB_IMAGE_X],
								subImage[SUB_IMAGE_Y],
								subImage[SUB_IMAGE_WIDTH],
								subImage[SUB_IMAGE_HEIGHT], xTrans, POS_X, POS_Y,
								20); // top | left
					}
				}
				break;
			case PRIMITIVE_COLL_BOX_ENUM:
				// nooop
				break;
			case PRIMITIVE_FIRE_POINT_ENUM:
				break;
			default:
				drawXFlippedPrimitive(graphics, x, y, data, i);
				break;
			} // switch (type)

			i += getPrimitiveDataCount(type);
			
		} // primitive data stuff			

	}

	/**
	 * Anchored mirrored form: only the sprite width is subtracted from x, and the anchor is passed
	 * through unchanged.
	 */
	private final static void drawXFlippedAnimFrame(SDKGraphics graphics, int animID, int frameIndex, int x, int y, int anchor) {
		SDKImage[] bankImages = s_animImageArray[s_curBank];

		final short subImages[][], data[];
		subImages = s_subImages;
		data = s_frameData[animID];

		int i, e;
		int type;

		i = getFrameOffsetStart(animID, frameIndex);
		e = getFrameOffsetEnd(animID, frameIndex);

		while (i < e) {

			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			switch (type) {
			case PRIMITIVE_SPRITE_ENUM:
			case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
				{
					final short[] subImage = subImages[data[i
							+ PRIMITIVE_ATTRIB_SUBIMAGE]];
					int bankSlot = subImage[SUB_IMAGE_ID] & 0xFFFF;				
					SDKImage img = bankImages[bankSlot];
					
					// if we havn't loaded that image yet then render it as blank
					if (img == null) {
						; // no-op
					}
					else {

						final int POS_X, POS_Y;

						POS_X = x - subImage[SUB_IMAGE_WIDTH];
						POS_Y = y;

						// the sprite is placed by the anchor, only shifted by its width
						int xTrans = 2; // mirror

						// if its drawn by a different primitive then it is xflipped
						if (type != PRIMITIVE_SPRITE_ENUM) {
							xTrans = 0; // no transform
						}

						graphics.drawRegion(img, subImage[SUB_IMAGE_X],
								subImage[SUB_IMAGE_Y],
								subImage[SUB_IMAGE_WIDTH],
								subImage[SUB_IMAGE_HEIGHT], xTrans, POS_X, POS_Y,
								anchor);
					}
				}
				break;
			case PRIMITIVE_COLL_BOX_ENUM:
				// nooop
				break;
			case PRIMITIVE_FIRE_POINT_ENUM:
				break;
			default:
				drawXFlippedPrimitive(graphics, x, y, data, i);
				break;
			} // switch (type)

			i += getPrimitiveDataCount(type);
			
		} // primitive data stuff			

	}

	// this render routine takes a extention(ext) animation which should be layed
	// out identically to the base(base)
	// every sprite in the base animation has an entry in the extension animation,
	// to define what gets drawn on that/over it
	// the extentionID tells us which of those sprites to use to draw over/under

	// if 'firepoint' is not null then it will get set to the firepoint of the
	// extension anim
	// returns true if the firepoint was set
	public final static boolean drawAnimFrameExt(SDKGraphics graphics
			, int baseAnimID, int frameIndex, int x, int y, int extAnimID, int spriteExtID
			, int firepoint[]) {

		// A negative extAnimID draws the base frame alone and leaves firepoint untouched.
		if (baseAnimID < 0) {
			return false;
		}
		else if ((baseAnimID & ANIMFLAG_XFLIPPED) != 0) {
			return drawXFlippedAnimFrameExt(graphics, baseAnimID & ~ANIMFLAG_XFLIPPED
					, frameIndex, x, y, extAnimID, spriteExtID, firepoint);
		}
		else {
			return drawNormalAnimFrameExt(graphics, baseAnimID, frameIndex
					, x, y, extAnimID, spriteExtID, firepoint);
		}
	}

	/**
	 * For each base sprite, finds the first frame of the ext anim whose leading primitive is a
	 * sprite with the same sub-image. That sprite's position is the contact point. The walk then
	 * moves spriteExtID plain sprites further on and draws that sprite relative to the base
	 * sprite. The fire point output comes from the last primitive of the matching ext frame, which
	 * has to be a fire point.
	 */
	private final static boolean drawNormalAnimFrameExt(SDKGraphics graphics
			, int baseAnimID, int frameIndex, int x, int y, int extAnimID, int spriteExtID
			, int firepoint[]) {
		boolean ret = false;

		SDKImage[] bankImages = s_animImageArray[s_curBank];

		final short[] subImages[], data, extData;
		subImages = s_subImages;
		data = s_frameData[baseAnimID];

		int i, e;
		int type;
		int subimageID;

		i = getFrameOffsetStart(baseAnimID, frameIndex);
		e = getFrameOffsetEnd(baseAnimID, frameIndex);

		// if there is no extension animation to be played then we dont try and access/use any
		// of the info bellow
		if (extAnimID >= 0) {
			extData = s_frameData[extAnimID];
		}
		else {
			extData = null;
		}
		
		while (i < e) {
		
			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			switch (type) {
			case PRIMITIVE_SPRITE_ENUM:
			case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
				{
					subimageID = data[i + PRIMITIVE_ATTRIB_SUBIMAGE];
					final short[] subImage = subImages[subimageID];
					int bankSlot = subImage[SUB_IMAGE_ID] & 0xFFFF;
					final int POS_X, POS_Y;
					POS_X = x + data[i + PRIMITIVE_ATTRIB_X];
					POS_Y = y + data[i + PRIMITIVE_ATTRIB_Y];

					final SDKImage img = bankImages[bankSlot];

					// so here we render the actual sprite which comes from the base
					// animation
					// (whose state we know, and is passed in)
					{
						int xTrans = 0;
						
						// if we havn't loaded that image yet then render it as blank
						if (img == null) {
							; // no-op
						}
						else {

							// plain sprites are drawn as they are, xflipped sprites are mirrored
							if (type == PRIMITIVE_SPRITE_ENUM) {
								xTrans = 0; // no transform
							}
							else {
								xTrans = 2; // mirror
							}

							graphics.drawRegion(img, subImage[SUB_IMAGE_X],
									subImage[SUB_IMAGE_Y],
									subImage[SUB_IMAGE_WIDTH],
									subImage[SUB_IMAGE_HEIGHT], xTrans, POS_X,
									POS_Y, 20); // top | left
						}
					}
					
					// look through the extension animation, and find the sprite which has a matching
					// image ID to the one we are drawing in the base anim, this will get used to
					// over ride
					if (extData != null) {
					
						final int numFrames = AnimationManager.getAnimFrameCount(extAnimID);
						for (int frameNum = 0; frameNum < numFrames; ++frameNum) {
	
							// Each ext frame has to start with a plain sprite; its sub-image is
							// the key matched against the base sprite.
							int extI = AnimationManager.getFrameOffsetStart(extAnimID, frameNum);
	
							// extension must be a sprite
							ASSERT(extData[extI + PRIMITIVE_ATTRIB_TYPE] == PRIMITIVE_SPRITE_ENUM
									, "non-sprite in extras anim");
							
							// check for matching ID
	
							final int extI_spriteID = (extData[extI + PRIMITIVE_ATTRIB_SUBIMAGE] & 0xffff);
							if (subimageID == extI_spriteID) {
	
								// doing an endof calculation now, saves us doing them lower down, where they
								// may not get called
								final int extImageSpaceEnd = AnimationManager.getFrameOffsetEnd(extAnimID, frameNum);
	
								// the position of the matching sprite in the extension anim is the contact point
								final int extI_pointX = extData[extI + PRIMITIVE_ATTRIB_X];
								final int extI_pointY = extData[extI + PRIMITIVE_ATTRIB_Y];
							
								
								{
									{
										// now, scan through the extension anim, and find the sprite
										// which is 'spriteExtID' number of sprites along, this is the one
										// which takes over from the base sprite found earlier
										// (firepoint, and other gunk doesnt get counted, and may not exist)
										int spriteCount = 0;
										do {
	
											// skip over the data for the current primitive and see what the
											// next one is
	
											extI += AnimationManager.getPrimitiveDataCount(extData[extI + PRIMITIVE_ATTRIB_TYPE]);
	
											// if the next primitive is a sprite, then increment our overal
											// sprite count for recording which sprite we be at
											if (extI < extImageSpaceEnd && extData[extI + PRIMITIVE_ATTRIB_TYPE] == PRIMITIVE_SPRITE_ENUM) {
												spriteCount++;
											}
										} while (spriteCount < spriteExtID && extI < extImageSpaceEnd);
									}
	
									// the firepoint is the last primitive of the extension anim frame
									if (firepoint != null) {
										
										// The fire point is written and true returned before the
										// range check below, so both are set even when no ext
										// sprite gets drawn.
										ret = true;
										
										// The fire point is taken from the last 3 slots of the ext
										// frame, so the frame must end with one.
										final int firepointIndex = extImageSpaceEnd
										- AnimationManager.getPrimitiveDataCount(PRIMITIVE_FIRE_POINT_ENUM);
	
										ASSERT(extData[firepointIndex + PRIMITIVE_ATTRIB_TYPE] == PRIMITIVE_FIRE_POINT_ENUM
												, "non-firepoint at end of lookup anim frame");
	
										// this is the offset from the sprite contact point
	
										// we make this firepoint relative to the 0,0 point passed into the render
										// call
										firepoint[0] = extData[firepointIndex + PRIMITIVE_ATTRIB_X] + POS_X - extI_pointX;
										firepoint[1] = extData[firepointIndex + PRIMITIVE_ATTRIB_Y] + POS_Y - extI_pointY;
									}

									// we got to the last anim primitive without counting to the sprite we want
									if (extI >= extImageSpaceEnd) {
										// if you you ever get this one, there is probably a mismatch between the sprite placement in the base
										//	and ext anims
										break;
									}
	
									// ok, we know which sprite to use from the ext anim
									// now, we just need to render this sprite at the right position, note that
									// this is relative to the extension anim contact point
	
									// get the id number for the sprite
									int spriteImageID = extData[extI + PRIMITIVE_ATTRIB_SUBIMAGE];
									final short[] sprite = subImages[spriteImageID];
	
									// offset of the extension sprite from the contact point
									final int xpos, ypos;
									xpos = extData[extI + PRIMITIVE_ATTRIB_X] - extI_pointX;
									ypos = extData[extI + PRIMITIVE_ATTRIB_Y] - extI_pointY;
	
									int extspriteID = sprite[SUB_IMAGE_ID] & 0xffff;
									SDKImage extimg = bankImages[extspriteID];

									if (img != null && extimg != null) {
										int xTrans;
										int extxpos;

										// if the base sprite is xflipped, then we mirror the extension, and alter
										// the posistion we render it at, to be placed on the flipped base
										if (type != PRIMITIVE_SPRITE_ENUM) {
											xTrans = 2; // mirror

											// Mirrors the offset about the base sprite. Example:
											// base width 20, ext width 30 and offset 5 give -5 -
											// 10 = -15, so the ext sprite spans -15 to 15, where
											// unflipped it would span 5 to 35.
											extxpos = -xpos
													- (sprite[SUB_IMAGE_WIDTH] - subImage[SUB_IMAGE_WIDTH]);
										}
										else {
											xTrans = 0; // no transform
											extxpos = xpos;
										}
										// x is now a relative position, from the base sprite's contact point,
										// to the extension sprite

										final int transx = POS_X + extxpos, transy = POS_Y + ypos;

										// draw the extra sprite for this overlay
										graphics
												.drawRegion(
														extimg,
														sprite[SUB_IMAGE_X],
														sprite[SUB_IMAGE_Y],
														sprite[SUB_IMAGE_WIDTH],
														sprite[SUB_IMAGE_HEIGHT],
														xTrans,
														transx,
														transy,
														20); // top | left
									}
								}
							}  // sprite id matches
							else { // not the right sprite, keep looking 
								// Frames whose leading sprite differs are skipped. After a match
								// the break below ends the search, so later matching frames are
								// never used.
								continue;
							}
							
							// if we get here then we've done what we found
							// just bail, otherwise the loop carries on
							break;
						}
					} // if we're drawing an extension anim
	
										
					break;
				}
			case PRIMITIVE_COLL_BOX_ENUM:
				break;
			case PRIMITIVE_FIRE_POINT_ENUM:
				break;
			default:
				drawPrimitive(graphics, x, y, data, i);
				break;
			} // switch (type)

			i += getPrimitiveDataCount(type);
			
		} // primitive data stuff			

		return ret;
	}

	/**
	 * Mirrored twin of drawNormalAnimFrameExt. Base sprites are placed as in
	 * drawXFlippedAnimFrame, and the ext offset mirroring applies to plain base sprites instead of
	 * xflipped ones.
	 */
	private final static boolean drawXFlippedAnimFrameExt(SDKGraphics graphics, int baseAnimID, int frameIndex
			, int x, int y, int extAnimID, int spriteExtID, int firepoint[]) {
		boolean ret = false;

		SDKImage[] bankImages = s_animImageArray[s_curBank];

		final short[] subImages[], data, extData;
		subImages = s_subImages;
		data = s_frameData[baseAnimID];

		int i, e;
		int type;
		int subimageID;

		i = getFrameOffsetStart(baseAnimID, frameIndex);
		e = getFrameOffsetEnd(baseAnimID, frameIndex);

		// if there is no extension animation to be played then we dont try and access/use any
		// of the info bellow
		if (extAnimID >= 0) {
			extData = s_frameData[extAnimID];
		}
		else {
			extData = null;
		}

		while (i < e) {
			
			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			switch (type) {
			case PRIMITIVE_SPRITE_ENUM:
			case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
				{
					subimageID = data[i + PRIMITIVE_ATTRIB_SUBIMAGE];
					final short[] subImage = subImages[subimageID];
					int bankSlot = subImage[SUB_IMAGE_ID] & 0xFFFF;
					final int POS_X, POS_Y;
					POS_X = x - data[i + PRIMITIVE_ATTRIB_X] - subImage[SUB_IMAGE_WIDTH];
					POS_Y = y + data[i + PRIMITIVE_ATTRIB_Y];

					final SDKImage img = bankImages[bankSlot];
					
					// so here we render the actual sprite which comes from the base
					// animation
					// (whose state we know, and is passed in)
					{
						int xTrans = 0;
						
						// if we havn't loaded that image yet then render it as blank
						if (img == null) {
							; // no-op
						}
						else {

							// the whole anim is flipped, so plain sprites are mirrored
							// and xflipped sprites are drawn as they are
							if (type == PRIMITIVE_SPRITE_ENUM) {
								xTrans = 2; // mirror
							}
							else {
								xTrans = 0; // no transform
							}

							graphics.drawRegion(img, subImage[SUB_IMAGE_X],
									subImage[SUB_IMAGE_Y],
									subImage[SUB_IMAGE_WIDTH],
									subImage[SUB_IMAGE_HEIGHT], xTrans, POS_X,
									POS_Y, 20); // top | left
						}
					}
					
					// look through the extension animation, and find the sprite which has a matching
					// image ID to the one we are drawing in the base anim, this will get used to
					// over ride
					if (extData != null) {
					
						final int numFrames = AnimationManager.getAnimFrameCount(extAnimID);
						for (int frameNum = 0; frameNum < numFrames; ++frameNum) {

							int extI = AnimationManager.getFrameOffsetStart(extAnimID, frameNum);

							// extension must be a sprite
							ASSERT(extData[extI + PRIMITIVE_ATTRIB_TYPE] == PRIMITIVE_SPRITE_ENUM
									, "non-sprite in extras anim");
							
							// check for matching ID

							final int extI_spriteID = (extData[extI + PRIMITIVE_ATTRIB_SUBIMAGE] & 0xffff);
							if (subimageID == extI_spriteID) {

								// doing an endof calculation now, saves us doing them lower down, where they
								// may not get called
								final int extImageSpaceEnd = AnimationManager.getFrameOffsetEnd(extAnimID, frameNum);

								// the position of the matching sprite in the extension anim is the contact point
								final int extI_pointX = extData[extI + PRIMITIVE_ATTRIB_X];
								final int extI_pointY = extData[extI + PRIMITIVE_ATTRIB_Y];
							
								
								{
									{
										// now, scan through the extension anim, and find the sprite
										// which is 'spriteExtID' number of sprites along, this is the one
										// which takes over from the base sprite found earlier
										// (firepoint, and other gunk doesnt get counted, and may not exist)
										int spriteCount = 0;
										do {

											// skip over the data for the current primitive and see what the
											// next one is

											extI += AnimationManager.getPrimitiveDataCount(extData[extI + PRIMITIVE_ATTRIB_TYPE]);

											// if the next primitive is a sprite, then increment our overal
											// sprite count for recording which sprite we be at
											if (extI < extImageSpaceEnd && extData[extI + PRIMITIVE_ATTRIB_TYPE] == PRIMITIVE_SPRITE_ENUM) {
												spriteCount++;
											}
										} while (spriteCount < spriteExtID && extI < extImageSpaceEnd);
									}
		
									// the firepoint is the last primitive of the extension anim frame
									if (firepoint != null) {
										
										ret = true;
										
										final int firepointIndex = extImageSpaceEnd
										- AnimationManager.getPrimitiveDataCount(PRIMITIVE_FIRE_POINT_ENUM);

										ASSERT(extData[firepointIndex + PRIMITIVE_ATTRIB_TYPE] == PRIMITIVE_FIRE_POINT_ENUM
												, "non-firepoint at end of lookup anim frame");

										// this is the offset from the sprite contact point

										// we make this firepoint relative to the 0,0 point passed into the render
										// call
										firepoint[0] = extData[firepointIndex + PRIMITIVE_ATTRIB_X] + POS_X - extI_pointX;
										firepoint[1] = extData[firepointIndex + PRIMITIVE_ATTRIB_Y] + POS_Y - extI_pointY;
									}

									// we got to the last anim primitive without counting to the sprite we want
									if (extI >= extImageSpaceEnd) {
										// if you you ever get this one, there is probably a mismatch between the sprite placement in the base
										//	and ext anims
										break;
									}

									// ok, we know which sprite to use from the ext anim
									// now, we just need to render this sprite at the right position, note that
									// this is relative to the extension anim contact point

									// get the id number for the sprite
									int spriteImageID = extData[extI + PRIMITIVE_ATTRIB_SUBIMAGE];
									final short[] sprite = subImages[spriteImageID];

									// offset of the extension sprite from the contact point
									final int xpos, ypos;
									xpos = extData[extI + PRIMITIVE_ATTRIB_X] - extI_pointX;
									ypos = extData[extI + PRIMITIVE_ATTRIB_Y] - extI_pointY;

									int extspriteID = sprite[SUB_IMAGE_ID] & 0xffff;
									SDKImage extimg = bankImages[extspriteID];

									if (img != null && extimg != null) {
										int xTrans;
										int extxpos;

										// the whole anim is flipped, so a plain base sprite gets a mirrored
										// extension placed on the flipped base, an xflipped one is left as it is
										if (type != PRIMITIVE_SPRITE_ENUM) {
											xTrans = 0; // no transform
											extxpos = xpos;
										}
										else {
											xTrans = 2; // mirror

											extxpos = -xpos
													- (sprite[SUB_IMAGE_WIDTH] - subImage[SUB_IMAGE_WIDTH]);
										}
										// x is now a relative position, from the base sprite's contact point,
										// to the extension sprite

										final int transx = POS_X + extxpos, transy = POS_Y + ypos;

										// draw the extra sprite for this overlay
										graphics
												.drawRegion(
														extimg,
														sprite[SUB_IMAGE_X],
														sprite[SUB_IMAGE_Y],
														sprite[SUB_IMAGE_WIDTH],
														sprite[SUB_IMAGE_HEIGHT],
														xTrans,
														transx,
														transy,
														20); // top | left
									}
								}
							}  // sprite id matches
							else { // not the right sprite, keep looking 
								continue;
							}
							
							// if we get here then we've done what we found
							// just bail, otherwise the loop carries on
							break;
						}
					} // if we're drawing an extension anim

										
					break;
				}
			case PRIMITIVE_COLL_BOX_ENUM:
				break;
			case PRIMITIVE_FIRE_POINT_ENUM:
				break;
			default:
				drawXFlippedPrimitive(graphics, x, y, data, i);
				break;
			} // switch (type)

			i += getPrimitiveDataCount(type);
			
		} // primitive data stuff			

		
		return ret;
	}
	
	private final static void drawPrimitive(SDKGraphics graphics, int x, int y, final short data[], int primStartOffset) {
		int type = data[primStartOffset + PRIMITIVE_ATTRIB_TYPE];

		switch (type) {
		case PRIMITIVE_CLIP_ENUM:
			break;
		case PRIMITIVE_LINE_ENUM:
			{
				final int x1, x2, y1, y2;
				x1 = data[primStartOffset + PRIMITIVE_ATTRIB_X] + x;
				// Line records reuse the width and height slots as the second end point, in
				// anim-relative coordinates.
				x2 = x + data[primStartOffset +PRIMITIVE_ATTRIB_X2];
				y1 = data[primStartOffset + PRIMITIVE_ATTRIB_Y] + y;
				y2 = y + data[primStartOffset + PRIMITIVE_ATTRIB_Y2];
				graphics.drawLine(x1, y1, x2, y2);
			} 
			break;
		case PRIMITIVE_TEXT_ENUM:
			break;
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
			{
				final int x1, y1, w, h;
				x1 = data[primStartOffset + PRIMITIVE_ATTRIB_X] + x;
				y1 = data[primStartOffset + PRIMITIVE_ATTRIB_Y] + y;
	
				w = data[primStartOffset + PRIMITIVE_ATTRIB_WIDTH];
				h = data[primStartOffset + PRIMITIVE_ATTRIB_HEIGHT];
	
				switch (type) {
				case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:						
					graphics.drawRect(x1, y1, w - 1, h - 1);
					break; 
				case PRIMITIVE_FILLED_RECTANGLE_ENUM:										
					graphics.fillRect(x1, y1, w, h);
					break;
				case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
					graphics.drawArc(x1, y1, w - 1, h - 1, 0, 360);
					break;
				case PRIMITIVE_FILLED_ELLIPSE_ENUM:
					graphics.fillArc(x1, y1, w, h, 0, 360);
					break;
				}
			}
			break;
		// The colour index stays on graphics for the rest of the frame and after it.
		case PRIMITIVE_COLOR_ENUM:
			final int colorIdx = data[primStartOffset + PRIMITIVE_ATTRIB_COLOUR_INDEX];

			setColor(graphics, colorIdx);			
			break;
		} // switch (type) 

	}

	/**
	 * Mirrors about x. Shapes also subtract their width, since x1 is the left edge: a rect at
	 * offset 10 with width 20, drawn at x 100, starts at 70. Line ends only flip sign, because
	 * points have no width.
	 */
	private final static void drawXFlippedPrimitive(SDKGraphics graphics, int x, int y, final short data[], int primStartOffset) {
		int type = data[primStartOffset + PRIMITIVE_ATTRIB_TYPE];

		switch (type) {
		case PRIMITIVE_CLIP_ENUM:
			break;
		case PRIMITIVE_LINE_ENUM:
			{
				final int x1, x2, y1, y2;
				// we mirror x values to flip them
				x1 = x - data[primStartOffset + PRIMITIVE_ATTRIB_X];
				x2 = x - data[primStartOffset +PRIMITIVE_ATTRIB_X2];

				y1 = data[primStartOffset + PRIMITIVE_ATTRIB_Y] + y;
				y2 = y + data[primStartOffset + PRIMITIVE_ATTRIB_Y2];
				graphics.drawLine(x1, y1, x2, y2);
			} 
			break;
		case PRIMITIVE_TEXT_ENUM:
			break;
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
			{
				final int x1, y1, w, h;

				w = data[primStartOffset + PRIMITIVE_ATTRIB_WIDTH];
				h = data[primStartOffset + PRIMITIVE_ATTRIB_HEIGHT];
				
				// we mirror x values to flip them
				x1 = x - (data[primStartOffset + PRIMITIVE_ATTRIB_X] + w);
				y1 = data[primStartOffset + PRIMITIVE_ATTRIB_Y] + y;
	
				switch (type) {
				case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:						
					graphics.drawRect(x1, y1, w - 1, h - 1);
					break; 
				case PRIMITIVE_FILLED_RECTANGLE_ENUM:										
					graphics.fillRect(x1, y1, w, h);
					break;
				case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
					graphics.drawArc(x1, y1, w - 1, h - 1, 0, 360);
					break;
				case PRIMITIVE_FILLED_ELLIPSE_ENUM:
					graphics.fillArc(x1, y1, w, h, 0, 360);
					break;
				}
			}
			break;
		case PRIMITIVE_COLOR_ENUM:
			final int colorIdx = data[primStartOffset + PRIMITIVE_ATTRIB_COLOUR_INDEX];
			setColor(graphics, colorIdx);			
			break;
		} // switch (type) 

	
	}


	/**
	 * Leftmost offset over all primitives except colour changes, ignoring the flip bit; collision
	 * boxes and fire points count too. A frame with no data returns 0, and one holding only colour
	 * changes returns 0x7fffffff.
	 */
	public final static int getAnimFrameX(int animID, int frameIndex) {
		animID &= ~ANIMFLAG_XFLIPPED;

		final short[] data = s_frameData[animID];		
		
		int animFrameX = 0x7fffffff;

		int i = getFrameOffsetStart(animID, frameIndex);
		final int e = getFrameOffsetEnd(animID, frameIndex);

		// if the frame has no primitives then it should return a 0 dimension size
		if (i == e) {
			return 0;
		}

		for (; i < e; i += getPrimitiveDataCount(data[i + PRIMITIVE_ATTRIB_TYPE])) {
			// every primitive except colour changes contributes to the bounds
			if (data[i + PRIMITIVE_ATTRIB_TYPE] != PRIMITIVE_COLOR_ENUM) {
				final int nextAnimFrameX = getPrimitiveX(data, i);
				if (nextAnimFrameX < animFrameX) {
					animFrameX = nextAnimFrameX;
				}
			
			}
		}
		
		return animFrameX;
	}

	public final static int getAnimFrameY(int animID, int frameIndex) {
		animID &= ~ANIMFLAG_XFLIPPED;

		final short[] data = s_frameData[animID];		
		
		int animFrameY = 0x7fffffff;

		int i = getFrameOffsetStart(animID, frameIndex);
		final int e = getFrameOffsetEnd(animID, frameIndex);

		// if the frame has no primitives then it should return a 0 dimension size
		if (i == e) {
			return 0;
		}

		for (; i < e; i += getPrimitiveDataCount(data[i + PRIMITIVE_ATTRIB_TYPE])) {
			// every primitive except colour changes contributes to the bounds
			if (data[i + PRIMITIVE_ATTRIB_TYPE] != PRIMITIVE_COLOR_ENUM) {
				final int nextAnimFrameY = getPrimitiveY(data, i);
				if (nextAnimFrameY < animFrameY) {
					animFrameY = nextAnimFrameY;
				}
			}
		}
		
		return animFrameY;
	}

	/**
	 * Spans from the smallest left edge to the largest right edge. Example: a sprite at x -4 with
	 * width 10 and a box at x 3 with width 12 give -4 to 15, so 19. Fire points count as zero
	 * width.
	 */
	public final static int getAnimFrameWidth(int animID, int frameIndex) {
		animID &= ~ANIMFLAG_XFLIPPED;

		final short[] data = s_frameData[animID];		

		int animFrameLeft = 0x7fffffff;
		int animFrameRight = 0x80000000;

		int i = getFrameOffsetStart(animID, frameIndex);
		final int e = getFrameOffsetEnd(animID, frameIndex);

		// if the frame has no primitives then it should return a 0 dimension size
		if (i == e) {
			return 0;
		}

		for (; i < e; i += getPrimitiveDataCount(data[i + PRIMITIVE_ATTRIB_TYPE])) {
			// every primitive except colour changes contributes to the bounds
			if (data[i + PRIMITIVE_ATTRIB_TYPE] != PRIMITIVE_COLOR_ENUM) {
				final int nextAnimFrameLeft = getPrimitiveX(data, i);
				final int nextAnimFrameRight = nextAnimFrameLeft + getPrimitiveWidth(data, i);

				if (nextAnimFrameLeft < animFrameLeft) {
					animFrameLeft = nextAnimFrameLeft;
				}

				if (nextAnimFrameRight > animFrameRight) {
					animFrameRight = nextAnimFrameRight;
				}
			}
		}

		return animFrameRight - animFrameLeft;
	}

	/**
	 * Same as getAnimFrameWidth, along y.
	 */
	public final static int getAnimFrameHeight(int animID, int frameIndex) {
		animID &= ~ANIMFLAG_XFLIPPED;

		final short[] data = s_frameData[animID];		

		int animFrameTop = 0x7fffffff;
		int animFrameBottom = 0x80000000;

		int i = getFrameOffsetStart(animID, frameIndex);
		final int e = getFrameOffsetEnd(animID, frameIndex);

		// if the frame has no primitives then it should return a 0 dimension size
		if (i == e) {
			return 0;
		}

		for (; i < e; i += getPrimitiveDataCount(data[i + PRIMITIVE_ATTRIB_TYPE])) {
			// every primitive except colour changes contributes to the bounds
			if (data[i + PRIMITIVE_ATTRIB_TYPE] != PRIMITIVE_COLOR_ENUM) {				
				final int nextAnimFrameTop = getPrimitiveY(data, i);
				final int nextAnimFrameBottom = nextAnimFrameTop + getPrimitiveHeight(data, i);

				if (nextAnimFrameTop < animFrameTop) {
					animFrameTop = nextAnimFrameTop;
				}

				if (nextAnimFrameBottom > animFrameBottom) {
					animFrameBottom = nextAnimFrameBottom;
				}
			}
		}

		return animFrameBottom - animFrameTop;
	}

	/**
	* gets the number of fire points in an anim frame
	*/
	public final static int getAnimFrameFirePointCount(int animID, int frameIndex) {
		
		// Counted with the flip bit cleared; mirroring does not change the count.
		animID &= ~ANIMFLAG_XFLIPPED;

		int result = 0;
		int i, e;
		int type;

		i = getFrameOffsetStart(animID, frameIndex);
		e = getFrameOffsetEnd(animID, frameIndex);

		final short[] data = s_frameData[animID];
		
		type = 0;

		while (i < e) {
			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			if (type == PRIMITIVE_FIRE_POINT_ENUM) {
				result++;
			}
		
			i += getPrimitiveDataCount(type);
		}

		return result;
	}

	/**
	 * Finds the firepointIndex-th fire point, 0-based, in frame order. A flipped anim negates x
	 * only, since a point has no width. If there is no such point, result gets (0, 0) and false is
	 * returned.
	 */
	public final static boolean getAnimFrameFirePoint(int result[], int animID, int frameIndex, int firepointIndex) {

		boolean xFlip;

		if (((xFlip = (animID & ANIMFLAG_XFLIPPED) != 0))) {
			animID &= ~ANIMFLAG_XFLIPPED;
		}

		final short[] data = s_frameData[animID];
		
		int currentFirePointCount = 0;
		
		int i, e;
		int type;

		i = getFrameOffsetStart(animID, frameIndex);
		e = getFrameOffsetEnd(animID, frameIndex);

		type = 0;

		while (i < e) {
			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			if (type == PRIMITIVE_FIRE_POINT_ENUM) {

				if (currentFirePointCount == firepointIndex) {
					result[0] = data[i + PRIMITIVE_ATTRIB_X];
					result[1] = data[i + PRIMITIVE_ATTRIB_Y];

					// if this anim is xflipped then invert the firepoint
					if (xFlip) {
						result[0] = -result[0];
					}

					return true;
				}
				else {
					currentFirePointCount++;
				}
			}
		
			i += getPrimitiveDataCount(type);
		}
		
		result[0] = 0;
		result[1] = 0;

		return false;
	}

	/**
	 * spriteIndex counts plain and xflipped sprites together. The image comes from the current
	 * bank and is null when that slot is not loaded or the frame has fewer sprites.
	 */
	public final static SDKImage getAnimFrameImage(int animID, int frameIndex, int spriteIndex) {
		boolean xFlipped = (animID & ANIMFLAG_XFLIPPED) != 0;
		
		if (xFlipped) {
			animID &= ~ANIMFLAG_XFLIPPED;			
		}
		
		final short[] data = s_frameData[animID];		

		int i, e, type;
				
		i = getFrameOffsetStart(animID, frameIndex);
		e = getFrameOffsetEnd(animID, frameIndex);

		while (i < e) {
			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			if (type == PRIMITIVE_SPRITE_ENUM || type == PRIMITIVE_XFLIPPED_SPRITE_ENUM) {

				if (spriteIndex == 0) {
					
					// find, and return, the image we want
					final int subImageIndex = data[i + PRIMITIVE_ATTRIB_SUBIMAGE];
					final int imageStripIndex = s_subImages[subImageIndex][SUB_IMAGE_ID];
					
					return s_animImageArray[s_curBank][imageStripIndex];
				}
				else {
					spriteIndex--;
				}
			}
		
			i += getPrimitiveDataCount(type);
		}
		
		// didnt find it
		return null;	
	}

	/**
	 * Returns the box unflipped: the flip bit is cleared and x is not mirrored. Boxes are counted
	 * 0-based in frame order; a miss zeroes all four values and returns false.
	 */
	public final static boolean getAnimFrameCollisionBox(int result[], int animID, int frameIndex, int collisionBoxIndex) {

		if ((animID & ANIMFLAG_XFLIPPED) != 0) {
			animID &= ~ANIMFLAG_XFLIPPED;
		}

		final short[] data = s_frameData[animID];
		
		int currentCollisionBoxCount = 0;
		
		int i, e;
		int type;

		i = getFrameOffsetStart(animID, frameIndex);
		e = getFrameOffsetEnd(animID, frameIndex);

		type = 0;

		while (i < e) {
			type = data[i + PRIMITIVE_ATTRIB_TYPE];

			if (type == PRIMITIVE_COLL_BOX_ENUM) {
				if (currentCollisionBoxCount == collisionBoxIndex) {
					result[0] = data[i + PRIMITIVE_ATTRIB_X];
					result[1] = data[i + PRIMITIVE_ATTRIB_Y];
					result[2] = data[i + PRIMITIVE_ATTRIB_WIDTH];
					result[3] = data[i + PRIMITIVE_ATTRIB_HEIGHT];
					return true;
				}
				
				currentCollisionBoxCount++;				
			}
		
			i += getPrimitiveDataCount(type);
		}
		
		result[0] = 0;
		result[1] = 0;
		result[2] = 0;
		result[3] = 0;

		return false;
	}

	// ------------------------------ retrieving information from animations
	public final static int getAnimFrameCount(int animID) {
		// Frame count and durations ignore the flip bit.
		return (s_frameDurations[animID & ~ANIMFLAG_XFLIPPED].length);
	}

	public final static short getAnimFrameDuration(int animID, int frameIndex) {
		return s_frameDurations[animID & ~ANIMFLAG_XFLIPPED][frameIndex];
	}

	// -------------------------------- Local functions for functions above this block
	// These do what the names say, they get the info for the primitive,
	// and assume its in a state for getting that info 
	// (didnt really see the point in putting a whole bunch of if's in front of all the cases,
	// they just lower down call these, they know what will/wont work)

	private final static int getPrimitiveX(final short data[], int primitiveIndex) {
		// Lines use their smaller end; colour gives 0, though the bounds scans skip colour before
		// calling.
		final short primitive = data[primitiveIndex + PRIMITIVE_ATTRIB_TYPE];
		int result = 0;
		switch (primitive) {

		case PRIMITIVE_FIRE_POINT_ENUM:
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_TEXT_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
		case PRIMITIVE_SPRITE_ENUM:
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM: 
			result = data[primitiveIndex + PRIMITIVE_ATTRIB_X];
			break;
			
		case PRIMITIVE_COLOR_ENUM:
			// the scanning loop should be screening them out
			break;		

		// for lines, the left X is determined by whichever end is smallest
		case PRIMITIVE_LINE_ENUM:
			final int x1, x2;
			x1 = data[primitiveIndex + PRIMITIVE_ATTRIB_X];
			x2 = data[primitiveIndex + PRIMITIVE_ATTRIB_X2];

			if (x1 < x2) {
				result = x1;
			}
			else {
				result = x2;
			}
			break;
		}
			
		return result;
	}

	private final static int getPrimitiveY(final short data[], int primitiveIndex) {
		final short primitive = data[primitiveIndex + PRIMITIVE_ATTRIB_TYPE];
		int result = 0;
		switch (primitive) {
		
		case PRIMITIVE_FIRE_POINT_ENUM:
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_TEXT_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
		case PRIMITIVE_SPRITE_ENUM:
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM: 
			result = data[primitiveIndex + PRIMITIVE_ATTRIB_Y];
			break;
			
		case PRIMITIVE_COLOR_ENUM:
			// the scanning loop should be screening them out
			break;		


		// for lines, the 'top' Y is determined by whichever end is smallest
		case PRIMITIVE_LINE_ENUM:
			final int y1, y2;
			y1 = data[primitiveIndex + PRIMITIVE_ATTRIB_Y];
			y2 = data[primitiveIndex + PRIMITIVE_ATTRIB_Y2];

			if (y1 < y2) {
				result = y1;
			}
			else {
				result = y2;
			}
			break;
		}
			
		return result;
	}

		
	private final static int getPrimitiveWidth(final short data[], int primitiveIndex) {
		
		final short primitive = data[primitiveIndex + PRIMITIVE_ATTRIB_TYPE];

		int result = 0;
		switch (primitive) {

		case PRIMITIVE_COLOR_ENUM:
		case PRIMITIVE_TEXT_ENUM:
			break;
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
			result = data[primitiveIndex + PRIMITIVE_ATTRIB_WIDTH];
			break;
		
		case PRIMITIVE_SPRITE_ENUM:
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
			// Sprite size comes from the sub-image record, not from the frame data.
			final int spriteID = data[primitiveIndex + PRIMITIVE_ATTRIB_SUBIMAGE] & 0xFFFF;
			result = s_subImages[spriteID][SUB_IMAGE_WIDTH];
			break;
		case PRIMITIVE_LINE_ENUM:
			final int lineW;
			// A line's width is the distance between its ends, so together with getPrimitiveX it
			// covers the whole line.
			lineW = data[primitiveIndex + PRIMITIVE_ATTRIB_X] - data[primitiveIndex + PRIMITIVE_ATTRIB_X2];
			result = Math.abs(lineW);
			break;
		}

		return result;
	}

	private final static int getPrimitiveHeight(final short data[], int primitiveIndex) {
		
		final short primitive = data[primitiveIndex + PRIMITIVE_ATTRIB_TYPE];

		int result = 0;
		switch (primitive) {

		case PRIMITIVE_COLOR_ENUM:
		case PRIMITIVE_TEXT_ENUM:
			break;
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
			result = data[primitiveIndex + PRIMITIVE_ATTRIB_HEIGHT];
			break;
		
		case PRIMITIVE_SPRITE_ENUM:
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
			final int spriteID = data[primitiveIndex + PRIMITIVE_ATTRIB_SUBIMAGE] & 0xFFFF;
			result = s_subImages[spriteID][SUB_IMAGE_HEIGHT];
			break;
		case PRIMITIVE_LINE_ENUM:
			final int lineH;
			lineH = data[primitiveIndex + PRIMITIVE_ATTRIB_Y] - data[primitiveIndex + PRIMITIVE_ATTRIB_Y2];
			result = Math.abs(lineH);
			break;
		}

		return result;
	}


	public final static SDKImage getImage(int index) {
		// Indices outside 0 to 72 give null; otherwise this is the current bank's slot, which is
		// null if not loaded.
		return (index < 0 || index >= 73) ?  null : s_animImageArray[s_curBank][index];
	}
	
	// these just provide a convenience to callers, no state is kept (other than the current
	// bank)
	public final static void drawAnim(SDKGraphics graphics, AnimPlayer player, int x, int y) {
		// The player's ID may carry the flip bit, which drawAnimFrame handles.
		drawAnimFrame(graphics, player.getAnimID(), player.getCurrAnimFrame(), x, y);
	}

	/**
	 * The bank picks which slot array all draws and image queries use; loadImage and unloadImage
	 * take their bank explicitly.
	 */
	public final static void setBank(int bankIndex) {
		ASSERT((bankIndex >= 0 && bankIndex < NUM_BANKS), "invalid bank");
		s_curBank = bankIndex;
	}
}
