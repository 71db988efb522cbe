/*
 * Filter and wrap modes that uploadTexture passes to glTexParameterx.
 */
package ixvinex.game.render2;

public class TextureParams {
	public int minFilter;
	public int magFilter;
	public int wrapS;
	public int wrapT;
}
