package com.welrator.acqviewer.ui.live;

import com.welrator.acqviewer.acquisition.Acquisition;
import com.welrator.acqviewer.acquisition.ImageContext;
import com.welrator.acqviewer.acquisition.MultiImageAcquisition;
import com.welrator.acqviewer.ui.AcqUI;
import com.welrator.acqviewer.ui.Config;
import com.welrator.acqviewer.ui.FrameTitleModel;
import com.welrator.acqviewer.ui.MiniatureList;
import com.welrator.acqviewer.ui.MiniatureListModel;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main viewer panel for the live mode.
 * 
 *
 */
@SuppressWarnings("serial")
public class LiveUI extends AcqUI
{
    /**
     * Status title
     */
    public static final String STATUS_TITLE = "Status : ";

    /**
     * The main viewer panel.
     */
    private JPanel contextPanel;

    /**
     * The model for the miniature list.
     */
    private MiniatureListModel miniatureModel;

    /**
     * The model for the context panel.
     */
    private ContextLiveModel contextModel = new ContextLiveModel();

    /**
     * The list to display miniatures of the acquisition.
     */
    private JList list;

    /**
     * The current multi-image acquisition.
     */
    private MultiImageAcquisition m_acq;

    /** Default constructor of the panel. */
    public LiveUI()
    {
        // The context view fills the center, and the miniature list sits below it in a scroll
        // pane.
        super(new BorderLayout());

        this.contextPanel = new ContextLiveUI(contextModel);
        this.add(contextPanel, BorderLayout.CENTER);

        // Create the list with its model

        // Selection model shared by the list and its model
        ListSelectionModel selectionModel =
                new DefaultListSelectionModel();

        // The model gets the same selection model that the list is given below, so both see one
        // selection.
        miniatureModel = new MiniatureListModel(selectionModel);

        list = new MiniatureList(miniatureModel);

        // Replaces the selection model the list was built with; without this, the list and
        // miniatureModel would track separate selections.
        list.setSelectionModel(selectionModel);

        list.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Acts only on the final event of a selection change, not on each intermediate
                    // one during a drag.
                    if (!e.getValueIsAdjusting())
                    {
                        // m_acq is only dereferenced once an index is selected, so no selection
                        // may exist before setCurrentAcquisition. A cleared selection or an empty
                        // acquisition shows the waiting label.
                        if (list.getSelectedIndex() < 0
                                || m_acq.getSize() <= 0)
                        {
                            contextModel.setContext(null);
                        }
                        else
                        {
                            // Elements of the acquisition are assumed to be ImageContext
                            // instances.
                            ImageContext context =
                                    (ImageContext) m_acq.getElementAt(list
                                            .getSelectedIndex());

                            contextModel.setContext(context);

                            // Update the frame title
                            String strBeginTimestamp =
                                    Config
                                            .timestampToString(m_acq
                                                    .getBeginTimestamp());

                            // Builds a title like "[name] timestamp - title". The frame title
                            // keeps its last value when the selection is cleared.
                            String frameTitle =
                                    "[" + m_acq.getName() + "] "
                                            + strBeginTimestamp + " - "
                                            + context.getTitle();

                            FrameTitleModel.getInstance().setTitle(frameTitle);
                        }
                    }
                }
            });

        // Add a scrollbar for the list
        final JScrollPane listScroll = new JScrollPane(list);

        // When the list is change, I update the scrollbar
        list.addComponentListener(new ComponentListener()
            {
                // number of elements on the last list.resizing()
                int nbElement = 0;

                // Last acquisition viewed
                Acquisition acq = null;

                public void componentHidden(ComponentEvent e)
                {
                }

                public void componentMoved(ComponentEvent e)
                {
                }

                // Reacts to list resizes, using the element count to tell growth from shrinkage.
                public void componentResized(ComponentEvent e)
                {
                    // If the acquisition has change
                    if (acq != miniatureModel.getAcquisition())
                    {
                        // Reset the values
                        acq = miniatureModel.getAcquisition();
                        // A new acquisition only records its count as the baseline; that resize
                        // does not scroll.
                        nbElement = miniatureModel.getSize();
                    }
                    else
                    {
                        int newSize = miniatureModel.getSize();

                        // If true, new element are added
                        if (nbElement <= newSize)
                        {
                            // Equal counts also land here, so any resize without removals jumps to
                            // the right end.
                            BoundedRangeModel model =
                                    listScroll.getHorizontalScrollBar()
                                            .getModel();

                            // Automatically scroll to the right extremity
                            int max = model.getMaximum();
                            // max - extent is the largest value the range model allows; for
                            // example, a maximum of 1000 and an extent of 300 give 700.
                            int extent = model.getExtent();

                            // Update to new value
                            model.setValue(max - extent);

                        }
                        else if (list.getSelectedIndex() == 0)
                        {
                            // Display the first image
                            BoundedRangeModel model =
                                    listScroll.getHorizontalScrollBar()
                                            .getModel();

                            // After a shrink, the scroll returns to the start only when the first
                            // miniature is selected.
                            int min = model.getMinimum();

                            // Update to new value
                            model.setValue(min);
                        }

                        // Remember the number of elements
                        nbElement = newSize;
                    }

                }

                public void componentShown(ComponentEvent e)
                {
                }

            });

        listScroll
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        this.add(listScroll, BorderLayout.SOUTH);
    }

    /**
     * Set the current acquisition model.
     * 
     * @param acq
     *            The multi-image acquisition to use as model
     */
    public void setCurrentAcquisition(final Acquisition acq)
    {
        // acq must be a non-null MultiImageAcquisition; otherwise the cast or the getSize call
        // below throws.
        m_acq = (MultiImageAcquisition) acq;
        miniatureModel.setAcquisition(m_acq);

        // Ensure that the list is selected
        if (m_acq.getSize() > 0)
        {
            // If index 0 is already selected, no selection event fires, so the context and title
            // are also set explicitly below. When the event does fire, they are set twice.
            list.setSelectedIndex(0);
            // Ensure the image context show the first image.
            ImageContext context =
                    (ImageContext) m_acq.getElementAt(list.getSelectedIndex());
            // A null element clears the context and shows the waiting label, and the frame title
            // is then left unchanged.
            contextModel.setContext(context);

            // Update the frame title
            if (context != null)
            {
                String strBeginTimestamp =
                        Config.timestampToString(m_acq.getBeginTimestamp());

                String frameTitle =
                        "[" + m_acq.getName() + "] " + strBeginTimestamp
                                + " - " + context.getTitle();

                FrameTitleModel.getInstance().setTitle(frameTitle);
            }
        }
    }
}
