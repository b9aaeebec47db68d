/*
 * Shows a month as a grid of 42 day buttons in six rows of seven, with weekday headers and a week
 * number per row, and keeps it in step with a CalendarDate. build creates every component once;
 * later changes only relabel and recolor the same buttons. dayCells, cellCalendars and cellIndex
 * are kept parallel by cell position. Clicks, setTarget and applyDate change date, and
 * updateSelection compares it with the saved day, month and year to choose between recoloring two
 * cells and refilling the whole grid. Tab moves focus among the day cells, and a double click
 * reports the date and closes the dialog.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.ValueHolder;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$1.CalendarDate;
import com.fenbefen.winja.$$2.WinJaMain;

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

public class CalendarPanel extends WinJaObject implements			       
                                        ActionListener,
					KeyListener,
                                        MouseListener,
					ValueHolder 
{
	/**
	 * Layout in pixels: headers sit at y=2 with a separator at y=ROW_HEIGHT, and the grid starts
	 * at y=25. Six rows of 18 end at 25+6*18=133 and seven columns of 24 end at 24+7*24=192, both
	 * inside the 210x136 border cell.
	 */
	private static final int HEADER_X = 24;
  	private static final int HEADER_Y = 2;
  	private static final int CELL_WIDTH = 24;
  	private static final int GRID_Y = 25;
  	private static final int GRID_X = 24;
  	private static final int ROW_HEIGHT = 18;
  	private static final int WEEK_LABEL_X = 6;
  	private static final int WEEK_LABEL_Y = 28;
  	private int savedDay;
	/**
	 * Starts at -1, which matches no month, so an updateSelection call before any saveDate always
	 * takes the full refill path.
	 */
	private int savedMonth = -1;
	private int savedYear;
	/**
	 * Scratch value shared by build and the fill and refresh methods; each assignment is stored
	 * into cellCalendars at the current cell.
	 */
	private GregorianCalendar calendar;
	/**
	 * One GregorianCalendar per grid cell, in the same order as dayCells; used to work out the
	 * week number for each row.
	 */
	private Vector cellCalendars;
	private Vector weekNumberTexts;
        private Vector weekNumberLabels;
        private Vector dayCells;
        /**
         * Maps each day button to its Integer grid index; only its keys are used, as a test for
         * whether an event came from a day cell.
         */
        private Hashtable cellIndex;
        private ButtonElement selectedCell;
	private PagePanel cellPanel;
	private EditDialog controller;
	private CalendarDate date;
	private CalendarDate savedDate;

	/**
	 * The passed date object is stored, not copied, as both date and savedDate; setTarget,
	 * applyDate and saveDate later replace them with new CalendarDate instances.
	 */
	public CalendarPanel(WinJaMain machine, EditDialog uiController,
				   CalendarDate alarmDate) {
		super(machine, "", FontInfo.forFamily(2, 8), null);
		cellPanel = getPanel();
		window = machine;
		date = alarmDate;
		savedDate = date;
		controller = uiController;
	}

	/**
	 * Must run before any other method here, because it creates the vectors, the cells and
	 * selectedCell that the others read.
	 */
	public void build() {
		Vector cellComponents = new Vector();
		weekNumberTexts = new Vector();
		weekNumberLabels = new Vector();
		cellCalendars = new Vector();
		cellIndex = new Hashtable();
                TextBox borderCell = new TextBox(window,
								    FontInfo.forFamily(0,
								       10));
                borderCell.setBounds(0,0,210,136);
                borderCell.setVisible(true);
		cellComponents.addElement(borderCell);
                int tempX = HEADER_X;
                int tempY = HEADER_Y;
                int dowIndex;
		for (int i = 0;i <= 6;i++) {
			FontInfo dowLabelFont = FontInfo.forFamily(10, 8);
			// With Monday as the first day of the week, header columns 0..5 take label indices
			// 1..6 and column 6 takes index 0, so index 0 is shown last.
			if (date.getFirstDayOfWeek() == GregorianCalendar.MONDAY) {
                               if( i != 6)
		                  dowIndex = i + 1;
                               else
                                  dowIndex = 0;
                         }else{
                             dowIndex = i;
                         }
			OutputField dowLabel = new OutputField(window, window.rightImage.get(dowIndex),
                                                         dowLabelFont);
                        dowLabel.setBounds(tempX,tempY, dowLabelFont.stringWidth(window.rightImage.get(dowIndex)+ "  "),
						dowLabelFont.lineHeight);
                        tempX += CELL_WIDTH;
			dowLabel.setVisible(true);
			cellComponents.addElement(dowLabel);
		}

		BevelPanel line = new BevelPanel(window, -1, window.controlColor);
		line.setBounds(HEADER_X, ROW_HEIGHT, 7 * CELL_WIDTH, 6);
		cellComponents.addElement(line);

		dayCells = new Vector();

		tempX = GRID_X;
		tempY = GRID_Y;
                // Cells before firstDate show the end of the previous month, cells from lastDate
                // on show the next month, and the rest show the current month.
                int day = firstDayOfMonth();
		int firstDate = firstWeekdayOffset();
		int lastDate = lastDayIndex();
		// Fills 42 cells left to right; cases 7, 14, 21, 28 and 35 fall through together to start
		// a new row.
		for (int i = 0; i <= 41;i++){
			switch (i) {
			case 7:
				// 2nd row
			case 14:
				// 3rd row
			case 21:
				// 4th row
			case 28:
				// 5th row
			case 35:
				// 6th row
				tempX = GRID_X;
				tempY += ROW_HEIGHT;
                                break;
			}
			
			int year = date.getYear();
			int month = date.getMonth();
			// Cells outside the current month take the neighbouring month. The year changes only
			// when that month wraps, to 11 going back or to 0 going forward.
			if (i < firstDate) {
                                month = date.previousMonth();
                                if (month == 11) year = date.previousYear();
			} else if (i >= lastDate) {
				month = date.nextMonth();
                                if (month == 0) year = date.nextYear();
                        }

			ButtonElement cell = new ButtonElement(window,
							 new String(String.valueOf(day)),
							 FontInfo.forFamily(2, 8),
										false, false);
			cell.setRaised();	
			calendar =
				new GregorianCalendar(year, month, day);
			
			// Only a current-month cell whose number equals the date's day becomes the selection,
			// so the same number in a leading or trailing cell stays grey.
			if ((day == date.getDay()) && (i >= firstDate) && (i < lastDate)) {
				cell.setBackground(window.grayColor);
				cell.setForeground(Color.red);
				selectedCell = cell;
			} else {
				if ((i < firstDate) || (i >= lastDate)) {
					cell.setForeground(window.grayColor);
					cell.setBackground(window.controlColor);
				}
			}
			
			// Restarts numbering at 1 after the last previous-month cell and after the last
			// current-month cell. Example: offset 3 with a 30-day previous month gives 28, 29, 30,
			// then 1.
			if ((i == firstDate - 1) || (i == lastDate - 1)) {
                        	day = 1;
			} else {
				day++;
			}
			cell.setBounds(tempX,tempY, CELL_WIDTH, ROW_HEIGHT);
			tempX += CELL_WIDTH;
                        cell.setVisible(true);
                        cell.addKeyListener(this);
			cell.addActionListener(this);
			cell.addMouseListener(this);
			cell.clearReadOnly();
			cellIndex.put(cell, new Integer(i));
                        dayCells.addElement(cell);
			cellCalendars.addElement(calendar);
			cellComponents.addElement(cell);
		}

		// Takes the week number from the last cell of each row, at indices 6, 13, 20, 27, 34 and
		// 41, giving six texts in row order.
		for (int i = 0;i <= 41;i++) {
			switch (i) {
			case 6:
				// week 1
			case 13:
				// week2
			case 20:
				// week 3
			case 27:
				// week 4
			case 34:
				// week 5
			case 41:
				// week 6
				calendar = (GregorianCalendar)cellCalendars.elementAt(i);
				int week = date.getWeek(calendar);
				// A week value of 0 is treated as no week. For the first row the code then retries
				// with the last previous-month cell, and for rows five and six with the last
				// current-month cell; if it is still 0 the label stays blank.
				if (i == 6) {
					if (week == 0) {
						calendar = (GregorianCalendar)cellCalendars.elementAt(firstDate - 1);
					}
				} else {
					if (((i == 34) || (i == 41)) && (week == 0)) {
						calendar = (GregorianCalendar)cellCalendars.elementAt(lastDate - 1);
					}	
				}
				week = date.getWeek(calendar);
				String weekNumber = null;
				if (week == 0) {
					weekNumber = new String("");
				} else {
					weekNumber = new String(String.valueOf(week));
				}
				weekNumberTexts.addElement(weekNumber);
				break;
			}	
		}
		tempX = WEEK_LABEL_X;
                tempY = WEEK_LABEL_Y;
		// Six labels, one per grid row, spaced ROW_HEIGHT apart and starting at y=28 beside the
		// rows.
		for (int i = 0;i <= 5;i++) {
			FontInfo label_font =
				FontInfo.forFamily(10, 8);
			OutputField weekNumber = new OutputField(window,(String)weekNumberTexts.elementAt(i), label_font);
			weekNumber.setBounds(tempX,tempY, label_font.stringWidth((String)weekNumberTexts.elementAt(i) + " "), label_font.lineHeight); 
			tempY += ROW_HEIGHT;
			weekNumber.setForeground(window.blueColor);
			weekNumber.setVisible(true);
			weekNumberLabels.addElement(weekNumber);
			cellComponents.addElement(weekNumber);
		}
		cellPanel.addComponents(cellComponents, window.controlColor);
		repaint();
	}
	
	/**
	 * Later key and click handling uses both cellPanel and controller, so this belongs after the
	 * panel stops receiving events.
	 */
	public void release() {
		cellPanel.removeAll();
		cellPanel = null;
		controller = null;
	}

	/**
	 * Returns the grid index of the month's first day. Monday-first layouts shift the weekday back
	 * by one, with 0 mapping to 6. A result of 0 becomes 7, so a month that starts in the first
	 * column still gets a full row of previous-month days.
	 */
	private int firstWeekdayOffset() {
		CalendarDate firstDate = new CalendarDate(1,
								   date.getMonth(),
								   date.getYear());
                int i = 0;
		if (firstDate.getFirstDayOfWeek() == GregorianCalendar.MONDAY){
                   if(firstDate.getWeekday() != 0)
                      i = firstDate.getWeekday() - 1;
                   else
                      i=6;
                }else{
                   i=firstDate.getWeekday();
                }
                if (i==0) i += 7;
		return i;
	}
	
	/**
	 * Index one past the month's last day; for example, offset 3 plus 31 days gives 34, so cells
	 * 3..33 hold the month.
	 */
	private int lastDayIndex() {
	  return firstWeekdayOffset() + date.daysInMonth(date.getMonth());
	}

        /**
         * Day number shown in cell 0: previous-month length minus (offset - 1). For example, 30 -
         * (3 - 1) = 28.
         */
        private int firstDayOfMonth(){
        int i = date.daysInMonth(date.previousMonth());
        int j = firstWeekdayOffset();
          return (i - (j - 1));
        }

       /**
        * Relabels the leading cells with previous-month days in grey and rebuilds their calendars,
        * as build does for the same cells.
        */
       private void fillLeadingDays() {
               int day = firstDayOfMonth();
               int firstDate = firstWeekdayOffset();
               int month = date.previousMonth();
               int year = date.getYear();
               for (int i = 0; i < firstDate; i++)
               {
                  (((ButtonElement)dayCells.elementAt(i))).setColorsAndText(window.controlColor, window.grayColor,String.valueOf(day));
                  if(month == 11)
                     year = date.previousYear();
                  calendar = new GregorianCalendar(year,        month, day);
                  cellCalendars.setElementAt(calendar,i);                   
                  day ++;
               }
        }

        /**
         * Relabels every cell from lastDayIndex to the end of the grid as days 1, 2, and so on of
         * the next month.
         */
        private void fillTrailingDays() {
               int day = 1;
               int firstDate = lastDayIndex();
               int lastDate = dayCells.size()-1;
               int month = date.nextMonth();
               int year = date.getYear();
               for (int i = firstDate; i <= lastDate; i++)
               {
                  (((ButtonElement)dayCells.elementAt(i))).setColorsAndText(window.controlColor, window.grayColor,String.valueOf(day));
                  if(month == 0)
                     year = date.nextYear();
                  calendar = new GregorianCalendar(year, month, day);
                  cellCalendars.setElementAt(calendar,i);                   
                  day ++;
               }
        }

        /**
         * Renumbers the current-month cells from 1, paints the chosen day red on grey, paints all
         * others in normal colors, and records the chosen cell as selectedCell.
         */
        private void highlightDay(int dayToHighlight) {
		int day = 1;
		int firstDate = firstWeekdayOffset();
		int lastDate = lastDayIndex();
                int month = date.getMonth();
                int year = date.getYear();
		for (int i = firstDate; i < lastDate; i++){
			ButtonElement cell = ((ButtonElement)dayCells.elementAt(i));
                        if (day == dayToHighlight) {
				cell.setColorsAndText(window.grayColor, Color.red,String.valueOf(day));
				selectedCell = cell;
			} else {
                                cell.setColorsAndText(window.controlColor, window.colorAt(44),String.valueOf(day));
			}
                        calendar = new GregorianCalendar(year,month, day);
			cellCalendars.setElementAt(calendar,i);
			day++;
		}
	}

	/**
	 * Used when only the day changes within the same month. The cell showing the saved day is
	 * reset to normal colors and the cell showing the new day is highlighted, so only two cells
	 * change.
	 */
	private void refreshSelection() {
		int firstDate = firstWeekdayOffset();
		int lastDate = lastDayIndex(); 
                ButtonElement cell = null;				
                for (int i = firstDate; i < lastDate; i++){
			cell = ((ButtonElement)dayCells.elementAt(i));
			// Reads the day back from the button text, which build and highlightDay always set to
			// a plain number.
			int buttonDate = Integer.parseInt(cell.getText(-1));
			if (buttonDate == savedDate.getDay()) {
				cell.setForeground(window.colorAt(44));
				cell.setBackground(window.controlColor);
			} else {
				if (buttonDate == date.getDay()) {
					cell.setForeground(Color.red);
					cell.setBackground(window.grayColor);
                                        selectedCell = cell;
				} 
			}
		}
	}
	
	/**
	 * Recomputes the six week labels with the same row rules as build, after the cells' calendars
	 * have been refilled.
	 */
	private void refreshRowLabels() {
		int j = 0;
		for (int i = 0;i <= 41;i++) {
                        switch (i) {
                                case 6:
                                // week 1
                                case 13:
                                // week2
                                case 20:
                                // week 3
                                case 27:
                                // week 4
                                case 34:
                                // week 5
                                case 41:
                                // week 6
                                calendar = (GregorianCalendar)cellCalendars.elementAt(i);
				int week = date.getWeek(calendar);
				if (i == 6) {
					if (week == 0) {
						calendar = (GregorianCalendar)cellCalendars.elementAt(firstWeekdayOffset() - 1);
					}
				} else {
					if (((i == 34) || (i == 41)) && (week == 0)) {
						calendar = (GregorianCalendar)cellCalendars.elementAt(lastDayIndex() - 1);
					}	
				}
				String weekNumber = null;
                                                 
                                week = date.getWeek(calendar);
				if (week == 0) {
					weekNumber = new String("");
				} else {
					weekNumber = new String(week + " ");
				}
				
                                weekNumberTexts.setElementAt(weekNumber,j);
				((OutputField)weekNumberLabels.elementAt(j)).setText((String)weekNumberTexts.elementAt(j));
				j++;
				break;
			}	
		}
	}
     
       /**
        * Saving first lets updateSelection compare the new date with the one it replaces.
        */
       public void setTarget(CalendarDate d) {
		saveDate();
		date = new CalendarDate(d, 0);
		updateSelection(date.getDay());
	}
	
	public CalendarDate getTarget() {
		return date;
	}

       	/**
       	 * Takes a new instance and separate day, month and year values, so later changes to date
       	 * leave them as they were.
       	 */
       	public void saveDate() {
		savedDate = new CalendarDate(date, 0);
		savedDay = savedDate.getDay();
		savedMonth = savedDate.getMonth();
		savedYear = savedDate.getYear();
	}

	/**
	 * Same month and year with a changed day: only refreshSelection runs. Any other month or year:
	 * the old selection is reset and the leading days, trailing days, current days and week labels
	 * are all rebuilt.
	 */
	public void updateSelection(int dateChosen) {
		if ((savedMonth == date.getMonth()) && (savedYear == date.getYear())) {
                   if (savedDay != date.getDay()) { 
				refreshSelection();
			}
		} else {
			selectedCell.setColorsAndText(window.controlColor,window.colorAt(44),String.valueOf(dateChosen));
			fillLeadingDays();
			fillTrailingDays();
			highlightDay(dateChosen);
			refreshRowLabels();
		}	
	}

	/**
	 * Unlike setTarget this does not call saveDate, so the comparison uses whatever was saved
	 * last.
	 */
	public void applyDate(CalendarDate newDate) {
		date = new CalendarDate(newDate, 0);
		updateSelection(date.getDay());
	}

	/**
	 * saveDate runs before date is changed, so updateSelection can tell whether the click moved to
	 * another month.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
                int lastDate = dayCells.size()-1;
                // The cell's grid position decides how to read the click: before first_date means
                // the previous month, from lastDayIndex on means the next month, and anything else
                // means the same month.
                int dayCellIndex = dayCells.indexOf(((ButtonElement) source));
                ValueHolder controllerRef = controller;
		saveDate();
		if (cellIndex.containsKey(((ButtonElement) source))) {
			int buttonClicked = Integer.parseInt(((ButtonElement) source).getText(-1));
                        int first_date = firstWeekdayOffset();
                        if ((dayCellIndex >= 0) && (dayCellIndex < first_date)) {
                                // The year is stepped before the month because the test reads the
                                // month as it was before the change; January (0) goes back to the
                                // previous year.
                                if (date.getMonth() == 0) {
                                   date.setYear(date.previousYear());
	                        }
                                date.setMonth(date.previousMonth());
                                date.setDay(buttonClicked);
				// The controller receives its own new CalendarDate instance and is then told the
				// entry changed, before the grid is redrawn.
				controllerRef.setTarget(new CalendarDate(date, 0));
				controller.entryChanged(controllerRef.getTarget(),
                                                                       this);
				updateSelection(buttonClicked);
			} else {
                                if ((dayCellIndex >= lastDayIndex()) && (dayCellIndex <= lastDate)) {
                                    if (date.getMonth() == 11) {
                                       date.setYear(date.nextYear());
	                            }
                                    date.setMonth(date.nextMonth());
                                    date.setDay(buttonClicked);
  				    controllerRef.setTarget(new CalendarDate(date, 0));
					controller.entryChanged(controllerRef.getTarget(),
                                                                               this);
					updateSelection(buttonClicked);
				} else {  
                                        if ((dayCellIndex >= first_date) && (dayCellIndex < lastDayIndex())) {		
                                        date.setDay(buttonClicked);
					controllerRef.setTarget(new CalendarDate(date, 0));
					controller.entryChanged(controllerRef.getTarget(),
                                                                       this);
					updateSelection(buttonClicked);
				}
			}	 
		}
	}
	}
	private boolean isDayCell(Component c)
	{
	  return (dayCells.contains(c)) ? true : false;
	}	
	  

	public void focusLast(){
          	((ButtonElement) dayCells.lastElement()).requestFocus();
	}
	public void focusFirst(){
                ((ButtonElement)dayCells.firstElement()).requestFocus();
	}

	public void keyTyped(KeyEvent ev) {
	}
	/**
	 * Handles only Tab; every other key is ignored.
	 */
	public void keyPressed(KeyEvent ev) {
		int trial;
		int i = -1;
		if (ev.getKeyCode() != KeyEvent.VK_TAB)
                   return;
                
		Component source = (Component) ev.getSource();
                boolean shift_key =
			((ev.getModifiers() & InputEvent.SHIFT_MASK)
			 == 0) ? false: true;

		// Looks up the source's index among the panel's children. If it is not found, the method
		// returns with focus unchanged.
		int len = cellPanel.getComponentCount();
		for (i = len-1; i >= 0; --i) {
			if (cellPanel.getComponent(i) == source) 
				break;
		}
		if (i == -1) {
                    return;
                }
		// The direction of index stepping reverses when SysInfo.lastChildOnTop is set, and again
		// when Shift is held.
		boolean forward = true;
		if (SysInfo.lastChildOnTop) {   
                  forward = false;
                }
		if (shift_key)
			forward = !forward;
		trial = -1;
		if (forward) {
			trial = i - 1;
			if (trial < 0) trial = len - 1;
		} else {
			trial = i + 1;
			if (trial >= len) trial = 0;
		}

		boolean done = false;
		// Walks around the component list, wrapping at both ends, until it reaches a day cell or
		// comes back to the source.
		while (trial != i) {

                 if (isDayCell(cellPanel.getComponent(trial)))  
			{
				done = true;
				break;
			}

			if (forward) {
				if (--trial < 0) trial = len - 1;
			} else {
				if (++trial >= len) trial = 0;
			}
		}
		if (done) {
			// Shift+Tab on the first cell moves focus to the dialog header, and Tab on the last
			// cell moves it to the OK button, instead of wrapping within the grid.
			if (shift_key && (source == dayCells.firstElement())){
                                controller.focusHeader();
                                return;
                        }else
				if (!shift_key &&  (source == dayCells.lastElement())){
                                   controller.focusOkButton();
                                   return;
        	        }                         
			cellPanel.getComponent(trial).
				requestFocus();
		}
	}

	public void keyReleased(KeyEvent ev) {
	}

	public void mouseClicked(MouseEvent ev){
	}
	
       public void mouseEntered(MouseEvent ev) {
	}

	public void mouseExited(MouseEvent ev) {
	}

        public void mousePressed(MouseEvent ev) {
					// Acts only on a double click that is not a right-button press and that lands
					// on a day cell. The month is sent one-based by adding 1 to the zero-based
					// value.
					switch (ev.getClickCount()) {
                                        		case 2:
                                        		        if((ev.getModifiers() & InputEvent.BUTTON3_MASK) > 0) break;
								Object source =
									ev.getSource();
                                				if (cellIndex.containsKey(((ButtonElement) source)))  
                                                		{
								 window.sendPos(date.getDay(), date.getMonth() + 1, date.getYear(),controller.getIndex());
								controller.close();
                        				}
                        }
	}

	public void mouseReleased(MouseEvent ev) {
	}

    	/**
    	 * Detaches this panel from every day cell's listeners before the parent disposal runs.
    	 */
    	public void onDispose() {
		int lastCell = dayCells.size() - 1;
                for (int i = 0; i <= lastCell; i++){
			((ButtonElement)dayCells.elementAt(i)).removeActionListener(this);
			((ButtonElement) dayCells.elementAt(i)).removeKeyListener(this);
			((ButtonElement) dayCells.elementAt(i)).removeMouseListener(this);

		}
		super.onDispose();
	}

    public int getCellCount() {
	return dayCells.size(); 
    }
    /**
     * Returns null when the index is past the end; a negative index makes Vector.elementAt throw.
     */
    public ButtonElement getCell(int index) {
	if (index >= getCellCount()) return null;
	return (ButtonElement) dayCells.elementAt(index);
	  }
}
