package view;

/**
 * Told which day of the month a DayButton selected.
 */
public interface DaySelectionListener {
  /**
   * Receives the selected day of the month exactly as the DayButton passes it; no range check is
   * made here.
   */
  public abstract void daySelected(int day);
}
