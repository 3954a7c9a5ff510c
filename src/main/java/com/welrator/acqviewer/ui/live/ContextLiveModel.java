package com.welrator.acqviewer.ui.live;

import com.welrator.acqviewer.acquisition.ContextChangedListener;
import com.welrator.acqviewer.acquisition.ImageContext;

import java.util.ArrayList;

/**
 * Model for the image context of the live mode acquisitions.
 */
public class ContextLiveModel {
    /** The current context to display. */
    private ImageContext context = null;

    /** The context changed listener, just forward the event. */
    private ContextChangedListener listener =
            new ContextChangedListener() {
                public void contextChanged() {
                    // Relays events from whichever context is current to this model's own
                    // listeners.
                    fireContextChanged();
                }};

    /**
     * Default constructor. Create an empty model.
     */
    public ContextLiveModel() {
        // The context is still null here, so nothing is attached yet; the first setContext with a
        // context attaches the relay.
        register();
    }

    /**
     * Create a model with the specified ImageContext.
     * @param context The image context to display.
     */
    public ContextLiveModel(ImageContext context) {
        this.context = context;
        register();
    }

    /**
     * Set the new image context to display. Fire a context changed event.
     * @param context The image context to display
     */
    public void setContext(ImageContext context) {
        // The old context must lose the relay before the field is replaced, or its events would
        // still reach this model's listeners.
        unregister();
        this.context = context;
        register();
        // Fires even for a null context, so listeners can switch to the no-selection state.
        fireContextChanged();
    }

    /** Add listener to the image context. */
    private void register() {
        if (context != null) {
            context.addContextChangedListener(listener);
        }
    }

    /** Remove listener from image context. */
    private void unregister() {
        if (context != null) {
            context.removeContextChangedListener(listener);
        }
    }

    /** List of listeners in this model. */
    private ArrayList<ContextChangedListener> listeners =
            new ArrayList<ContextChangedListener>();

    /** Add a ContextChangedListener in this model.
     * @param l The listener to add
     */
    public void addContextChangedListener(ContextChangedListener l) {
        // There is no duplicate check, so a listener added twice is notified twice and needs two
        // removals.
        listeners.add(l);
    }

    /** Remove a ContextChangedListener.
     * @param l The listener to remove
     */
    public void removeContextChangedListener(ContextChangedListener l) {
        listeners.remove(l);
    }

    /** Fire a context changed event. */
    protected void fireContextChanged()
    {
        // Listeners must not add or remove listeners while being notified, or the ArrayList
        // iterator throws ConcurrentModificationException.
        for (ContextChangedListener l : listeners) {
            l.contextChanged();
        }
    }

    /**
     * Get the image context.
     * @return The image context of the model
     *
     * @throws NoSelectionException
     *             If there isn't a current context (null).
     */
    public ImageContext getImageContext() throws NoSelectionException {
        if (context == null) {
            throw new NoSelectionException();
        } else {
            return context;
        }
    }
}
