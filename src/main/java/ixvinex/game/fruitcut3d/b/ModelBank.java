/*
 * Reads three asset files of fruit and bomb meshes and arranges them into eleven model slots. Each
 * slot gets a sprite id, size factor, slice type, variant, frame arrays and cuttable flag. A
 * slot's draw size is the file's base scale times its size factor times a per-slot scale, and a
 * few slots are then shrunk and given a height. The collision radius is derived last, so
 * initModels must run before getModel is used.
 */
package ixvinex.game.fruitcut3d.b;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import ixvinex.game.fruitcut3d.fruit.FruitSprites;
import ixvinex.game.util.BufferUtils;

/**
 * Loads the fruit and bomb models from the assets and sets their per-model parameters.
 */
public class ModelBank extends ModelReader {

    public static final int[] singleFrame = new int[]{5};
	public static final int[] commonFruitIds = new int[]{1,3,4,6,7,8,9};
	private ModelDefinition[] models = null;
	
	public static ModelBank instance2 = null;
	
    public ModelBank() {
        // The implicit super constructor also sets ModelReader.instance, so both static references
        // point to the newest bank.
        instance2 = this;
    }

    /**
     * Any k not listed, such as 10 or -1, falls to the default of 1.0 wherever the default sits in
     * the switch; for example, k 8 returns 1.40.
     */
    public static float sizeMultiplier(int k) {
        switch (k) {
            case 3:
            case 9:
                return 1.25f;
            default:
                return 1.0f;
            case 0:
            case 1:
                return 1.2f;
            case 4:
                return 1.15f;
            case 6:
                return 1.35f;
            case 8:
                return 1.40f;
            case 5:
                return 1.6f;
            case 7:
                return 1.3f;
            case 2:
                return 1.3f;
        }
    }
    public static final int[]
    		pairFrames=new int[]{0,2},
    		rareFruitIds=new int[]{0,2,5};
    
