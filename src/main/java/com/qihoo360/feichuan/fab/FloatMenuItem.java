package com.qihoo360.feichuan.fab;

/** One entry of a FloatMenu: its id, text, background and icon resources. */
public class FloatMenuItem {
    private int id;
    private int menuText;
    private int imageBg;
    private int imageRes;

    public static FloatMenuItem getMenuItem(int id, int menuText, int imageBg, int imageRes) {
        FloatMenuItem item = new FloatMenuItem();
        item.id = id;
        item.menuText = menuText;
        item.imageBg = imageBg;
        item.imageRes = imageRes;
        return item;
    }

    public int getId() {
        return id;
    }

    public int getMenuText() {
        return menuText;
    }

    public int getImageBg() {
        return imageBg;
    }

    public int getImageRes() {
        return imageRes;
    }
}
