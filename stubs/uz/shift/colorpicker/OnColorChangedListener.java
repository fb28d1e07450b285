// Stand-in for the LineColorPicker library, which no registry here serves.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
