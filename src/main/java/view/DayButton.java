package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

/**
 * Button for one day of the month that reports clicks to DaySelectionListeners as the day number.
 */
public class DayButton extends JButton implements ActionListener {
    private int day;
    private Vector listeners;
/**
 * Creates a button labelled with the given day.
 * @param day the day of the month
 */
public DayButton(int day) {
    super(Integer.toString(day));
    this.day = day;
    addActionListener(this);
}
/**
 * Notifies all listeners that this day was selected.
 * @param event java.awt.event.ActionEvent
 */
public void actionPerformed(ActionEvent event) {
    if(listeners!=null) {
        for(int i = 0; i<listeners.size();i++) 
            ((DaySelectionListener)listeners.elementAt(i)).daySelected(day);
    }
}
public void addDaySelectionListener(DaySelectionListener listener) {
    // The list is created on first use. Adding a listener twice notifies it twice, and
    // removeElement drops only one occurrence.
    if(listeners==null) listeners = new Vector(1,1);
    listeners.addElement(listener);
}
public void removeAllListeners() {
    if(listeners!=null)
    listeners.removeAllElements();
}
public void removeDaySelectionListener(DaySelectionListener listener) {
    if(listeners!=null) 
    listeners.removeElement(listener);
}
}
