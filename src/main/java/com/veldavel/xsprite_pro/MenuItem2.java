package com.veldavel.xsprite_pro;

/**
 * One menu row. A caption of "-" makes MenuAdapter draw a divider instead.
 */
public class MenuItem2 {
	/**
	 * the menu 菜单标题
	 */
	String caption;
	/**
	 * the order of list 菜单序号
	 */
	private int order;


	public MenuItem2(String caption, int order){
		this.caption = caption;
		this.order = order;
	}


	public int getOrder(){
		return order;
	}

}
