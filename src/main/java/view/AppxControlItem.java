package view;

/**
 * Marker interface for item-type controls.
 */
public interface AppxControlItem {

}
