/*
 * Builds a ThemeColors for a theme name in two layers: a full light or dark base chosen by the
 * light flag, then an overlay keyed by name that replaces only some fields. Many values are
 * references rather than hex, such as viewBg "bg", mainTab "dialog" or calendarBg "primary2-12".
 * ThemeColors.resolveColor follows these at lookup time, so an overlay that changes primary or bg
 * also shifts every color derived from it without resetting those fields. Names with no overlay
 * branch, including "blue", get the base alone.
 */
package better.musicplayer.appwidgets;

public final class ThemePresets {

    /**
     * Returns a new object on every call. The overlay step runs whatever light was passed, so
     * createTheme("pink", false) gives the dark base with pink's bg, primary, primary2 and chr
     * values laid over it.
     */
    public static ThemeColors createTheme(String name, boolean light) {
        ThemeColors theme = new ThemeColors();
        theme.setThemeName(name);
        theme.setLight(light);
        // Light base: primary "#4484EC" with primary2 "#7DABF5", and surfaces such as viewBg,
        // drawerBg and mainTab chained back to bg or dialog.
        if (light) {
            theme.setColorful(false);
            theme.setSkinName("blue");
            theme.setCoverImage("shape_rect_solid:primary2_corners:4");
            theme.setOvalShape("shape_oval_solid:primary2");
            theme.setPrimary("#4484EC");
            theme.setPrimary2("#7DABF5");
            // "black" is a preset name, which getPresetColor maps to "#000000".
            theme.setText("black");
            theme.setBg("#F9FFFF");
            theme.setViewBg("bg");
            theme.setDialog("#FDFFFF");
            // mainTab refers to dialog, so it resolves to "#FDFFFF" here and to "#494850" in the
            // dark base, unless an overlay sets mainTab.
            theme.setMainTab("dialog");
            theme.setTaskItemBg("#0514151E");
            // calendarBg and mineItemBg are primary2 with alpha 12 applied, so they follow
            // whatever primary2 an overlay sets.
            theme.setCalendarBg("primary2-12");
            theme.setMineItemBg("primary2-12");
            theme.setDrawerBg("viewBg");
            theme.setDrawerIcon("primary2");
            theme.setChrLine("#0F0A4B");
            theme.setChrBright("#8EB4F9");
            theme.setChrSkin("white");
            theme.setVipContinueStart("#48D3DE");
            theme.setVipContinueEnd("#7159E3");
            // vipBg and vipCard also use the suffix form: primary2 at 33 and white at 60.
            theme.setVipBg("primary2-33");
            theme.setVipCard("white-60");
            theme.setVipIcon("primary2");
            theme.setVipCardText("black");
            theme.setVipCardTextSp("#E71040");
            // vipRecommend follows text, so it resolves to black in this base and to white in the
            // dark base.
            theme.setVipRecommend("text");
            theme.setVipHighlight("#E71040");
            theme.setMainTexture("");
            theme.setMenuSkin("skin_menu_light");
            theme.setCalendarSkin("skin_calendar_bg_light");
            theme.setWsHead("shape_rect_solid:primary2_corners:8:8:0:0");
            theme.setButtonShape("shape_rect_solid:primary_corners:20dp");
            theme.setBgShape("shape_rect_solid:bg_corners:0:0:8:8");

            // Only the theme named "blue" keeps the fixed hex vipContinueStart and vipContinueEnd
            // values. Every other light theme points them at primary and primary2, so they follow
            // the overlay's colors.
            if (!"blue".equals(name)) {
                theme.setVipContinueStart("primary");
                theme.setVipContinueEnd("primary2");

            }

        } else {
            // Dark base: the same fields, but with text "white", bg "#35343D", dialog "#494850"
            // and taskItemBg as white at alpha 2. vipContinueStart and vipContinueEnd refer to
            // primary and primary2 whatever the name, and vipBg uses the "transparent" preset.
            theme.setColorful(false);

            theme.setSkinName("dark");
           theme.setCoverImage("shape_rect_solid:#35343D_corners:4");
           theme.setOvalShape("shape_oval_solid:bg");
            theme.setPrimary("#4892E0");
           theme.setPrimary2("#7DABF5");
           theme.setText("white");
           theme.setBg("#35343D");
           theme.setViewBg("bg");
           theme.setDialog("#494850");
           theme.setMainTab("dialog");
           theme.setTaskItemBg("white-2");
           theme.setCalendarBg("primary2-12");
           theme.setMineItemBg("primary2-12");
           theme.setDrawerBg("viewBg");
           theme.setDrawerIcon("primary2");
           theme.setChrLine("#0F094B");
           theme.setChrBright("#8EB4FA");
           theme.setChrSkin("white-60");
           theme.setVipContinueStart("primary");
           theme.setVipContinueEnd("primary2");
           theme.setVipBg("transparent");
           theme.setVipCard("white-20");
           theme.setVipIcon("primary2");
           theme.setVipCardText("white");
           theme.setVipCardTextSp("white");
           theme.setVipRecommend("text");
           theme.setVipHighlight("#E71040");
           theme.setMainTexture("");
           theme.setMenuSkin("skin_menu_dark");
           theme.setCalendarSkin("skin_calendar_bg_dark");
           theme.setWsHead("shape_rect_solid:#14151A_corners:8:8:0:0");
           theme.setButtonShape("shape_rect_solid:#4484EC_corners:20dp");
           theme.setBgShape("shape_rect_solid:bg_corners:0:0:8:8");

        }
        // Overlays apply after either base. The plain color themes (pink, green, red, yellow,
        // green2, orange, purple, purple2) swap bg to "white" and set primary, primary2 and the
        // chr values. Fields they leave alone, such as calendarBg "primary2-12", pick up the new
        // primary2 automatically.
        if ("pink".equals(name)) {
            // pink and green keep colorful false like the bases; every other branch below sets it
            // true.
            theme.setColorful(false);
            theme.setSkinName("pink");
            // "white" resolves through the white preset to "#FFFFFF".
            theme.setBg("white");
            theme.setPrimary("#EE4D80");
            theme.setPrimary2("#EF89A9");
            theme.setChrLine("#440302");
            theme.setChrBright("#F794C4");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_pink");
        } else if ("green".equals(name)) {
            theme.setColorful(false);
            theme.setSkinName("green");
            theme.setBg("white");
            theme.setPrimary("#31908B");
            theme.setPrimary2("#4DA8A3");
            theme.setChrLine("#02171F");
            theme.setChrBright("#7FB5A5");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_green");
            theme.setCalendarSkin("skin_calendar_bg_green");
        } else if ("red".equals(name)) {
            // Example, light "red": calendarBg stays "primary2-12" and now resolves from "#DE6868"
            // with alpha 12, while drawerIcon "primary2" gives "#DE6868" directly.
            theme.setTextureLevel(1);
            theme.setColorful(true);
            theme.setSkinName("red");
            theme.setBg("white");
            theme.setPrimary("#CC5656");
            theme.setPrimary2("#DE6868");
            theme.setChrLine("#270404");
            theme.setChrBright("#E49486");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_red");
            theme.setCalendarSkin("skin_calendar_bg_red");
        } else if ("yellow".equals(name)) {
            theme.setTextureLevel(1);
            theme.setColorful(true);
            theme.setSkinName("yellow");
            theme.setBg("white");
            theme.setPrimary("#F5B800");
            theme.setPrimary2("#F8C93B");
            theme.setChrLine("#151302");
            theme.setChrBright("#FACB59");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_yellow");
            theme.setCalendarSkin("skin_calendar_bg_yellow");
        } else if ("green2".equals(name)) {
            theme.setTextureLevel(1);
            theme.setColorful(true);
            theme.setSkinName("green2");
            theme.setBg("white");
            theme.setPrimary("#00896C");
            theme.setPrimary2("#1C997F");
            theme.setChrLine("#031D0F");
            theme.setChrBright("#80C493");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_green2");
            theme.setCalendarSkin("skin_calendar_bg_green2");
        } else if ("orange".equals(name)) {
            theme.setTextureLevel(1);
            theme.setColorful(true);
            theme.setSkinName("orange");
            theme.setBg("white");
            theme.setPrimary("#FF8740");
            theme.setPrimary2("#F69059");
            theme.setChrLine("#340A00");
            theme.setChrBright("#F78F5C");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_orange");
            theme.setCalendarSkin("skin_calendar_bg_green");
        } else if ("blueTexture".equals(name)) {
            theme.setTextureLevel(2);
            theme.setColorful(true);
            theme.setSkinName("blueTexture");
            theme.setCoverImage("skin_cover_bluetexture");
            theme.setViewBg("skin_texture_blue");
            theme.setBgShape("skin_texture_blue");
            theme.setMainTab("transparent");
            // Item backgrounds are white at alpha 80 in this theme and at 70 in redTexture.
            theme.setTaskItemBg("white-80");
            theme.setMineItemBg("white-80");
            theme.setDrawerBg("#F9FFFF");
        } else if ("redTexture".equals(name)) {
            theme.setTextureLevel(2);
            theme.setColorful(true);
            theme.setSkinName("redTexture");
            theme.setCoverImage("skin_cover_redtexture");
            theme.setViewBg("skin_texture_red");
            theme.setBg("white");
            theme.setPrimary("#CC5656");
            theme.setPrimary2("#DE6868");
            theme.setChrLine("#270404");
            theme.setChrBright("#E49486");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_red");
            theme.setCalendarSkin("skin_calendar_bg_red");
            theme.setBgShape("skin_texture_red");
            theme.setMainTab("transparent");
            theme.setTaskItemBg("white-70");
            theme.setMineItemBg("white-70");
            theme.setDrawerBg("#F9FFFF");
        } else if ("green2Texture".equals(name)) {
            // Scene themes like this one set bg, mainTab and the item backgrounds in hex. They pin
            // drawerBg to "#F9FFFF", the light base's bg value, instead of letting it follow
            // viewBg to the new bg.
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("green2Texture");
            theme.setCoverImage("skin_cover_forest");
            theme.setMainTexture("skin_maintexture_forest");
            theme.setBg("#EEF8E7");
            theme.setPrimary("#00896C");
            theme.setPrimary2("#1C997F");
            theme.setChrLine("#031D0F");
            theme.setChrBright("#80C493");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_green2");
            theme.setCalendarSkin("skin_calendar_bg_forest");
            theme.setWsHead("skin_ws_head_forest");
            theme.setMainTab("#EEF8E7");
            // taskItemBg and mineItemBg share one value here, as in every overlay branch that sets
            // them.
            theme.setTaskItemBg("#E3E9F3E2");
            theme.setMineItemBg("#E3E9F3E2");
            theme.setDrawerBg("#F9FFFF");
        } else if ("blueTexture2".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("blueTexture2");
            theme.setCoverImage("skin_cover_seaside");
            theme.setMainTexture("skin_maintexture_seaside");
            theme.setBg("#E5F7F7");
            theme.setCalendarSkin("skin_calendar_bg_seaside");
            theme.setWsHead("skin_ws_head_seaside");
            theme.setMainTab("#DFF6FB");
            theme.setTaskItemBg("#E3DEF2F2");
            theme.setMineItemBg("#E3DEF2F2");
            theme.setDrawerBg("#F9FFFF");
        } else if ("pinkScene1".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("pinkScene1");
            theme.setCoverImage("skin_cover_sakura");
            theme.setMainTexture("skin_maintexture_sakura");
            theme.setBg("#FCF1F0");
            theme.setPrimary("#EE4D80");
            theme.setPrimary2("#EF89A9");
            theme.setChrLine("#440302");
            theme.setChrBright("#F794C4");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_pink");
            theme.setCalendarSkin("skin_calendar_bg_sakura");
            theme.setWsHead("skin_ws_head_sakura");
            theme.setMainTab("#FFF1F5");
            theme.setTaskItemBg("#CCF6E8E7");
            theme.setMineItemBg("#CCF6E8E7");
            theme.setDrawerBg("#F9FFFF");
        } else if ("orangeScene1".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("orangeScene1");
            theme.setCoverImage("skin_cover_desert");
            theme.setMainTexture("skin_maintexture_desert");
            theme.setBg("#F9EEC8");
            theme.setPrimary("#FF8740");
            theme.setPrimary2("#F69059");
            theme.setChrLine("#340A00");
            theme.setChrBright("#F78F5C");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_orange");
            theme.setCalendarSkin("skin_calendar_bg_desert");
            theme.setWsHead("skin_ws_head_desert");
            theme.setMainTab("#FCF3D2");
            theme.setTaskItemBg("#CCFFF8DC");
            theme.setMineItemBg("#CCFFF8DC");
            theme.setDrawerBg("#F9FFFF");
        } else if ("green2Scene2".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("green2Scene2");
            theme.setCoverImage("skin_cover_deepsea");
            theme.setMainTexture("skin_maintexture_deepsea");
            theme.setBg("#E5F7F7");
            theme.setPrimary("#00896C");
            theme.setPrimary2("#1C997F");
            theme.setChrLine("#031D0F");
            theme.setChrBright("#80C493");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_green2");
            theme.setCalendarSkin("skin_calendar_bg_deepsea");
            theme.setWsHead("skin_ws_head_deepsea");
            theme.setMainTab("#DFF6FB");
            theme.setTaskItemBg("#E3DEF2F2");
            theme.setMineItemBg("#E3DEF2F2");
            theme.setDrawerBg("#F9FFFF");
        } else if ("orangeScene".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("orangeScene");
            theme.setCoverImage("skin_cover_river");
            theme.setMainTexture("skin_maintexture_river");
            theme.setBg("#F8EFDD");
            theme.setPrimary("#FF8740");
            theme.setPrimary2("#F69059");
            theme.setChrLine("#340A00");
            theme.setChrBright("#F78F5C");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_orange");
            theme.setCalendarSkin("skin_calendar_bg_river");
            theme.setWsHead("skin_ws_head_river");
            theme.setMainTab("#F3F4F1");
            theme.setTaskItemBg("white-70");
            theme.setMineItemBg("white-70");
            theme.setDrawerBg("#F9FFFF");
        } else if ("night_travel".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("night_travel");
            theme.setCoverImage("skin_cover_travel");
            theme.setMainTexture("skin_maintexture_travel");
            theme.setBg("#303657");
            theme.setDialog("#303657");
            theme.setCalendarSkin("skin_calendar_bg_travel");
            theme.setWsHead("skin_ws_head_travel");
            theme.setMainTab("#303657");
            theme.setTaskItemBg("white-4");
            theme.setMineItemBg("white-4");
        } else if ("purple".equals(name)) {

            theme.setTextureLevel(1);
            theme.setColorful(true);
            theme.setSkinName("purple");
            theme.setBg("white");
            theme.setPrimary("#9456DD");
            theme.setPrimary2("#9456DD");
            theme.setChrLine("#20072A");
            theme.setChrBright("#B6ABDC");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_purple");
            theme.setCalendarSkin("skin_calendar_bg_purple");
        } else if ("purple2".equals(name)) {
            theme.setColorful(true);
            theme.setSkinName("purple2");
            theme.setBg("white");
            theme.setPrimary("#C282FF");
            theme.setPrimary2("#C282FF");
            theme.setChrLine("#20072A");
            theme.setChrBright("#B6ABDC");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_purple2");
            theme.setCalendarSkin("skin_calendar_bg_purple2");
        } else if ("autumn".equals(name)) {
            // autumn reuses green2's primary, primary2, chr values and menu skin, with its own bg
            // and scene strings.
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("autumn");
            theme.setCoverImage("skin_cover_autumn");
            theme.setMainTexture("skin_maintexture_autumn");
            theme.setBg("#F4FAD9");
            theme.setPrimary("#00896C");
            theme.setPrimary2("#1C997F");
            theme.setChrLine("#031D0F");
            theme.setChrBright("#80C493");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_green2");
            theme.setCalendarSkin("skin_calendar_bg_autumn");
            theme.setWsHead("skin_ws_head_autumn");
            theme.setMainTab("#E7F6E0");
            theme.setTaskItemBg("#E3E5F0D3");
            theme.setMineItemBg("#E3E5F0D3");
            theme.setDrawerBg("#F9FFFF");
        } else if ("night_tent".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("night_tent");
            theme.setCoverImage("skin_cover_tent");
            theme.setMainTexture("skin_maintexture_tent");
            theme.setBg("#1E1E4E");
            theme.setDialog("#1E1E4E");
            theme.setMenuSkin("skin_menu_tent");
            theme.setCalendarSkin("skin_calendar_bg_tent");
            theme.setWsHead("skin_ws_head_tent");
            theme.setMainTab("#24245D");
            theme.setTaskItemBg("white-4");
            theme.setMineItemBg("white-4");
        } else if ("purpleScene".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("purpleScene");
            theme.setCoverImage("skin_cover_winter");
            theme.setMainTexture("skin_maintexture_winter");
            theme.setBg("#E7EAFD");
            theme.setPrimary("#9456DD");
            theme.setPrimary2("#9456DD");
            theme.setChrLine("#20072A");
            theme.setChrBright("#B6ABDC");
            theme.setChrSkin("white");
            theme.setMenuSkin("skin_menu_purple");
            theme.setCalendarSkin("skin_calendar_bg_winter");
            theme.setWsHead("skin_ws_head_winter");
            theme.setMainTab("#F8FAFE");
            theme.setTaskItemBg("white-80");
            theme.setMineItemBg("white-80");
            theme.setDrawerBg("#F9FFFF");
            // purpleScene is the only light scene theme that sets calendarBg in hex, which
            // replaces the primary2-12 value.
            theme.setCalendarBg("#EEF1FD");
        } else if ("night_planet".equals(name)) {
            theme.setTextureLevel(3);
            theme.setColorful(true);
            theme.setSkinName("night_planet");
            theme.setCoverImage("skin_cover_planet");
            theme.setMainTexture("skin_maintexture_planet");
            theme.setBg("#13102B");
            theme.setDialog("#13102B");
            // night_planet also replaces primary and primary2, and its calendarBg becomes the
            // "transparent" preset.
            theme.setPrimary("#456AEC");
            theme.setPrimary2("#5577F0");
            theme.setCalendarBg("transparent");
            theme.setMenuSkin("skin_menu_planet");
            theme.setCalendarSkin("skin_calendar_bg_planet");
            theme.setWsHead("skin_ws_head_planet");
            theme.setMainTab("#1A1936");
            theme.setTaskItemBg("white-4");
            theme.setMineItemBg("white-4");
            theme.setDrawerBg("#13102B");
        }
        return theme;
    }
}
