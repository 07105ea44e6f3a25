/*
 * Gives fixed int ids readable names, each declared as a public static final int field set from a
 * hex literal. The class holds no methods and no mutable state, so callers need no setup and no
 * call order; they just read a field. Because every field is a compile-time constant, javac copies
 * its value into each class that reads it. A class compiled against an older copy keeps the old
 * number until it is recompiled. The fields can also serve as case labels in a switch, as long as
 * no two labels in that switch share a value.
 */
package com.veldavel.xsprite_pro;

/**
 * String resource ids.
 */
public final class XSpriteResources {
	/**
	 * Fields are ordered by the case-sensitive ASCII order of their names, not by value. Every
	 * capitalized name therefore comes before abc_ and the other lowercase names. Every literal in
	 * the class starts with 0x7F0B, so ids differ only in their low 16 bits. This one, 0x7F0B015E,
	 * is 0x7F0B × 65536 + 0x015E = 2131427328 + 350 = 2131427678 as a decimal int. It stays
	 * positive because the top bit of 0x7F is clear.
	 */
	public static final int Adelaide=0x7F0B015E;
    /**
     * This field and its Detail companion on the next line take the adjacent values 0x018C and
     * 0x018D. A name and its longer description text sit side by side in the numbering even where
     * the alphabetical listing separates them.
     */
    public static final int AllowAutoEnlargeWidget=0x7F0B018C;
    public static final int AllowAutoEnlargeWidgetDetail=0x7F0B018D;
    /**
     * The city-named fields fall between 0x0116 (Majuro) and 0x0168 (Tongatapu) in their low bits,
     * but the alphabetical listing scatters them. Read by value, 0x0116, 0x0117, 0x0118 and 0x0119
     * are Majuro, Midway, Honolulu and Anchorage in turn. Finding a city from its number means
     * searching the literals, not the names.
     */
    public static final int Almaty=0x7F0B0151;
    public static final int Amman=0x7F0B0139;
    public static final int Amsterdam=0x7F0B0133;
    public static final int Anchorage=0x7F0B0119;
    public static final int Athens=0x7F0B013A;
    public static final int Auckland=0x7F0B0166;
    public static final int Azores=0x7F0B012F;
    public static final int Baghdad=0x7F0B0141;
    public static final int Baku=0x7F0B0146;
    public static final int Bangkok=0x7F0B0154;
    public static final int Barbados=0x7F0B0126;
    public static final int Beirut=0x7F0B013B;
    public static final int Belgrade=0x7F0B0134;
    public static final int Bogota=0x7F0B0123;
    public static final int Brazzaville=0x7F0B0138;
    public static final int Brisbane=0x7F0B0160;
    public static final int Brussels=0x7F0B0135;
    public static final int Buenos_Aires=0x7F0B012B;
    public static final int Cairo=0x7F0B013C;
    public static final int Calcutta=0x7F0B014E;
    /**
     * With a low half of 0x018A, this falls in the run from LoadingTxt (0x0185) to
     * title_activity_xwtime_zone_select (0x018F). That run also holds XWMenuCap, SelectWidget,
     * SelectTimeZone, timezone_name, WidgetPreference, both AllowAutoEnlargeWidget fields and
     * menu_settings, though the listing spreads them over the whole class.
     */
    public static final int CanNotFoundWidgets=0x7F0B018A;
    /**
     * Cancel (0x01A3) is one above OK (0x01A2), which is listed much later because capital O sorts
     * after capital C. DownloadWidget (0x01A4) follows directly after both in the numbering.
     */
    public static final int Cancel=0x7F0B01A3;
    public static final int Cape_Verde=0x7F0B0130;
    public static final int Caracas=0x7F0B0125;
    public static final int Casablanca=0x7F0B0131;
    public static final int Chicago=0x7F0B0120;
    public static final int Chihuahua=0x7F0B011D;
    public static final int Colombo=0x7F0B014F;
    public static final int Costa_Rica=0x7F0B011F;
    public static final int Darwin=0x7F0B015F;
    /**
     * Degree (0x0197) directly follows RotateAngle (0x0196). Both follow WidgetRotate (0x0194) and
     * WidgetRotateAngleSetting (0x0195), so the rotation-related ids form a run from 0x0194 to
     * 0x0197.
     */
    public static final int Degree=0x7F0B0197;
    public static final int Denver=0x7F0B011E;
    public static final int DownloadWidget=0x7F0B01A4;
    public static final int Dubai=0x7F0B0149;
    public static final int Enable_Anti_Frozen=0x7F0B01DC;
    public static final int Fiji=0x7F0B0167;
    public static final int Godthab=0x7F0B012C;
    public static final int Guam=0x7F0B0164;
    public static final int Harare=0x7F0B0140;
    public static final int Helsinki=0x7F0B013D;
    public static final int Hobart=0x7F0B0161;
    public static final int Hong_Kong=0x7F0B0156;
    public static final int Honolulu=0x7F0B0118;
    public static final int Irkutsk=0x7F0B0157;
    public static final int Jerusalem=0x7F0B013E;
    public static final int Kabul=0x7F0B014A;
    public static final int Karachi=0x7F0B014B;
    public static final int Katmandu=0x7F0B0150;
    public static final int Krasnoyarsk=0x7F0B0153;
    public static final int Kuala_Lumpur=0x7F0B0158;
    public static final int Kuwait=0x7F0B0143;
    /**
     * LoadingTxt has the lowest value, 0x0185, of the run that continues up to 0x018F. It sits
     * directly after widget_name5x2 (0x0184), which ends the grid-name sequence near the end of
     * the class.
     */
    public static final int LoadingTxt=0x7F0B0185;
    public static final int Local_list=0x7F0B01D1;
    public static final int London=0x7F0B0132;
    public static final int Los_Angeles=0x7F0B011A;
    public static final int Magadan=0x7F0B0165;
    public static final int Majuro=0x7F0B0116;
    public static final int Manaus=0x7F0B0127;
    public static final int Mexico_City=0x7F0B0121;
    public static final int Midway=0x7F0B0117;
    public static final int Minsk=0x7F0B013F;
    public static final int Montevideo=0x7F0B012D;
    public static final int Moscow=0x7F0B0142;
    public static final int Nairobi=0x7F0B0144;
    public static final int New_York=0x7F0B0124;
    public static final int OK=0x7F0B01A2;
    public static final int Oral=0x7F0B014C;
    public static final int Perth=0x7F0B0159;
    public static final int Phoenix=0x7F0B011C;
    public static final int Rangoon=0x7F0B0152;
    public static final int Regina=0x7F0B0122;
    public static final int RotateAngle=0x7F0B0196;
    public static final int Santiago=0x7F0B0128;
    public static final int Sao_Paulo=0x7F0B012A;
    public static final int Sarajevo=0x7F0B0136;
    public static final int SelectTimeZone=0x7F0B0188;
    public static final int SelectWidget=0x7F0B0187;
    public static final int Seoul=0x7F0B015B;
    public static final int Shanghai=0x7F0B0155;
    public static final int South_Georgia=0x7F0B012E;
    public static final int St_Johns=0x7F0B0129;
    public static final int Sydney=0x7F0B0162;
    public static final int Taipei=0x7F0B015A;
    public static final int Tbilisi=0x7F0B0147;
    public static final int Tehran=0x7F0B0145;
    public static final int Tijuana=0x7F0B011B;
    public static final int Tokyo=0x7F0B015C;
    public static final int Tongatapu=0x7F0B0168;
    public static final int Vladivostok=0x7F0B0163;
    /**
     * Widget (0x01DA) sits between hadupdated (0x01DB) and update_tip (0x01D9) in the numbering.
     * This is another case where neighbouring values belong to fields listed far apart.
     */
    public static final int Widget=0x7F0B01DA;
    /**
     * WidgetOpacity and WidgetOpacitySetting take 0x0198 and 0x0199. The next values go to
     * widget_align (0x019A), widget_onclick (0x019B), widget_onclick_setting (0x019C) and
     * widget_align_setting (0x019D). The align pair is therefore not adjacent, unlike the opacity
     * and onclick pairs.
     */
    public static final int WidgetOpacity=0x7F0B0198;
    public static final int WidgetOpacitySetting=0x7F0B0199;
    public static final int WidgetPreference=0x7F0B018B;
    public static final int WidgetRotate=0x7F0B0194;
    public static final int WidgetRotateAngleSetting=0x7F0B0195;
    /**
     * WidgetSpeedFirst (0x019E) and its Setting field (0x019F) come right before
     * comfireDeleteWidget (0x01A0) and its Msg field (0x01A1). They close the widget-settings run
     * that starts at widget_scale (0x0190).
     */
    public static final int WidgetSpeedFirst=0x7F0B019E;
    public static final int WidgetSpeedFirstSetting=0x7F0B019F;
    public static final int Windhoek=0x7F0B0137;
    public static final int XWMenuCap=0x7F0B0186;
    public static final int Yakutsk=0x7F0B015D;
    public static final int Yekaterinburg=0x7F0B014D;
    public static final int Yerevan=0x7F0B0148;
    /**
     * The abc_ fields use the lowest values in the class, 0x0000 through 0x000C, with no gaps. The
     * listing order differs from the value order. abc_action_mode_done, listed fourth, holds
     * 0x0000. abc_shareactionprovider_share_with_application (0x000B) comes after
     * abc_shareactionprovider_share_with (0x000C) in value but is listed after it.
     */
    public static final int abc_action_bar_home_description=0x7F0B0001;
    public static final int abc_action_bar_up_description=0x7F0B0002;
    public static final int abc_action_menu_overflow_description=0x7F0B0003;
    public static final int abc_action_mode_done=0x7F0B0000;
    public static final int abc_activity_chooser_view_see_all=0x7F0B000A;
    public static final int abc_activitychooserview_choose_application=0x7F0B0009;
    public static final int abc_searchview_description_clear=0x7F0B0006;
    public static final int abc_searchview_description_query=0x7F0B0005;
    public static final int abc_searchview_description_search=0x7F0B0004;
    public static final int abc_searchview_description_submit=0x7F0B0007;
    public static final int abc_searchview_description_voice=0x7F0B0008;
    public static final int abc_shareactionprovider_share_with=0x7F0B000C;
    public static final int abc_shareactionprovider_share_with_application=0x7F0B000B;
    public static final int about=0x7F0B01C1;
    public static final int about_info=0x7F0B01C3;
    /**
     * Most action_ fields form one run: action_xwlinfo is 0x0031, then open, edit, save, new,
     * refresh, snapshot, package, close, widget_menu and editor_setting, up to action_save_exit at
     * 0x003C. Three fields break away: action_undo (0x0052), action_redo (0x0053) and
     * action_settings (0x0172). Sharing a prefix therefore does not mean sharing a block.
     */
    public static final int action_close=0x7F0B0039;
    public static final int action_edit=0x7F0B0033;
    public static final int action_editor_setting=0x7F0B003B;
    public static final int action_new=0x7F0B0035;
    public static final int action_open=0x7F0B0032;
    public static final int action_package=0x7F0B0038;
    public static final int action_redo=0x7F0B0053;
    public static final int action_refresh=0x7F0B0036;
    public static final int action_save=0x7F0B0034;
    public static final int action_save_exit=0x7F0B003C;
    public static final int action_settings=0x7F0B0172;
    public static final int action_snapshot=0x7F0B0037;
    public static final int action_undo=0x7F0B0052;
    public static final int action_widget_menu=0x7F0B003A;
    public static final int action_xwlinfo=0x7F0B0031;
    public static final int activity_not_found=0x7F0B020F;
    public static final int add_fish_to_screen=0x7F0B024F;
    public static final int add_more=0x7F0B0250;
    public static final int add_sub_xobject=0x7F0B0025;
    public static final int add_xobject=0x7F0B0024;
    public static final int always_auto_location=0x7F0B022E;
    public static final int app_name=0x7F0B0174;
    public static final int application_error=0x7F0B0246;
    /**
     * The attr_ fields share one prefix but are spread from 0x0040 (attr_list) upward, mixed with
     * fields of other prefixes. Groups such as fore_draw, background, back_draw, fill and pen each
     * take their own contiguous block. The comments below give those bounds.
     */
    public static final int attr_appearance=0x7F0B00AF;
    public static final int attr_back=0x7F0B00FC;
    public static final int attr_back_color=0x7F0B0109;
    /**
     * The attr_back_draw_ fields run from 0x00E4 (solidColor_enabled) to 0x00EF
     * (texture_stretchMargins). Within the block the order is solid colour, then gradient, then
     * texture. The listing instead sorts gradient direction before enabled, so the value cannot be
     * inferred from the position in the list.
     */
    public static final int attr_back_draw_gradient_direction=0x7F0B00E9;
    public static final int attr_back_draw_gradient_enabled=0x7F0B00E6;
    public static final int attr_back_draw_gradient_startColor=0x7F0B00E7;
    public static final int attr_back_draw_gradient_stopColor=0x7F0B00E8;
    public static final int attr_back_draw_gradient_style=0x7F0B00EA;
    public static final int attr_back_draw_solidColor_color=0x7F0B00E5;
    public static final int attr_back_draw_solidColor_enabled=0x7F0B00E4;
    public static final int attr_back_draw_texture_enabled=0x7F0B00EB;
    public static final int attr_back_draw_texture_opacity=0x7F0B00EE;
    public static final int attr_back_draw_texture_src=0x7F0B00EC;
    public static final int attr_back_draw_texture_stretchMargins=0x7F0B00EF;
    public static final int attr_back_draw_texture_wrapMode=0x7F0B00ED;
    /**
     * attr_back_gradient_ (0x010A–0x010E) is a separate block from attr_back_draw_gradient_
     * (0x00E6–0x00EA). Picking the wrong one of these similar names gives a different id.
     * attr_back_style (0x0108) and attr_back_color (0x0109) directly precede this block.
     */
    public static final int attr_back_gradient_direction=0x7F0B010D;
    public static final int attr_back_gradient_enabled=0x7F0B010A;
    public static final int attr_back_gradient_startColor=0x7F0B010B;
    public static final int attr_back_gradient_stopColor=0x7F0B010C;
    public static final int attr_back_gradient_style=0x7F0B010E;
    public static final int attr_back_style=0x7F0B0108;
    /**
     * attr_background (0x00B5) opens its block, and the fields run up to
     * attr_background_texture_stretchMargins (0x00C1). The order inside is solidColor
     * enabled/color at 0x00B6/0x00B7, then gradient enabled at 0x00B8. That matches the pattern of
     * the back_draw and fore_draw blocks.
     */
    public static final int attr_background=0x7F0B00B5;
    public static final int attr_background_gradient_direction=0x7F0B00BC;
    public static final int attr_background_gradient_enabled=0x7F0B00B8;
    public static final int attr_background_gradient_startColor=0x7F0B00B9;
    public static final int attr_background_gradient_stopColor=0x7F0B00BA;
    public static final int attr_background_gradient_style=0x7F0B00BB;
    public static final int attr_background_solidColor_color=0x7F0B00B7;
    public static final int attr_background_solidColor_enabled=0x7F0B00B6;
    public static final int attr_background_texture_enabled=0x7F0B00BD;
    public static final int attr_background_texture_opacity=0x7F0B00C0;
    public static final int attr_background_texture_src=0x7F0B00BE;
    public static final int attr_background_texture_stretchMargins=0x7F0B00C1;
    public static final int attr_background_texture_wrapMode=0x7F0B00BF;
    public static final int attr_basic=0x7F0B0090;
    public static final int attr_bind_core=0x7F0B0097;
    public static final int attr_border_color=0x7F0B00AE;
    public static final int attr_border_enabled=0x7F0B00AB;
    public static final int attr_border_size=0x7F0B00AC;
    public static final int attr_border_style=0x7F0B00AD;
    public static final int attr_caption=0x7F0B00DE;
    public static final int attr_circle=0x7F0B00F3;
    public static final int attr_core=0x7F0B0099;
    public static final int attr_coreFormat=0x7F0B0098;
    public static final int attr_core_setting=0x7F0B00CC;
    public static final int attr_corner_cornerType=0x7F0B00AA;
    public static final int attr_corner_corners=0x7F0B00A7;
    public static final int attr_corner_xRadius=0x7F0B00A8;
    public static final int attr_corner_yRadius=0x7F0B00A9;
    public static final int attr_dateTimeCore=0x7F0B00D2;
    public static final int attr_digits=0x7F0B00C4;
    public static final int attr_direction=0x7F0B0082;
    public static final int attr_displayName=0x7F0B00C9;
    /**
     * attr_effect (0x009A) is followed by six shadow fields (enabled 0x009B through color 0x00A0)
     * and five reflection fields (enabled 0x00A1 through softness 0x00A5). Reflection opacity
     * (0x00A3) comes before offset (0x00A4) by value, though the listing puts offset first.
     */
    public static final int attr_effect=0x7F0B009A;
    public static final int attr_effect_reflection_enabled=0x7F0B00A1;
    public static final int attr_effect_reflection_length=0x7F0B00A2;
    public static final int attr_effect_reflection_offset=0x7F0B00A4;
    public static final int attr_effect_reflection_opacity=0x7F0B00A3;
    public static final int attr_effect_reflection_softness=0x7F0B00A5;
    public static final int attr_effect_shadow_color=0x7F0B00A0;
    public static final int attr_effect_shadow_direction=0x7F0B009C;
    public static final int attr_effect_shadow_distance=0x7F0B009D;
    public static final int attr_effect_shadow_enabled=0x7F0B009B;
    public static final int attr_effect_shadow_opacity=0x7F0B009F;
    public static final int attr_effect_shadow_softness=0x7F0B009E;
    public static final int attr_enabled=0x7F0B00CD;
    public static final int attr_enabledCurMoonPhases=0x7F0B00D0;
    public static final int attr_endAngle=0x7F0B007F;
    public static final int attr_event=0x7F0B00DB;
    /**
     * The fill fields form one unbroken block. attr_fill is 0x00FD, style 0x00FE and color 0x00FF,
     * then gradient start/stop/direction/style at 0x0100–0x0103. Texture
     * src/wrapMode/opacity/stretchMargins follow at 0x0104–0x0107.
     */
    public static final int attr_fill=0x7F0B00FD;
    public static final int attr_fill_color=0x7F0B00FF;
    public static final int attr_fill_gradient_direction=0x7F0B0102;
    public static final int attr_fill_gradient_startColor=0x7F0B0100;
    public static final int attr_fill_gradient_stopColor=0x7F0B0101;
    public static final int attr_fill_gradient_style=0x7F0B0103;
    public static final int attr_fill_style=0x7F0B00FE;
    public static final int attr_fill_texture_opacity=0x7F0B0106;
    public static final int attr_fill_texture_src=0x7F0B0104;
    public static final int attr_fill_texture_stretchMargins=0x7F0B0107;
    public static final int attr_fill_texture_wrapMode=0x7F0B0105;
    public static final int attr_flatStyle=0x7F0B0078;
    /**
     * attr_flatStyle_Color (0x007A) and attr_flatStyle_color on the next line (0x00E3) differ only
     * in one letter's case. Java identifiers are case-sensitive, so they are two separate
     * constants with different values. Typing the other one compiles without complaint and yields
     * the other id.
     */
    public static final int attr_flatStyle_Color=0x7F0B007A;
    public static final int attr_flatStyle_color=0x7F0B00E3;
    public static final int attr_flatStyle_enabled=0x7F0B0079;
    public static final int attr_flatStyle_offsetX=0x7F0B007B;
    public static final int attr_flatStyle_offsetY=0x7F0B007C;
    public static final int attr_font=0x7F0B0071;
    public static final int attr_font_family=0x7F0B0075;
    public static final int attr_font_fill_color=0x7F0B0073;
    public static final int attr_font_privateFont_enabled=0x7F0B0076;
    public static final int attr_font_privateFont_src=0x7F0B0077;
    public static final int attr_font_size=0x7F0B0072;
    public static final int attr_font_style=0x7F0B0074;
    /**
     * attr_fore (0x0083) heads the fore_draw block, which ends at
     * attr_fore_draw_texture_stretchMargins (0x008F). The separate attr_fore_style (0x010F),
     * attr_fore_color (0x0110) and attr_fore_gradient_ (0x0111–0x0115) fields belong to a later
     * block.
     */
    public static final int attr_fore=0x7F0B0083;
    public static final int attr_fore_color=0x7F0B0110;
    public static final int attr_fore_draw_gradient_direction=0x7F0B008A;
    public static final int attr_fore_draw_gradient_enabled=0x7F0B0086;
    public static final int attr_fore_draw_gradient_startColor=0x7F0B0087;
    public static final int attr_fore_draw_gradient_stopColor=0x7F0B0088;
    public static final int attr_fore_draw_gradient_style=0x7F0B0089;
    public static final int attr_fore_draw_solidColor_color=0x7F0B0085;
    public static final int attr_fore_draw_solidColor_enabled=0x7F0B0084;
    public static final int attr_fore_draw_texture_enabled=0x7F0B008B;
    public static final int attr_fore_draw_texture_opacity=0x7F0B008E;
    public static final int attr_fore_draw_texture_src=0x7F0B008C;
    public static final int attr_fore_draw_texture_stretchMargins=0x7F0B008F;
    public static final int attr_fore_draw_texture_wrapMode=0x7F0B008D;
    public static final int attr_fore_gradient_direction=0x7F0B0115;
    public static final int attr_fore_gradient_enabled=0x7F0B0111;
    public static final int attr_fore_gradient_startColor=0x7F0B0112;
    public static final int attr_fore_gradient_stopColor=0x7F0B0113;
    public static final int attr_fore_gradient_style=0x7F0B0114;
    public static final int attr_fore_style=0x7F0B010F;
    public static final int attr_frameCount=0x7F0B00C3;
    public static final int attr_hAlign=0x7F0B0063;
    public static final int attr_height=0x7F0B0093;
    public static final int attr_hotspot=0x7F0B00D8;
    public static final int attr_hotspots=0x7F0B00D7;
    public static final int attr_icon=0x7F0B00CB;
    public static final int attr_image=0x7F0B005F;
    public static final int attr_interceptEnd=0x7F0B006D;
    public static final int attr_interceptStart=0x7F0B006C;
    public static final int attr_interval=0x7F0B00C7;
    public static final int attr_is12hr=0x7F0B00D3;
    public static final int attr_isMetric=0x7F0B00D1;
    public static final int attr_item=0x7F0B00DD;
    public static final int attr_left=0x7F0B0094;
    public static final int attr_line=0x7F0B00F0;
    public static final int attr_lineSize=0x7F0B00F5;
    public static final int attr_lineType=0x7F0B00F4;
    public static final int attr_list=0x7F0B0040;
    public static final int attr_menus=0x7F0B00DC;
    public static final int attr_name=0x7F0B0091;
    public static final int attr_numbImage=0x7F0B00C2;
    public static final int attr_onClick=0x7F0B00D6;
    public static final int attr_onlyUpdateWhenMinuteChange=0x7F0B00CE;
    public static final int attr_opacity=0x7F0B00B0;
    public static final int attr_other=0x7F0B006E;
    public static final int attr_overlayMode=0x7F0B006F;
    public static final int attr_path=0x7F0B00CA;
    /**
     * attr_pen (0x00F6) is followed by size, color, dash, cap and join at 0x00F7–0x00FB. The line,
     * pie, roundline and circle fields at 0x00F0–0x00F3 and lineType/lineSize at 0x00F4/0x00F5
     * come just before it.
     */
    public static final int attr_pen=0x7F0B00F6;
    public static final int attr_pen_cap=0x7F0B00FA;
    public static final int attr_pen_color=0x7F0B00F8;
    public static final int attr_pen_dash=0x7F0B00F9;
    public static final int attr_pen_join=0x7F0B00FB;
    public static final int attr_pen_size=0x7F0B00F7;
    public static final int attr_percent=0x7F0B007E;
    public static final int attr_pie=0x7F0B00F1;
    /**
     * attr_postfix (0x0067) and attr_prefix (0x0068) are separate from the unprefixed postfix
     * (0x00E2) and prefix (0x00E1) fields later in the class. Dropping or adding the attr_ prefix
     * changes the id.
     */
    public static final int attr_postfix=0x7F0B0067;
    public static final int attr_prefix=0x7F0B0068;
    public static final int attr_previewColor=0x7F0B00DA;
    public static final int attr_preview_prop=0x7F0B00D9;
    public static final int attr_progressBar=0x7F0B0081;
    public static final int attr_rotate_angle=0x7F0B00B2;
    /**
     * attr_rotate_centerX/Y (0x00DF/0x00E0) and attr_rotate_center_x/y two lines below
     * (0x00B3/0x00B4) differ only in spelling style but hold different values. Each spelling must
     * be used exactly as declared.
     */
    public static final int attr_rotate_centerX=0x7F0B00DF;
    public static final int attr_rotate_centerY=0x7F0B00E0;
    public static final int attr_rotate_center_x=0x7F0B00B3;
    public static final int attr_rotate_center_y=0x7F0B00B4;
    public static final int attr_rotator=0x7F0B007D;
    public static final int attr_roundline=0x7F0B00F2;
    public static final int attr_scale=0x7F0B00B1;
    public static final int attr_separation=0x7F0B00C5;
    public static final int attr_shape=0x7F0B00A6;
    public static final int attr_shortcut=0x7F0B00C8;
    public static final int attr_src=0x7F0B0060;
    public static final int attr_startAngle=0x7F0B0080;
    public static final int attr_stretchMargins=0x7F0B0062;
    public static final int attr_text=0x7F0B0065;
    public static final int attr_textOverlayMode=0x7F0B0070;
    public static final int attr_timeZoneOffset=0x7F0B00D4;
    public static final int attr_top=0x7F0B0095;
    public static final int attr_trimming=0x7F0B0069;
    public static final int attr_upperCase=0x7F0B006A;
    public static final int attr_upperCaseFirstWord=0x7F0B006B;
    public static final int attr_vAlign=0x7F0B0064;
    public static final int attr_values=0x7F0B00C6;
    public static final int attr_visible=0x7F0B0096;
    public static final int attr_weatherCore=0x7F0B00CF;
    public static final int attr_widget_size=0x7F0B00D5;
    public static final int attr_width=0x7F0B0092;
    public static final int attr_wordWrap=0x7F0B0066;
    public static final int attr_wrapMode=0x7F0B0061;
    public static final int author=0x7F0B01C2;
    public static final int auto_location=0x7F0B01E5;
    public static final int auto_scale_off=0x7F0B0056;
    public static final int auto_scale_on=0x7F0B005E;
    public static final int autolocation_loading=0x7F0B01E7;
    public static final int base_settings=0x7F0B01CC;
    public static final int bg_color=0x7F0B0041;
    public static final int blank=0x7F0B0218;
    public static final int buy_button=0x7F0B0243;
    public static final int can_not_find_sdcard=0x7F0B01B5;
    public static final int can_not_found_city=0x7F0B01E2;
    public static final int cannot_verify_licensed_dialog_title=0x7F0B0240;
    public static final int capital_off=0x7F0B022D;
    public static final int capital_on=0x7F0B022C;
    public static final int category=0x7F0B021E;
    public static final int category_all=0x7F0B021F;
    public static final int change_icon=0x7F0B021C;
    public static final int change_item_opacity=0x7F0B0254;
    public static final int change_item_size=0x7F0B0253;
    public static final int change_location=0x7F0B01E9;
    public static final int change_shortcut=0x7F0B021B;
    public static final int check_update=0x7F0B01AB;
    public static final int circle=0x7F0B005A;
    public static final int clear_cache=0x7F0B01AE;
    public static final int clear_history=0x7F0B01E4;
    public static final int click_to_refresh=0x7F0B01A8;
    public static final int clickagaintoexit=0x7F0B01B1;
    public static final int clicktoloadmore=0x7F0B01AF;
    public static final int comfireDeleteWidget=0x7F0B01A0;
    public static final int comfireDeleteWidgetMsg=0x7F0B01A1;
    public static final int connecting_to_goolge_play=0x7F0B024B;
    public static final int connectserver=0x7F0B01A5;
    public static final int copy_to_widget_folder=0x7F0B0051;
    public static final int copy_xobject=0x7F0B0026;
    public static final int copyright=0x7F0B01D3;
    public static final int cores=0x7F0B0011;
    /**
     * The crash_label_ fields run model 0x0225, os 0x0226, commont 0x0227, email 0x0228, submit
     * 0x0229 and disable_resport 0x022A. That order differs from the alphabetical listing.
     * crash_report itself sits apart at 0x0209.
     */
    public static final int crash_label_commont=0x7F0B0227;
    public static final int crash_label_disable_resport=0x7F0B022A;
    public static final int crash_label_email=0x7F0B0228;
    public static final int crash_label_model=0x7F0B0225;
    public static final int crash_label_os=0x7F0B0226;
    public static final int crash_label_submit=0x7F0B0229;
    public static final int crash_report=0x7F0B0209;
    public static final int create_new_widget=0x7F0B0027;
    public static final int create_widget=0x7F0B0202;
    public static final int current_location_setting=0x7F0B01E3;
    public static final int day=0x7F0B0232;
    public static final int delete_fish=0x7F0B0252;
    public static final int delete_xobject=0x7F0B0023;
    public static final int disable_adbanners_menu=0x7F0B01C0;
    public static final int disable_widgets_menu=0x7F0B01BF;
    public static final int done=0x7F0B0173;
    public static final int down_installed=0x7F0B01C6;
    public static final int download=0x7F0B01D5;
    public static final int download_error=0x7F0B01A7;
    public static final int download_more=0x7F0B01CD;
    public static final int download_widget=0x7F0B01B7;
    public static final int downloading_widget=0x7F0B01D2;
    public static final int downloads=0x7F0B01D4;
    public static final int editor_xwlinfo=0x7F0B0210;
    public static final int enaled_log=0x7F0B01BB;
    public static final int exit=0x7F0B01BA;
    public static final int external_storage=0x7F0B024E;
    public static final int f_date=0x7F0B000D;
    public static final int filesize=0x7F0B01D6;
    public static final int folder_name=0x7F0B0030;
    public static final int folder_name_exists=0x7F0B0055;
    public static final int full_refresh=0x7F0B01BD;
    public static final int hadreceived=0x7F0B021D;
    public static final int hadupdated=0x7F0B01DB;
    public static final int hello_blank_fragment=0x7F0B0214;
    public static final int hello_world=0x7F0B0215;
    public static final int hide_notificon=0x7F0B01DD;
    public static final int hotspots=0x7F0B0015;
    public static final int hourclock12_24=0x7F0B01CE;
    public static final int humidity=0x7F0B01FB;
    public static final int image=0x7F0B0017;
    public static final int install_widget=0x7F0B01C7;
    public static final int installed=0x7F0B01C5;
    public static final int installing_widget=0x7F0B01B9;
    public static final int internal_storage=0x7F0B024D;
    public static final int invalid_folder_name=0x7F0B0054;
    public static final int item_delete=0x7F0B0216;
    public static final int item_edit=0x7F0B0217;
    public static final int label_desc=0x7F0B022B;
    public static final int label_email=0x7F0B0220;
    public static final int langname=0x7F0B0171;
    public static final int langs_file=0x7F0B000E;
    public static final int lastupdatemin=0x7F0B01FE;
    public static final int left_to_refresh=0x7F0B01B4;
    public static final int level=0x7F0B023D;
    public static final int line=0x7F0B0057;
    public static final int local_widget_empty=0x7F0B0221;
    public static final int memory_cleard_mb=0x7F0B01DF;
    public static final int menu_delete=0x7F0B016F;
    public static final int menu_file_new=0x7F0B0169;
    public static final int menu_folder_new=0x7F0B016A;
    public static final int menu_open=0x7F0B0170;
    public static final int menu_report=0x7F0B01BC;
    public static final int menu_settings=0x7F0B018E;
    public static final int menus=0x7F0B0012;
    public static final int moonrise=0x7F0B023A;
    public static final int moonset=0x7F0B023B;
    public static final int more_apps=0x7F0B024A;
    /**
     * The move fields fill 0x001C–0x0022. By value the order is move, move_down, move_bottom,
     * move_up, move_top, move_out and move_in. The listing sorts them differently.
     */
    public static final int move=0x7F0B001C;
    public static final int move_bottom=0x7F0B001E;
    public static final int move_down=0x7F0B001D;
    public static final int move_in=0x7F0B0022;
    public static final int move_out=0x7F0B0021;
    public static final int move_top=0x7F0B0020;
    public static final int move_up=0x7F0B001F;
    public static final int msg_close_not_save=0x7F0B0206;
    public static final int msg_create_file_err=0x7F0B016C;
    public static final int msg_create_file_exsits=0x7F0B016B;
    public static final int msg_create_file_no_name=0x7F0B016D;
    public static final int msg_delete_file=0x7F0B016E;
    public static final int msg_delete_object=0x7F0B0208;
    public static final int msg_exit=0x7F0B0204;
    public static final int msg_exit_not_save=0x7F0B0205;
    /**
     * The msg_ fields from msg_input_name (0x0042) to msg_reopen_dialog (0x0049) form one block.
     * msg_select_please (0x0047) comes before msg_select_core (0x0048) by value, the opposite of
     * their listed order. Other msg_ fields lie elsewhere, such as msg_exit at 0x0204 and the file
     * messages at 0x016B–0x016E.
     */
    public static final int msg_input_name=0x7F0B0042;
    public static final int msg_invalidate_name=0x7F0B0043;
    public static final int msg_name_exists=0x7F0B0044;
    public static final int msg_not_use_template=0x7F0B0046;
    public static final int msg_pkg_success=0x7F0B005C;
    public static final int msg_reopen_dialog=0x7F0B0049;
    public static final int msg_save_change=0x7F0B0207;
    public static final int msg_select=0x7F0B0045;
    public static final int msg_select_core=0x7F0B0048;
    public static final int msg_select_please=0x7F0B0047;
    public static final int msg_view_file=0x7F0B005D;
    public static final int no_more_widgets=0x7F0B0224;
    public static final int no_network=0x7F0B01B6;
    public static final int no_update=0x7F0B01AC;
    public static final int not_touchable=0x7F0B0255;
    public static final int not_update=0x7F0B01AD;
    public static final int notice=0x7F0B0230;
    public static final int numbImage=0x7F0B0018;
    public static final int online_list=0x7F0B01D0;
    public static final int only_display_on_homescreen=0x7F0B0257;
    public static final int open_float_window=0x7F0B0223;
    public static final int others=0x7F0B003F;
    public static final int parent_object=0x7F0B004A;
    public static final int percent_symbol=0x7F0B0193;
    public static final int permission_denieddd=0x7F0B0259;
    public static final int pie=0x7F0B0058;
    public static final int postfix=0x7F0B00E2;
    public static final int pref_description_auto_save=0x7F0B025D;
    public static final int pref_header_general=0x7F0B025B;
    public static final int pref_history_number=0x7F0B025F;
    public static final int pref_title_auto_save=0x7F0B025C;
    public static final int prefix=0x7F0B00E1;
    public static final int progressBar=0x7F0B0019;
    public static final int pull_down_refresh=0x7F0B01B3;
    public static final int pull_load_more=0x7F0B01B0;
    public static final int quit_button=0x7F0B0245;
    public static final int rainProbability=0x7F0B023C;
    public static final int realfeel=0x7F0B01FC;
    public static final int realfeel2=0x7F0B0235;
    public static final int refresh=0x7F0B01A9;
    public static final int refresh_list=0x7F0B01AA;
    public static final int refreshing=0x7F0B01A6;
    public static final int remove_all_fish_from_screen=0x7F0B0256;
    public static final int remove_fish_from_screen=0x7F0B0251;
    public static final int remove_show_notificon=0x7F0B01DE;
    public static final int request_popup_win_permission=0x7F0B0258;
    public static final int retry_button=0x7F0B0244;
    public static final int rotator=0x7F0B001A;
    public static final int roundline=0x7F0B0059;
    public static final int save_as=0x7F0B0211;
    public static final int scale_percent=0x7F0B0192;
    public static final int search_city=0x7F0B0200;
    public static final int search_loading=0x7F0B01E6;
    public static final int select=0x7F0B001B;
    public static final int select_storage=0x7F0B024C;
    public static final int select_template=0x7F0B005B;
    /**
     * sort (0x020A) is followed by sort_modify_time, sort_title, sort_download and sort_rating at
     * 0x020B–0x020E. The listing order of the suffixes does not give their values.
     */
    public static final int sort=0x7F0B020A;
    public static final int sort_download=0x7F0B020D;
    public static final int sort_modify_time=0x7F0B020B;
    public static final int sort_rating=0x7F0B020E;
    public static final int sort_title=0x7F0B020C;
    public static final int start_download_widget=0x7F0B01B8;
    public static final int sunrise=0x7F0B0238;
    public static final int sunset=0x7F0B0239;
    public static final int temp=0x7F0B0234;
    public static final int text=0x7F0B0016;
    public static final int timezone_name=0x7F0B0189;
    public static final int timezone_settings=0x7F0B01CF;
    public static final int title_activity_crash_report=0x7F0B0203;
    public static final int title_activity_editor_settings=0x7F0B025A;
    public static final int title_activity_shortcut_core=0x7F0B0219;
    public static final int title_activity_xlocker=0x7F0B021A;
    public static final int title_activity_xwabout=0x7F0B01BE;
    public static final int title_activity_xweather_change_location=0x7F0B01E0;
    public static final int title_activity_xweather_data_detail=0x7F0B0231;
    public static final int title_activity_xweather_main=0x7F0B01E1;
    public static final int title_activity_xwidget_editor=0x7F0B0201;
    public static final int title_activity_xwidget_file=0x7F0B0222;
    public static final int title_activity_xwinfo=0x7F0B022F;
    public static final int title_activity_xwtime_zone_select=0x7F0B018F;
    /**
     * The title_add_ values are xobject 0x004C, xcore 0x004E, xmenu 0x004F and xhotspot 0x0050.
     * title_delete_xobject takes 0x004D between them, so the add fields alone are not contiguous.
     */
    public static final int title_add_xcore=0x7F0B004E;
    public static final int title_add_xhotspot=0x7F0B0050;
    public static final int title_add_xmenu=0x7F0B004F;
    public static final int title_add_xobject=0x7F0B004C;
    public static final int title_delete_xobject=0x7F0B004D;
    public static final int title_edit=0x7F0B0010;
    public static final int title_files=0x7F0B000F;
    public static final int title_history=0x7F0B025E;
    public static final int title_select_file=0x7F0B004B;
    public static final int today=0x7F0B01F9;
    public static final int tomorrow=0x7F0B01FA;
    public static final int unit_imperial=0x7F0B01ED;
    public static final int unit_item=0x7F0B0212;
    public static final int unit_items=0x7F0B0213;
    public static final int unit_metric=0x7F0B01EC;
    public static final int unit_metric_imp=0x7F0B01EE;
    /**
     * The licensing fields run unlicensed_dialog_title 0x023F, cannot_verify_licensed_dialog_title
     * 0x0240, body 0x0241 and retry_body 0x0242. The buy, retry and quit buttons follow at
     * 0x0243–0x0245.
     */
    public static final int unlicensed_dialog_body=0x7F0B0241;
    public static final int unlicensed_dialog_retry_body=0x7F0B0242;
    public static final int unlicensed_dialog_title=0x7F0B023F;
    public static final int unpack_failed=0x7F0B01C8;
    public static final int unpacked_success=0x7F0B01CA;
    public static final int unpacking_widget=0x7F0B01C9;
    public static final int up_to_load_more=0x7F0B01B2;
    public static final int update_interval_setting=0x7F0B01EF;
    public static final int update_tip=0x7F0B01D9;
    public static final int update_weather=0x7F0B01E8;
    /**
     * The update_weather fields with numeric suffixes take 0x01F0–0x01F6 in ascending numeric
     * order of the suffix (15, 30, 60, 180, 360, 720, 1440). Names sort as text, so
     * update_weather1440 is listed before update_weather15 even though its value, 0x01F6, is the
     * largest.
     */
    public static final int update_weather1440=0x7F0B01F6;
    public static final int update_weather15=0x7F0B01F0;
    public static final int update_weather180=0x7F0B01F3;
    public static final int update_weather30=0x7F0B01F1;
    public static final int update_weather360=0x7F0B01F4;
    public static final int update_weather60=0x7F0B01F2;
    public static final int update_weather720=0x7F0B01F5;
    public static final int updatedate=0x7F0B01D7;
    public static final int updateing_weather=0x7F0B01F7;
    public static final int uplog=0x7F0B01D8;
    public static final int use_local_lang=0x7F0B0247;
    public static final int use_local_lang_alert=0x7F0B0249;
    public static final int use_local_lang_description=0x7F0B0248;
    public static final int uvindex=0x7F0B0237;
    public static final int ver=0x7F0B01C4;
    public static final int weather=0x7F0B0233;
    public static final int weather_info=0x7F0B01EA;
    public static final int weather_lang=0x7F0B01FF;
    public static final int weather_option=0x7F0B01EB;
    public static final int weather_updated=0x7F0B01F8;
    public static final int weekText=0x7F0B023E;
    public static final int widget_align=0x7F0B019A;
    public static final int widget_align_setting=0x7F0B019D;
    /**
     * The widget_ fields from widget_name (0x0028) through widget_updateLog (0x002F) are
     * contiguous. The order is name, version, author_contact, portauthor, portauthor_contact,
     * catagary, desc and updateLog, with folder_name right after at 0x0030.
     */
    public static final int widget_author_contact=0x7F0B002A;
    public static final int widget_catagary=0x7F0B002D;
    public static final int widget_desc=0x7F0B002E;
    public static final int widget_name=0x7F0B0028;
    /**
     * The sixteen widget_nameRxC fields run 0x0175–0x0184 with no gaps, in the same order as they
     * are listed. For example, widget_name1x1 is 0x0175 and widget_name2x2 is 0x0175 + 5 = 0x017A.
     * A field inserted between them would break this one-to-one step.
     */
    public static final int widget_name1x1=0x7F0B0175;
    public static final int widget_name1x2=0x7F0B0176;
    public static final int widget_name1x4=0x7F0B0177;
    public static final int widget_name1x5=0x7F0B0178;
    public static final int widget_name2x1=0x7F0B0179;
    public static final int widget_name2x2=0x7F0B017A;
    public static final int widget_name2x4=0x7F0B017B;
    public static final int widget_name3x1=0x7F0B017C;
    public static final int widget_name3x2=0x7F0B017D;
    public static final int widget_name3x3=0x7F0B017E;
    public static final int widget_name4x1=0x7F0B017F;
    public static final int widget_name4x2=0x7F0B0180;
    public static final int widget_name4x3=0x7F0B0181;
    public static final int widget_name4x4=0x7F0B0182;
    public static final int widget_name5x1=0x7F0B0183;
    public static final int widget_name5x2=0x7F0B0184;
    /**
     * widget_onclick (0x019B) and widget_onclick_setting (0x019C) are adjacent. widget_align
     * (0x019A) and widget_align_setting (0x019D) sit on either side of them.
     */
    public static final int widget_onclick=0x7F0B019B;
    public static final int widget_onclick_setting=0x7F0B019C;
    public static final int widget_portauthor=0x7F0B002B;
    public static final int widget_portauthor_contact=0x7F0B002C;
    public static final int widget_scale=0x7F0B0190;
    public static final int widget_scale_percent=0x7F0B0191;
    public static final int widget_settings=0x7F0B01CB;
    public static final int widget_updateLog=0x7F0B002F;
    public static final int widget_version=0x7F0B0029;
    public static final int wind = 0x7F0B01FD;
    public static final int window=0x7F0B0014;
    public static final int windspeed=0x7F0B0236;
    /**
     * xcore (0x003E) and xobject (0x003D) sit next to others (0x003F) and attr_list (0x0040). The
     * class's last three fields therefore have nothing in common by value with their neighbours in
     * the listing.
     */
    public static final int xcore=0x7F0B003E;
    public static final int xobject=0x7F0B003D;
    /**
     * xul (0x0013) belongs to the run from f_date (0x000D) to select (0x001B). In value order that
     * run is f_date, langs_file, title_files, title_edit, cores, menus, xul, window, hotspots,
     * text, image, numbImage, progressBar, rotator and select. It directly follows the abc_ block
     * at 0x0000–0x000C.
     */
    public static final int xul=0x7F0B0013;


}
