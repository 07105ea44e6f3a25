package com.veldavel.xsprite_pro.view.fill;

/**
 * Gradient fill settings. A gradientType of 1 makes FillStyle draw a radial gradient; any other
 * value draws a linear one along direction.
 */
public class GradientStyle {
	final FillStyle owner;
	public boolean enabled;
	public int gradientType;
	//the direction could be of 0(TopToBottom), 1(LeftToRight), 2(TopLToBotR),
	//3(BotRToTopL)
    public int direction;
    /**
     * ARGB start color of the gradient
     */
    public int startColor;
    /**
     * ARGB end color of the gradient
     */
    public int endColor; 
	
	public GradientStyle(FillStyle owner){
		this.owner = owner;
		this.enabled = false;
		startColor = 0xFFFFFFFF;
		endColor = 0xFFFFFFFF;		
	}
}
