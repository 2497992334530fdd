package com.contrarywind.interfaces;

/**
 * Replacement for the unserved Android-PickerView library: an item that supplies the text a picker
 * column shows for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
