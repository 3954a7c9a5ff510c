package com.welrator.acqviewer.ui.live;

/**
 * Exception thrown when there is no current selection.
 * 
 *
 */
@SuppressWarnings("serial")
public class NoSelectionException extends Exception
{

}
