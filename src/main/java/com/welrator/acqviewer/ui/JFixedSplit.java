package com.welrator.acqviewer.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * JPanel which offer the possibility to set a second component resing according 
 * to the full JPanel Size
 */
public class JFixedSplit extends JPanel{
	
	
	/**
	 * These are Position enum names, not BorderLayout names; the enum maps them, e.g. "TOP" to
	 * "North".
	 */
	public static final String NORTH = "TOP";
	public static final String SOUTH = "BOTTOM";
	public static final String EAST = "RIGHT";
	public static final String WEST = "LEFT";
	
	private enum Position{
	
		TOP						("North"),
		BOTTOM					("South"),
		RIGHT					("East"),
		LEFT					("West");
		
		private final String position;
		
		Position(String pos){
			position = pos;
		}
		
		public String getPosition(){
			return position;
		}
	}

	JComponent mainComponent, secondComponent;
	
	String mainComponentPosition, secondComponentPosition;
	
	
	/**
	 * Only "TOP", "BOTTOM", "RIGHT" or "LEFT" are accepted; "North" throws. A null argument throws
	 * NullPointerException from valueOf, which is not caught here.
	 */
	public JFixedSplit(String SecondComponentPosition){
		super(new BorderLayout());
		
		try{
			Position position = Position.valueOf(SecondComponentPosition);
			
			secondComponentPosition = position.getPosition();
			// The main component always fills the centre region.
			mainComponentPosition = BorderLayout.CENTER;
			
		}catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("<"+ SecondComponentPosition +"> is not a valid position");
		}
	}
	
	/**
	 * Set the second component wint the declared position
	 * Second component resize according to the Main Component size
	 * @param secondComponent
	 */
	public void setSecondComponent(JComponent secondComponent){
		
		if(secondComponent == null ) throw new IllegalArgumentException("Component can't be null");
		
		//Clear if already have
		if(this.secondComponent != null){
			// A BorderLayout region holds one component, so the previous component is removed
			// first.
			this.remove(this.secondComponent);
		}
		
		this.secondComponent = secondComponent;
		
		add(this.secondComponent, secondComponentPosition);
		this.secondComponent.repaint();
		// Required after add or remove so the layout is recomputed.
		revalidate();
	}
	
	/**
	 * Set the main component in Center Layout
	 * Second component resize according to the Main Component size
	 * @param mainComponent
	 */
	public void setMainComponent(JComponent mainComponent){
		
		if(mainComponent == null ) throw new IllegalArgumentException("Component can't be null");
		
		//Clear if already have
		if(this.mainComponent!= null){
			this.remove(this.mainComponent);
		}
		
		this.mainComponent= mainComponent;
		
		add(this.mainComponent,mainComponentPosition);
		this.mainComponent.repaint();
		revalidate();
	}
}
