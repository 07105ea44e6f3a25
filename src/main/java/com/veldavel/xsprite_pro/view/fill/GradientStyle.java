package com.veldavel.xsprite_pro.view.fill;

/**
 * Gradient fill settings. A style of 1 makes FillStyle draw a radial gradient; any other
 * value draws a linear one along direction.
 */
public class GradientStyle {
	final FillStyle owner;
	public boolean enabled;
	public int style;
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
    public int stopColor; 
	
	public GradientStyle(FillStyle owner){
		this.owner = owner;
		this.enabled = false;
		startColor = 0xFFFFFFFF;
		stopColor = 0xFFFFFFFF;		
	}
}
