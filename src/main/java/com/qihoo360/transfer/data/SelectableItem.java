package com.qihoo360.transfer.data;

/**
 * An item that can be picked in a list for sending.
 */
public interface SelectableItem {

    long getSize();

    void setSelected(boolean selected);

    boolean isSelected();

    String getPath();
}