    /**
     * Overwrites drawSize rather than scaling it. With sizeFactor 2.9 and 0.91, the result is
     * baseScale × 2.639.
     */
    private void applyScale(ModelDefinition model, float scaleFactor){
    	model.drawSize = model.baseScale * model.sizeFactor * scaleFactor;
    }
	/**
	 * File layout: a byte-order flag byte and a model count byte. Each model then has a 4-byte
	 * base scale, a body mesh, a part-count byte and that many part meshes. On an IOException the
	 * error is printed and null is returned, dropping any models already read.
	 */
	private ModelDefinition[] loadModels(Resources res, String file, byte[] readBuffer){
		ModelDefinition[] result = null;
		try {
            System.out.println("loadModels");
            InputStream is = res.getAssets().open(file, AssetManager.ACCESS_BUFFER);
            int byteorder = is.read();
            // Sets the shared static order that ModelReader's conversion helpers consult, so it
            // must be set before any readDefinition call for this file. A flag of 1 means
            // big-endian; any other value means little-endian.
            if (byteorder == 1) {
                ModelReader.fileByteOrder = ByteOrder.BIG_ENDIAN;
            } else {
                ModelReader.fileByteOrder = ByteOrder.LITTLE_ENDIAN;
            }
            // read returns a single unsigned byte, so one file holds at most 255 models.
            int count = is.read();
            result = new ModelDefinition[count];
            for (int i = 0; i < count; i++) {
                ModelDefinition model = new ModelDefinition();
                ModelReader.readInto(is, 4, readBuffer);
                // The base scale is decoded big-endian regardless of the flag byte.
                model.baseScale = Float.intBitsToFloat(BufferUtils.readIntBigEndian(readBuffer));
                MeshBuffers body = new MeshBuffers();
                model.body = body;
                readDefinition(body, is, readBuffer);
                int partCount = is.read();
                MeshBuffers[] parts = new MeshBuffers[partCount];
                for (int j = 0; j < partCount; j++) {
                    MeshBuffers part = new MeshBuffers();
                    parts[j] = part;
                    readDefinition(part, is, readBuffer);
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(readBuffer, 0, readBuffer.length);
                System.out.println("loadModel" + bitmap);
                model.parts = parts;
                result[i] = model;
            }
	        is.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	        result = null;
	    }
		return result;
		
	}
    public void initModels(Resources res) {
    	// One 0x20000-byte (131072) buffer is reused for all three files and every mesh list, so
    	// no single list may exceed it.
    	byte[] readBuffer=new byte[0x20000];
    	
    	ModelDefinition models[]=loadModels(res, "model3d.data", readBuffer);
    	ModelDefinition models2[]=loadModels(res, "bomb.data", readBuffer);
    	ModelDefinition models3[]=loadModels(res, "append.data", readBuffer);
    	
    	// Slots 0 to 2 and 4 to 8 take the same index from model3d.data. Slots 3 and 9 take
    	// entries 1 and 0 of append.data, and slot 10 takes the bomb.
    	this.models=new ModelDefinition[11];
    	
    	this.models[0] 				= models[0];
    	this.models[0].spriteId 	= 2;
    	this.models[0].sizeFactor     	= 2.9f;
    	this.models[0].sliceType 	= 3;
    	this.models[0].variant 		= 0;
    	this.models[0].frameIndices   	= FruitSprites.flyRedFrames;
    	this.models[0].altFrameIndices = FruitSprites.redJuiceFrames;
    	this.models[0].cuttable 	= true;
    	
    	this.models[1] = models[1];
    	this.models[1].spriteId 	= 96;
    	this.models[1].sizeFactor   = 1.4f;
    	this.models[1].sliceType 	= 2;
    	this.models[1].variant 		= 1;
    	// Frame arrays are shared references: slots 1, 4 and 9 hold the same yellow arrays, and
    	// slots 0, 5, 6 and 10 the same red ones.
    	this.models[1].frameIndices	= FruitSprites.flyYellowFrames;
    	this.models[1].altFrameIndices = FruitSprites.yellowJuiceFrames;
    	this.models[1].cuttable 	= true;
    	
    	this.models[2] = models[2];
    	this.models[2].spriteId 	= 97;
    	this.models[2].sizeFactor   = 2.1f;
    	this.models[2].sliceType 	= 2;
    	this.models[2].variant 		= 2;
    	this.models[2].frameIndices = FruitSprites.kiwifruitFlyFrames;
    	this.models[2].altFrameIndices = FruitSprites.kiwifruitJuiceFrames;
    	this.models[2].cuttable 	= true;
    	
    	this.models[3] = models3[1];
    	this.models[3].spriteId 	= 98;
    	this.models[3].sizeFactor 	= 2.3f;
    	this.models[3].sliceType 	= 1;
    	this.models[3].variant 		= 3;
    	
    	this.models[3].frameIndices 	= FruitSprites.flyGreenFrames;
    	this.models[3].altFrameIndices 	= FruitSprites.greenJuiceFrames;
    	this.models[3].cuttable 	= true;
    	
    	this.models[4] = models[4];
    	this.models[4].spriteId 	= 107;
    	this.models[4].sizeFactor 	= 2.4f;
    	this.models[4].sliceType 	= 2;
    	this.models[4].variant = 4;
    	this.models[4].frameIndices= FruitSprites.flyYellowFrames;
    	this.models[4].altFrameIndices = FruitSprites.yellowJuiceFrames;
    	// Slots 4 and 5 are the only ones marked not cuttable.
    	this.models[4].cuttable 	= false;
    	
    	this.models[5] = models[5];
    	this.models[5].spriteId 	= 108;
    	this.models[5].sizeFactor 	= 1.8f;
    	this.models[5].sliceType 	= 1;
    	this.models[5].variant 		= 5;
    	this.models[5].frameIndices = FruitSprites.flyRedFrames;
    	this.models[5].altFrameIndices = FruitSprites.redJuiceFrames;
    	this.models[5].cuttable 	= false;
    	
    	
    	this.models[6]  = models[6];
    	this.models[6].spriteId 	= 109;
    	this.models[6].sizeFactor 	= 1.7f;
    	this.models[6].sliceType 	= 2;
    	this.models[6].variant 		= 6;
    	this.models[6].frameIndices = FruitSprites.flyRedFrames;
    	this.models[6].altFrameIndices = FruitSprites.redJuiceFrames;
    	this.models[6].cuttable 	= true;
    	
    	this.models[7] = models[7];
    	this.models[7].spriteId 	= 1;
    	this.models[7].sizeFactor 	= 2.4f;
    	this.models[7].sliceType 	= 2;
    	this.models[7].variant 		= 6;
    	this.models[7].frameIndices = FruitSprites.flyBoluoFrames;
    	this.models[7].altFrameIndices = FruitSprites.boluoJuiceFrames;
    	this.models[7].cuttable 	= true;
    	
    	this.models[8] = models[8];
    	this.models[8].spriteId 	= 110;
    	this.models[8].sizeFactor 	= 2.2f;
    	this.models[8].sliceType 	= 2;
    	this.models[8].variant 		= 6; 
    	this.models[8].frameIndices = FruitSprites.flyWhiteFrames;
    	this.models[8].altFrameIndices = FruitSprites.whiteJuiceFrames;
    	this.models[8].cuttable 	= true;
    	
    	this.models[9] = models3[0];
    	this.models[9].spriteId 	= 166;
    	this.models[9].sizeFactor 	= 2.2f;
    	this.models[9].sliceType 	= 2;
    	this.models[9].variant 		= 6;
    	this.models[9].frameIndices = FruitSprites.flyYellowFrames;
    	this.models[9].altFrameIndices = FruitSprites.yellowJuiceFrames;
    	this.models[9].cuttable 	= true;
    	
    	//bomb
    	this.models[10] 			= models2[0];
    	// The bomb is the only slot with isBomb set, sliceType 0 and variant -1.
    	this.models[10].isBomb=true;
    	this.models[10].spriteId 	= 0;
    	this.models[10].sizeFactor 	= 2.08f;
    	this.models[10].sliceType 	= 0;
    	this.models[10].variant 	= -1;
    	this.models[10].frameIndices= FruitSprites.flyRedFrames;
    	this.models[10].altFrameIndices = FruitSprites.redJuiceFrames;
    	this.models[10].cuttable 	= true;
    	
    	//model scaling
    	float normScale=0.91f;
    	// Every slot gets applyScale exactly once here. These calls must come before the drawSize
    	// multipliers below, because applyScale overwrites drawSize.
    	applyScale(this.models[0], normScale);
    	applyScale(this.models[1], normScale);
    	applyScale(this.models[2], 0.96f);
    	applyScale(this.models[3], normScale);
    	applyScale(this.models[5], normScale);
    	applyScale(this.models[6], normScale);
    	applyScale(this.models[8], 0.98f);
    	
    	applyScale(this.models[4], 0.94f);
    	applyScale(this.models[7], 1.0f);
    	applyScale(this.models[10], 1.0f);
    	applyScale(this.models[9], 1.0f);
    	
    	// Slot 10 ends at baseScale × 2.08 × 1.0 × 0.56 = baseScale × 1.1648, and slot 5 at
    	// baseScale × 1.8 × 0.91 × 0.36 = baseScale × 0.58968.
    	this.models[10].drawSize*=0.56f;
    	this.models[1].drawSize*=0.75f;
    	this.models[7].drawSize*=0.42f;
    	// Heights are set only for slots 7, 4 and 5; every other slot keeps the field's default of
    	// 0.
    	this.models[7].height=26;
    	this.models[4].height=14.25f;
    	this.models[5].drawSize*=0.36f;
    	this.models[5].height=27;
    	// Round models collide as a circle of drawSize; the three with a height use it as the
    	// thickness of their box or capsule.
    	for (ModelDefinition model : this.models) {
    		// Slot 7 therefore gets radius 26 whatever its drawSize, while slot 0 gets its
    		// drawSize of baseScale × 2.639.
    		model.radius = model.height > 0 ? model.height : model.drawSize;
    	}
    }

    /**
     * Returns the shared definition, not a copy, so any edit is seen by later callers. i must be 0
     * to 10, and before initModels the array is null.
     */
    public ModelDefinition getModel(int i) {
        return models[i];
    }
}
