/*
 * Supplies the text a picker view displays for an item.
 */
package com.quamevo.hyyunadmin.pickview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
