/*
 * Scroll panel showing an ItemList of text lines, driven by a ComboBox model that decides where
 * the panel sits and whether the list leaves room for a vertical bar. Adding, reading, selecting
 * and clearing lines are delegated to the list, and doLayout reruns after changes that affect
 * size. setBounds does nothing while no model is set, including after onDispose clears it.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.WinJaWindow;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;

public class TextPanel extends ScrollPanel
{
	public static int NO_INDEX = -1;
	
	/**
	 * Pixels taken from the list width when a vertical bar may be shown.
	 */
	private static int SCROLLBAR_WIDTH = 13; 
	
	private ItemList textBox;
	private ComboBox listener;
	private boolean busy = false;
	private ComboBox model;

	
	public TextPanel( WinJaMain frame, WinJaWindow document, ComboBox dataModel ) 
	{
		// Raised border with vertical scrolling, and widget type 0xF001, the same value as
		// AbstractWidget's default.
		super( frame, document, BORDER_RAISED, ScrollPanel.SCROLL_VERTICAL, 0x0000F001 );

		model = dataModel;
		textBox = new ItemList( frame, this );
		// The list becomes the layout's view, which the layout then places and scrolls.
		scrollLayout.setView( textBox );
	}
	
	
	public void setBounds( int x, int y, int width, int height )
	{
		if( model == null ) return;
		
		// only mode 2 keeps its own position, all others are placed at the origin
		if( model.getMode() != ComboBox.TYPE_OPEN_LIST ) 
		{
			x = y = 0;
		}
		
		// The panel is placed before the list is sized, so the parent's layout pass sees the new
		// bounds first.
		super.setBounds( x, y, width, height );

		Point location = textBox.getLocation();
		if( !model.isFixedSize() )
		{
			// For a list without fixed size, the bar is shown only when the list is at least as
			// tall as the panel. With width 200 and height 120, a list 80 high gets no bar and
			// width 200, while a list 300 high gets a vertical bar and width 187.
			if( height > textBox.getSize().height )
			{
				setScrollMode( SCROLL_NONE );
				textBox.setBounds( 
					location.x, location.y, width, textBox.getSize().height ); 
			}
			else
			{
				setScrollMode( SCROLL_VERTICAL );
				textBox.setBounds( 
					location.x, location.y, width-SCROLLBAR_WIDTH, textBox.getSize().height ); 
			}
		}
		else
		{
			// A fixed-size list always reserves the bar width. Its position and height are kept;
			// only the width changes.
			textBox.setBounds( location.x, location.y, width-SCROLLBAR_WIDTH, textBox.getSize().height );			
		}
		// The list's viewport gets the whole panel size, bar area included.
		textBox.setViewport( width, height );
		doLayout();
	}

	
	public void setFormat( FontInfo format )
	{
		textBox.setFontSpec( format );
		doLayout();
	}
	
	
	public void setEditable( boolean editable )
	{
		textBox.setUnderlined( editable );
	}
	
	
	public void setForeground( Color color )
	{
		textBox.setForeground( color );
	}
	
	
	public void setBackground( Color color )
	{
		if( textBox != null ) textBox.setBackground( color );
	}
	
	
	public void setText( String text )
	{
		setText( text, true );
	}
	
	
	public void setText( String text, boolean relayout )
	{
		// Adds the text as a new item rather than replacing content. Relayout can be skipped when
		// many lines are added in a row.
		textBox.insertItem( text, relayout );
		if( relayout ) doLayout();
	}

	
	public String getLine( int index )
	{
		return textBox.itemAt( index );
	}
	
	
	public void clear()
	{
		textBox.clear();
		doLayout();
	}
	
	
	public int getLineCount()
	{
		return textBox.count();
	}
	
	
	public void select( int position )
	{
		textBox.select( position, false );
	}
	
	
	public void select( int position, boolean ensureVisible )
	{
		textBox.select( position, ensureVisible );
	}

	
	public void notifyAction( int code )
	{
		// The action command is "##" followed by the code, so code 5 gives "##5".
		inputRouter.fireAction( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "##" + code ) );
	}

	
	public void setTextEnabled( boolean enabled )
	{
		if( textBox != null ) textBox.setEnabled( enabled );
	}
	
	
	public String getText()
	{
		// Returns the selected line, not all the text.
		return textBox.selectedItem();
	}
	
	
	public int getSelectedIndex()
	{
		return textBox.selectedIndex();
	}
	
	
	public ComboBox getModel()
	{
		return model;
	}


	public void setModel( ComboBox model )
	{
		this.model = model;
	}
	

	public void setListener( ComboBox dataModel )
	{
		listener = dataModel;
	}
	
	
	public void onDispose()
	{
		model = null;
		super.onDispose();
	}

	
	public ComboBox getDataModel()
	{
		return model;
	}

	
	private TextPanel()
	{
		super();
	}
	
	
	public static String getClassName()
	{
		// Builds a throwaway instance through the private constructor just to read the fully
		// qualified class name.
		return new TextPanel().getClass().getName();
	}
}
