/*
 * Plain item with an id, name, value and color, used both for menu rows and as one element Gson
 * reads from a parameter JSON list. It has a no-arg constructor and no setters.
 */
package com.dravovo.mdroid.model;

/**
 * 菜单或参数项：id(常为图标资源)、名称、值、颜色。也是参数JSON [{"name":..,"value":..}] 的一项
 */
public class MenuParamInfo {

    private int id;
    private String name;
    /**
     * Gson fills this Object from JSON. A JSON string stays a String, but a JSON number becomes a
     * Double, so a number 1 prints as "1.0".
     */
    private Object value;
    private int color;

    public MenuParamInfo() {
    }

    public MenuParamInfo(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public MenuParamInfo(int id, String name, Object value, int color) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
