/*
 * A lightweight Swing component for one acquisition point. It has a fixed 20x20 footprint and
 * takes its painting from the UI delegate registered for "PointUI". The beam position is read once
 * from the model at construction. MultiPointLayout uses it to place the component, and the model
 * tells the view whether the point is acquired.
 */
package com.welrator.acqviewer.ui.mp;

import com.welrator.acqviewer.acquisition.multipoint.PointModel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class JPoint extends JComponent {
	private static final long serialVersionUID = 8040935918526897645L;
	PointModel m_model;
	Point position;
	Dimension size = new Dimension(20, 20);

	public JPoint(PointModel model) {
		// A null model is rejected at once, since both the position and isAcquired read it.
		if(model==null) throw new IllegalArgumentException("model can't be null");
		
		m_model = model;
		
		// Non-opaque makes the delegate's contains test a circle.
		setOpaque(false);
		position = new Point(m_model.getXCoord(), m_model.getYCoord());
		updateUI();
	}
	
	public PointModel getModel() {return m_model;}

	public boolean isAcquired() {
		return m_model.isAcquired();
	}

	public Point getPosition() {
		return position;
	}
		
    /**
     * {@inheritDoc}
     */
	@Override
    public void updateUI() {
        // UIManager resolves the delegate class registered for getUIClassID() and calls its static
        // createUI.
        setUI(UIManager.getUI(this));
    }
	
    /**
     * {@inheritDoc}
     */
	@Override
    public String getUIClassID() {
        return "PointUI";
    }

    /**
     * {@inheritDoc}
     */
	@Override
    public Rectangle getBounds() {
        // Width and height always come from the fixed 20x20 size, whatever setBounds stored. This
        // is what MultiPointLayout reads back when it sizes the point.
        return new Rectangle(getX(), getY(), size.width, size.height);
    }

    /**
     * {@inheritDoc}
     */
	@Override
    public Rectangle getBounds(Rectangle rv) {
        // The supplied rectangle is neither filled nor returned; a new one is.
        return getBounds();
    }
	
	
    @Override
    public Dimension getPreferredSize() {
        // Layout uses getBounds, not this value, so the 200x200 preferred size does not set the
        // marker's size.
        return new Dimension(200, 200);
    }
}
