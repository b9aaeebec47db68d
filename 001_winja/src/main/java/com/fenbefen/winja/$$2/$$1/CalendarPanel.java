/*
 * Shows one month as a grid of 42 day buttons in six rows of seven, with weekday headings above
 * and a number beside each row, and keeps the grid in step with a selected date. build() must run
 * first, because it creates the buttons and fills the parallel vectors dayButtons and cellDates;
 * later calls repaint these in place. A click picks a day, which may lie in the month before or
 * after. It hands owner a new $30 for that day, then calls updateSelection, which compares against
 * the values saved by snapshotDate to decide between refilling every cell and only moving the
 * highlight. Tab keys move focus between day buttons, and a double click passes the selected date
 * to the app.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$6.$106;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$1.$30;
import com.fenbefen.winja.$$1.$66;
import com.fenbefen.winja.$$2.$62;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class CalendarPanel extends $64
		implements ActionListener, KeyListener, MouseListener, $66
{
	/**
	 * Pixel layout: rows are ROW_HEIGHT apart starting at GRID_Y, and columns are CELL_WIDTH apart
	 * starting at x = CELL_WIDTH, which leaves the column at LABEL_X free for the row labels.
	 */
	private static final int 	WEEKDAY_X = 24;
	private static final int 	WEEKDAY_Y = 2;
	private static final int 	CELL_WIDTH = 24;
	private static final int 	GRID_Y = 25;
	private static final int 	CELL_SPACING = 24;
	private static final int 	ROW_HEIGHT = 18;
	private static final int 	LABEL_X = 6;
	private static final int 	LABEL_Y = 28;
	private int          savedDay;
	/**
	 * -1 matches no month value, so until snapshotDate first runs, any updateSelection call takes
	 * the full-refill path.
	 */
	private int          savedMonth = -1;
	private int          savedYear;
	private GregorianCalendar tempCalendar;
	/**
	 * Holds one GregorianCalendar per grid cell, indexed like dayButtons, so cell i's button and
	 * date share position i; the row labels are computed from these entries.
	 */
	private Vector       cellDates;
	private Vector       rowLabels;
	private Vector       rowLabelComponents;
	private Vector       dayButtons;
	/**
	 * Maps each day button to its grid index, 0 to 41; here it is used only to test whether an
	 * event source is a day button.
	 */
	private Hashtable    buttonIndexes;
	/**
	 * Null until build finds the selected day; updateSelection dereferences it on a month or year
	 * change.
	 */
	private $122       selectedButton;

	private $88        panel = $599();

	private $246         owner;   //  Receives date changes
	private $30          selectedDate;
	private $30          previousDate;

	/**
	 * Both date fields start as the same object passed in; snapshotDate and $609 later replace
	 * them with new $30 objects built from a date.
	 */
	public CalendarPanel($62 app, $246 owner, $30 date)
	{
		super(app, "", $106.$1002(2, 8), null);
		$1959 = app;
		selectedDate = date;
		previousDate = selectedDate;
		this.owner = owner;
	}

	public void build()
	{
		Vector newComponents = new Vector();
		rowLabelComponents = new Vector();
		rowLabels = new Vector();
		cellDates = new Vector();
		buttonIndexes = new Hashtable();

		$176 blankLabel = new $176($1959, $106.$1002(0, 10));
		blankLabel.setBounds(0, 0, 210, 136);
		blankLabel.setVisible(true);
		newComponents.addElement(blankLabel);

		// Weekday abbreviations:
		int x_pos = WEEKDAY_X;
		int y_pos = WEEKDAY_Y;
		int weekday;
		int typical_weekday = -1;
		for (int i = 0; i <= 6; i++) {
			$106 tempFont = $106.$1002(10, 8);
			// When selectedDate.$289() is 2, the headings rotate by one: columns 0 to 5 show
			// weekdays 1 to 6 and column 6 shows weekday 0; firstDayOfMonthIndex applies the same
			// shift, so headings and dates line up.
			if (selectedDate.$289() == 2)
				if (i != 6)
					weekday = i + 1;
				else
					weekday = 0;
			else
				weekday = i;
			$119 tempLabel = new $119($1959, $1959.$644.$95(weekday), tempFont);
			tempLabel.setBounds(x_pos, y_pos,
					tempFont.$997($1959.$644.$95(weekday) +"  "),
					tempFont.$1388);
			x_pos += CELL_WIDTH;
			tempLabel.setVisible(true);
			newComponents.addElement(tempLabel);
		}

		//  Top divider
		$137 topDivider = new $137($1959, -1, $1959.$652);
		topDivider.setBounds(CELL_WIDTH, ROW_HEIGHT, 7 * CELL_WIDTH, 6);
		newComponents.addElement(topDivider);

		// New buttons:
		dayButtons = new Vector();
		x_pos = CELL_WIDTH;
		y_pos = GRID_Y;
		// Cells before ff belong to the month before, ff to llf-1 to the selected month, and llf
		// to 41 to the month after. Example: with ff 3, a 30-day month and a 31-day previous
		// month, gridStartDay is 29, so cells 0 to 2 show 29, 30 and 31, cells 3 to 32 show 1 to
		// 30, and cells 33 to 41 show 1 to 9.
		int currentDay = gridStartDay();
		int ff = firstDayOfMonthIndex();
		int llf = monthEndIndex();
		for (int i = 0; i <= 41; i++) {
			// Every seventh cell starts a new row at the left column; case 0 is absent because the
			// starting position is already set.
			switch (i) {
				case 7:
				case 14:
				case 21:
				case 28:
				case 35:
					x_pos = CELL_WIDTH;
					y_pos += ROW_HEIGHT;
					break;
			}
			int year = selectedDate.$283();
			int month = selectedDate.$281();
			// GregorianCalendar months are 0-based; a leading cell whose month is 11, or a
			// trailing cell whose month is 0, takes its year from $276 or $277 instead of $283.
			if (i < ff) {
				month = selectedDate.$270();
				if (month == 11)
					year = selectedDate.$276();
			}
			else if (i >= llf) {
				month = selectedDate.$278();
				if (month == 0)
					year = selectedDate.$277();
			}
			$122 newButton = new $122($1959, new String(String.valueOf(currentDay)),
					$106.$1002(2, 8), false, false);
			newButton.$1304();

			tempCalendar = new GregorianCalendar(year, month, currentDay);

			// The selected day is matched only inside ff..llf-1, because the same day number can
			// also appear among the leading or trailing cells.
			if ((currentDay == selectedDate.$275()) &&
					(i >= ff) && (i < llf)) {
				newButton.setBackground($1959.$654);
				newButton.setForeground(Color.red);
				selectedButton = newButton;
			}
			else if ((i < ff) || (i >= llf)) {
				newButton.setForeground($1959.$654);
				newButton.setBackground($1959.$652);
			}
			// The day counter restarts at 1 after the last leading cell and after the month's last
			// day, so ff-1 and llf-1 are the two wrap points.
			if ((i == (ff - 1)) || (i == (llf - 1)))
				currentDay = 1;
			else
				currentDay++;

			newButton.setBounds(x_pos, y_pos, CELL_SPACING, 18);
			x_pos += CELL_SPACING;
			newButton.setVisible(true);
			newButton.addKeyListener(this);
			newButton.$1491(this);
			newButton.addMouseListener(this);
			newButton.$1268();

			buttonIndexes.put(newButton, new Integer(i));
			dayButtons.addElement(newButton);
			cellDates.addElement(tempCalendar);
			newComponents.addElement(newButton);
		}

		// Labels:
		for (int j = 0; j <= 41; j++) {
			// Only the last cell of each row (6, 13, ..., 41) is used, which yields six labels in
			// row order. For the first row, a zero result falls back to the last leading cell; for
			// the last two rows, it falls back to the month's last day.
			switch (j) {
				case 6:
				case 13:
				case 20:
				case 27:
				case 34:
				case 41:
					tempCalendar = (GregorianCalendar)cellDates.elementAt(j);
					int label = selectedDate.$284(tempCalendar);
					if (j == 6) {
						if (label == 0) {
							tempCalendar = (GregorianCalendar)cellDates.
									elementAt(firstDayOfMonthIndex() - 1);
						}
					}
					else if ((j == 34) || (j == 41)) {
						if (label == 0)
							tempCalendar = (GregorianCalendar)cellDates.
									elementAt(monthEndIndex() - 1);
					}

					int labelNumber = selectedDate.$284(tempCalendar);

					String labelString = null;
					// A result that is still zero gives an empty string, so that row shows no
					// number.
					if (labelNumber == 0)
						labelString = new String("");
					else
						labelString = new String(String.valueOf(labelNumber));
					rowLabels.addElement(labelString);
					break;
			}
		}

		// One label per row runs down the left column, ROW_HEIGHT apart, in colour $656.
		x_pos = LABEL_X;
		y_pos = LABEL_Y;
		for (int i = 0; i <= 5; i++) {
			$106 tempFont = $106.$1002(10, 8);
			$119 tempLabel = new $119($1959, (String)rowLabels.
					elementAt(i), tempFont);
			tempLabel.setBounds(x_pos, y_pos, tempFont.
					$997((String)rowLabels.elementAt(i) + " "),
					tempFont.$1388);
			y_pos += ROW_HEIGHT;
			tempLabel.setForeground($1959.$656);
			tempLabel.setVisible(true);
			rowLabelComponents.addElement(tempLabel);
			newComponents.addElement(tempLabel);
		}

		panel.$1487(newComponents, $1959.$652);

		repaint();
	}

	/**
	 * Sets panel and owner to null, so any later call that reaches either field throws
	 * NullPointerException; listeners are removed separately in $1501.
	 */
	public void dispose()
	{
		panel.removeAll();
		panel = null;
		owner = null;
	}

	// Returns the grid index (1 to 7) of the first day of the selected month
	private int firstDayOfMonthIndex()
	{
		// A $30 for day 1 of the selected month gives the starting column. Under the $289() == 2
		// layout, the value drops by one and 0 wraps to 6. A result of 0 becomes 7, so at least
		// one leading cell always comes from the month before.
		$30 tmpRefDate = new $30(1, selectedDate.$281(), selectedDate.
				$283());
		int firstWeekday = tmpRefDate.$287();
		if (tmpRefDate.$289() == 2)
			if (firstWeekday != 0)
				firstWeekday--;
			else
				firstWeekday = 6;
		if (firstWeekday == 0)
			firstWeekday += 7;
		return firstWeekday;
	}

	//   Returns one greater than the index of the last day of the selected
	//     month, on the calendar grid
	private int monthEndIndex()
	{
		// Adds the month length from $285. Example: first index 3 and a 30-day month give 33, so
		// cells 3 to 32 hold the month.
		return firstDayOfMonthIndex() +
				selectedDate.$285(selectedDate.$281());
	}

	// returns the day number of the 1st day to use in the grid
	//    (if this value is not 1, it is some date in the previous month)
	private int gridStartDay()
	{
		// Counts back from the length of the month before so that the leading cells end on its
		// last day. Example: length 31 and first index 3 give 29, which fills cells 0 to 2 with
		// 29, 30 and 31.
		return (selectedDate.$285(selectedDate.$270()) -
				(firstDayOfMonthIndex() - 1));
	}

	/**
	 * Relabels and re-dates cells 0 to firstDayOfMonthIndex()-1 in place with the outside-month
	 * colours, mirroring build.
	 */
	private void fillPreviousMonth()
	{
		int day = gridStartDay();
		int firstDay = firstDayOfMonthIndex();
		int month = selectedDate.$270();
		int year = selectedDate.$283();
		for (int j = 0; j < firstDay; j++) {
			$122 dayButton = ($122)dayButtons.
					elementAt(j);
			dayButton.$1303($1959.$652, $1959.$654, String.valueOf(day));
			if (month == 11)
				year = selectedDate.$276();
			tempCalendar = new GregorianCalendar(year, month, day);
			cellDates.setElementAt(tempCalendar, j);
			day++;
		}
	}

	/**
	 * Does the same for the cells from monthEndIndex() to the last button, numbering from 1 in the
	 * month from $278.
	 */
	private void fillNextMonth()
	{
		int day = 1;
		int lastFilledIndex = monthEndIndex();
		int lastIndex = dayButtons.size() - 1;
		int month = selectedDate.$278();
		int year = selectedDate.$283();
		for (int j = lastFilledIndex; j <= lastIndex; j++) {
			$122 dayButton = ($122)dayButtons.
					elementAt(j);

			dayButton.$1303($1959.$652, $1959.$654, String.valueOf(day));
			if (month == 0)
				year = selectedDate.$277();
			tempCalendar = new GregorianCalendar(year, month, day);
			cellDates.setElementAt(tempCalendar, j);
			day++;
		}
	}

	/**
	 * Repaints the month's own cells: selectedDay gets the highlight and becomes selectedButton,
	 * and every other cell gets foreground $539(44).
	 */
	private void fillCurrentMonth(int selectedDay)
	{
		int day = 1;
		int firstFilledIndex = firstDayOfMonthIndex();
		int lastFilledIndex = monthEndIndex();
		int month = selectedDate.$281();
		int year = selectedDate.$283();

		for (int j = firstFilledIndex; j < lastFilledIndex; j++) {
			$122 dayButton = ($122)dayButtons.
					elementAt(j);
			if (day == selectedDay) {
				dayButton.$1303($1959.$654, Color.red, String.valueOf(day));
				selectedButton = dayButton;
			}
			else {
				dayButton.$1303($1959.$652,
						$1959.$539(44), String.valueOf(day));
			}
			tempCalendar = new GregorianCalendar(year, month, day);
			cellDates.setElementAt(tempCalendar, j);
			day++;
		}
	}

	/**
	 * Reads each cell's day from its button text, not from cellDates. It clears the highlight on
	 * the cell matching previousDate and puts it on the cell matching selectedDate. Leading and
	 * trailing cells are skipped, so a repeated day number there is never touched.
	 */
	private void highlightSelectedDay()
	{
		int firstFilledIndex = firstDayOfMonthIndex();
		int lastFilledIndex = monthEndIndex();
		$122 dayButton = null;
		int day = 0;
		for (int j = firstFilledIndex; j < lastFilledIndex; j++) {
			dayButton = ($122)dayButtons.
					elementAt(j);
			day = Integer.parseInt(dayButton.
					$2035(-1));
			if (day == previousDate.$275()) {
				dayButton.setForeground($1959.$539(44));
				dayButton.setBackground($1959.$652);
			}
			else if (day == selectedDate.$275()) {
				dayButton.setForeground(Color.red);
				dayButton.setBackground($1959.$654);
				selectedButton = dayButton;
			}
		}
	}

	/**
	 * Recomputes the six row labels with the same rule as build and pushes each string into its
	 * label component; here, non-empty labels carry a trailing space.
	 */
	private void updateLabels()
	{
		String labelString = null;
		int j = 0;
		int labelCount = 0;
		for (j = 0; j <= 41; j++) {
			switch (j) {
				case 6:
				case 13:
				case 20:
				case 27:
				case 34:
				case 41:
					tempCalendar = (GregorianCalendar)cellDates.elementAt(j);
					int label = selectedDate.$284(tempCalendar);
					if (j == 6) {
						if (label == 0) {
							tempCalendar = (GregorianCalendar)cellDates.
									elementAt(firstDayOfMonthIndex() - 1);
						}
					}
					else if ((j == 34) || (j == 41)) {
						if (label == 0)
							tempCalendar = (GregorianCalendar)cellDates.
									elementAt(monthEndIndex() - 1);
					}

					label = selectedDate.$284(tempCalendar);
					if (label == 0)
						labelString = new String("");
					else
						labelString = new String(label + " ");
					rowLabels.setElementAt(labelString, labelCount);
					(($119)rowLabelComponents.
							elementAt(labelCount)).
							$1106((String)rowLabels.
									elementAt(labelCount));
					labelCount++;
					break;
			}
		}
	}

	/**
	 * Snapshots first, so that updateSelection compares the new date with the one it replaces.
	 */
	public void $609(final $30 newDate)
	{
		snapshotDate();
		selectedDate = new $30(newDate, 0);
		updateSelection(selectedDate.$275());
	}

	public $30 $610() {return selectedDate;}

	/**
	 * Records the current date as previousDate and in the three saved fields that updateSelection
	 * compares against.
	 */
	public void snapshotDate()
	{
		previousDate = new $30(selectedDate, 0);
		savedDay   = previousDate.$275();
		savedMonth = previousDate.$281();
		savedYear  = previousDate.$283();
	}

	/**
	 * A change of month or year clears the old highlight and refills all 42 cells and the labels;
	 * a change of day alone moves the highlight; otherwise nothing is repainted. fillCurrentMonth
	 * runs last and sets the new selectedButton.
	 */
	public void updateSelection(int selectedDay)
	{
		if ((savedMonth != selectedDate.$281()) || (savedYear != selectedDate.$283())) {
			selectedButton.$1303($1959.$652, $1959.$539(44), String.valueOf(selectedDay));
			fillPreviousMonth();
			fillNextMonth();
			fillCurrentMonth(selectedDay);
			updateLabels();
		}
		else if (savedDay != selectedDate.$275()) {
			highlightSelectedDay();
		}
	}

	/**
	 * Takes no snapshot, so the comparison is against the last snapshot, or against savedMonth -1,
	 * which forces a full refill.
	 */
	public void replaceDate(final $30 newDate)
	{
		selectedDate = new $30(newDate, 0);
		updateSelection(selectedDate.$275());
	}

	/**
	 * The snapshot taken here lets the final updateSelection detect a move into another month.
	 * Example: in January, clicking a leading cell that shows 30 changes the year via $276
	 * (because the month is 0), then the month via $270, then sets day 30.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		int lastButtonIndex = dayButtons.size() - 1;
		int buttonIndex = dayButtons.indexOf((($122)source));
		$66 parent = owner;
		snapshotDate();
		if (buttonIndexes.containsKey((($122)source))) {
			int day = Integer.parseInt(((($122)source).
					$2035(-1)));
			if ((buttonIndex >= 0) &&
					(buttonIndex < firstDayOfMonthIndex())) {
				// The year is adjusted before the month changes, because the test reads the month
				// that is still selected.
				if (selectedDate.$281() == 0)
					selectedDate.$274(selectedDate.
							$276());
				selectedDate.$288(selectedDate.$270());
				selectedDate.$272(day);
				// Each branch hands owner a new $30 built from selectedDate, then passes owner's
				// $610 result and this panel to $2386, and repaints last.
				final $30 copyNew = new $30(selectedDate, 0);
				parent.$609(copyNew);
				owner.$2386(parent.$610(), this);
				updateSelection(day);
			}
			else if ((buttonIndex >= monthEndIndex()) &&
					(buttonIndex <= lastButtonIndex)) {
				if (selectedDate.$281() == 11)
					selectedDate.$274(selectedDate.
							$277());
				selectedDate.$288(selectedDate.$278());
				selectedDate.$272(day);
				final $30 copyNew = new $30(selectedDate, 0);
				parent.$609(copyNew);
				owner.$2386(parent.$610(), this);
				updateSelection(day);
			}
			else if ((buttonIndex >= firstDayOfMonthIndex()) &&
					(buttonIndex < monthEndIndex())) {
				selectedDate.$272(day);
				final $30 copyNew = new $30(selectedDate, 0);
				parent.$609(copyNew);
				owner.$2386(parent.$610(), this);
				updateSelection(day);
			}
		}
	}

	private boolean isDayButton(Component c)
	{
		if (dayButtons.contains(c))
			return true;
		return false;
	}

	public void focusLast()
	{
		(($122)dayButtons.lastElement()).requestFocus();
	}

	public void focusFirst()
	{
		(($122)dayButtons.firstElement()).requestFocus();
	}

	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Tab and Shift+Tab move focus among the day buttons in panel, skipping any other child and
	 * wrapping at either end.
	 */
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_TAB) {
			Component source = (Component) e.getSource();
			int modifiers = e.getModifiers();
			boolean backward = (modifiers &
					InputEvent.SHIFT_MASK) == 0 ? false : true;
			int currentIndex = -1;
			int c = panel.getComponentCount();
			int i = c-1;
			while (!(i < 0) &&
					(panel.getComponent(i) != source))
				i--;
			if (i == -1)
				return;
			currentIndex = i;

			// The direction starts from $221.$3709, stepping forward when it is true, and Shift
			// reverses it; the edge checks further down test the Shift state alone.
			boolean backword = $221.$3709 ?
					false : true;
			if (backward)
				backword = !backword;
			if (backword) {
				i = i - 1;
				if (i < 0)
					i = c - 1;
			}
			else {
				i++;
				if (i == c)
					i = 0;
			}
			// Search round the panel for the next day button
			boolean componentFound = false;
			// The search stops on returning to the source, so when no other day button exists,
			// focus stays where it is.
			while (i != currentIndex) {
				if (isDayButton(panel.getComponent(i))) {
					componentFound = true;
					break;
				}
				if (backword) {
					i--;
					if (i < 0)
						i = c - 1;
				}
				else {
					i++;
					if (i == c)
						i = 0;
				}
			}
			// Leaving the first button with Shift, or the last without it, calls owner.$2384 or
			// owner.$2388 instead of wrapping within the grid.
			if (componentFound) {
				if (backward && (source == ($122)dayButtons.
						firstElement()))
					owner.$2384();
				else if (!backward && (source == ($122)dayButtons.lastElement()))
					owner.$2388();
				else
					panel.getComponent(i).requestFocus();
			}
		}
	}

	public void keyReleased(KeyEvent e)
	{}

	public void mouseClicked(MouseEvent event)
	{}

	public void mouseEntered(MouseEvent event)
	{}

	public void mouseExited(MouseEvent event)
	{}

	public void mousePressed(MouseEvent event)
	{
		int clicks = event.getClickCount();

		// Presses with the right button are ignored.
		if ((event.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
			return;
		// Uses selectedDate rather than the pressed button; $281 is the 0-based month also given
		// to GregorianCalendar, so +1 yields 1 to 12.
		if ((clicks == 2) &&
				(buttonIndexes.containsKey((($122)event.
				getSource())))) {
			$1959.$521(selectedDate.$275(),
					selectedDate.$281() + 1, selectedDate.$283(),
					owner.$2391());

			owner.$2398();
		}
	}

	public void mouseReleased(MouseEvent event)
	{}

	/**
	 * Removes this panel's three listeners from each button before the superclass $1501 runs.
	 */
	public void $1501()
	{
		int c = dayButtons.size()-1;
		for (int i = 0; i <= c; i++) {
			(($122)dayButtons.elementAt(i)).$1493(this);
			(($122)dayButtons.elementAt(i)).removeKeyListener(this);
			(($122)dayButtons.elementAt(i)).removeMouseListener(this);
		}

		super.$1501();
	}

	public int dayButtonCount() {return dayButtons.size();}
	/**
	 * An index past the grid returns null.
	 */
	public $122 dayButton(int i)
	{
		if (i >= dayButtonCount())
			return null;
		return ($122)dayButtons.elementAt(i);
	}
}
